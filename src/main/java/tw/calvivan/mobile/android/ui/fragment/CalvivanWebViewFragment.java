/*
 * Hosts a web view that shows the site's pages and routes every link the page follows instead of
 * letting the view navigate itself. onCreate reads the start URL and top-page name from the
 * arguments, and onCreateView configures the view and loads that URL. After that,
 * shouldOverrideUrlLoading either opens the link in a new WebPageActivity, starts a native screen,
 * runs a login, logout or token-refresh flow, or finishes the host activity with or without a
 * result. A MOVE query parameter sets the transition direction, and the isGoBack flag chooses
 * entry or exit slides. A network check runs before loads and swaps in an error view when offline.
 * Query values from the page host can be stored into UserSetting.
 */
package tw.calvivan.mobile.android.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import im.delight.android.webview.AdvancedWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.data.remote.model.request.RequestAppRetryTokenBody;
import tw.calvivan.mobile.android.data.remote.model.request.RequestAppRetryTokenModel;
import tw.calvivan.mobile.android.data.remote.model.request.RequestEnvelope;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseRetryToken;
import tw.calvivan.mobile.android.data.remote.pojo.InfoData;
import tw.calvivan.mobile.android.ui.activity.BarcodeScanActivity;
import tw.calvivan.mobile.android.ui.activity.DmContentActivity;
import tw.calvivan.mobile.android.ui.activity.HomeActivity;
import tw.calvivan.mobile.android.ui.activity.LandingActivity;
import tw.calvivan.mobile.android.ui.activity.LoginActivity;
import tw.calvivan.mobile.android.ui.activity.PointCardActivity;
import tw.calvivan.mobile.android.ui.activity.SettingActivity;
import tw.calvivan.mobile.android.ui.activity.ShoppingActivity;
import tw.calvivan.mobile.android.ui.activity.WebPageActivity;
import tw.calvivan.mobile.android.ui.helper.CalvivanWebHelper;
import tw.calvivan.mobile.android.ui.listener.FragmentBackListener;
import tw.calvivan.mobile.android.utils.AESUtils;
import tw.calvivan.mobile.android.utils.Constants;
import tw.calvivan.mobile.android.utils.Installation;
import tw.calvivan.mobile.android.utils.NetTool;

/**
 * Implements the AdvancedWebView listener callbacks, most of them empty. It also implements
 * FragmentBackListener so the host can pass the back key here, where it closes the activity
 * instead of going back in web history.
 */
public class CalvivanWebViewFragment extends BaseFragment implements AdvancedWebView.Listener, FragmentBackListener {

    private static final String TAG = "CalvivanWebViewFragment";
    /**
     * Both names are compared with upper-cased query keys, so they must stay upper case. Links
     * with url=, Url= or URL= all match.
     */
    private static final String PARM_URL = "URL";
    /**
     * Its value is read only as "V" (vertical). Every other value means horizontal.
     */
    private static final String PARM_MOVE = "MOVE";

    /**
     * Bundle keys used only between newInstance and onCreate. ARG_URL has the same text as
     * PARM_URL but serves a different role.
     */
    private static final String ARG_URL = "URL";
    private static final String ARG_TOPPAGE = "TOPPAGE";

    /**
     * Horizontal slides pages in from and out to the right, and Vertical uses the bottom. Both
     * startActivityAnim and close read it.
     */
    private enum AnimDirection {
        Horizontal,
        Vertical
    }

    /**
     * Loading overlay, shown while page progress is below 100 and hidden on errors or when
     * offline.
     */
    private View viewLoading;
    private View viewWeb;
    private AdvancedWebView webView;
    /**
     * Error overlay, brought to the front when the network check fails or a load error is
     * reported.
     */
    private View viewConnectionError;
    /**
     * Holds a bitmap snapshot of the web content, taken before transitions so the old page stays
     * visible while the next one appears.
     */
    private ImageView ivWebViewCache;
    /**
     * Button on the error view that restarts the app at the landing or home screen.
     */
    private TextView tvErrorToHome;
    
    /**
     * True after a logout or Back.aspx link. It makes startActivityAnim play exit slides and
     * startAnim put the cached image in front. The animation listeners reset it to false when
     * their animation ends.
     */
    private boolean isGoBack = false;

    /**
     * Starts as the URL from the arguments. Link routing overwrites it before calling loadWebUrl,
     * and close(true) returns it to the caller in the "url" extra.
     */
    private String mURL;
    /**
     * Page name used to choose login targets and two-factor routes. onCreateView derives it from
     * mURL when it is null or empty.
     */
    private String mTopPage;
    /**
     * Kept across links. Only a link that carries MOVE changes it.
     */
    private AnimDirection mPageTransAnim = AnimDirection.Horizontal;


