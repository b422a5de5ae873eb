/*
 * Loads circuits waiting for review and submits review decisions. Every failure shows a toast and
 * also calls onRequestFailed on the view.
 */
package com.selvitro.data.business.simulation.mvp.check;

import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.BasePresenter;
import com.selvitro.data.http.core.bean.simulation.CircuitListPaginateAuditBean;

import java.util.List;
import util.JsonUtil;

public class CheckPresenter extends BasePresenter<CheckContract.CheckView> {

    /** 待审核的电路 */
    public void loadData() {
        // Always requests page 1, so later pages are never fetched.
        request(() -> JsonUtil.<CircuitListPaginateAuditBean>parseList(HttpClient.post("/api/circuit/audit/list", "page", "1").toString(),
                JsonUtil.listType(CircuitListPaginateAuditBean.class)),
                circuits -> view.showCircuitList(circuits), this::failed);
    }

    /** status "1" 通过，"2" 驳回（reason 为理由）；hot "1" 推荐 */
    public void submitAudit(String id, String reason, String status, String hot) {
        // On success the view is given the submitted id so it can remove that row, and the reply
        // data is ignored. A null reason or hot value is sent as an empty string.
        request(() -> HttpClient.post("/api/circuit/audit", "id", id, "reason", reason, "status", status, "hot", hot),
                data -> view.onItemRemoved(id), this::failed);
    }

    /**
     * Reached only through request callbacks, which run on the main thread while a view is
     * attached.
     */
    private void failed(Exception e) {
        showError(e);
        view.onRequestFailed();
    }
}
