/*
 * Searches published circuits by keyword and shows them in a paged two-column grid with
 * pull-to-refresh and load-more. The search field, the type popup and the sort popup set keyword,
 * searchType and sortType. loadData and onLoadMore turn these into presenter.getCircuitList calls,
 * and the presenter answers through showCircuitList or onError. isRefreshing and pageIndex are set
 * before each request, so those callbacks know whether to replace or append the list and which
 * page to step back. Tapping a card opens the circuit in preview mode unless its version is too
 * new; tapping the avatar or the right-hand area opens the author's centre or toggles collection.
 */
package com.rentaren.tools.electrician.expert.ui.simulation.searchsimulation;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import adapter.CircuitListAdapter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aop.SingleClick;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.rentaren.tools.electrician.expert.ui.LoginActivity;
import com.rentaren.tools.electrician.expert.ui.simulation.usercenter.UserCenterActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selvitro.data.business.base.base.SnBaseActivity;
import com.selvitro.data.business.simulation.R;
import com.selvitro.data.business.simulation.mvp.searchsimulation.popup.SearchSortPopupWindow;
import com.selvitro.data.business.simulation.mvp.searchsimulation.popup.SearchTypePopupWindow;
import com.selvitro.data.business.simulation.mvp.simulation.SimulationActivity;
import com.selvitro.data.business.simulation.view.simulation.SimulationConnectionView;
import com.selvitro.data.http.core.bean.simulation.CircuitListPaginatePublicBean;

import db.UserConfig;
import common.CollectionUtil;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

import razerdp.basepopup.BasePopupWindow;

import search.SearchSimulationContract;
import search.SearchSimulationPresenter;

import utils.AppUtils;

import version.CircuitVersionUtils;

public class SearchSimulationActivity extends SnBaseActivity<SearchSimulationPresenter> implements SearchSimulationContract. SearchSimulationView {

    private RecyclerView recyclerView;
    private TitleBar titleBar;
    private CircuitListAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView  searchMoreView;
    private EditText searchInput;
    private LinearLayout  sortLayout,typeSelectLayout;
    private TextView  tvChooseType;
    private SmartRefreshLayout  refreshLayout;
    private SearchTypePopupWindow  typePopup;
    private SearchSortPopupWindow sortPopup;
    /**
     * These are popup labels. A chosen position maps straight to searchType and, through
     * onSortSelected, to sortType, so reordering these arrays changes which request each label
     * sends.
     */
    public final static String[] SEARCH_TYPE_OPTIONS = {"按电路名称", "按作者名称"};
    public final static String[] SORT_OPTIONS = {"综合排序", "最新发布", "最多收藏"};
    /**
     * Built on the first tap of a too-new circuit and reused after that; its listener is set again
     * on every show.
     */
    private ConfirmDialog.Builder messageDialog = null;
    // 是是刷新不是加载更多
    private boolean isRefreshing = true;
    // 要加载的分页索引
    private int pageIndex = 1;
    /**
     * Kept from the last search, so refresh, sort change and load-more all reuse it until the user
     * searches again.
     */
    private String keyword = "";
    /**
     * 0 sends the keyword as the fourth getCircuitList argument and 1 sends it as the third; see
     * loadData and onLoadMore.
     */
    private int searchType = 0;
    /**
     * Request sort code, not a popup position: positions 0, 1 and 2 map to codes 1, 2 and 3, so
     * the starting value 2 matches the second option.
     */
    private int sortType = 2;

    @Override
    public void onError(String errorMsg, int errorCode) {
        // The presenter has shown the message; the animation ends and a failed page is asked
        // for again by the next load-more.
        if (isRefreshing) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
            // Undoes the increment from onLoadMore; for example, a failed request for page 3
            // leaves pageIndex at 2.
            pageIndex--;
        }
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public void onCollectSuccess(int position) {

        // Runs after presenter.collectCircuit succeeds and flips the item in place instead of
        // reloading. State 1 becomes 2 with one more collect. Any other state becomes 1 with one
        // fewer, clamped at 0, so state 2 with count 0 becomes state 1 with count 0.
        CircuitListPaginatePublicBean item = adapter.getItem(position);
        int collectState = item.getIs_focus();
        int collectNum = item.getCollect_num();
        if (collectState == 1) {
            collectState = 2;
            collectNum++;
        } else {
            collectState = 1;
            collectNum--;
            if (collectNum < 0) {
                collectNum = 0;
            }
        }
        item.setIs_focus(collectState);
        item.setCollect_num(collectNum);
        // Rebinds only this row, so the grid keeps its scroll position.
        adapter.notifyItemChanged(position);
    }


    @Override
    public int getLayoutId() {
        // Layout and view ids here come from the app module's R. The child-click ids in
        // initRecyclerView come from the imported simulation module R.
        return com.rentaren.tools.electrician.expert.R.layout.activity_more_wiring;
    }

