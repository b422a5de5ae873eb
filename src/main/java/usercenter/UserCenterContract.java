/*
 * Callbacks for the user center screen: the user's own detail, another user's public detail, a
 * refresh, and the follow result.
 */
package usercenter;

import com.selvitro.data.http.core.bean.auth.UserDetailBean;
import com.selvitro.data.http.core.bean.simulation.UserDetailPublicBean;

public interface UserCenterContract {
    interface UserCenterView {
        void showUserDetail(UserDetailBean userDetailBean);

        void showUserDetailPublic(UserDetailPublicBean userDetailPublicBean);

        void onRefreshUserInfo();

        void onFollowResult(String type);
    }
}
