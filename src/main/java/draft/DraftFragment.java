/*
 * Lists the current user's locally saved drafts and opens the chosen one in the simulation screen.
 * The view and adapter are built in onCreateView. onResume runs after that and reloads the list
 * from the database each time the page comes back, showing or hiding the empty-state view.
 */
package draft;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rentaren.tools.electrician.expert.R;
import com.selvitro.data.business.simulation.mvp.simulation.SimulationActivity;

import java.util.List;

import dao.SimulationSaveDao;
import db.UserConfig;
import entity.SimulationSaveBean;

/** 本地草稿：当前用户保存在本机的电路，点击打开继续编辑 */
public class DraftFragment extends Fragment {
    private BaseQuickAdapter<SimulationSaveBean, BaseViewHolder> adapter;
    private View emptyView;

    public static DraftFragment newInstance() {
        return new DraftFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_circuit_list, container, false);
        emptyView = root.findViewById(R.id.tv_empty);
        RecyclerView list = root.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<SimulationSaveBean, BaseViewHolder>(R.layout.item_draft) {
            @Override
            protected void convert(BaseViewHolder holder, SimulationSaveBean item) {
                // Each row shows only the draft's name.
                holder.setText(R.id.tv_draft_name, item.getName());
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            Intent intent = new Intent(getContext(), SimulationActivity.class);
            // Passes the id of the draft record, not its detail id.
            intent.putExtra(SimulationActivity.EXTRA_ID, adapter.getItem(position).getId());
            startActivity(intent);
        });
        list.setAdapter(adapter);
        return root;
    }

    /** 每次回到页面重新读取，刚保存的草稿也会显示 */
    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user has the id "", so this then lists drafts saved with an empty owner.
        List<SimulationSaveBean> drafts = SimulationSaveDao.findByOwner(UserConfig.getUserId());
        adapter.setList(drafts);
        // The empty view is shown exactly when the query returned no rows.
        emptyView.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
