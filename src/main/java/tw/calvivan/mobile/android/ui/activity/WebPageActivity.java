/*
 * The start helpers put url and top_page into the intent. onCreate hands these to a new
 * CalvivanWebViewFragment, or after recreation finds the fragment the manager restored. Back goes
 * to the fragment first, and a result from a page opened for a result is handed to that fragment.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.ui.fragment.CalvivanWebViewFragment;
import tw.calvivan.mobile.android.ui.listener.FragmentBackListener;

/**
 * A page of the member web site, shown by CalvivanWebViewFragment.
 */
public class WebPageActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TOP_PAGE = "top_page";
    /**
     * One request code is shared by every page started for a result, so onActivityResult can tell
     * these apart from other requests.
     */
    private static final int REQ_WEB_PAGE = 100;

    private CalvivanWebViewFragment webViewFragment;

    public static void startWebViewActivity(Activity activity, String url) {
        // An empty top_page is passed when none is given, not null.
        startWebViewActivity(activity, url, "");
    }

    public static void startWebViewActivity(Activity activity, String url, String topPage) {
        activity.startActivity(createIntent(activity, url, topPage));
    }

    public static void startWebViewActivityForResult(Activity activity, String url) {
        startWebViewActivityForResult(activity, url, "");
    }

    /**
     * When the started page closes with RESULT_OK and a "url", a WebPageActivity loads that url.
     */
    public static void startWebViewActivityForResult(Activity activity, String url, String topPage) {
        activity.startActivityForResult(createIntent(activity, url, topPage), REQ_WEB_PAGE);
    }

    private static Intent createIntent(Activity activity, String url, String topPage) {
        return new Intent(activity, WebPageActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TOP_PAGE, topPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        // Only a fresh start adds a fragment; after recreation the manager has already restored
        // one, and adding another would stack two.
        if (savedInstanceState == null) {
            webViewFragment = CalvivanWebViewFragment.newInstance(
                    getIntent().getStringExtra(EXTRA_URL), getIntent().getStringExtra(EXTRA_TOP_PAGE));
            // commitNow attaches the fragment at once, so webViewFragment is usable by
            // onActivityResult or by back presses right after onCreate.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, webViewFragment).commitNow();
        } else {
            webViewFragment = (CalvivanWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must hold; a cancel, a missing intent or a missing url leaves the page
        // as it is.
        if (requestCode == REQ_WEB_PAGE && resultCode == RESULT_OK && data != null && data.hasExtra("url")) {
            webViewFragment.reloadWebUrl(data.getStringExtra("url"));
        }
    }

    @Override
    public void onBackPressed() {
        FragmentBackListener backListener = webViewFragment;
        // The fragment returns true when it has handled back itself; only false lets the activity
        // finish as usual.
        if (!backListener.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
