/*
 * Shows the first-run entry screen and forwards straight to HomeActivity when UserSetting says
 * this is not the first launch; HomeActivity's onResume clears that flag. The main panel offers
 * start, member sign-in and sign-up; start, when online, swaps to the policy panel through Mode
 * and changeMode. Anonymous entry is allowed only after the policy is agreed, either by the agree
 * button or by the result returned from WebViewPolicyActivity, and the anonymous card turns red as
 * a sign of agreement.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.ui.helper.CalvivanWebHelper;
import tw.calvivan.mobile.android.ui.listener.BGShadowOnTouchListener;
import tw.calvivan.mobile.android.utils.NetTool;
import tw.calvivan.mobile.android.utils.Utils;

public class LandingActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "LandingActivity";
    /**
     * Extra name under which onActivityResult reads the agreement flag from the returned result.
     */
    public static String KEY_AGREED_POLICY = "key_agreed_policy";
    /**
     * Request code and result code that onActivityResult compares against; this class's RESULT_OK
     * field, value 1, is the one compared there.
     */
    public static int REQ_POLICY_CONTENT = 1;
    public static int RESULT_OK = 1;
    private CardView cvStartAppAnonymous;
    private LinearLayout llMain;
    private LinearLayout llPolicy;
    private View viewRoot;

    private enum MODE {MAIN, POLICY}

    private MODE Mode = MODE.MAIN;
    /**
     * Gate for anonymous entry; set only by the agree button or by onActivityResult.
     */
    private boolean isPolicyAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        viewRoot = findViewById(R.id.view_root);
        // Returns right after finish so none of the listeners below are set up on a screen that is
        // closing.
        if (!UserSetting.getInstance().getIsFirstTime(this)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        llMain = findViewById(R.id.ll_main);
        llPolicy = findViewById(R.id.ll_policy_note);
        cvStartAppAnonymous = findViewById(R.id.cv_app_start_anonymous);

        findViewById(R.id.cv_app_start).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.cv_app_start_anonymous).setOnClickListener(this);
        findViewById(R.id.ll_member_sign_in).setOnClickListener(this);
        findViewById(R.id.tv_policy_link).setOnClickListener(this);
        findViewById(R.id.cv_sign_up).setOnClickListener(this);

        findViewById(R.id.cv_app_start).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.cv_app_start_anonymous).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.ll_member_sign_in).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.cv_sign_up).setOnTouchListener(new BGShadowOnTouchListener());


        // Starts dark and is switched to red once the policy is agreed, so the colour shows
        // whether anonymous entry will be accepted.
        cvStartAppAnonymous.setCardBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        isPolicyAgree = false;


        findViewById(R.id.cv_agreed).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.cv_agreed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPolicyAgree = true;
                cvStartAppAnonymous.setCardBackgroundColor(getResources().getColor(R.color.red));
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cv_app_start:
                if (!NetTool.checkNet(LandingActivity.this)) {
                    showDialog(getResources().getString(R.string.connection_error));
                    return;
                }

                // Start does not enter the app; it only swaps to the policy panel, and going on
                // requires the anonymous card.
                Mode = MODE.POLICY;
                changeMode();

                break;


            // Disagreeing returns to the main panel but leaves isPolicyAgree as it was.
            case R.id.btn_disagree:
                Mode = MODE.MAIN;
                changeMode();
                break;

            case R.id.cv_app_start_anonymous:
                // Without agreement a dialog asks the user to read and agree to the terms first;
                // with agreement HomeActivity is started and this screen finished.
                if (!isPolicyAgree) {
                    showDialog("請先閱讀並同意條款內容");
                } else {
                    startActivity(new Intent(MyApplication.getInstance(), HomeActivity.class));
                    finish();
                }
                break;

            case R.id.cv_sign_up:
                if (!NetTool.checkNet(LandingActivity.this)) {
                    showDialog(getResources().getString(R.string.connection_error));
                    return;
                }
                // Sign-up opens the terms page with hasbutton=1 added and passes "MemberAdd.aspx"
                // as a further argument.
                WebPageActivity.startWebViewActivity(LandingActivity.this, CalvivanWebHelper.getAkachenWebURL("TermsService.aspx", "hasbutton=1"), "MemberAdd.aspx");
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);

                break;

            case R.id.ll_member_sign_in:
                if (NetTool.checkNet(LandingActivity.this)) {
                    LoginActivity.startLoginActivityByType(LandingActivity.this, 5);
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
                } else {
                    showDialog(getResources().getString(R.string.connection_error));
                }

                break;

            case R.id.tv_policy_link:
                if (!NetTool.checkNet(LandingActivity.this)) {
                    showDialog(getResources().getString(R.string.connection_error));
                    return;
                }

                // Started for a result so onActivityResult can pick up the agreement made on the
                // policy page.
                startActivityForResult(new Intent(LandingActivity.this, WebViewPolicyActivity.class), REQ_POLICY_CONTENT);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resIntent) {
        // All three checks must pass, so a result without extras, another result code or another
        // request is ignored and agreement stays as it was.
        if ((resIntent != null) &&
                (resultCode == RESULT_OK) &&
                (requestCode == REQ_POLICY_CONTENT)) {

            Bundle resBundle = resIntent.getExtras();
            isPolicyAgree = resBundle.getBoolean(KEY_AGREED_POLICY);
            cvStartAppAnonymous.setCardBackgroundColor(getResources().getColor(R.color.red));

        }
    }

    private void changeMode() {
        if (Mode == MODE.MAIN) {
            llMain.setVisibility(View.VISIBLE);
            llPolicy.setVisibility(View.GONE);
        } else if (Mode == MODE.POLICY) {
            llMain.setVisibility(View.GONE);
            llPolicy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and only on API 23 and up, where a light status bar is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 內容延伸至狀態列下方，狀態列使用深色圖示
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // With layout-fullscreen and no-limits flags the content extends under the system
            // bars, so the root is padded by the status bar height on top and the navigation bar
            // height at the bottom.
            viewRoot.setPadding(0, Utils.getStatusBarHeight(this), 0, Utils.getNavigationHeight(this));
        }
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
