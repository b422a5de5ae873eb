/*
 * Sends the SMS code request, the typed login request and the account login request, and reports
 * each outcome through the login view. Both login paths store the returned token and user through
 * saveLogin before telling the view they succeeded. Only the typed login also asks the view to
 * clear the third-party authorization for the open id.
 */
package login;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.BasePresenter;
import com.selvitro.data.http.core.bean.auth.UserDetailBean;

import db.UserConfig;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> {

    public void sendSmsCode(String type, String phone) {
        request(() -> HttpClient.post("/api/sms/send", "type", type, "phone", phone),
                data -> view.onSmsCodeSent());
    }

    /**
     * type：1 手机号验证码，3 微信，4 QQ，5 微博；openId 为手机号或第三方 open id
     */
    public void login(String type, String openId, String code, String avatarUrl, String nickname, String sex) {
        request(() -> HttpClient.post("/api/login", "type", type, "open_id", openId, "code", code,
                "avatar_url", avatarUrl, "nickname", nickname, "sex", sex), data -> {
            // Storing comes first so that the view callbacks below already see the saved token and
            // user.
            saveLogin(data);
            // Passes the same open id that was sent, which for type 1 is the phone number.
            view.clearThirdPartyAuth(openId);
            view.onLoginSuccess();
        });
    }

    public void loginByAccount(String account, String password) {
        request(() -> HttpClient.post("/api/login/account", "account", account, "password", password), data -> {
            saveLogin(data);
            view.onLoginSuccess();
        });
    }

    /**
     * Expects the response to be a JSON object holding a token string and a user object. A missing
     * token makes get return null and getAsString throw, so the view callbacks after the call
     * never run.
     */
    private void saveLogin(JsonElement data) {
        JsonObject login = data.getAsJsonObject();
        UserConfig.saveLogin(login.get("token").getAsString(),
                new Gson().fromJson(login.get("user"), UserDetailBean.class));
    }
}
