/*
 * Callbacks for the public circuit search screen. The presenter calls onRequestFinished after both
 * the list callback and the error callback.
 */
package search;

import com.selvitro.data.http.core.bean.simulation.CircuitListPaginatePublicBean;

import java.util.List;

public interface SearchSimulationContract {
    interface SearchSimulationView {
        void showCircuitList(List<CircuitListPaginatePublicBean> list);

        void onCollectSuccess(int position);

        void onError(String errorMsg, int errorCode);

        void onRequestFinished();
    }
}
