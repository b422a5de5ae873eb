package com.selvitro.data.business.simulation.mvp.check;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.BasePresenter;
import com.selvitro.data.http.core.bean.simulation.CircuitListPaginateAuditBean;

import java.util.List;

public class CheckPresenter extends BasePresenter<CheckContract.CheckView> {

    /** 待审核的电路 */
    public void loadData() {
        request(() -> new Gson().<List<CircuitListPaginateAuditBean>>fromJson(HttpClient.post("/api/circuit/audit/list", "page", "1"),
                new TypeToken<List<CircuitListPaginateAuditBean>>() {
                }.getType()), circuits -> view.showCircuitList(circuits), this::failed);
    }

    /** status "1" 通过，"2" 驳回（reason 为理由）；hot "1" 推荐 */
    public void submitAudit(String id, String reason, String status, String hot) {
        request(() -> HttpClient.post("/api/circuit/audit", "id", id, "reason", reason, "status", status, "hot", hot),
                data -> view.onItemRemoved(), this::failed);
    }

    private void failed(Exception e) {
        showError(e);
        view.onRequestFailed();
    }
}
