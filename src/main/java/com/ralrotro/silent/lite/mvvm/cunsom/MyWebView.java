/*
 * A WebView that lays a thin ProgressBarView along its top and fills it from page-load progress
 * through a WebChromeClient. A WebViewClient keeps followed links loading in this same view. Setup
 * runs once in the constructor: it adds the bar, enables JavaScript and DOM storage, and installs
 * both clients. Both the superclass and the bar receive the application context, not the caller's.
 */
package com.ralrotro.silent.lite.mvvm.cunsom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrotro.silent.lite.R;

public class MyWebView extends WebView {


    private ProgressBarView progressBar;
    private Context appContext;

    public MyWebView(Context context) {
        this(context,null);
    }


    private int dpToPx(Context context, float dp){
        // Rounds to the nearest pixel. For example, 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75,
        // which truncates to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initViews() {
        progressBar = new ProgressBarView(appContext);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(appContext, 3)));
        progressBar.setColor(getResources().getColor(R.color.colorAccent));
        // Starting at 10 shows a partly filled strip before the first progress callback arrives.
        progressBar.setProgress(10);
        // WebView is an AbsoluteLayout subclass, so the bar is added as a child view drawn over
        // the page.
        addView(progressBar);
        initSettings();

        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new UrlLoadingClient());

    }

    private void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        appContext = context.getApplicationContext();
        initViews();
    }



    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The strip is hidden at 100, not drawn full, and shown again by the next load.
            if(newProgress == 100){
                progressBar.setVisibility(View.GONE);
            }else{
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    private class UrlLoadingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL returns false, which lets WebView handle it itself. Any other URL is
            // loaded here, and returning true marks it as handled.
            super.shouldOverrideUrlLoading(view, url);
            if(url == null){
                return false;//不处理
            }

            view.loadUrl(url);//在当前WebView中打开链接
            return true;
        }
    }
}
