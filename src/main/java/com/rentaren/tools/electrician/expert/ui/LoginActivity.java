/*
 * Runs the phone-number login screen, which logs in with an SMS code, can also log in through
 * WeChat or QQ via the Umeng SDK, and links to the account-password screen. onClick checks the
 * input and the agreement checkbox, then asks the LoginPresenter to send a code or log in, and the
 * presenter reports back through the LoginView callbacks. For third-party logins, getPlatformInfo
 * hands the user's profile to authListener, which records loginType and calls login;
 * clearThirdPartyAuth reads that field later. The EventBus registration made in initView is
 * released in onDestroy, and while it is active a FinishLoginActivityEvent closes this screen.
 */
package com.rentaren.tools.electrician.expert.ui;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.RegexEditText;
import com.rentaren.tools.electrician.expert.R;
import com.selvitro.data.business.base.base.SnBaseActivity;
import com.selvitro.data.business.base.mvp.webview.BrowserActivity;
import com.selvitro.data.http.core.event.auth.FinishLoginActivityEvent;
import com.selvitro.data.http.core.event.auth.LoginEvent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import db.UserConfig;

import androidx.annotation.Nullable;

import util.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import agreement.AgreementTipUtils;

import aop.SingleClick;

import login.LoginContract;
import login.LoginPresenter;

/**
 * @Description: 短信验证码登录页面
 */
public class LoginActivity extends SnBaseActivity<LoginPresenter> implements LoginContract.LoginView {
    private ImageView backButton;

    private LinearLayout accountLoginContainer;

    private RegexEditText userNameEdit;
    private RegexEditText keyEdit;
    private CountdownView countdownView;

    private Button submitButton;

    private LinearLayout wechatContainer;
    private LinearLayout qqContainer;

    /**
     * 登录类型，默认为手机号
     */
    private String loginType = "1";

