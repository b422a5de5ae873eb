/*
 * Audit screen callbacks: show the pending circuits, drop one circuit after a decision, and report
 * that a request failed.
 */
package com.selvitro.data.business.simulation.mvp.check;

import com.selvitro.data.http.core.bean.simulation.CircuitListPaginateAuditBean;

import java.util.List;

public interface CheckContract {
    interface CheckView {
        void showCircuitList(List<CircuitListPaginateAuditBean> circuits);

        void onItemRemoved(String circuitId);

        void onRequestFailed();
    }
}