    /**
     * Either argument may be null. A null or empty topPage is later derived from the URL.
     */
    public static CalvivanWebViewFragment newInstance(String url, String topPage) {
        CalvivanWebViewFragment fragment = new CalvivanWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TOPPAGE, topPage);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Lets onResume skip the reload on the first resume after creation. It changes only while a
     * history or coupon page is showing.
     */
    private  boolean isFirstLoad=true;



    /**
     * On a history or coupon page (ActivityHistory.aspx or Coupon.aspx in any case), the first
     * resume only clears isFirstLoad. Each later resume, for example after returning from a child
     * page, calls reloadWebUrl so the page shows fresh data. Other pages are never reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();

        webView.onResume();
        if(webView.getUrl().toUpperCase().contains("ActivityHistory.aspx".toUpperCase())){
            if(!isFirstLoad) {
                reloadWebUrl(webView.getUrl());
            }
            isFirstLoad=false;
        }
        else if(webView.getUrl().toUpperCase().contains("Coupon.aspx".toUpperCase())){
            if(!isFirstLoad) {
                reloadWebUrl(webView.getUrl());
            }
            isFirstLoad=false;
        }

    }

    @Override
    public void onPause() {
        // The web view is paused before super, the reverse of onResume.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    /**
     * A missing key gives "". When there are no arguments at all, both fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mURL = getArguments().containsKey(ARG_URL) ? getArguments().getString(ARG_URL) : "";
            mTopPage = getArguments().containsKey(ARG_TOPPAGE) ? getArguments().getString(ARG_TOPPAGE) : "";
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calvivan_web_view, container, false);
        viewLoading = view.findViewById(R.id.view_loading); //讀取畫面
        viewWeb = view.findViewById(R.id.rl_web);
        viewConnectionError = view.findViewById(R.id.view_no_connection);
        ivWebViewCache=view.findViewById(R.id.iv_cache);
        tvErrorToHome=view.findViewById(R.id.iv_cache_img);

        //webView
        webView = view.findViewById(R.id.wv_content);
        // The WebViewClient receives every navigation the page starts, so every link goes through
        // the routing below. The chrome client handles progress, alerts and new windows.
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
        WebSettings mWebSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the site's scripts. Multiple windows are
        // enabled so that links opening a new window reach onCreateWindow.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Example: if mURL is the page host followed by "Coupon.aspx?mid=1", removing the host
        // leaves "Coupon.aspx?mid=1", and cutting at '?' gives "Coupon.aspx". On another host the
        // full URL without its query remains.
        if (mTopPage == null || mTopPage.length() == 0) {
            mTopPage = mURL.replace(Constants.getWebPageHost(), "");
            if (mTopPage.contains("?"))
                mTopPage = mTopPage.substring(0, mTopPage.indexOf("?"));
        }

        String debugMsg = "mTopPage " + mTopPage;
        Log.d(TAG, debugMsg);
        debugMsg = "url= " + mURL;
        Log.d(TAG, debugMsg);

        // The load is started first and the check second. When offline, the check replaces the
        // load with about:blank and shows the error view.
        webView.loadUrl(mURL);

        checkNetworkConnection();

        // First-time users go to the landing screen and others go to home, each in a cleared task.
        // The host activity is then finished without a result.
        tvErrorToHome.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View clickView) {
                // Clicks can arrive after the fragment is detached, when getActivity() is null.
                if(getActivity() == null) return;
                if (UserSetting.getInstance().getIsFirstTime(MyApplication.getInstance())) {
                    startActivity(new Intent(getActivity(), LandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                close(false);
            }});

        return view;
    }

    /**
     * Drives the loading overlay, shows page alerts as native dialogs, and sends pages opened in
     * new windows out of this view.
     */
    WebChromeClient mWebChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            String debugMsg = String.format("onProgressChanged:%d", newProgress);
            Log.v(TAG, debugMsg);
            // Only 100 hides the overlay. Any lower value shows it again, so each new load brings
            // the overlay back.
            if(newProgress==100)
                viewLoading.setVisibility(View.GONE);
            else
                viewLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean onJsAlert(WebView view, final String url, final String message, final JsResult result) {
            Log.e(TAG, "onJsAlert message: " + message
                    + " ,url: " + url);

            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton(
                        getString(R.string.ok),
                        (dialog, which) -> result.confirm()
                );
                builder.setCancelable(false);
                builder.create().show();
            }
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView temp = new WebView(view.getContext());
            temp.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    String debugMsg = String.format("shouldOverrideUrlLoading:%s", url);
                    Log.d(TAG, debugMsg);

