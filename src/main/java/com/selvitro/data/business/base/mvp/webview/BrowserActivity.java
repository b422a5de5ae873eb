/*
 * Shows a web page under a title bar with a back button. start packs the title and URL into an
 * intent. initData sets the title and loads the URL. The presenter stays null because
 * initPresenter is not overridden, so no attach or detach happens.
 */
package com.selvitro.data.business.base.mvp.webview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvitro.data.business.base.R;
import com.selvitro.data.business.base.base.SnBaseActivity;
import com.selvitro.data.business.base.mvp.BasePresenter;

/**
 * 网页页面：标题栏显示标题，WebView 加载地址。
 */
public class BrowserActivity extends SnBaseActivity<BasePresenter<Object>> {
    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";

    private ImageView backButton;
    private WebView webView;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(URL_KEY, url);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs the new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.iv_nav_back);
        webView = findViewById(R.id.web_view);
        // A plain WebViewClient makes link clicks load inside this WebView instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setClickListeners(backButton);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(getIntent().getStringExtra(TITLE_KEY));
        String url = getIntent().getStringExtra(URL_KEY);
        // Without a URL the page stays blank, but the title is still set.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen. It does not step back through the WebView's history.
        if (view == backButton) {
            finish();
        }
    }
}
