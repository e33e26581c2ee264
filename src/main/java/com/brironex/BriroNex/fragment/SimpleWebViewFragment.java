/*
 * Loads one address in a WebView and shows a spinner in its place while a page loads. newInstance
 * stores the address in the arguments, onCreate reads it into mUrl, and onCreateView sets the
 * WebViewClient before starting the load.
 */
package com.brironex.BriroNex.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brironex.BriroNex.R;

public class SimpleWebViewFragment extends FragmentBase {

    /**
     * Stays null when the fragment has no arguments, and then no page is loaded.
     */
    private String mUrl;

    public SimpleWebViewFragment() {
        // required empty constructor
    }

    public static SimpleWebViewFragment newInstance(String url) {
        SimpleWebViewFragment fragment = new SimpleWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_simple_web_view, container, false);
        final WebView webView = (WebView) v.findViewById(R.id.web_view);
        final View progressView = v.findViewById(R.id.loading_spinner);

        // Starts in the loading state so the blank WebView is not shown before the first page
        // begins.
        progressView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new page, including one reached from a link, hides the WebView again until
                // that page finishes.
                progressView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        // With no address, onPageFinished never runs and the spinner stays on screen.
        if (mUrl != null) {
            webView.loadUrl(mUrl);
        }

        return v;
    }
}