    @Override
    public void initView() {

        titleBar = findViewById(com.rentaren.tools.electrician.expert.R.id.title_bar);
        recyclerView = findViewById(com.rentaren.tools.electrician.expert.R.id.recycler_view);
        emptyLayout = findViewById(com.rentaren.tools.electrician.expert.R.id.ll_container_empty);
        refreshLayout = findViewById(com.rentaren.tools.electrician.expert.R.id.smart_refresh_layout);
        searchMoreView = findViewById(com.rentaren.tools.electrician.expert.R.id.tv_search_more);
        searchInput = findViewById(com.rentaren.tools.electrician.expert.R.id.ed_input_more);
        typeSelectLayout = findViewById(com.rentaren.tools.electrician.expert.R.id.ll_select_search_type);
        tvChooseType = findViewById(com.rentaren.tools.electrician.expert.R.id.tv_choose_type);
        sortLayout = findViewById(com.rentaren.tools.electrician.expert.R.id.ll_sort);
        setOnClickListener(searchMoreView, typeSelectLayout, sortLayout);
        // The IME search key and the search button both lead to searchByKeyword.
        searchInput.setOnEditorActionListener(this::onSearchEditorAction);
        // Listeners and the adapter are set up here, so the first loadData from initData has a
        // refresh layout and an adapter to report into.
        initRefreshListener();
        initRecyclerView();
    }

    @Override
    public void initData() {
        // The first load uses an empty keyword, search type 0 and sort code 2.
        loadData(true);
    }

    /**
     * 根据搜索框关键字搜索电路
     **/
    private void searchByKeyword() {

        // Input made only of spaces becomes an empty keyword.
        keyword = searchInput.getText().toString().trim();
        hideKeyboard(searchInput);
        loadData(true);
    }

    /**
     * 加载列表数据
     * @param showRefresh 是否显示刷新动画
     **/
    private void loadData(boolean showRefresh) {

        if(showRefresh){
            // Only animates the header; onRefresh passes false because the header is already
            // showing then.
            refreshLayout.autoRefresh();
        }
        // Every loadData restarts at page 1 and marks the request as a refresh, so showCircuitList
        // replaces the list instead of appending.
        pageIndex = 1;
        isRefreshing = true;
        if (searchType == 1) {
            presenter.getCircuitList(String.valueOf(1), String.valueOf(sortType), keyword,"");
        }else {
            presenter.getCircuitList(String.valueOf(1), String.valueOf(sortType), "", keyword);
        }
    }