                    if (url.toLowerCase().startsWith("https://ec.babyshop.example/".toLowerCase())) {
                        Intent newi = ShoppingActivity.createIntent(requireContext(), url);
                        startActivity(newi);
                    }
                    else {
                        final Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(openIntent);
                    }

                    return true;
                }
            });
            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            // The transport must hold the new WebView before sendToTarget delivers the message, or
            // the window has no view to load into.
            transport.setWebView(temp);
            resultMsg.sendToTarget();
            return true;
        }
    };

    /**
     * Logs the page lifecycle, shows the error view on load errors, and routes every link in
     * shouldOverrideUrlLoading.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            String debugMsg = String.format("onPageStarted:%s", url);
            Log.d(TAG, debugMsg);
            // The blank page that an offline check loads is not checked again, or it would reload
            // itself without end.
            if("about:blank".equals(url) || checkNetworkConnection())
                super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String debugMsg = String.format("onPageFinished:%s", url);
            Log.d(TAG, debugMsg);
            super.onPageFinished(view, url);
        }

        // This overload only logs. The overload that takes an error code is the one that changes
        // the views.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e(TAG, "onReceivedError");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e(TAG, "onReceivedError errorCode=" + errorCode);
            // The loading overlay is hidden and the error overlay is raised above the web content.
            viewLoading.setVisibility(View.GONE);
            viewConnectionError.setVisibility(View.VISIBLE);
            viewConnectionError.bringToFront();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.e(TAG, "onReceivedHttpError");
        }
        
        // Returns true for every link, so this WebView never navigates on its own. The else-if
        // chain below stops at the first match, so order matters. For example, a MemberLogin.aspx
        // link that also contains MemberPoint.aspx is handled by the logout branch, which starts
        // login type 1, and not by the point-card branch. Most tests look for a page name anywhere
        // in the full URL, query included. Only Default.aspx and Back.aspx are tested against the
        // path alone.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String debugMsg = "shouldOverrideUrlLoading:url=" + url;
            Log.d(TAG, debugMsg);

            Intent newi;
            Uri uri = Uri.parse(url);
            String UrlPath = uri.getPath();
            String NewURL = "";

            // Keys are upper-cased so that lookups ignore case. If two keys differ only in case,
            // such as mid and MID, the one iterated later overwrites the other.
            Set<String> Keyset = uri.getQueryParameterNames();
            HashMap<String, String> Parameters = new HashMap<>();
            for (String key : Keyset) {
                Parameters.put(key.toUpperCase(), Objects.requireNonNull(uri.getQueryParameter(key)));
                // values may hold passwords or tokens, so only the key is logged
                debugMsg = key.toUpperCase();
                Log.d(TAG, debugMsg);
            }

            // Builds NewURL, which only the Back.aspx branch uses. Example:
            // "?URL=Coupon.aspx&type=2" gives the page host + "Coupon.aspx" + "?" + "type=2". If
            // the URL value already contains '?', "&" is used as the joiner instead. The other
            // parameters are re-added with their decoded values. With no other parameters the
            // result ends in a bare "?".
            if (Parameters.containsKey(PARM_URL)) {
                Iterator<String> it = Keyset.iterator();
                String PageParms = "";
                while (it.hasNext()) {
                    String key = it.next();
                    if (key.toUpperCase().equals(PARM_URL))
                        continue;
                    PageParms += PageParms.length() == 0 ? key + "=" + Objects.requireNonNull(uri.getQueryParameter(key)) : "&" + key + "=" + Objects.requireNonNull(uri.getQueryParameter(key));
                }

                String UrlHost = Constants.getWebPageHost();
                UrlHost += Parameters.get(PARM_URL);
                NewURL = UrlHost + (Parameters.get(PARM_URL).contains("?") ? "&" : "?") + PageParms;
                Log.d(TAG, "NewURL=" + NewURL);
            }
            // When the link has no MOVE parameter, the previous direction stays.
            if (Parameters.containsKey(PARM_MOVE)) {
                if ("V".equals(Parameters.get(PARM_MOVE)))
                    mPageTransAnim = AnimDirection.Vertical;
                else
                    mPageTransAnim = AnimDirection.Horizontal;
            }

            //記錄URL Parameters中的參數
            boolean fromWebPageHost = isWebPageHost(uri);
            // Values are stored only when the link's host equals the configured page host,
            // ignoring case. The mobile number is passed through AESUtils.AES256Encode first.
            // Member ID, token and eid are stored as they arrive.
            if (fromWebPageHost) {
                if (Parameters.containsKey("mmobile".toUpperCase())) {
                    String masterKey = "AES_KEY_PLACEHOLDER";
                    UserSetting.getInstance().setAccount(MyApplication.getInstance(), AESUtils.AES256Encode(Parameters.get("mmobile".toUpperCase()), masterKey));
                }
                if (Parameters.containsKey("mid".toUpperCase())) {
                    UserSetting.getInstance().setMemberID(MyApplication.getInstance(), Parameters.get("mid".toUpperCase()));
                }
                if (Parameters.containsKey("nectoken".toUpperCase())) {
                    UserSetting.getInstance().setNECToken(MyApplication.getInstance(), Parameters.get("nectoken".toUpperCase()));
                }
                if (Parameters.containsKey("eid".toUpperCase())) {
                    UserSetting.getInstance().setEid(MyApplication.getInstance(),Parameters.get("eid".toUpperCase()));
                }
            }

            /*寄送App 登入失聯 service start */
          if(url.toUpperCase().contains("ReNecToken.aspx".toUpperCase())) {
                            // The token refresh decrypts the stored account and password and sends
                            // them, with the installation id and "Android", to AppRetryToken. The
                            // call is asynchronous: the method returns true at once, the current
                            // page stays, and any follow-up load happens in the callback.
                            String masterKey = "AES_KEY_PLACEHOLDER";
                            RequestAppRetryTokenModel requestAppRetryTokenModel = new RequestAppRetryTokenModel(AESUtils.AES256Decrypt(UserSetting.getInstance().getAccount(MyApplication.getInstance()), masterKey), AESUtils.AES256Decrypt(UserSetting.getInstance().getPassword(MyApplication.getInstance()), masterKey), Installation.id(MyApplication.getInstance()), "Android");
                            RequestAppRetryTokenBody requestAppRetryTokenBody = new RequestAppRetryTokenBody(requestAppRetryTokenModel);
                            final RequestEnvelope<RequestAppRetryTokenBody> envelope = new RequestEnvelope<>(requestAppRetryTokenBody);
                            Call<ResponseRetryToken> appRetryTokenCall = MyApplication.getInstance().getApiService().AppRetryToken(envelope);
                            appRetryTokenCall.enqueue(
                                    new Callback<ResponseRetryToken>() {
                                        @Override
                                        public void onResponse(Call<ResponseRetryToken> call, Response<ResponseRetryToken> response) {
                                            UserSetting userSetting = UserSetting.getInstance();
                                            // A null body, for example after a non-success HTTP
                                            // status, shows the generic connection error dialog.
                                            if (response.body() != null) {
                                                // Success requires IsValid "Y" and Result "SUCCESS".
                                                // Any other answer shows the server's own message.
                                                if (response.body().getIsValid().equals("Y") && response.body().getResult().equals("SUCCESS")) {
                                                    InfoData infoData = response.body().getInfoData();
                                                    //登入成功
                                                    if ((infoData.getDeviceIsSame().equals("1"))){
                                                        userSetting.setMemberID(MyApplication.getInstance(), infoData.getMemberID());
                                                        userSetting.setNECToken(MyApplication.getInstance(), infoData.getNECToken());
                                                        if(Parameters.containsKey(PARM_URL)){
                                                            // The query is joined in HashMap order, which is not
                                                            // fixed. Example: URL=Coupon.aspx with type=A gives
                                                            // the page host + "Coupon.aspx" followed by MID,
                                                            // NECTOKEN, MMOBILE and TYPE pairs, with "?" before
                                                            // the first pair and "&" between the rest. TYPE is
                                                            // the only one of the link's own parameters carried
                                                            // over.
                                                            HashMap<String, String> addParam = new HashMap<>();
                                                            String url = "";
                                                            if(Parameters.containsKey("TYPE"))
                                                                addParam.put("TYPE",Objects.requireNonNull(Parameters.get("TYPE")));
                                                            addParam.put("MID",infoData.getMemberID());
                                                            addParam.put("NECTOKEN",infoData.getNECToken());
                                                            // MMOBILE is the stored account decrypted back to
                                                            // plain text.
                                                            addParam.put("MMOBILE",AESUtils.AES256Decrypt(UserSetting.getInstance().getAccount(MyApplication.getInstance()), masterKey));
                                                            for (Object key: addParam.keySet()) {
                                                                url += (url.length() == 0 ? "?" : "&") + key.toString() + "=" + addParam.get(key);
                                                            }
                                                            url = Constants.getWebPageHost() + Parameters.get(PARM_URL) + url;
                                                            mURL = url;
                                                            loadWebUrl();
                                                        }

                                                    }else{ //不是同一台設備
                                                        // On another device, all stored login data is
                                                        // cleared. The dialog's only button restarts at home
                                                        // in a cleared task and finishes this activity.
                                                        userSetting.setAccount(MyApplication.getInstance(), "");
                                                        userSetting.setPassword(MyApplication.getInstance(), "");
                                                        userSetting.setMemberID(MyApplication.getInstance(), "");
                                                        userSetting.setNECToken(MyApplication.getInstance(), "");
                                                        showDialog(   "登入狀態已失效，請重新登入", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                                close(false);
                                                            }
                                                        });
                                                    }

                                                } else {
                                                    showDialog( response.body().getMsg());
                                                }

                                            } else {
                                                showDialog(getResources().getString(R.string.connection_error));
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseRetryToken> call, Throwable throwable) {
                                            Log.e(TAG, "connection_error at RequestAppRetryTokenBody");
                                            showDialog(getResources().getString(R.string.connection_error));

                                        }
                                    }
                            );

            } else if (url.toUpperCase().contains("MemberLogin.aspx".toUpperCase())) {
          /*LogOut*/
                isGoBack = true;
                // Logout clears the account, password, member ID, token and card data before login
                // starts. isGoBack was already set, so later transitions use exit slides.
                UserSetting userSetting = UserSetting.getInstance();
                userSetting.setAccount(MyApplication.getInstance(), "");
                userSetting.setPassword(MyApplication.getInstance(), "");
                userSetting.setMemberID(MyApplication.getInstance(), "");
                userSetting.setNECToken(MyApplication.getInstance(), "");
                userSetting.setCardNumber(MyApplication.getInstance(), "");
                userSetting.setCardPoints(MyApplication.getInstance(), 0);
                userSetting.setCardDT(MyApplication.getInstance(), "");
                // The login type depends on the page named in the URL: 1 point, 2 member edit, 3
                // password, 4 setting, 10 personal message, 7 coupon, 8 event, 9 history, and 5
                // otherwise. Coupon, event and history can also be chosen through mTopPage.
                if (url.toUpperCase().contains("MemberPoint.aspx".toUpperCase())) {
                    debugMsg = "After Login, To:" + "MemberPoint.aspx";
                    Log.d(TAG, debugMsg);
                    LoginActivity.startLoginActivityByType(getActivity(), 1);
                } else if (url.toUpperCase().contains("MemberEdit.aspx".toUpperCase())) {
                    debugMsg = "After Login, To:" + "MemberEdit.aspx";
                    Log.d(TAG, debugMsg);
                    LoginActivity.startLoginActivityByType(getActivity(), 2);
                } else if (url.toUpperCase().contains("PasswordChange.aspx".toUpperCase())) {
                    debugMsg = "After Login, To:" + "PasswordChange.aspx";
                    Log.d(TAG, debugMsg);
                    LoginActivity.startLoginActivityByType(getActivity(), 3);
                } else if (url.toUpperCase().contains("Setting.aspx".toUpperCase())) {
                    debugMsg = "After Login, To:" + "Setting.aspx";
                    Log.d(TAG, debugMsg);
                    LoginActivity.startLoginActivityByType(getActivity(), 4);
                } else if (url.toUpperCase().contains("SettingPersonalMsg.aspx".toUpperCase())) {
                    debugMsg = "After Login, To:" + "SettingPersonalMsg.aspx";
                    Log.d(TAG, debugMsg);
                    LoginActivity.startLoginActivityByType(getActivity(), 10);
                } else if (mTopPage.equals("Coupon.aspx") || url.toUpperCase().contains("Coupon.aspx".toUpperCase())) {
                    debugMsg = "After Login, To:" + "Coupon.aspx";
                    Log.d(TAG, debugMsg);
                    LoginActivity.startLoginActivityByType(getActivity(), 7);
                } else if (mTopPage.equals("Event.aspx") || url.toUpperCase().contains("Event.aspx".toUpperCase())) {
                    debugMsg = "After Login, To:" + "Event.aspx";
                    Log.d(TAG, debugMsg);
                    LoginActivity.startLoginActivityByType(getActivity(), 8);
                } else if (mTopPage.equals("Search.aspx") || url.toUpperCase().contains("ActivityHistory.aspx".toUpperCase())) {
                    debugMsg = "After Login, To:" + "ActivityHistory.aspx";
                    Log.d(TAG, debugMsg);
                    LoginActivity.startLoginActivityByType(getActivity(), 9);
                } else {
                    debugMsg = "After Login, To:" + "Default.aspx";
                    Log.d(TAG, debugMsg);
                    LoginActivity.startLoginActivityByType(getActivity(), 5);
                }
                // When the host is HomeActivity it stays open. Any other host is finished without
                // a result.
                if(!(getContext() instanceof HomeActivity))
                    close(false);

            } else if (url.toUpperCase().contains("MemberPoint.aspx".toUpperCase())) {
                // Home is restarted as a new task first, so that the point card screen opens on
                // top of it.
                startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                PointCardActivity.startPointCardActivity(getActivity(), false, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                close(false);
            } else if (UrlPath.toUpperCase().contains("Default.aspx".toUpperCase())) {
                startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                close(false);
            } else if (url.toUpperCase().contains("ProductScan.aspx".toUpperCase())) {
                // The scanner always slides up from the bottom, whatever mPageTransAnim holds.
                newi = new Intent(getActivity(), BarcodeScanActivity.class);
                newi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newi);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
            } else if (url.toUpperCase().contains("Error.html".toUpperCase()) || url.toUpperCase().contains("Error.aspx".toUpperCase())) {
                // After the user confirms, this follows the same landing-or-home choice as the
                // error button in onCreateView.
                showDialog("很抱歉，系統發生錯誤", (dialogInterface, i) -> {

                    if (UserSetting.getInstance().getIsFirstTime(MyApplication.getInstance())) {
                        startActivity(new Intent(getActivity(), LandingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }


                    close(false);
                });
            } else if (url.toUpperCase().contains("NewMember.aspx".toUpperCase())) {
                // A new member's mobile and password are stored encoded, and member ID and token
                // plain, only when the link comes from the page host. The app then restarts at
                // home.
                if (fromWebPageHost) {
                    if (Parameters.containsKey("mobile".toUpperCase())) {
                        String masterKey = "AES_KEY_PLACEHOLDER";
                        UserSetting.getInstance().setAccount(MyApplication.getInstance(), AESUtils.AES256Encode(Parameters.get("mobile".toUpperCase()), masterKey));
                    }
                    if (Parameters.containsKey("pw".toUpperCase())) {
                        String masterKey = "AES_KEY_PLACEHOLDER";
                        UserSetting.getInstance().setPassword(MyApplication.getInstance(), AESUtils.AES256Encode(Parameters.get("pw".toUpperCase()), masterKey));
                    }
                    if (Parameters.containsKey("mid".toUpperCase())) {
                        UserSetting.getInstance().setMemberID(MyApplication.getInstance(), Parameters.get("mid".toUpperCase()));
                    }
                    if (Parameters.containsKey("nectoken".toUpperCase())) {
                        UserSetting.getInstance().setNECToken(MyApplication.getInstance(), Parameters.get("nectoken".toUpperCase()));
                    }
                }
                startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                close(false);
            } else if (url.toUpperCase().contains("DMContent.aspx".toUpperCase())) {
                // Without an etid parameter nothing opens, and the link is still swallowed.
                if (Parameters.containsKey("etid".toUpperCase())) {
                    String contentId = Parameters.get("etid".toUpperCase());
                    newi = new Intent(getActivity(), DmContentActivity.class)
                            .putExtra("tw.calvivan.EXTRA_CONTENT_ID", contentId);
                    startActivity(newi);
                    startActivityAnim();
                }
            } else if (UrlPath.toUpperCase().contains("Back.aspx".toUpperCase())) {
                // With a URL parameter, NewURL is returned to the caller as RESULT_OK with a "url"
                // extra. Without one, the activity just finishes.
                checkNetworkConnection();
                Log.d(TAG, "go back");
                isGoBack = true;
                if (Parameters.containsKey(PARM_URL)) {
                    mURL = NewURL;
                    close(true);
                } else {
                    close(false);
                }
            } else if (url.toUpperCase().contains("ActivityHistory.aspx".toUpperCase())) {
                // On a two-factor top page, home is restarted and the history page opens on top of
                // it. Otherwise the history page opens through loadWebUrl in a new activity.
                mURL = CalvivanWebHelper.getAkachenWebURL(Uri.parse(url));
                if (mTopPage.equals("MemberTwoFactorAuth.aspx")) {//雙重驗證
                    //啟動首頁
                    startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    //啟動活動點數折抵紀錄頁面
                    WebPageActivity.startWebViewActivity(getActivity(), mURL);
                    startActivityAnim();
                } else {
                    loadWebUrl();
                }
            } else if (url.toUpperCase().contains("Recommend.aspx".toUpperCase())) {
                // These pages open for a result with a fixed page name as the second argument, and
                // each picks its own name.
                WebPageActivity.startWebViewActivityForResult(getActivity(), url, "RecommendList.aspx");
                startActivityAnim();
            } else if (url.toUpperCase().contains("RecommendSearch.aspx".toUpperCase())) {
                WebPageActivity.startWebViewActivityForResult(getActivity(), url, "RecommendList.aspx");
                startActivityAnim();
            } else if (url.toUpperCase().contains("Commodity.aspx".toUpperCase())) {
                WebPageActivity.startWebViewActivityForResult(getActivity(), url, "CommodityList.aspx");
                startActivityAnim();
            } else if (url.toUpperCase().contains("MemberBabyAdd.aspx".toUpperCase())) {
                WebPageActivity.startWebViewActivityForResult(getActivity(), url, "MemberEdit.aspx");
                startActivityAnim();
            } else if (url.toUpperCase().contains("EventSession.aspx".toUpperCase())) {
                WebPageActivity.startWebViewActivityForResult(getActivity(), url, "EventSignUp.aspx");
                startActivityAnim();
            } else if (url.toUpperCase().contains("Setting.aspx".toUpperCase())) {
                // Home is restarted as a new task, and the settings screen opens on top of it.
                startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                newi = new Intent(getActivity(), SettingActivity.class);
                startActivity(newi);
            }
            else if (url.toUpperCase().contains("SettingPersonalMsg.aspx".toUpperCase())) {
                startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                newi = new Intent(getActivity(), SettingActivity.class);
                // Same route as Setting.aspx, plus a flag for the settings screen.
                newi.putExtra("isShowDialogPersonalMsg",true);
                startActivity(newi);
            }
            else if (mTopPage.equals("MemberTwoFactorAuth.aspx") && url.toUpperCase().contains("Coupon.aspx".toUpperCase())) {
                //雙重驗證
                //啟動首頁
                startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                //啟動我的優惠券紀錄頁面
                WebPageActivity.startWebViewActivity(getActivity(), CalvivanWebHelper.getAkachenWebURL("Coupon.aspx"));
                // The coupon page on a two-factor top page opens over a restarted home, using a
                // URL built from the page name alone.
                startActivityAnim();
            } else if (mTopPage.equals("MemberTwoFactorAuth.aspx") && url.toUpperCase().contains("Event.aspx".toUpperCase())) {
                //雙重驗證
                //啟動首頁
                startActivity(new Intent(getActivity(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                //eid處理
                String eid = "&" + "eid" + "=" + UserSetting.getInstance().getEid(MyApplication.getInstance());

                // The stored eid is appended after '&'. For example, ".../Event.aspx?x=1" becomes
                // ".../Event.aspx?x=1&eid=" followed by the stored eid.
                WebPageActivity.startWebViewActivityForResult(getActivity(),url+eid,  "Event.aspx");
                startActivityAnim();

            } else {
                // Any other link is opened in a new WebPageActivity, never in this view.
                mURL = url;
                Log.e("loadWebUrl0", "loadWebUrl0：" + mURL);
                loadWebUrl();
            }

            return true;
        }
    };

    /**
     * When offline, nothing opens and the error view shows. Otherwise the current content is
     * snapshotted, mURL opens for a result, and the transition is set.
     */
    private void loadWebUrl() {
        if (checkNetworkConnection()) {
            saveCacheImage();
            WebPageActivity.startWebViewActivityForResult(getActivity(), mURL);
            startActivityAnim();
        }
    }

    /**
     * Compares only the hosts, ignoring case. A URI without a host, such as about:blank, gives
     * false.
     */
    private boolean isWebPageHost(Uri uri) {
        String host = uri.getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(Constants.getWebPageHost()).getHost());
    }

    /**
     * The error view is hidden first, so a passing check clears an earlier error. When offline,
     * timers are paused and about:blank is loaded, which keeps the old page from showing under the
     * error overlay. Returns whether the network was available.
     */
    private boolean checkNetworkConnection() {
        viewConnectionError.setVisibility(View.GONE);
        if (!NetTool.checkNet(MyApplication.getInstance())) {
            webView.pauseTimers();
            webView.loadUrl("about:blank");
            viewLoading.setVisibility(View.GONE);
            viewConnectionError.setVisibility(View.VISIBLE);
            viewConnectionError.bringToFront();
            return false;
        }
        return true;
    }

    private void saveCacheImage() {

        //webView->save cache image
        Picture webPic = webView.capturePicture();
        // A picture with zero width or height means nothing has been drawn yet, and the previous
        // snapshot is kept. A full-size ARGB_8888 bitmap takes 4 bytes per pixel, so a page 1080
        // by 5000 needs about 21.6 MB.
        if (webPic.getWidth() > 0 && webPic.getHeight() > 0) {   //failed:picture not ready
            Bitmap webBm = Bitmap.createBitmap(webPic.getWidth(), webPic.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(webBm);
            webPic.draw(c);
            ivWebViewCache.setImageBitmap(webBm);
        }
    }

    private void goBackPage() {
        if (NetTool.checkNet(MyApplication.getInstance())) {
            startAnim(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    int go = -1;
                    while (webView.canGoBackOrForward(go)) {

                        String url = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + go).getUrl();
                        if (url.equals(mURL)) { //go backword URL == mURL next
                            go--;
                        } else if (url.equals("about:blank") || url.equals("blank")) {
                            go--;
                        } else {
                            webView.goBackOrForward(go);
                            url = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() + go).getUrl();
                            Log.e(TAG, "first non empty " + url);
                            mURL = url;
                            break;
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The web view is raised over the snapshot again and isGoBack is reset, so
                    // later transitions are entry slides.
                    viewWeb.bringToFront();
                    if (ivWebViewCache != null) {
                        isGoBack = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else    {
            // Same offline handling as checkNetworkConnection.
            webView.pauseTimers();
            webView.loadUrl("about:blank");
            viewLoading.setVisibility(View.GONE);
            viewConnectionError.setVisibility(View.VISIBLE);
            viewConnectionError.bringToFront();
        }
    }

    /**
     * Must run right after startActivity or finish to affect that transition. Entry slides come
     * from the right or bottom, and exit slides go out to the same side.
     */
    private void  startActivityAnim(){
        if(!isGoBack){
            if (mPageTransAnim.equals(AnimDirection.Horizontal)) {
                getActivity().overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_none);
            } else {
                getActivity().overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_none);
            }

        }
        else{
            if (mPageTransAnim.equals(AnimDirection.Horizontal)) {
                getActivity().overridePendingTransition(R.anim.activity_none, R.anim.activity_slide_out_to_right);
            } else {
                getActivity().overridePendingTransition(R.anim.activity_none, R.anim.activity_slide_out_to_bottom);
            }
        }
    }

    /**
     * Both animations are R.anim.none, so the visible effect is which view is in front: the web
     * view normally, or the snapshot when going back. The caller's work runs in the listener's
     * onAnimationStart.
     */
    private void startAnim(Animation.AnimationListener AnimationListener) {

        saveCacheImage();

        //RelativeLayout animated refresh
        viewWeb.setVisibility(View.VISIBLE);
        ivWebViewCache.setVisibility(View.VISIBLE);

        Animation ivCacheSmall;
        Animation webViewBig;

        if (!isGoBack) {
            viewWeb.bringToFront();
            ivCacheSmall = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.none);
            webViewBig = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.none);
        } else {
            ivWebViewCache.bringToFront();
            ivCacheSmall = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.none);
            webViewBig = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.none);
        }

        if (!isGoBack) {
            ivWebViewCache.startAnimation(ivCacheSmall);  //cache_image start with cache,then loadUrl
            viewWeb.startAnimation(webViewBig);
        } else {
            ivWebViewCache.startAnimation(ivCacheSmall);
            viewWeb.startAnimation(webViewBig);
        }
        ivCacheSmall.setAnimationListener(AnimationListener);

    }

    /**
     * Does nothing when detached. With resultOk true, mURL is returned in the "url" extra, and the
     * exit slide follows mPageTransAnim.
     */
    private void close(Boolean resultOk) {
        if(getActivity() == null)
            return;

        if(resultOk)
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("url", mURL));
        getActivity().finish();
        if (mPageTransAnim.equals(AnimDirection.Vertical))
            getActivity().overridePendingTransition(R.anim.none, R.anim.activity_slide_out_to_bottom);
        else
            getActivity().overridePendingTransition(R.anim.none, R.anim.activity_slide_out_to_right);
    }


    /**
     * Unlike link routing, this loads the URL into this same web view, starting from the
     * animation's start callback. When offline it shows the error view.
     */
    public void reloadWebUrl(final String reloadUrl) {
        if (NetTool.checkNet(MyApplication.getInstance())) {
            startAnim(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    webView.loadUrl(reloadUrl);  //load remote web
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (ivWebViewCache != null) {
                        isGoBack = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            webView.pauseTimers();
            webView.loadUrl("about:blank");
            viewLoading.setVisibility(View.GONE);
            viewConnectionError.setVisibility(View.VISIBLE);
            viewConnectionError.bringToFront();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returning true tells the host that the key was handled. The activity always finishes without
     * a result.
     */
    @Override
    public boolean onBackPressed() {
        close(false);
        return true;
    }

    /**
     * These listener callbacks do nothing.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Log.e(TAG, "errorCode: " + errorCode + " ,des: " + description + " ,url: " + failingUrl);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

}
