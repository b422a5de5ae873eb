/*
 * Callbacks the login presenter makes to its screen after each SMS or login request.
 */
package login;

public interface LoginContract {
    interface LoginView {
        void onLoginSuccess();

        void onSmsCodeSent();

        void onWeiboLogin(String data);

        void clearThirdPartyAuth(String openId);

        void finishPage();
    }
}
