/*
 * Wraps the platform WebView with JavaScript, database and DOM storage enabled, and routes some
 * links out of the page. init() installs an internal client that makes every URL-override decision
 * itself and forwards page, error, SSL and scale callbacks to whatever client setWebViewClient()
 * stored. shouldHandleLinkOutsideOfWebView() turns brironex-scheme links, and brironex.com show
 * links when enabled, into a NotificationMessage opened in NotificationActivity, and sends other
 * non-http links to an ACTION_VIEW intent. The loadUrl overloads here can append inApp=true
 * through addQueryParamToUrl(), which leaves a URL alone when that parameter is already present.
 */
package com.brironex.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;

import com.brironex.BriroNex.activity.NotificationActivity;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.constants.AnalyticsFields.Source;
import com.brironex.data.NotificationMessage;

import java.util.Map;

public class WebView extends android.webkit.WebView {

    public interface OnUrlChangeListener {
    }

    public interface OnHandleDeepLinkListener {
        void onHandleDeepLink(String link);
    }

    /**
     * Updated on each invalidate(); never null, holding an empty string when the page has no URL.
     */
    public String mLastUrl = "";

    public OnHandleDeepLinkListener mOnHandleDeepLinkListener;

    /**
     * Receives forwarded callbacks, but never decides whether a URL loads in the page.
     */
    public android.webkit.WebViewClient mExternalClient;
    /**
     * Off by default, so brironex.com show links load inside the page unless this is turned on.
     */
    public boolean mShouldHandleUniversalLinksNatively = false;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebView(Context context) {
        super(context);
        init();
    }

    public final void init () {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);

        // Callbacks are forwarded to the client set through setWebViewClient(), if any
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, WebResourceRequest request) {
                // Returning true stops the page from loading a link that was already handed to the
                // app or another activity.
                return shouldHandleLinkOutsideOfWebView(request.getUrl().toString());
            }


            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                // Each forwarded callback goes to the external client instead of the default
                // handling, not as well as it.
                if (mExternalClient != null) {
                    mExternalClient.onPageStarted(view, url, favicon);
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (mExternalClient != null) {
                    mExternalClient.onPageFinished(view, url);
                } else {
                    super.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                if (mExternalClient != null) {
                    mExternalClient.onReceivedError(view, errorCode, description, failingUrl);
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
                if (mExternalClient != null) {
                    mExternalClient.onReceivedSslError(view, handler, error);
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
                if (mExternalClient != null) {
                    mExternalClient.onScaleChanged(view, oldScale, newScale);
                } else {
                    super.onScaleChanged(view, oldScale, newScale);
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(android.webkit.WebView view, HttpAuthHandler handler, String host, String realm) {
                // HTTP auth requests always get the default handling, even when an external client
                // is set.
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        });
    }

    public void setOnUrlChangeListener(OnUrlChangeListener onUrlChangeListener) {
    }

    public void setOnHandleDeepLinkListener(OnHandleDeepLinkListener onHandleDeepLinkListener) {
        mOnHandleDeepLinkListener = onHandleDeepLinkListener;
    }

    public void shouldHandleUniversalLinksNatively(boolean shouldHandleUniversalLinksNatively) {
        mShouldHandleUniversalLinksNatively = shouldHandleUniversalLinksNatively;
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // getUrl() can return null; it is replaced by an empty string so mLastUrl.equals() never
        // runs on null.
        if (!mLastUrl.equals(getUrl())) {
            mLastUrl = getUrl();
            if (mLastUrl == null) {
                mLastUrl = "";
            }
        }
    }

    @Override
    public void setWebViewClient(android.webkit.WebViewClient client) {
        // Overridden so the internal client from init() stays installed; the given client only
        // receives forwarded callbacks.
        mExternalClient = client;
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Always appends inApp=true and, unlike loadUrl(String, boolean), does not check for
        // outside links first.
        super.loadUrl(addInAppParam(url), additionalHttpHeaders);
    }

    public void loadUrl(String url, boolean addInApp) {
        // A link that was handed off is not loaded here at all.
        if (!shouldHandleLinkOutsideOfWebView(url)) {
            String urlToLoad = addInApp ? addInAppParam(url) : url;

            super.loadUrl(urlToLoad);
        }
    }

    public final String addInAppParam(String url) {
        return addQueryParamToUrl(url, "inApp", "true");
    }

    public final boolean isBriroNexUniversalLink(String url) {
        // The host must be brironex.com or a subdomain of it, and the path must contain "shows".
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null) {
            return false;
        }
        String[] labels = host.split("\\.");
        return labels.length >= 2 && labels[labels.length - 2].equalsIgnoreCase("brironex")
                && labels[labels.length - 1].equalsIgnoreCase("com") && path.contains("shows");
    }

    /**
     * Returns true when the link was handed off and must not load in the page. Scheme links match
     * on the plain prefix brironex, while a universal link counts only when native handling is on.
     * If no NotificationMessage can be built from the link, nothing is started and false is
     * returned.
     */
    public final boolean shouldHandleLinkOutsideOfWebView(String url) {
        Context context = getContext();

        if (context != null) {
            boolean isBriroNexSchemeLink = url.startsWith("brironex");

            if ((isBriroNexUniversalLink(url) && mShouldHandleUniversalLinksNatively) || isBriroNexSchemeLink) {
                NotificationMessage notificationMessage =
                        NotificationMessage.getNotificationMessageWithUri(Uri.parse(url), AnalyticsFields.Source.DEEPLINK.getValue());

                if (notificationMessage != null) {
                    // The deep-link listener hears about the link before NotificationActivity is
                    // started.
                    if (mOnHandleDeepLinkListener != null) {
                        mOnHandleDeepLinkListener.onHandleDeepLink(url);
                    }

                    Intent notificationIntent = new Intent(context, NotificationActivity.class);
                    notificationIntent.putExtra("notification_message", notificationMessage);
                    context.startActivity(notificationIntent);
                    return true;
                }
            } else if (!url.startsWith("http")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                    return true;
                } catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Returns null for a null URL, and the URL unchanged when queryName already has a value. For
     * example, "a.com/p?x=1#top" with inApp and true splits off "#top", finds a '?' not at the
     * end, and gives "a.com/p?x=1&inApp=true#top".
     */
    public final String addQueryParamToUrl(String url, String queryName, String queryValue) {
        if (url == null) {
            return null;
        }

        if (new UrlQuerySanitizer(url).getValue(queryName) != null) {
            return url;
        }

        String param = queryName + "=" + queryValue;

        // Any "#fragment" part is kept aside and appended after the parameter.
        int hashIndex = url.indexOf('#');
        String fragment = hashIndex >= 0 ? url.substring(hashIndex) : "";
        url = hashIndex >= 0 ? url.substring(0, hashIndex) : url;

        if (url.contains("?")) {
            char lastCharacter = url.charAt(url.length() - 1);

            // A URL already ending in a separator needs none, so "a.com?" becomes
            // "a.com?inApp=true".
            if (lastCharacter == '?' || lastCharacter == '&') {
                return url + param + fragment;
            }

            return url + "&" + param + fragment;
        }

        return url + "?" + param + fragment;
    }

}
