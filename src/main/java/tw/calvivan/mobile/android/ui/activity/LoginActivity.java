/*
 * Signs a member in. A local captcha gates the sign-in button. If the stored flag says the device
 * is not registered, it is registered with the web service first; then an App2FALogin request is
 * sent with the typed account, password and installation id. If the server says the account was
 * last used on another device, the user confirms and an UpdateMemberInfo call sends this device's
 * id before the login goes on. On success the credentials are stored encoded, and a web page opens
 * with a query of member id, account, device id and a date-based token, plus a redirect page
 * picked from the static destination set by the launcher methods.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.data.remote.CallbackWithRetry;
import tw.calvivan.mobile.android.data.remote.RetrofitClient;
import tw.calvivan.mobile.android.data.remote.api.ApiService;
import tw.calvivan.mobile.android.data.remote.model.request.RequestApp2FALoginBody;
import tw.calvivan.mobile.android.data.remote.model.request.RequestApp2FALoginModel;
import tw.calvivan.mobile.android.data.remote.model.request.RequestEnvelope;
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetDeviceInfoBody;
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetDeviceInfoModel;
import tw.calvivan.mobile.android.data.remote.model.request.RequestUpdateMemberInfoBody;
import tw.calvivan.mobile.android.data.remote.model.request.RequestUpdateMemberInfoModel;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseBaseData;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseDeviceInfo;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseLogin;
import tw.calvivan.mobile.android.data.remote.pojo.InfoData;
import tw.calvivan.mobile.android.ui.helper.CalvivanWebHelper;
import tw.calvivan.mobile.android.ui.listener.BGShadowOnTouchListener;
import tw.calvivan.mobile.android.utils.AESUtils;
import tw.calvivan.mobile.android.utils.CodeCaptcha;
import tw.calvivan.mobile.android.utils.Constants;
import tw.calvivan.mobile.android.utils.Installation;

public class LoginActivity extends BaseActivity {
    protected String TAG = getClass().getSimpleName();
    /**
     * Destination code set by the static launchers and read by loginSuccess to pick the redirect
     * page. Because it is static it outlives any activity instance and keeps its last value
     * between launches. Codes outside 1–10, such as 0, fall to the default branch.
     */
    private static int mToPath = 0; //首頁--> 1:活點卡, 2: 會員資料, 3:修改密碼, 4: 設定, 7:我的優惠券, 8:我的活動, 9:我的紀錄
    /**
     * Read only when mToPath is 6. startLoginActivityByUrl sets it; startLoginActivityByType
     * leaves it unchanged.
     */
    private static String mToWebPath = ""; //外連
    /**
     * One progress dialog shared by the device-registration, login and device-update steps. Each
     * step shows a new one only if none is showing, so chained calls keep a single spinner on
     * screen.
     */
    private ProgressDialog pd;
    private Context mContext;
    private EditText etAccount;
    private EditText etPassword;
    private EditText etCaptcha;
    private ImageView ivCaptcha;
    /**
     * Expected captcha text, replaced each time a new bitmap is drawn: on resume, on refresh, or
     * after a wrong entry. The sign-in check compares the typed text to it with equals, so case
     * must match.
     */
    private String captchaCode;

    /**
     * @param type
     * 1:活點卡, 2: 會員資料, 3:修改密碼, 4: 設定, 5:訊息推播, 6:外連, 7:我的優惠券, 8:我的活動, 9:我的紀錄, 10:個人化訊息
     */
    public static void startLoginActivityByType(Activity activity, int type) {
        Intent i = new Intent(activity, LoginActivity.class);
        // The destination goes into the static field, not into an Intent extra, so loginSuccess
        // reads it from mToPath after the login round trips.
        mToPath = type;
        activity.startActivity(i);
    }

    public static void startLoginActivityByUrl(Activity activity, String url) {
        Intent i = new Intent(activity, LoginActivity.class);
        // 6 is the external-link code. For it, loginSuccess builds the redirect page from
        // mToWebPath instead of a fixed page name.
        mToPath = 6;
        mToWebPath = url;
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Kept so the nested callbacks can pass this activity to Installation.id and the
        // UserSetting writes.
        mContext = this;
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        etCaptcha = findViewById(R.id.et_captcha);
        ivCaptcha = findViewById(R.id.iv_captcha);
        findViewById(R.id.tv_refresh_captcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read after createBitmap. onResume and the wrong-captcha dialog use
                // the same order.
                Bitmap mBitmap = CodeCaptcha.getInstance().createBitmap();
                ivCaptcha.setImageBitmap(mBitmap);
                captchaCode = CodeCaptcha.getInstance().getCode();
            }
        });

        findViewById(R.id.iv_nav_back).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.ll_close).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.ll_join).setOnTouchListener(new BGShadowOnTouchListener());
        findViewById(R.id.ll_sign_in).setOnTouchListener(new BGShadowOnTouchListener());

        // The nav arrow and the close row both leave through close(), which finishes with the
        // slide-out-to-bottom animation.
        findViewById(R.id.iv_nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        findViewById(R.id.ll_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //show join page
                String url = CalvivanWebHelper.getAkachenWebURL("TermsService.aspx", "hasbutton=1");
                // Opens the terms page with hasbutton=1; "MemberAdd.aspx" is passed as a further
                // argument to WebPageActivity.
                WebPageActivity.startWebViewActivity(LoginActivity.this, url, "MemberAdd.aspx");
                // Called right after starting the page, so the new screen slides in from the
                // bottom while this one stays still.
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
            }
        });

        findViewById(R.id.ll_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check captcha
                if (!captchaCode.equals(etCaptcha.getText().toString())) {
                    // On a mismatch, a dialog is shown and a fresh captcha is drawn only when the
                    // user taps its button. The return stops any network call for this tap.
                    showDialog("\u9a57\u8b49\u78bc\u932f\u8aa4\uff01", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Bitmap mBitmap = CodeCaptcha.getInstance().createBitmap();
                            ivCaptcha.setImageBitmap(mBitmap);
                            captchaCode = CodeCaptcha.getInstance().getCode();
                        }
                    });
                    return;
                }
                //sign in
                if (pd == null || !pd.isShowing())
                    pd = ProgressDialog.show(LoginActivity.this, "\u767b\u5165", "\u78ba\u8a8d\u767b\u5165\u4e2d");
                // Registration runs only while the saved flag is false. Once GetDeviceInfo
                // succeeds the flag is stored, and later sign-ins go straight to memberLogin.
                if (!UserSetting.getInstance().getIsDeviceRegistered(MyApplication.getInstance())) {
                    //callGetDeviceInfo
                    String version = Build.VERSION.RELEASE;
                    // The request carries the installation id, the platform name "Android", an
                    // empty string and the OS release string.
                    RequestGetDeviceInfoModel model = new RequestGetDeviceInfoModel(Installation.id(MyApplication.getInstance()),
                            "Android",
                            "",
                            version);

                    RequestEnvelope<RequestGetDeviceInfoBody> requestEnvelope = new RequestEnvelope<RequestGetDeviceInfoBody>(new RequestGetDeviceInfoBody(model));
                    // This branch builds its own ApiService from the webservice host; memberLogin
                    // calls getApiService() instead.
                    Retrofit retrofit = RetrofitClient.getClient(Constants.getWebserviceHost());
                    ApiService apiService = retrofit.create(ApiService.class);
                    Call<ResponseDeviceInfo> call = apiService.GetDeviceInfo(requestEnvelope);
                    call.enqueue(new CallbackWithRetry<ResponseDeviceInfo>() {
                        @Override
                        public void onFailedAfterRetry(Throwable t) {
                            // The spinner is dismissed on failure too. An IOException is logged as
                            // a network failure and any other throwable as a conversion issue; the
                            // user sees the same connection-error text either way.
                            pd.dismiss();
                            if (t instanceof IOException) {
                                Log.e(TAG, "actual network failure");
                            } else {
                                Log.e(TAG, " conversion issue!");
                            }
                            showDialog(getResources().getString(R.string.connection_error));
                        }

                        @Override
                        public void onResponse(Call<ResponseDeviceInfo> call, Response<ResponseDeviceInfo> response) {
                            // Dismissed even on success. memberLogin then finds no spinner showing
                            // and puts up its own.
                            pd.dismiss();
                            if (response.body() != null) {
                                // IsValid must be exactly "Y" and Result exactly "SUCCESS", case
                                // included. The login check below upper-cases Result first.
                                if(response.body().getIsValid().equals("Y") && response.body().getResult().equals("SUCCESS")){
                                    String EachPushSetting = response.body().getEachPushSetting();
                                    // Push is enabled only when EachPushSetting is exactly "1".
                                    // The registered flag is saved only on this branch, so any
                                    // failure means registration runs again on the next sign-in.
                                    UserSetting.getInstance().setPushAvailable(MyApplication.getInstance(), EachPushSetting.equals("1"));
                                    UserSetting.getInstance().setIsDeviceRegistered(MyApplication.getInstance(), true);

                                    //continue doing login
                                    memberLogin();
                                } else {
                                    showDialog(response.body().getMsg());
                                }
                            } else {
                                showDialog(getResources().getString(R.string.connection_error));
                            }
                        }
                    });
                } else {
                    memberLogin();
                }
            }
        });

        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //show forget password url
                String forgetPasswordURL = CalvivanWebHelper.getAkachenWebURL("ForgetPw.aspx");
                WebPageActivity.startWebViewActivity(LoginActivity.this, forgetPasswordURL);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
            }
        });

        findViewById(R.id.ll_member_benefit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //show member benefit url
                String realURL = CalvivanWebHelper.getAkachenWebURL("MemberBonus.aspx");
                WebPageActivity.startWebViewActivity(LoginActivity.this, realURL);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
            }
        });

        findViewById(R.id.ll_member_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //show member policy url
                String realURL = CalvivanWebHelper.getAkachenWebURL("MemberRule.aspx");
                WebPageActivity.startWebViewActivity(LoginActivity.this, realURL);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
            }
        });
    }

    /**
     * Sends App2FALogin with the typed account and password and this device's installation id,
     * then branches on Result and DeviceIsSame. It is reached from the sign-in tap, either
     * directly or after device registration succeeds.
     */
    private void memberLogin () {
        // Reuses the spinner if one is still up; otherwise it shows one with a different message
        // from the sign-in tap's.
        if (pd == null || !pd.isShowing())
            pd = ProgressDialog.show(LoginActivity.this, "\u767b\u5165", "\u767b\u5165\u4e2d");
        RequestApp2FALoginModel model = new RequestApp2FALoginModel(etAccount.getText().toString(), etPassword.getText().toString(), Installation.id(mContext), "Android");
        RequestEnvelope<RequestApp2FALoginBody> requestEnvelope = new RequestEnvelope<RequestApp2FALoginBody>(new RequestApp2FALoginBody(model));
        Call<ResponseLogin> call = getApiService().App2FALogin(requestEnvelope);
        call.enqueue(new CallbackWithRetry<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response.body() != null) {
                    // Result is upper-cased before comparing, so "success" and "Success" also
                    // count.
                    if (response.body().getResult().toUpperCase().equals("SUCCESS")) {
                        InfoData infoData = response.body().getInfoData();
                        // DeviceIsSame "1" lets the login finish at once. Any other value asks the
                        // user to confirm before UpdateMemberInfo is sent with this device's id.
                        if (response.body().getInfoData().getDeviceIsSame().equals("1")){
                            loginSuccess(infoData.getMemberID(), infoData.getNECToken());
                        } else {
                            // Nothing is sent until the user taps the dialog's button, because the
                            // update request is built inside that button's callback.
                            showDialog("\u4f7f\u7528\u8005\u5df2\u7d93\u5728\u5176\u4ed6\u88dd\u7f6e\u4e0a\u767b\u5165", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (pd == null || !pd.isShowing())
                                        pd = ProgressDialog.show(LoginActivity.this, "\u767b\u5165", "\u66f4\u65b0\u6703\u54e1\u624b\u6a5f\u88dd\u7f6e\u4e2d");
                                    //logged in on another device --> call UpdateMemberInfo
                                    RequestUpdateMemberInfoModel model = new RequestUpdateMemberInfoModel(
                                            infoData.getMemberID(), Installation.id(mContext), "Android", etAccount.getText().toString());
                                    // infoData comes from the login response and is captured by
                                    // the nested callbacks, so the update's success path finishes
                                    // with the same member id and NECToken.
                                    RequestEnvelope<RequestUpdateMemberInfoBody> requestEnvelope = new RequestEnvelope<RequestUpdateMemberInfoBody>(
                                            new RequestUpdateMemberInfoBody(model));
                                    Call<ResponseBaseData>call = getApiService().UpdateMemberInfo(requestEnvelope);
                                    call.enqueue(new CallbackWithRetry<ResponseBaseData>() {
                                        @Override
                                        public void onFailedAfterRetry(Throwable t) {
                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                            if (t instanceof IOException) {
                                                Log.e(TAG, "actual network failure");
                                            } else {
                                                Log.e(TAG, " conversion issue!");
                                            }
                                            showDialog(getResources().getString(R.string.connection_error));
                                        }

                                        @Override
                                        public void onResponse(Call<ResponseBaseData> call, Response<ResponseBaseData> response) {
                                            if (pd != null && pd.isShowing()) {
                                                pd.dismiss();
                                            }
                                            if (response.body() != null) {
                                                // The same exact "Y"/"SUCCESS" rule as device
                                                // registration applies. Only then does the login
                                                // complete; otherwise the server's message is shown.
                                                if(response.body().getIsValid().equals("Y") && response.body().getResult().equals("SUCCESS")){
                                                    loginSuccess(infoData.getMemberID(), infoData.getNECToken());
                                                } else {
                                                    showDialog(response.body().getMsg());
                                                }
                                            } else {
                                                showDialog(getResources().getString(R.string.connection_error));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        showDialog(response.body().getMsg());
                    }
                } else {
                    showDialog(getResources().getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailedAfterRetry(Throwable t) {
                // String.valueOf turns a null localized message into the text "null" before
                // logging.
                Log.e(TAG, String.valueOf(t.getLocalizedMessage()));
                pd.dismiss();
                showDialog(getResources().getString(R.string.connection_error));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs close() after the default back handling so the slide-out-to-bottom animation is
        // applied.
        close();
    }

    public void close() {
        finish();
        // The transition is set after finish() so this screen slides out to the bottom while the
        // one beneath stays still.
        overridePendingTransition(R.anim.none, R.anim.slide_out_to_bottom);
    }

    /**
     * Persists the login, opens the two-factor web page with the chosen redirect, then closes this
     * screen.
     */
    private void loginSuccess(String memberID, String NECToken) {
        UserSetting setting = UserSetting.getInstance();
        // Account and password are stored AES256-encoded through AESUtils with a fixed key string.
        // Below, the account is decoded with the same key to fill mmobile.
        setting.setAccount(mContext, AESUtils.AES256Encode(etAccount.getText().toString(), "AES_KEY_PLACEHOLDER"));
        setting.setPassword(mContext, AESUtils.AES256Encode(etPassword.getText().toString(), "AES_KEY_PLACEHOLDER"));
        setting.setMemberID(mContext, memberID);
        setting.setNECToken(mContext, NECToken);

        Date date = new Date();
        // Locale.US keeps the month/day digits ASCII. For example, on 5 March the format gives
        // "03/05", so cToken is the fixed prefix followed by "03/05".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.US);
        String twbirth = simpleDateFormat.format(date);
        String cToken = "Twin@" + twbirth;
        String query = "";

        // Member id and account are read back from UserSetting just after being written, not taken
        // from the arguments. Values are inserted as-is, giving
        // mid=…&mmobile=…&deviceID=…&ctoken=….
        query += String.format("%s=%s", "mid", UserSetting.getInstance().getMemberID(MyApplication.getInstance()));
        query += String.format("&%s=%s", "mmobile", AESUtils.AES256Decrypt(UserSetting.getInstance().getAccount(MyApplication.getInstance()), "AES_KEY_PLACEHOLDER"));
        query += String.format("&%s=%s", "deviceID", Installation.id(MyApplication.getInstance()));
        query += String.format("&%s=%s", "ctoken", cToken);
        String redirectPage = "Default.aspx";
        // Some examples: mToPath 3 gives redirectUrl=PasswordChange.aspx. 5 keeps Default.aspx. 6
        // uses the URL built from mToWebPath. 0 or any unlisted code keeps Default.aspx and also
        // clears the first-time flag, which case 5 does not.
        switch (mToPath) {
            case 1: //1:活點卡
                redirectPage = "MemberPoint.aspx";
                break;
            case 2: // 2: 會員資料
                redirectPage = "MemberEdit.aspx";
                break;
            case 3: //3:修改密碼
                redirectPage = "PasswordChange.aspx";
                break;
            case 4: //4: 設定
                redirectPage = "Setting.aspx";
                break;
            case 5: //5:訊息推播
                break;
            case 6: //6:外連
                redirectPage = CalvivanWebHelper.getAkachenWebURL(Uri.parse(mToWebPath));
                break;
            case 7: //7:我的優惠券
                redirectPage = "Coupon.aspx";
                break;
            case 8: //8:我的活動
                redirectPage = "Event.aspx";
                break;
            case 9: //9:我的紀錄
                redirectPage = "ActivityHistory.aspx";
                break;
            case 10: //10:個人化訊息
                redirectPage = "SettingPersonalMsg.aspx";
                break;
            default:
                //clear the first-time flag
                UserSetting.getInstance().setIsFirstTime(mContext, false);
                break;
        }

        // Every branch except 6 leaves a non-empty page name, so only an empty result from case 6
        // drops redirectUrl.
        if (redirectPage.length() > 0) {
            query += String.format("&%s=%s", "redirectUrl", redirectPage);
        }

        // The two-factor page comes from the web page host, not the webservice host used by the
        // device registration call.
        String url = Constants.getWebPageHost() + "MemberTwoFactorAuth.aspx";
        WebPageActivity.startWebViewActivity(LoginActivity.this, url+"?"+query);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
        // Finishes the login screen after the web page has started, so going back from that page
        // does not return to the form.
        close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new captcha is drawn on every resume, including the first one after onCreate. That
        // first draw is what sets captchaCode before sign-in can be tapped.
        Bitmap mBitmap = CodeCaptcha.getInstance().createBitmap();
        ivCaptcha.setImageBitmap(mBitmap);
        captchaCode = CodeCaptcha.getInstance().getCode();
    }
}
