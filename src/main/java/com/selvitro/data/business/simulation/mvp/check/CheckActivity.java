/*
 * Shows the circuits waiting for audit in a two-column grid and lets the reviewer open, approve or
 * refuse each one. The presenter loads the list and hands it back through showCircuitList; the
 * action buttons call presenter.submitAudit, and onItemRemoved then drops that circuit by id and
 * redraws the grid or the empty view. Both view callbacks use the recycler, adapter and empty
 * container set up in initView, so initView must run before either. onItemRemoved also needs the
 * list stored by showCircuitList. The two dialogs are built on first use and kept, but their
 * listeners are replaced on every show.
 */
package com.selvitro.data.business.simulation.mvp.check;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvitro.data.business.base.base.SnBaseActivity;
import com.selvitro.data.business.simulation.R;
import com.selvitro.data.business.simulation.mvp.simulation.SimulationActivity;
import com.selvitro.data.business.simulation.view.simulation.SimulationConnectionView;
import com.selvitro.data.http.core.bean.simulation.CircuitListPaginateAuditBean;

import checkadapter.CheckAdapter;

import utils.AppUtils;

import java.util.HashMap;
import java.util.List;

import common.CollectionUtil;

import dialog.ConfirmDialog;
import dialog.InputDialog;

import version.CircuitVersionUtils;

public class CheckActivity extends SnBaseActivity<CheckPresenter> implements CheckContract.CheckView {

    private RecyclerView recyclerView;

    private LinearLayout emptyContainer;
    /**
     * Starts with no data; rows arrive through showCircuitList.
     */
    private CheckAdapter adapter;

    /**
     * Holds the list last passed to showCircuitList. onItemRemoved edits it in place with removeIf
     * and passes it back to the adapter, so it must be a mutable list.
     */
    private List<CircuitListPaginateAuditBean> circuits;

