/*
 * Base for this app's screens. onCreate sets the layout, lets the subclass create a presenter,
 * attaches itself to that presenter, and then calls initView and initData in that order. onDestroy
 * closes the loading dialog and detaches the presenter, so background results that arrive later
 * are dropped. The activity is its own click listener, and subclasses override onClick. All launch
 * helpers funnel into one method that builds the Intent.
 */
package com.selvitro.data.business.base.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.selvitro.data.business.base.mvp.BasePresenter;

import util.ToastUtil;

/**
 * 页面基类：加载布局，创建 Presenter，然后 initView、initData。
 */
public abstract class SnBaseActivity<P extends BasePresenter> extends FragmentActivity implements View.OnClickListener {

    protected P presenter;
    /**
     * The same object as this, set at the start of onCreate.
     */
    protected Context context;
    /**
     * Built on first use and reused after that.
     */
    private Dialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * The default leaves presenter null, and then onCreate skips attaching it. Subclasses assign
     * the field here.
     */
    public void initPresenter() {
    }

    /**
     * P has a raw bound, so attachView(this) is an unchecked call. The presenter's view type has
     * to match the subclass.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is set before initPresenter, initView and initData, so every one of them can
        // look up views.
        setContentView(getLayoutId());
        initPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // initView runs first, so initData can use the views that initView bound.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Closing a dialog that is still showing before the activity goes away prevents a leaked
        // window.
        dismissLoadingDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }

    public Context getContext() {
        return this;
    }

    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * Null entries are skipped, so views that a layout lacks can still be passed in.
     */
    public void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) view.setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        setClickListeners(views);
    }

    /**
     * A null bundle starts the activity with no extras. The four helpers below all end here.
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    public void startPage(Class<?> clazz) {
        startActivity(clazz, null);
    }

    public void openActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    public void openActivityWithBundle(Class<?> clazz, Bundle bundle) {
        startActivity(clazz, bundle);
    }

    public void showToast(CharSequence message) {
        ToastUtil.show(message);
    }

    /**
     * Not cancelable by the user, so the spinner stays until dismissLoadingDialog runs. It is not
     * shown once the activity is finishing.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        if (!isFinishing()) loadingDialog.show();
    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The view only supplies the window token. A null view, or a missing input service, does
     * nothing.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
