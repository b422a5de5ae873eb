/*
 * Fetches the signed-in user's detail or another user's public detail, and sends follow requests.
 * All responses are parsed with one shared Gson instance.
 */
package usercenter;

import com.google.gson.Gson;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.BasePresenter;
import com.selvitro.data.http.core.bean.auth.UserDetailBean;
import com.selvitro.data.http.core.bean.simulation.UserDetailPublicBean;

public class UserCenterPresenter extends BasePresenter<UserCenterContract.UserCenterView> {
    private static final Gson GSON = new Gson();

    public void getUserDetail() {
        request(() -> GSON.fromJson(HttpClient.post("/api/user/detail"), UserDetailBean.class),
                detail -> view.showUserDetail(detail));
    }

    public void getUserDetailPublic(String userId) {
        request(() -> GSON.fromJson(HttpClient.post("/api/user/detail/public", "user_id", userId), UserDetailPublicBean.class),
                detail -> view.showUserDetailPublic(detail));
    }

    /** type 1 关注，2 取消关注 */
    public void followUser(String type, String userId) {
        // The type that was sent is passed back, so the view can tell a follow from an unfollow.
        request(() -> HttpClient.post("/api/user/follow", "type", type, "user_id", userId), data -> view.onFollowResult(type));
    }
}
