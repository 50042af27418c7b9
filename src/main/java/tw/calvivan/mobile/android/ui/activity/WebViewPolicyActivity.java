/*
 * Shows the terms page from CalvivanWebHelper in a WebView. Only the agree button sets a result,
 * so leaving by back or by the nav icon returns without one.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.ui.helper.CalvivanWebHelper;

/**
 * The member terms page; agreeing returns LandingActivity.RESULT_OK with KEY_AGREED_POLICY.
 */
public class WebViewPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_policy);

        WebView webView = findViewById(R.id.wv_policy);
        // A plain WebViewClient keeps the links of the terms page inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(CalvivanWebHelper.getAkachenWebURL("TermsService.aspx"));

        findViewById(R.id.iv_nav_back).setOnClickListener(view -> close());
        findViewById(R.id.cv_agree).setOnClickListener(view -> {
            // The result carries KEY_AGREED_POLICY set to true; setResult must come before finish
            // for the caller to receive it.
            setResult(LandingActivity.RESULT_OK, new Intent().putExtra(LandingActivity.KEY_AGREED_POLICY, true));
            close();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    public void close() {
        finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_to_bottom);
    }
}
