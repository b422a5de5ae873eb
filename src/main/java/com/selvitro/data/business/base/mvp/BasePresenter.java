/*
 * Holds a view reference between attachView and detachView. request runs work on a thread pool
 * shared by all presenters and posts the result or the exception back to the main thread. There
 * the callback runs only if a view is still attached. The shorter overload turns every failure
 * into a toast.
 */
package com.selvitro.data.business.base.mvp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import com.selvitro.data.business.base.http.ApiException;

import util.ToastUtil;

/**
 * 基础 Presenter：请求在后台线程执行，结果回到主线程交给 View。
 */
public class BasePresenter<V> {
    /**
     * An unbounded cached pool whose idle threads are reused. Concurrent requests each get their
     * own thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** 失败时提示服务器的消息，网络不通时提示网络异常 */
    protected <T> void request(Callable<T> call, Consumer<T> onSuccess) {
        request(call, onSuccess, this::showError);
    }

    protected void showError(Exception e) {
        // Only ApiException shows the server's text. Every other failure, parse errors included,
        // shows the fixed network message.
        ToastUtil.show(e instanceof ApiException ? e.getMessage() : "网络异常，请稍后重试");
    }

    /**
     * 后台执行 call，主线程回调 onSuccess 或 onError；View 已解绑时不再回调。
     */
    protected <T> void request(Callable<T> call, Consumer<T> onSuccess, Consumer<Exception> onError) {
        // Bound to the main looper, so callbacks reach the main thread whatever thread called
        // request.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                T result = call.call();
                main.post(() -> {
                    // The view is checked when the result arrives, not when the request starts.
                    // Work already running finishes after detach, and its result is dropped.
                    if (view != null) onSuccess.accept(result);
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (view != null) onError.accept(e);
                });
            }
        });
    }
}
