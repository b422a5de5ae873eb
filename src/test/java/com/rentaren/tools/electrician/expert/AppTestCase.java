package com.rentaren.tools.electrician.expert;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import db.UserConfig;
import login.LoginContract;
import login.LoginPresenter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests against the replacement server: one server in this JVM on a free port, its state reset
 * and the app pointed at it before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Started once per JVM and shared by every test class.
     */
    protected static BackendServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        // Reset and re-pointed before every test, so no test sees codes, logins or an address left
        // by another.
        if (server == null) server = BackendServer.start();
        server.reset();
        UserConfig.setBaseUrl(server.baseUrl());
    }

    /** Logs in through the login presenter, as the account page does. */
    protected static void loginAs(String account, String password) {
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(new LoginContract.LoginView() {
            public void onLoginSuccess() {
            }

            public void onSmsCodeSent() {
            }

            public void onWeiboLogin(String data) {
            }

            public void clearThirdPartyAuth(String openId) {
            }

            public void finishPage() {
            }
        });
        // The view callbacks do nothing; success is seen only through UserConfig.
        presenter.loginByAccount(account, password);
        waitFor("login", UserConfig::isLogin);
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the callbacks that background requests posted to the main thread.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // Lets the background thread make progress between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
