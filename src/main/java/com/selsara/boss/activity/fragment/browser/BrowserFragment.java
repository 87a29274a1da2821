/*
 * Shows a WebView that loads the address stored under "BROWSER_TARGET" in the fragment's
 * arguments, with JavaScript enabled. Links clicked inside the page load in the same WebView. The
 * static helpers build that argument bundle either from a web address or from a file path in the
 * app's assets.
 */
package com.selsara.boss.activity.fragment.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selsara.boss.R;
import com.selsara.boss.item.content.ContentFragment;

public class BrowserFragment extends ContentFragment {

    private WebView webView;
    private int mActionBarMode;
    private boolean isActionBarShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("");
        return setContentView(inflater,container,R.layout.fragment_browser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView =findViewById(R.id.browser);
        webView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loadUrl keeps the navigation in this WebView instead of
                // passing the URL to another app.
                return true;
            }
        });
        // The arguments must carry the key as built by getNetBundle or getAssetBundle; with no
        // arguments, getArguments() returns null and this line throws.
        webView.loadUrl(getArguments().getString("BROWSER_TARGET"));
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static Bundle getNetBundle(String url) {
        Bundle bundle = new Bundle();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            bundle.putString("BROWSER_TARGET",url);
        }else{
            bundle.putString("BROWSER_TARGET","http://"+url);
        }
        return bundle;
    }

    public static Bundle getAssetBundle(String filepath) {
        Bundle bundle = new Bundle();
        bundle.putString("BROWSER_TARGET","file:///android_asset/"+filepath);
        return bundle;
    }
}
