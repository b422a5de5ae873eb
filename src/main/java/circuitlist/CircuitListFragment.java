/*
 * Shows a two-column grid of circuits for the user shown in the host UserCenterActivity. The
 * "type" argument picks which endpoint in PATHS is posted to. onCreateView builds the adapter,
 * attaches the Loader and requests the first page. The Loader's result reaches show, which fills
 * the adapter and toggles the empty view. onDestroyView detaches the Loader, and a click opens
 * SimulationActivity with the circuit id.
 */
package circuitlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentaren.tools.electrician.expert.R;
import com.rentaren.tools.electrician.expert.ui.simulation.usercenter.UserCenterActivity;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.BasePresenter;
import com.selvitro.data.business.simulation.mvp.simulation.SimulationActivity;
import com.selvitro.data.http.core.bean.simulation.CircuitListPaginatePublicBean;

import java.util.List;

import adapter.CircuitListAdapter;
import util.JsonUtil;

/**
 * 个人中心的电路列表。type 0 我的作品（任意状态），1 该用户的作品，2 该用户的收藏，3 我的收藏。
 * 点击：我的作品按自己的电路打开，其余按预览打开。
 */
public class CircuitListFragment extends Fragment {
    private static final String TYPE = "type";
    /**
     * The index in this array is the type value, so the order must stay 0 to 3 as described above.
     */
    private static final String[] PATHS = {"/api/circuit/my/works", "/api/circuit/user/works",
            "/api/circuit/user/collects", "/api/circuit/my/collects"};

    private final Loader loader = new Loader();
    private CircuitListAdapter adapter;
    private View emptyView;

    /**
     * The generic parameter returns the same subclass that was passed in; any earlier arguments
     * are replaced.
     */
    public static <T extends CircuitListFragment> T withType(T fragment, int type) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private int type() {
        // A fragment without arguments acts as type 0, and getInt also returns 0 when the key is
        // absent.
        return getArguments() == null ? 0 : getArguments().getInt(TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_circuit_list, container, false);
        emptyView = root.findViewById(R.id.tv_empty);
        RecyclerView list = root.findViewById(R.id.rv_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new CircuitListAdapter(null);
        adapter.setOnItemClickListener((a, view, position) -> open(adapter.getItem(position)));
        list.setAdapter(adapter);
        loader.attachView(this);
        // The host must be UserCenterActivity, otherwise this cast throws ClassCastException.
        String userId = ((UserCenterActivity) requireActivity()).getPageUserId();
        // Only page 1 is requested, so the list holds one page of results.
        loader.load(PATHS[type()], userId);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Pairs with attachView in onCreateView, so the Loader is attached only while this view
        // exists.
        loader.detachView();
        super.onDestroyView();
    }

    private void show(List<CircuitListPaginatePublicBean> circuits) {
        adapter.setList(circuits);
        // An empty result shows the empty-state text and hides nothing else.
        emptyView.setVisibility(circuits.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(CircuitListPaginatePublicBean circuit) {
        Intent intent = new Intent(getContext(), SimulationActivity.class);
        intent.putExtra(SimulationActivity.EXTRA_ID, circuit.getId());
        intent.putExtra(SimulationActivity.EXTRA_DATA_SOURCE,
                type() == 0 ? SimulationActivity.SOURCE_MY : SimulationActivity.SOURCE_PREVIEW);
        startActivity(intent);
    }

    private static class Loader extends BasePresenter<CircuitListFragment> {
        /**
         * Posts user_id and page to path, parses the response text as a list of
         * CircuitListPaginatePublicBean and hands it to the attached fragment's show.
         */
        void load(String path, String userId) {
            request(() -> JsonUtil.<CircuitListPaginatePublicBean>parseList(HttpClient.post(path, "user_id", userId, "page", "1").toString(),
                JsonUtil.listType(CircuitListPaginatePublicBean.class)),
                circuits -> view.show(circuits));
        }
    }
}
