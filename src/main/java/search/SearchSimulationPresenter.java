/*
 * Loads pages of public circuits and sends collect or uncollect requests, reporting the results to
 * the search view. The list request turns the response into text and parses it as a list of
 * circuit beans. Both the success path and the failure path end with onRequestFinished, so the
 * view can stop loading either way.
 */
package search;

import com.selvitro.data.business.base.http.ApiException;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.BasePresenter;
import com.selvitro.data.http.core.bean.simulation.CircuitListPaginatePublicBean;

import java.util.List;
import util.JsonUtil;

public class SearchSimulationPresenter extends BasePresenter<SearchSimulationContract.SearchSimulationView> {

    /** 公开电路的一页：authorName 按作者名称、circuitName 按电路名称筛选（为空不筛选） */
    public void getCircuitList(String page, String sort, String authorName, String circuitName) {
        request(() -> JsonUtil.<CircuitListPaginatePublicBean>parseList(HttpClient.post("/api/circuit/public/list",
                "page", page, "sort", sort, "author_name", authorName, "circuit_name", circuitName).toString(),
                JsonUtil.listType(CircuitListPaginatePublicBean.class)),
                list -> {
            view.showCircuitList(list);
            view.onRequestFinished();
        }, e -> {
            showError(e);
            // A failure that is not an ApiException has no server code, so -1 is reported instead.
            view.onError(e.getMessage(), e instanceof ApiException ? ((ApiException) e).getCode() : -1);
            view.onRequestFinished();
        });
    }

    /** type 1 收藏，2 取消收藏；成功后告诉列表第 position 项 */
    public void collectCircuit(String id, String type, int position) {
        // position is only passed back so that the view can update that row.
        request(() -> HttpClient.post("/api/circuit/collect", "id", id, "type", type), data -> view.onCollectSuccess(position));
    }
}
