/*
 * Callbacks that the simulation presenter makes into its screen: loaded circuit content and the
 * three kinds of detail, collect and follow results, local save completion, and the captured image
 * file. After either upload succeeds, the presenter calls onInterstitialClosed.
 */
package com.selvitro.data.business.simulation.mvp.simulation;

import com.selvitro.data.http.core.bean.simulation.CircuitDetailAuditBean;
import com.selvitro.data.http.core.bean.simulation.CircuitDetailMyBean;
import com.selvitro.data.http.core.bean.simulation.CircuitDetailPublicBean;

import java.io.File;

public interface SimulationContract {
    interface View {
        void onCircuitDataLoaded(String json);

        void onCircuitDetailPublicLoaded(CircuitDetailPublicBean data);

        void onCircuitDetailAuditLoaded(CircuitDetailAuditBean data);

        void onCircuitDetailMyLoaded(CircuitDetailMyBean data);

        void onInterstitialClosed();

        void onCollectToggled();

        void onFollowStatusChanged(String type);

        void onAdFinished();

        void onRewardAdResult(boolean success, int type);

        void onCircuitSaved();

        void onSaveFinished();

        void onImageLoaded(File image);
    }
}
