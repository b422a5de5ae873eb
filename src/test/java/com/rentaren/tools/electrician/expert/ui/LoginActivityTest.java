/*
 * Drives the login screens under Robolectric against the shared test server from AppTestCase. It
 * covers SMS-code login, account login, the order of form checks, the alternative login entries
 * and the agreement links. open() keeps the Activity in page, and the type, click, tick and hint
 * helpers act on it. Replies arrive from background threads, so results are awaited with waitFor
 * on a toast, the page finishing or UserConfig state. Checks that stay on the page are asserted at
 * once. server.smsCode reads the code the server issued for a number, so a test can enter that
 * code or a different one.
 */
package com.rentaren.tools.electrician.expert.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.rentaren.tools.electrician.expert.AppTestCase;
import com.rentaren.tools.electrician.expert.R;
import com.selvitro.data.business.base.http.ApiException;
import com.selvitro.data.business.base.http.HttpClient;
import com.selvitro.data.business.base.mvp.webview.BrowserActivity;
import com.selvitro.data.http.core.event.auth.LoginEvent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;
import org.greenrobot.eventbus.EventBus;
import db.UserConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {
    /**
     * The form accepts this eleven-digit number. The ten-digit one used later is rejected.
     */
    private static final String PHONE = "13800138000";

    /**
     * Set by open(), so each helper requires open() to run first.
     */
    private LoginActivity page;

    private LoginActivity open() {
        page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return page;
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private void click(int id) {
        page.findViewById(id).performClick();
    }

    /**
     * Presses the agreement checkbox. Calling it a second time presses it again.
     */
    private void tick() {
        click(R.id.check_box);
    }

    /**
     * The agreement prompt shown when a step needs the agreement and it is not ticked.
     */
    private View hint() {
        return page.findViewById(com.selvitro.data.business.base.R.id.ll_hit_agree_protocol);
    }

    /**
     * JUnit creates a new test instance per test, so the list starts empty. It collects only while
     * the instance is registered with EventBus.
     */
    private final java.util.List<Object> events = new java.util.ArrayList<>();

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        events.add(event);
    }

    @Test
    public void smsLoginLogsInWithTheServersCode() {
        open();
        // Registering after open() means only events from this login are counted.
        EventBus.getDefault().register(this);
        type(R.id.ed_userName, PHONE);
        tick();
        click(R.id.cv_register_countdown);
        waitFor("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The button is disabled right after sending while the countdown runs.
        assertFalse("countdown runs", page.findViewById(R.id.cv_register_countdown).isEnabled());

        type(R.id.ed_key, server.smsCode(PHONE));
        click(R.id.btn_submit);
        // A successful login finishes the page.
        waitFor("login", page::isFinishing);
        EventBus.getDefault().unregister(this);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Exactly one LoginEvent is posted per login.
        assertEquals(1, events.size());
        assertTrue(UserConfig.isLogin());
        assertEquals(PHONE, UserConfig.getUser().getNickname());
    }

    @Test
    public void codeRequestChecksPhoneBeforeAgreement() {
        open();
        type(R.id.ed_userName, "1380013800");
        click(R.id.cv_register_countdown);
        // A bad number is refused by a toast before the agreement is checked, so the prompt stays
        // hidden.
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, hint().getVisibility());

        type(R.id.ed_userName, PHONE);
        click(R.id.cv_register_countdown);
        // With a valid number but no agreement, the prompt shows.
        assertEquals(View.VISIBLE, hint().getVisibility());
        // A condition that is always true idles the looper once. The server then holds no code,
        // which shows no request was sent.
        waitFor("idle", () -> true);
        assertNull("no request without the agreement", server.smsCode(PHONE));
    }

    @Test
    public void submitChecksAgreementFirstThenPhoneAndCodeLength() {
        open();
        // With empty fields, the missing agreement is reported first, and no toast appears at all.
        click(R.id.btn_submit);
        assertEquals(View.VISIBLE, hint().getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        tick();
        // Ticking the box hides the prompt again.
        assertEquals(View.INVISIBLE, hint().getVisibility());
        click(R.id.btn_submit);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.ed_userName, PHONE);
        type(R.id.ed_key, "12345");
        click(R.id.btn_submit);
        // A five-character code is refused on the page.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        // 4 characters pass the page and reach the server, which refuses a code it never sent
        type(R.id.ed_key, "1234");
        click(R.id.btn_submit);
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserConfig.isLogin());
        assertFalse(page.isFinishing());
    }

    @Test
    public void wrongSixDigitCodeIsRefusedByServer() {
        open();
        type(R.id.ed_userName, PHONE);
        tick();
        click(R.id.cv_register_countdown);
        waitFor("code sent", () -> server.smsCode(PHONE) != null);
        // Picks a six-digit code that is certain to differ from the one issued.
        String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        type(R.id.ed_key, wrong);
        click(R.id.btn_submit);
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserConfig.isLogin());
    }

    @Test
    public void serverRefusesMissingCode() throws Exception {
        try {
            // Posts straight to the server, without the page, with an empty code. This must end in
            // ApiException carrying the server's text.
            HttpClient.post("/api/login", "type", "1", "open_id", PHONE, "code", "");
            fail("login without a code");
        } catch (ApiException e) {
            assertEquals("验证码错误", e.getMessage());
        }
    }

    @Test
    public void accountLoginClosesBothLoginPages() {
        open();
        click(R.id.ll_loing_account);
        // Robolectric records the started Intent but does not launch it, so the account page is
        // built by hand from that Intent.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginByAccountActivity.class.getName(), intent.getComponent().getClassName());
        LoginByAccountActivity account = Robolectric.buildActivity(LoginByAccountActivity.class, intent).setup().get();

        account.findViewById(R.id.check_box).performClick();
        account.findViewById(R.id.btn_submit).performClick();
        // The first failing check after agreeing is the empty user name.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        ((EditText) account.findViewById(R.id.ed_userName)).setText("laowang");
        ((EditText) account.findViewById(R.id.ed_key)).setText("wrong");
        account.findViewById(R.id.btn_submit).performClick();
        waitFor("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserConfig.isLogin());

        ((EditText) account.findViewById(R.id.ed_key)).setText("dg123456");
        account.findViewById(R.id.btn_submit).performClick();
        // Success closes the account page and also the SMS page behind it.
        waitFor("both pages close", () -> account.isFinishing() && page.isFinishing());
        assertEquals("1001", UserConfig.getUserId());
    }

    @Test
    public void otherLoginReturnsToSmsPage() {
        LoginByAccountActivity account = Robolectric.buildActivity(LoginByAccountActivity.class).setup().get();
        // "Other login" only finishes the account page, which returns to the SMS page.
        account.findViewById(R.id.ll_login_other).performClick();
        assertTrue(account.isFinishing());
    }

    @Test
    public void wechatLoginWithoutClientDismissesLoadingDialog() {
        open();
        tick();
        click(R.id.ll_container_wechat);
        assertNotNull("loading dialog was shown", ShadowDialog.getLatestDialog());
        // No client app is present under Robolectric, so the loading dialog appears and is
        // dismissed without a login.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserConfig.isLogin());
    }

    @Test
    public void qqProfileLogsInAsTypeFour() {
        open();
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "qq-open-1");
        profile.put("name", "QQ用户");
        profile.put("gender", "男");
        profile.put("iconurl", "");
        // Hands the sharing API a profile as if the platform had returned it. Clicking the entry
        // then logs in with that profile.
        UMShareAPI.get(page).handProfile(SHARE_MEDIA.QQ, profile);
        tick();
        click(R.id.ll_container_qq);
        waitFor("login", page::isFinishing);
        assertEquals("QQ用户", UserConfig.getUser().getNickname());
    }

    @Test
    public void qqEntryHiddenWhenConfigSaysSo() {
        // Written before open() so that the page reads it when it is created. The entry is then
        // GONE.
        AppContext.get().getSharedPreferences("user_config", 0).edit()
                .putBoolean(UserConfig.KEY_HIDE_QQ_LOGIN, true).commit();
        open();
        assertEquals(View.GONE, page.findViewById(R.id.ll_container_qq).getVisibility());
    }

    @Test
    public void agreementAndPrivacyOpenBrowser() {
        open();
        click(R.id.tv_agreement);
        Intent agreement = shadowOf(page).getNextStartedActivity();
        assertEquals("用户协议", agreement.getStringExtra(BrowserActivity.TITLE_KEY));
        // Link URLs are built from the base URL, which AppTestCase points at the test server.
        assertEquals(server.baseUrl() + "/page/agreement", agreement.getStringExtra(BrowserActivity.URL_KEY));
        click(R.id.tv_privacy_policy);
        Intent privacy = shadowOf(page).getNextStartedActivity();
        assertEquals("隐私政策", privacy.getStringExtra(BrowserActivity.TITLE_KEY));
        assertEquals(server.baseUrl() + "/page/privacy", privacy.getStringExtra(BrowserActivity.URL_KEY));
    }
}