    /**
     * 打开搜索类型弹窗列表
     **/
    private void showTypePopup() {

        // Created once and reused; the option list is fixed at construction.
        if (typePopup == null) {
            typePopup = new SearchTypePopupWindow(getActivity(), Arrays.asList(SEARCH_TYPE_OPTIONS));
        }
        typePopup.setOnItemPopupClickListener((position, text) -> {
            onTypeSelected(position, text);
        });
        // Tapping the type layout while the popup is open closes it instead of reopening it.
        if (typePopup.isShowing()) {
            typePopup.dismiss();
        } else {
            typePopup.setAlignBackground(true);
            typePopup.setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR);
            typePopup.showPopupWindow(typeSelectLayout);
        }
    }

    /**
     * 打开排序弹窗列表
     **/
    private void showSortPopup() {

        if (sortPopup == null) {
            sortPopup = new SearchSortPopupWindow(getActivity(), Arrays.asList(SORT_OPTIONS));
        }
        // Hands the popup the current sort code (1 to 3), not a position.
        sortPopup.setSortMode(sortType);
        sortPopup.setOnItemPopupClickListener((position, text) -> {
            onSortSelected(position, text);
        });
        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else {
            sortPopup.setAlignBackground(true);
            sortPopup.setPopupGravity(Gravity.RIGHT);
            sortPopup.showPopupWindow(sortLayout);
        }
    }

    /**
     * 选择搜索类型回调
     * @param index 按钮类型 0=按名称 1=按作者
     **/
    private void onTypeSelected(int index, String text) {

        //隐藏弹框
        typePopup.dismiss();
        // Only the label and searchType change here; no request is sent until the next keyword
        // search, refresh or sort change.
        tvChooseType.setText(text);
        if (index == 1) {
            searchType = 1;
        }else {
            searchType = 0;
        }
    }

    /**
     * 选择排序弹框弹窗回调
     * @param index 按钮类型 0=综合 1=最新 2=最多收藏
     **/
    private void onSortSelected(int index, String text) {
        //隐藏弹框
        sortPopup.dismiss();
        // For example, picking position 2 sets code 3 and then reloads from page 1 with the
        // current keyword and search type.
        if (index == 1) {
            sortType = 2;
        } else if (index == 2) {
            sortType = 3;
        } else {
            sortType = 1;
        }
        loadData(true);
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; any other editor action returns false and gets
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchByKeyword();
            return true;
        }
        return false;
    }

    @SingleClick
    @Override
    public void onClick(View v) {

        if (v == searchMoreView) {
            searchByKeyword();
        } else if (v == typeSelectLayout) {
            showTypePopup();
        } else if (v == sortLayout) {
            showSortPopup();
        }
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new SearchSimulationPresenter();
        }
    }

    private void showVersionUpdateDialog(){
        if (messageDialog == null ) {
            messageDialog = new ConfirmDialog.Builder(getActivity())
                    .setMessage("软件版本低！不支持展示该电路详情，请更新软件后查看！")
                    .setConfirm("立即更新")
                    .setCancel("取消").setCancelable(false);
        }
        // The listener is reassigned on each call because the builder is kept between shows.
        messageDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(BaseDialog dialog) {
                dialog.dismiss();
                AppUtils.openAppMarket(getActivity());
            }
        }).show();
    }

    /**
     * 列表数据的结果回调，刷新和加载更多共用
     * @param circuitListPublicBean 返回的列表数据
     **/
    @Override
    public void showCircuitList(List<CircuitListPaginatePublicBean> circuitListPublicBean) {
        // isRefreshing was set by loadData or onLoadMore just before the request that this result
        // answers.
        if (isRefreshing) {
            refreshLayout.finishRefresh();
            if (CollectionUtil.isEmpty(circuitListPublicBean)) {
                emptyLayout.setVisibility(View.VISIBLE);
                // With no results, load-more is switched off so an empty search cannot ask for
                // page 2.
                refreshLayout.setEnableLoadMore(false);
                List<CircuitListPaginatePublicBean> list = new ArrayList<>();
                // Replaces the previous search's items with an empty list so they disappear.
                adapter.setList(list);
            } else {
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(true);
                adapter.setList(circuitListPublicBean);
            }
        } else {
            refreshLayout.finishLoadMore();
            // An empty later page appends nothing and shows a toast; pageIndex keeps its increment
            // and load-more stays enabled.
            if (circuitListPublicBean.size() > 0) {
                adapter.addData(circuitListPublicBean);
            } else {
                showToast("没有更多数据");
            }

        }
    }

    /**
     * 初始化列表刷新监听事件
     **/
    private void initRefreshListener() {

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * 初始化RecyclerView
     **/
    private void initRecyclerView() {

        // Starts with no data; the first showCircuitList fills it.
        adapter = new CircuitListAdapter(null);
        // The avatar and the right-hand area report through onItemChildClick instead of
        // onItemClick.
        adapter.addChildClickViewIds(R.id.iv_circuit_header, R.id.ll_right);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * 处理列表内部的点击事件，点击跳转到详情界面
     **/
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        CircuitListPaginatePublicBean item = (CircuitListPaginatePublicBean) adapter.getItem(position);
        // A circuit whose parsed version exceeds SimulationConnectionView.circuitVersion is not
        // opened; the update dialog is shown instead.
        if(CircuitVersionUtils.parseVersion(item.getCircuit_version()) > SimulationConnectionView.circuitVersion){
            showVersionUpdateDialog();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("id", item.getId());
        bundle.putInt("data_source", SimulationActivity.SOURCE_PREVIEW);
        openActivityWithBundle(SimulationActivity.class, bundle);
    }

    /**
     * 处理列表内部的点击事件，点击跳转主页、收藏
     **/
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        CircuitListPaginatePublicBean item = (CircuitListPaginatePublicBean) adapter.getItem(position);
        int id = view.getId();
        // An avatar tap opens the author's centre on tab 0 with the default show type.
        // UserCenterActivity still switches to the own layout if that id belongs to the logged-in
        // user.
        if (R.id.iv_circuit_header == id) {
            Bundle bundle = new Bundle();
            bundle.putInt(UserCenterActivity.TAB_KEY, 0);
            bundle.putString(UserCenterActivity.USER_ID_KEY, item.getUser().getId());
            bundle.putInt(UserCenterActivity.SHOW_TYPE_KEY, UserCenterActivity.SHOW_TYPE_DEFAULT);
            openActivityWithBundle(UserCenterActivity.class, bundle);
        } else if (R.id.ll_right == id) {
            // Collecting needs a login; without one, nothing is sent and the login screen opens.
            if (!UserConfig.isLogin()) {
                showToast("请先登录");
                openActivity(LoginActivity.class);
                return;
            }
            // Sends "1" when the item's state is 1 and "2" otherwise. The position is passed along
            // so onCollectSuccess can update that row.
            if (item.getIs_focus() == 1) {
                presenter.collectCircuit(String.valueOf(item.getId()), "1",position);
            } else {
                presenter.collectCircuit(String.valueOf(item.getId()),"2",position);
            }
        }
    }

    /**
     * 列表刷新监听事件
     **/
    private void onRefresh(RefreshLayout refreshLayout) {

        // The header is already animating, so loadData is told not to start it again.
        loadData(false);
    }

    /**
     * 列表加载更多监听事件
     **/
    private void onLoadMore(RefreshLayout refreshLayout) {

        // Advances the page before the request; onError steps it back if the request fails.
        pageIndex++;
        isRefreshing = false;
        if (searchType == 1) {
            presenter.getCircuitList(String.valueOf(pageIndex), String.valueOf(sortType),keyword, "");
        }else {
            presenter.getCircuitList(String.valueOf(pageIndex), String.valueOf(sortType),"", keyword);
        }
    }
}
