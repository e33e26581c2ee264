/*
 * Shows an in-app browser for the URL in the intent's "arg_url" extra, with a page title, a
 * progress bar, a lock icon, an error view and back, forward, stop/refresh and close buttons.
 * onCreate sets the layout, then initBrowser wires the views and WebView clients, then
 * initBrowserControls, and setUrl runs last because page callbacks use the buttons. The
 * WebViewClient forwards page start and finish to this activity's onPageStarted and
 * onPageFinished. Those methods maintain mWebViewIsLoading and mWebViewHasError, and the
 * stop/refresh button and error view depend on both flags.
 */
package com.brironex.BriroNex.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.WebView;

public class WebViewActivity extends ToolbarActivityBase {

    public WebView mWebView;
    public RelativeLayout mWebNavigation;
    public ProgressBar mProgressBar;
    public TextView mTitleText;
    public boolean mShowSslLock;
    public ImageView mSslLock;
    public View mErrorView;
    public TextView mErrorText;
    /**
     * Set by onReceivedError and cleared at each page start, so an error view shown during a load
     * stays visible after that load finishes.
     */
    public boolean mWebViewHasError;
    /**
     * True between onPageStarted and onPageFinished; the stop/refresh button reads it to choose
     * between stopping and reloading.
     */
    public boolean mWebViewIsLoading;

    public ImageButton mBackButton;
    public ImageButton mForwardButton;
    public ImageButton mStopRefreshButton;
    public ImageButton mCloseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        initBrowser();
        initBrowserControls();
        setUrl();
    }

    public void initBrowser() {
        // Together with a non-null certificate, this flag decides whether onPageFinished shows the
        // lock icon.
        mShowSslLock = true;
        mWebView = findViewById(R.id.web_view);
        mWebNavigation = findViewById(R.id.web_navigation);
        mProgressBar = findViewById(R.id.progress_bar);
        mTitleText = findViewById(R.id.title_text);
        mSslLock = findViewById(R.id.ssl_lock);
        mErrorView = findViewById(R.id.error_view);
        mErrorText = findViewById(R.id.error_text);

        mProgressBar.setPadding(0, 0, 0, 0);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitleText.setText(title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewActivity.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error view at once; onPageFinished hides it only if no error occurred
                // since the page started.
                mWebViewHasError = true;
                mErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
                /**
                 * The WebView by default will cancel the load. The callback
                 * is here so we can explicitly say to cancel the load.
                 */
                handler.cancel();
            }
        });
        // When the custom WebView reports a deep link, the browser closes.
        mWebView.setOnHandleDeepLinkListener(url -> WebViewActivity.this.finish());
        mWebView.shouldHandleUniversalLinksNatively(true);

        // Enables JavaScript, the database API and DOM storage for the pages that are loaded.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
    }

    public final void initBrowserControls() {
        mBackButton = findViewById(R.id.back_button);
        mForwardButton = findViewById(R.id.forward_button);
        mStopRefreshButton = findViewById(R.id.stop_refresh_button);
        mCloseButton = findViewById(R.id.close_button);

        mBackButton.setOnClickListener(view -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        });

        mForwardButton.setOnClickListener(view -> {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        });

        mStopRefreshButton.setOnClickListener(view -> {
            // One button does both jobs: it stops an ongoing load or reloads the finished page,
            // and its icon is switched in onPageStarted and onPageFinished.
            if (mWebViewIsLoading) {
                mWebView.stopLoading();
            } else {
                mWebView.reload();
            }
        });

        mCloseButton.setOnClickListener(view -> WebViewActivity.this.finish());

        // Both buttons stay disabled until the first onPageFinished sets them from the WebView
        // history.
        mBackButton.setEnabled(false);
        mForwardButton.setEnabled(false);
    }

    public final void setUrl() {
        String url = getIntent().getStringExtra("arg_url");
        // Defaults to true when the extra is absent; the flag goes to the custom WebView's
        // two-argument loadUrl.
        boolean addInAppParam = getIntent().getBooleanExtra("arg_add_in_app_param", true);
        mWebView.loadUrl(url, addInAppParam);
    }

    public void onPageFinished(android.webkit.WebView view, String url) {
        mWebViewIsLoading = false;

        if (!mWebViewHasError) {
            mErrorView.setVisibility(View.GONE);
        }

        mBackButton.setEnabled(view.canGoBack());
        mForwardButton.setEnabled(view.canGoForward());
        mStopRefreshButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_browser_refresh, null));
        // INVISIBLE rather than GONE keeps the lock's space in the title bar, so the layout does
        // not shift between pages.
        mSslLock.setVisibility(view.getCertificate() != null && mShowSslLock ? View.VISIBLE : View.INVISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favIcon) {
        mWebViewHasError = false;
        mWebViewIsLoading = true;

        mStopRefreshButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_browser_stop, null));

        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when there is no page
        // to return to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
