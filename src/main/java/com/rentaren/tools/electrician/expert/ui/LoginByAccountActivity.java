/*
 * Runs the account-and-password login screen, which is opened from the SMS login screen. onClick
 * checks the agreement checkbox and that both fields are non-empty before calling loginByAccount
 * on the presenter. On success the screen does not finish directly: it posts
 * FinishLoginActivityEvent, and each login screen subscribed to that event, this one included,
 * closes in response. The "other login" link just finishes this screen.
 */
package com.rentaren.tools.electrician.expert.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.widget.view.PasswordEditText;
import com.hjq.widget.view.RegexEditText;
import com.rentaren.tools.electrician.expert.R;
import com.selvitro.data.business.base.base.SnBaseActivity;
import com.selvitro.data.business.base.mvp.webview.BrowserActivity;
import com.selvitro.data.http.core.event.auth.FinishLoginActivityEvent;

import db.UserConfig;

import util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import agreement.AgreementTipUtils;

import aop.SingleClick;

import login.LoginContract;
import login.LoginPresenter;

/**
 * @Description: 登录页面
 */
public class LoginByAccountActivity extends SnBaseActivity<LoginPresenter> implements LoginContract.LoginView {

    private ImageView backButton;
    private RegexEditText userNameEdit;
    private PasswordEditText passwordEdit;
    private Button submitButton;
    private LinearLayout otherLoginContainer;
    private CheckBox agreementCheckBox;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    private LinearLayout agreementContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_login;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.iv_nav_back);
        userNameEdit = findViewById(R.id.ed_userName);
        passwordEdit = findViewById(R.id.ed_key);
        submitButton = findViewById(R.id.btn_submit);
        otherLoginContainer = findViewById(R.id.ll_login_other);
        agreementCheckBox = findViewById(R.id.check_box);
        userAgreementText = findViewById(R.id.tv_agreement);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        // As on the SMS screen, the agreement hint's id comes from the base module's R class.
        agreementContainer = findViewById(com.selvitro.data.business.base.R.id.ll_hit_agree_protocol);
        setClickListeners(backButton,submitButton, userAgreementText, privacyPolicyText,otherLoginContainer);

        // The hint is hidden while the box is checked; INVISIBLE keeps its space in the layout.
        agreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                agreementContainer.setVisibility(View.INVISIBLE);
            else
                agreementContainer.setVisibility(View.VISIBLE);
        });
        // Must be registered so this screen receives its own FinishLoginActivityEvent; the
        // registration is released in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onLoginSuccess() {
        // This screen finishes only through its own subscriber below, which also closes any SMS
        // login screen underneath it.
        EventBus.getDefault().post(new FinishLoginActivityEvent());
    }

    @Override
    public void onSmsCodeSent() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Finishing here returns to whichever screen opened this one, which is where the other
        // login methods are.
        if (view == backButton || view == otherLoginContainer) {
            finish();
        } else if (view == submitButton) {
            hideKeyboard(submitButton);
            if (!agreementCheckBox.isChecked()) {
                /**
                 * @desc 去提示容器
                 */
                AgreementTipUtils.showTip(agreementContainer);
                return;
            }
            String account = userNameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // Only emptiness is checked; any non-empty account or password, even whitespace, goes
            // to the presenter.
            if (TextUtils.isEmpty(account)) {
                userNameEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                ToastUtil.show("请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                passwordEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                ToastUtil.show("请输入密码");
                return;
            }
            // The result arrives through onLoginSuccess, or through other LoginView callbacks for
            // failures.
            presenter.loginByAccount(account, password);
        } else if (view == userAgreementText) {

            /**
             * @desc 用户协议
             */
            BrowserActivity.start(context, "用户协议", UserConfig.getUserAgreementUrl());
        } else if (view == privacyPolicyText) {
            /**
             * @desc 隐私策略
             */
            BrowserActivity.start(context, "隐私政策", UserConfig.getPrivacyPolicyUrl());
        }
    }

    @Override
    public void onWeiboLogin(String data) {
        presenter.login("5", data,"","https://n.sinaimg.cn/sinacn20/599/w700h699/20181029/c0f2-hnaivxq4832548.jpg","牛牛","女");
    }

    @Override
    public void clearThirdPartyAuth(String openId) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initPresenter() {
        // The presenter is created only when none is set yet.
        if (null == presenter)
            presenter = new LoginPresenter();
    }

    /** 账号登录成功后，所有登录页面一起关闭 */
    @Subscribe
    public void onFinishLoginActivityEvent(FinishLoginActivityEvent event) {
        // Runs whether the event came from this screen's own success or was posted elsewhere.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first prevents events from reaching the activity while it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finishPage() {
        finish();
    }
}
