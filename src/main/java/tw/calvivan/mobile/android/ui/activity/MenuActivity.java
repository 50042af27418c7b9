/*
 * Shows a menu screen whose rows each open somewhere else. Two rows build pages with
 * CalvivanWebHelper and show them in WebPageActivity, two hand the app profile's site and FB URLs
 * to an outside viewer, and one starts SettingActivity. A single onClick serves every row by
 * switching on the view id. The nav arrow and the back key both leave through close(), which
 * slides the screen out to the right.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.ui.helper.CalvivanWebHelper;
import tw.calvivan.mobile.android.ui.listener.BGShadowOnTouchListener;

public class MenuActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        // The activity itself is the click listener for every row and the nav arrow. Only the rows
        // also get a BGShadowOnTouchListener.
        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.ll_menu_push).setOnClickListener(this);
        findViewById(R.id.ll_menu_official_web).setOnClickListener(this);
        findViewById(R.id.ll_menu_fb).setOnClickListener(this);
        findViewById(R.id.ll_menu_setting).setOnClickListener(this);
        findViewById(R.id.ll_menu_contact_us).setOnClickListener(this);

        findViewById(R.id.ll_menu_push).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.ll_menu_official_web).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.ll_menu_fb).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.ll_menu_setting).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.ll_menu_contact_us).setOnTouchListener(new BGShadowOnTouchListener());
    }

    private static void throwCrashTest(View v) {
        throw new RuntimeException("Crash Test!!!");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_nav_back:
                close();
                break;
            case R.id.ll_menu_push: {
                //do ll_menu_push
                String url = CalvivanWebHelper.getAkachenWebURL("PushGroup.aspx");
                WebPageActivity.startWebViewActivity(MenuActivity.this, url);
                // Rows opened from this menu slide in from the right, matching close()'s
                // slide-out-to-right.
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.none);
                break;
            }
            case R.id.ll_menu_official_web: {
                //do ll_menu_official_web
                if (MyApplication.getInstance().getAppProfile().getWebSiteURL().length() > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(MyApplication.getInstance().getAppProfile().getWebSiteURL()));
                    startActivity(i);
                }
                break;
            }
            case R.id.ll_menu_fb: {
                //do ll_menu_fb
                if (MyApplication.getInstance().getAppProfile().getFBURL().length() > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(MyApplication.getInstance().getAppProfile().getFBURL()));
                    startActivity(i);
                }
                break;
            }
            case R.id.ll_menu_setting: {
                //do ll_menu_setting
                startActivity(new Intent(MyApplication.getInstance(), SettingActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.none);
                break;
            }
            case R.id.ll_menu_contact_us: {
                //do ll_menu_contact_us
                String url = CalvivanWebHelper.getAkachenWebURL("Contact.aspx");
                WebPageActivity.startWebViewActivity(MenuActivity.this, url);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.none);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs close() after the default back handling so the slide-out-to-right animation is
        // applied.
        close();
    }

    public void close() {
        finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_to_right);
    }
}
