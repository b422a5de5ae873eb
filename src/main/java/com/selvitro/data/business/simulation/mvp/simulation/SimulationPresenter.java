/*
 * Backs the circuit simulation screen. It fetches circuit details from three endpoints, toggles
 * collect and follow, sends feedback, saves drafts locally through the DAOs, and uploads circuits
 * with a PNG snapshot. Every operation goes through the base request, so network, database and
 * file work runs in the background, and results reach the view only while it is attached. Failures
 * only show a toast. Drawing the canvas and reading the circuit JSON happen before each request
 * starts, because Android views must be used on their UI thread.
 */
package com.selvitro.data.business.simulation.mvp.simulation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.BasePresenter;
import com.selvitro.data.business.simulation.view.simulation.SimulationConnectionView;
import com.selvitro.data.http.core.bean.simulation.CircuitDetailAuditBean;
import com.selvitro.data.http.core.bean.simulation.CircuitDetailMyBean;
import com.selvitro.data.http.core.bean.simulation.CircuitDetailPublicBean;

import java.io.File;
import java.io.FileOutputStream;

import dao.CircuitDetailDao;
import dao.SimulationSaveDao;
import entity.SimulationSaveBean;
import util.ToastUtil;

public class SimulationPresenter extends BasePresenter<SimulationContract.View> {
    /**
     * One shared Gson maps each data element onto its bean class.
     */
    private static final Gson GSON = new Gson();

    /** 预览：公开详情，带作者和收藏状态 */
    public void loadPreview(String id) {
        request(() -> publicDetail(id), data -> view.onCircuitDetailPublicLoaded(data));
    }

    /** 公开电路：只取电路内容 */
    public void loadPublicDetail(String id) {
        // Uses the same endpoint as loadPreview, but passes only the circuit content string from
        // the nested detail.
        request(() -> publicDetail(id), data -> view.onCircuitDataLoaded(data.getDetail().getCircuit_content()));
    }

    public void loadMyDetail(String id) {
        request(() -> GSON.fromJson(HttpClient.post("/api/circuit/my/detail", "id", id), CircuitDetailMyBean.class),
                data -> view.onCircuitDetailMyLoaded(data));
    }

    /** 任意状态的电路详情（审核用） */
    public void loadDetail(String id) {
        // The audit endpoint's bean adds nothing to the own-circuit bean, so both detail callbacks
        // receive the same fields.
        request(() -> GSON.fromJson(HttpClient.post("/api/circuit/audit/detail", "id", id), CircuitDetailAuditBean.class),
                data -> view.onCircuitDetailAuditLoaded(data));
    }

    /**
     * Gson returns null when the data element is absent or JSON null.
     */
    private CircuitDetailPublicBean publicDetail(String id) throws Exception {
        return GSON.fromJson(HttpClient.post("/api/circuit/public/detail", "id", id), CircuitDetailPublicBean.class);
    }

    /** type 1 收藏，2 取消收藏 */
    public void collectCircuit(String id, String type) {
        // The reply data is discarded. The view learns only that the change succeeded, without a
        // new count or state.
        request(() -> HttpClient.post("/api/circuit/collect", "id", id, "type", type), data -> view.onCollectToggled());
    }

    /** type 1 关注，2 取消关注 */
    public void followUser(String type, String userId) {
        // The type that was sent is handed back, so the view can show the followed or unfollowed
        // state without reading the reply.
        request(() -> HttpClient.post("/api/user/follow", "type", type, "user_id", userId),
                data -> view.onFollowStatusChanged(type));
    }

    public void feedback(String content, String contact) {
        // Success shows the thank-you toast without calling the view, but it still waits for an
        // attached view.
        request(() -> HttpClient.post("/api/feedback", "content", content, "contact", contact),
                data -> ToastUtil.show("感谢您的反馈"));
    }

    /** 把画布画到 PNG 文件 */
    public void captureCircuitImage(SimulationConnectionView connectionView) {
        // Both sides are raised to at least 1 because createBitmap rejects a zero size. Example: a
        // view that has not been laid out, at 0×0, gives a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, connectionView.getWidth()), Math.max(1, connectionView.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Drawing happens here on the calling thread, and only the file write runs in the
        // background.
        connectionView.draw(new Canvas(bitmap));
        // The millisecond time keeps file names in the cache directory distinct.
        File file = new File(connectionView.getContext().getCacheDir(), "circuit_" + System.currentTimeMillis() + ".png");
        request(() -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so Android ignores the quality value of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            return file;
        }, image -> view.onImageLoaded(image));
    }

    /** 新草稿：内容存一行详情，记录存名称、所属用户和详情 id */
    public void saveNewCircuit(SimulationConnectionView connectionView, String name, String owner) {
        // The JSON is read now, so edits made while saving are not included.
        String json = connectionView.getDataJson();
        // The detail row is inserted first because its insert result is stored in the new save
        // record. The view is told only that saving finished.
        request(() -> SimulationSaveDao.insert(name, owner, CircuitDetailDao.insert(json)), id -> view.onCircuitSaved());
    }

    /** 保存到已有草稿 */
    public void saveExistingCircuit(SimulationConnectionView connectionView, String name, long id) {
        String json = connectionView.getDataJson();
        request(() -> {
            // The draft is looked up to find its detail id. The content update runs before the
            // rename.
            SimulationSaveBean save = SimulationSaveDao.findById(id);
            CircuitDetailDao.update(save.getDetailId(), json);
            SimulationSaveDao.rename(id, name);
            return save;
        }, save -> view.onSaveFinished());
    }

    /** 上传到我的作品；isPublish "1" 发布（待审核），"2" 草稿；id 为被替换的电路 */
    public void saveCircuit(File image, String name, String content, String isPublish, String version, Long id) {
        // A null id leaves the id field out of the multipart body, because upload skips null
        // values. Otherwise the id is sent as its decimal string.
        request(() -> HttpClient.upload("/api/circuit/save", "image", image, "circuit_name", name,
                "circuit_content", content, "is_publish", isPublish, "version", version,
                "id", id == null ? null : String.valueOf(id)), data -> view.onInterstitialClosed());
    }

    public void updateCircuit(File image, String id, String name, String content, String isPublish, String version) {
        // Same upload format as saveCircuit, posted to the update endpoint, with the id placed
        // before the other fields.
        request(() -> HttpClient.upload("/api/circuit/update", "image", image, "id", id, "circuit_name", name,
                "circuit_content", content, "is_publish", isPublish, "version", version),
                data -> view.onInterstitialClosed());
    }
}