    /**
     * Null until the first time the dialog is needed; after that the same builder is reused.
     */
    private ConfirmDialog.Builder upgradeDialog = null;
    private InputDialog.Builder refuseDialog = null;


    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new CheckPresenter();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_list;
    }

    @Override
    public void initData() {
        presenter.loadData();
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        emptyContainer = findViewById(R.id.ll_container_empty);
        setupRecycler();
    }

    private void setupRecycler() {
        adapter = new CheckAdapter(null);
        // Only these three child views fire onItemChildClick, which tells them apart by view id.
        adapter.addChildClickViewIds(R.id.tv_ok, R.id.tv_refuse, R.id.tv_ok_and_hot);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public void showCircuitList(List<CircuitListPaginateAuditBean> circuits) {
        this.circuits = circuits;
        // Only a non-empty list reaches the adapter; a null or empty one just reveals the empty
        // view.
        if (!CollectionUtil.isEmpty(circuits)) {
            emptyContainer.setVisibility(View.GONE);
            adapter.setList(circuits);
        }else{
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onItemRemoved(String circuitId) {
        // The audited circuit is removed by its id, so answers that come back after another card
        // was tapped still remove their own row.
        circuits.removeIf(circuit -> String.valueOf(circuit.getId()).equals(circuitId));
        // The whole edited list is handed back to the adapter, then the empty view is toggled with
        // the same test as in showCircuitList.
        adapter.setList(circuits);
        if (!CollectionUtil.isEmpty(circuits)) {
            emptyContainer.setVisibility(View.GONE);
        }else{
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failed request leaves the list and the empty view as they are.
     */
    @Override
    public void onRequestFailed() {
    }


    /**
     * Opens the circuit in the simulator; for versions above 102 only the update prompt is shown.
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        CircuitListPaginateAuditBean circuitListPaginateAuditBean = (CircuitListPaginateAuditBean) baseQuickAdapter.getItem(position);
        // The version string is parsed to an int so it can be compared with the highest circuit
        // version the simulator supports.
        int circuitVersion = CircuitVersionUtils.parseVersion(circuitListPaginateAuditBean.getCircuit_version());
        // circuits saved with a newer format prompt for an app update
        if (circuitVersion > SimulationConnectionView.circuitVersion) {
            showUpgradeDialog();
            return;
        }
        Bundle bundle = new Bundle();
        // The circuit id goes as a long under "id", next to the source flag.
        bundle.putLong("id", circuitListPaginateAuditBean.getId());
        // Circuits opened from this screen wait for audit, so they open as the audit source.
        bundle.putInt("data_source", SimulationActivity.SOURCE_AUDIT);
        startActivity(SimulationActivity.class,bundle);
        // The toast with the circuit name is shown after the simulator screen is started.
        Toast.makeText(context, circuitListPaginateAuditBean.getCircuit_name(), Toast.LENGTH_LONG).show();
    }

    /**
     * Routes the three action buttons registered in setupRecycler; removal after a successful
     * audit targets the card with this circuit's id.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is looked up by its adapter position at the time of the tap.
        CircuitListPaginateAuditBean info = (CircuitListPaginateAuditBean) adapter.getItem(position);
        int viewId = view.getId();
        if (viewId == R.id.tv_refuse) {
            showRefuseDialog(String.valueOf(info.getId()));
        } else if (viewId == R.id.tv_ok) {
            // The two approval buttons send the same text and "1"; they differ only in the last
            // argument, "2" here and "1" for tv_ok_and_hot.
            presenter.submitAudit(String.valueOf(info.getId()), "审核通过", "1", "2");
        } else if (viewId == R.id.tv_ok_and_hot) {
            presenter.submitAudit(String.valueOf(info.getId()), "审核通过", "1", "1");
        }
    }

    /**
     * The builder is made once, with seven fixed reasons, single choice and the first reason
     * preselected. The listener is set again on every call so that confirm refuses the circuitId
     * of the latest tap.
     */
    private void showRefuseDialog(final String circuitId) {
        if (refuseDialog == null) {
            refuseDialog = new InputDialog.Builder(this)
                    .setAutoDismiss(false)
                    .setTitle("请选择驳回理由")
                    .setList(
                            "电路仿真错误，请修改后重新提交",
                            "电路名称错误，请修改后重新提交",
                            "电路仿真错误,电路名称错误,请修改后重新提交",
                            "电路仿真不严谨，部分地方有短路。请检查后重新提交",
                            "电路仿真不完善，请完善后再提交，如目的是练习或测试，请保存本地草稿箱或设为私有即可",
                            "电路名称不严谨，请修改后重新提交。如目的是练习或测试，请保存本地草稿箱或设为私有即可",
                            "电路无任何实用意义，如目的是练习或测试，请保存本地草稿箱或设为私有即可")
                    .setSingleSelect()
                    .setSelect(0);
        }
        refuseDialog.setListener(new InputDialog.InputListener<String>() {
            @Override
            public void onCancel(com.hjq.base.BaseDialog baseDialog) {
                baseDialog.dismiss();
            }

            @Override
            public void onConfirm(com.hjq.base.BaseDialog baseDialog, HashMap<Integer, String> hashMap) {
                // the map prints as "{index=reason}", so cut out the reason text
                String reason = hashMap.toString();
                // Example: a map holding index 3 prints as "{3=text}"; split("=")[1] gives
                // "text}", and the next line drops the trailing brace to leave "text".
                reason = reason.split("=")[1];
                reason = reason.substring(0, reason.length() - 1);
                // The dialog is built with auto-dismiss off and is dismissed here once the reason is
                // read, so one confirm sends one refusal.
                baseDialog.dismiss();
                // A refusal sends the chosen reason with "2" and "2".
                presenter.submitAudit(circuitId, reason, "2", "2");
            }
        });
        refuseDialog.show();
    }

    private void showUpgradeDialog() {
        if (upgradeDialog == null) {
            upgradeDialog = new ConfirmDialog.Builder(getActivity())
                    .setMessage("软件版本低！不支持展示该电路详情，请更新软件后查看！")
                    .setConfirm("立即更新")
                    .setCancel("取消")
                    .setCancelable(false);
        }
        // Confirm closes the dialog before starting the update through AppUtils; cancel only
        // closes it.
        upgradeDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(com.hjq.base.BaseDialog baseDialog) {
                baseDialog.dismiss();
            }

            @Override
            public void onConfirm(com.hjq.base.BaseDialog baseDialog) {
                baseDialog.dismiss();
                AppUtils.startUpdate(getActivity());
            }
        }).show();
    }


}
