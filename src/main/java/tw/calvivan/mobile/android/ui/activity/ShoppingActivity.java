/*
 * Loads the url passed through createIntent, or otherwise the AppProfile's web store address, into
 * one WebView with JavaScript and DOM storage turned on; close slides the screen out downward.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;

/**
 * In-app browser of the web store; links open inside it and back walks its history.
 */
public class ShoppingActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";

    private WebView webView;

    /**
     * Without a url the web store page of the home settings is opened.
     */
    public static Intent createIntent(Context context, String url) {
        return new Intent(context, ShoppingActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null extra, as from an Intent not built by createIntent, falls back to the AppProfile
        // value read at this moment.
        if (url == null) {
            url = MyApplication.getInstance().getAppProfile().getWebStoreURL();
        }
        webView = findViewById(R.id.wv_shopping);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView rather than handing them to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        findViewById(R.id.iv_nav_close).setOnClickListener(view -> close());
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to super, so close alone finishes the screen once there is no page
        // left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    public void close() {
        finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_to_bottom);
    }
}
