/*
 * A WebView subclass that enables JavaScript and DOM storage and installs its own WebChromeClient,
 * which routes page events to state the outer class holds. Loading progress goes to an optional
 * ProgressBar, a file input goes to an optional IOpenFileChooser, and a page's full-view video is
 * placed in a hidden container stacked over the page. Full view only works after getLayout() has
 * built that stack, and the host screen must show the returned layout. While a video is in full
 * view the web view itself is GONE; hideCustomView() or the page leaving full view reverses this.
 */
package com.yuntongxun.plugin.common.view.webview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView for the app's web pages: it drives a progress bar, lets a page's video go full view
 * (over the page, inside {@link #getLayout()}), and hands file inputs to an IOpenFileChooser.
 */
public class YuntxHTML5WebView extends WebView {

    /**
     * Built lazily by getLayout(); it stays null until then, and full-view requests are refused
     * while it is null.
     */
    private FrameLayout mLayout;
    private FrameLayout mCustomViewContainer;
    /**
     * The page's full-view view while one is shown, otherwise null; inCustomView() reports on this
     * field.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private ProgressBar mProgressBar;
    private IOpenFileChooser mOpenFileChooser;

    public YuntxHTML5WebView(Context context) {
        super(context);
        init();
    }

    public YuntxHTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A later setWebChromeClient call by a caller replaces the client set here, and progress,
        // full view and file picking then stop working.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new ChromeClient());
    }

    /**
     * The page with room over it for a full-view video; add this to the screen instead of the web
     * view itself.
     */
    public FrameLayout getLayout() {
        if (mLayout == null) {
            mLayout = new FrameLayout(getContext());
            // The web view is added first and the container second, so the container draws on top.
            // The web view must not already have a parent, or Android rejects the addView.
            mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mCustomViewContainer = new FrameLayout(getContext());
            mCustomViewContainer.setVisibility(GONE);
            mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mLayout;
    }

    public void setWebViewProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setIOpenFileChooser(IOpenFileChooser chooser) {
        mOpenFileChooser = chooser;
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    public void hideCustomView() {
        // With nothing in full view this returns, so calling it repeatedly (for example on every
        // back press) is harmless.
        if (mCustomView == null) {
            return;
        }
        mCustomViewContainer.removeView(mCustomView);
        mCustomViewContainer.setVisibility(GONE);
        mCustomView = null;
        setVisibility(VISIBLE);
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
                // At 100 the bar is hidden, and at any lower value, such as 40, it shows with that
                // value.
                mProgressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The callback is told the view is hidden at once, so the page drops out of full view
            // instead of waiting. This happens for a second request while one is shown, or before
            // getLayout() has run.
            if (mCustomView != null || mLayout == null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.addView(view);
            mCustomViewContainer.setVisibility(VISIBLE);
            setVisibility(GONE);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // With no chooser set this returns false, and the WebView then treats the file input
            // as not handled.
            return mOpenFileChooser != null && mOpenFileChooser.onShowFileChooser(filePathCallback, fileChooserParams);
        }
    }

    /**
     * Picks files for a page's file input.
     */
    public interface IOpenFileChooser {
        /**
         * @return true when the callback will get the picked files (or null when cancelled)
         */
        boolean onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);
    }
}