    private CheckBox agreementCheckBox;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    private LinearLayout agreementContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.iv_nav_back);
        accountLoginContainer = findViewById(R.id.ll_loing_account);
        userNameEdit = findViewById(R.id.ed_userName);
        keyEdit = findViewById(R.id.ed_key);
        countdownView = findViewById(R.id.cv_register_countdown);
        submitButton = findViewById(R.id.btn_submit);
        wechatContainer = findViewById(R.id.ll_container_wechat);
        qqContainer = findViewById(R.id.ll_container_qq);
        agreementCheckBox = findViewById(R.id.check_box);
        userAgreementText = findViewById(R.id.tv_agreement);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);
        // The agreement hint view has an id from the shared base module's R class rather than this
        // app's R.
        agreementContainer = findViewById(com.selvitro.data.business.base.R.id.ll_hit_agree_protocol);
        // Every view passed here is handled in onClick; the checkbox is left out because it reacts
        // through its own change listener below.
        setClickListeners(backButton,accountLoginContainer, countdownView, submitButton, wechatContainer, qqContainer, userAgreementText, privacyPolicyText);

        // The hint shows only while the agreement is unchecked; INVISIBLE rather than GONE keeps
        // its space, so the form does not shift when the box is ticked.
        agreementCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                agreementContainer.setVisibility(View.INVISIBLE);
            else
                agreementContainer.setVisibility(View.VISIBLE);
        });
        // This registration must be paired with the unregister in onDestroy, or the bus would keep
        // a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    /**
     * Receives the result of the getPlatformInfo calls made in onClick for WeChat and QQ, and
     * turns the returned profile into a presenter login call.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The presenter is rebuilt here because this callback can arrive after the SDK returns
            // to the activity, and the login call below uses it directly.
            if (null == presenter) {
                presenter = new LoginPresenter();
            }
            // Closes the loading dialog that onClick opened just before asking the SDK for the
            // profile.
            dismissLoadingDialog();
            try {
                // A key missing from the SDK map yields null, and that null is passed on to login
                // unchanged.
                String openId = data.get("openid");
                String userName = data.get("name");
                String sex = data.get("gender");
                String headImg = data.get("iconurl");
                // Only WeChat ("3") and QQ ("4") lead to a login; any other platform is ignored,
                // and the type stored here is what clearThirdPartyAuth checks later.
                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    loginType = "3";
                    // The openid takes the account slot and the code slot is empty, since
                    // third-party logins have no SMS code.
                    presenter.login(loginType, openId, "", headImg, userName, sex);
                } else if (platform.equals(SHARE_MEDIA.QQ)) {
                    loginType = "4";
                    presenter.login(loginType, openId, "", headImg, userName, sex);
                }
            } catch (Exception e) {
                // Any exception while reading the profile or calling login is only printed, and
                // the dialog is already closed.
                e.printStackTrace();
            }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissLoadingDialog();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoadingDialog();
        }
    };

    /**
     * A listener whose callbacks do nothing, used when deleting an authorization whose outcome is
     * not needed.
     */
    public UMAuthListener emptyAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    @Override
    public void clearThirdPartyAuth(String openId) {
        // loginType keeps its default "1" unless authListener set it, so after an SMS login
        // neither deleteOauth branch runs.
        if (loginType.equals("3")) //微信需要
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, emptyAuthListener);
        if (loginType.equals("4"))//qq需要
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, emptyAuthListener);
    }

    @Override
    public void onLoginSuccess() {
        ToastUtil.show("登录成功");
        // Other screens learn about the login through LoginEvent before this screen closes itself.
        EventBus.getDefault().post(new LoginEvent());
        finish();
    }

    @Override
    public void onWeiboLogin(String data) {
    }

    @Override
    public void onSmsCodeSent() {
        ToastUtil.show("验证码已发送");
        // The countdown starts only once the presenter confirms that the code was sent, not when
        // the button is pressed.
        countdownView.start();
    }


    /**
     * 回调函数
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        要回传的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the Umeng SDK finish an authorization that ran in another app
        // and then report it to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == countdownView) {
            hideKeyboard(countdownView);
            //获取验证码
            String phone = userNameEdit.getText().toString();
            // Only the length is checked: 11 characters passes, while a 10-digit entry shakes the
            // field and stops here before any request.
            if (phone.length() != 11) {
                userNameEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                ToastUtil.show("手机号输入错误");
                return;
            }
            // For the code request, the phone number is checked before the agreement; the submit
            // branch checks them in the opposite order.
            if (!agreementCheckBox.isChecked()) {
                /**
                 * @desc 去提示容器
                 */
                AgreementTipUtils.showTip(agreementContainer);
                return;
            }
            // The "1" matches the phone login type that the submit branch passes to login.
            presenter.sendSmsCode("1", phone);
        } else if (view == submitButton) {
            hideKeyboard(submitButton);
            if (!agreementCheckBox.isChecked()) {
                /**
                 * @desc 去提示容器
                 */
                AgreementTipUtils.showTip(agreementContainer);
                return;
            }
            String phone = userNameEdit.getText().toString();
            String code = keyEdit.getText().toString();
            if (phone.length() != 11) {
                userNameEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                ToastUtil.show("请输入正确的手机号");
                return;
            }
            // The code must have exactly 4 or 6 characters, so a 5-character code is rejected.
            // After that, login receives the phone number both as the account and as the user
            // name.
            if (code.length() != 6 && code.length() != 4) {
                keyEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                ToastUtil.show("请输入正确的验证码");
                return;
            }
            //登录
            presenter.login("1", phone, code, "", phone, "");
        } else if (view == wechatContainer) {
            if (!agreementCheckBox.isChecked()) {
                /**
                 * @desc 去提示容器
                 */
                AgreementTipUtils.showTip(agreementContainer);
                return;
            }
            // The dialog stays open until authListener reports completion, an error, or
            // cancellation.
            showLoadingDialog();
            UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
        } else if (view == qqContainer) {
            if (!agreementCheckBox.isChecked()) {
                /**
                 * @desc 去提示容器
                 */
                AgreementTipUtils.showTip(agreementContainer);
                return;
            }
            showLoadingDialog();
            UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
        } else if (view == accountLoginContainer) {
            // The account screen is opened on top of this one; a successful account login closes
            // both through FinishLoginActivityEvent.
            startPage(LoginByAccountActivity.class);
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
    public void initData() {
        // GONE removes the QQ option and its space from the layout whenever the configuration says
        // to hide it.
        if (UserConfig.isHideQqLogin())
            qqContainer.setVisibility(View.GONE);
        else
            qqContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void initPresenter() {
        // The presenter is created only if none exists, so calling this again keeps the same
        // instance.
        if (null == presenter)
            presenter = new LoginPresenter();
    }

    /** 账号登录成功后，所有登录页面一起关闭 */
    @Subscribe
    public void onFinishLoginActivityEvent(FinishLoginActivityEvent event) {
        // Posted by the account screen after a successful login, so that every login screen still
        // open closes together.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops any more events from reaching the closing
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finishPage() {
        finish();
    }


}
