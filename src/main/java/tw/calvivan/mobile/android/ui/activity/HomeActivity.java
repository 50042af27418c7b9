/*
 * Hosts the main screen: a three-page pager (home, DM, search web page) under a bar of five icons,
 * where tapping an icon either moves the pager or opens another activity. Moving the pager fires
 * the page-change listener, which calls switchMode to redraw the icons and refresh the page now
 * shown. Every onResume fetches the home page settings, stores them in the app profile and then
 * reruns switchMode for the current mode, and it rebuilds three blinking badges from stored
 * UserSetting flags. Between onStart and onStop a local broadcast receiver shows the same badges
 * as push messages arrive. When launched with an "open_url" extra, onCreate also forwards straight
 * to a DM content or web page activity.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.MyFirebaseMessagingService;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.data.remote.CallbackWithRetry;
import tw.calvivan.mobile.android.data.remote.model.request.RequestEnvelope;
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetHomePageSettingBody;
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetHomePageSettingModel;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseGetHomePageSetting;
import tw.calvivan.mobile.android.ui.fragment.CalvivanWebViewFragment;
import tw.calvivan.mobile.android.ui.fragment.DmFragment;
import tw.calvivan.mobile.android.ui.fragment.HomeFragment;
import tw.calvivan.mobile.android.ui.helper.CalvivanWebHelper;
import tw.calvivan.mobile.android.ui.widget.NonSwipeableViewPager;
import tw.calvivan.mobile.android.utils.Constants;
import tw.calvivan.mobile.android.utils.NetTool;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HomeActivity";
    private HomeFragment homeFragment;
    private CalvivanWebViewFragment searchFragment;
    private DmFragment dmFragment;
    /**
     * Index in this list is the pager position: 0 home, 1 DM, 2 search. The listener's switch, the
     * setCurrentItem calls in onClick and the fragment tags built in onCreate all rely on this
     * order.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    private ImageView ivFuncHome;
    private ImageView ivFuncDM;
    private ImageView ivFuncSearch;
    private ImageView ivFuncShopping;
    private ImageView ivFuncCoupon;
    private NonSwipeableViewPager mViewPager = null;

    private enum MODE {HOME, SEARCH, DM}

    /**
     * Tab last passed to switchMode; onClick uses it to ignore taps on the tab already shown, and
     * onResume redraws it after the settings call.
     */
    private MODE mMode = MODE.HOME;

    private View ivNewMsg;
    private ImageView ivNewCoupon;
    private ImageView ivNewDM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ivNewMsg = findViewById(R.id.iv_new_msg);
        ivNewCoupon = findViewById(R.id.iv_new_coupon);
        ivNewDM = findViewById(R.id.iv_new_product);
        mViewPager = findViewById(R.id.vp_container);
        ivFuncHome = findViewById(R.id.iv_func_home);
        ivFuncDM = findViewById(R.id.iv_func_product);
        ivFuncSearch = findViewById(R.id.iv_func_search);
        ivFuncShopping = findViewById(R.id.iv_func_shopping);
        ivFuncCoupon = findViewById(R.id.iv_func_coupon);


        ivFuncHome.setOnClickListener(this);
        ivFuncDM.setOnClickListener(this);
        ivFuncSearch.setOnClickListener(this);
        ivFuncShopping.setOnClickListener(this);
        ivFuncCoupon.setOnClickListener(this);

        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.iv_info).setOnClickListener(this);

        // After a recreation the manager has already restored the pages under the adapter's tags
        // and the adapter serves those, so the fields take them rather than new, unattached ones.
        FragmentManager fm = getSupportFragmentManager();
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + item id, and
        // the item id defaults to the position, so tag + 2 finds the search page and tag + 1 the
        // DM page, matching the list order below.
        String tag = "android:switcher:" + R.id.vp_container + ":";
        homeFragment = (HomeFragment) fm.findFragmentByTag(tag + 0);
        if (homeFragment == null) homeFragment = HomeFragment.newInstance();
        String SearchUrl = CalvivanWebHelper.getAkachenWebURL("Search.aspx");
        searchFragment = (CalvivanWebViewFragment) fm.findFragmentByTag(tag + 2);
        if (searchFragment == null) searchFragment = CalvivanWebViewFragment.newInstance(SearchUrl, "");
        dmFragment = (DmFragment) fm.findFragmentByTag(tag + 1);
        if (dmFragment == null) dmFragment = DmFragment.newInstance();
        // Cleared first so the list always holds exactly these three pages in this order, even if
        // onCreate runs again.
        mFragmentList.clear();
        mFragmentList.add(homeFragment);
        mFragmentList.add(dmFragment);
        mFragmentList.add(searchFragment);

        mViewPager.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps every page within two of the current one alive, which with three
        // pages is all of them, so the fields keep pointing at live fragments that switchMode can
        // refresh.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(PageChangeListener);

        mMode = MODE.HOME;
        Intent intent = getIntent();


        // Relative paths are prefixed with the web host; for example "DMContent.aspx?ETID=5"
        // becomes host + "DMContent.aspx?ETID=5". Query names are upper-cased into urlMap so
        // lookups below work whatever case the link used.
        if (intent != null && intent.hasExtra("open_url")) {
            String moveType = "";
            String urlCont = intent.getStringExtra("open_url");
            if (!urlCont.contains(Constants.getWebPageHost())) {
                urlCont = Constants.getWebPageHost() + urlCont;
            }
            Uri target = Uri.parse(urlCont);
            String webUrl = CalvivanWebHelper.getAkachenWebURL(target);
            Map<String, String> urlMap = new HashMap<>();
            Set<String> keys = target.getQueryParameterNames();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    urlMap.put(key.toUpperCase(), Objects.requireNonNull(target.getQueryParameter(key)));
                }
            }

            // MOVE is looked up only when the built URL mentions it in any case; a value of "V"
            // picks the slide-from-bottom animation further down, anything else the
            // slide-from-right one.
            if (webUrl.toUpperCase().contains("MOVE")) {
                moveType = urlMap.get("MOVE");
            }

            // A DM content link opens the native content screen with the ETID value, which is null
            // when the link has no such parameter; every other link opens in the web page
            // activity.
            if (webUrl.toUpperCase().contains("DMContent.aspx".toUpperCase())) {
                String etId = urlMap.get("ETID");
                startActivity(new Intent(HomeActivity.this, DmContentActivity.class).putExtra("tw.calvivan.EXTRA_CONTENT_ID", etId));
            } else {
                WebPageActivity.startWebViewActivity(HomeActivity.this, webUrl);
            }

            // Called after startActivity so the chosen animation applies to the transition just
            // started.
            if ("V".equals(moveType)) {
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
            } else {
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.none);
            }

        }

    }

    /**
     * FragmentPagerAdapter calls getItem only when the manager has no fragment under that
     * position's tag, which is why onCreate reuses tagged fragments before filling the list.
     */
    private class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

        private HomeFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    ViewPager.OnPageChangeListener PageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Positions follow mFragmentList's order; any other position leaves the mode
            // unchanged.
            switch (position) {
                case 0:
                    switchMode(MODE.HOME);
                    break;
                case 1:
                    switchMode(MODE.DM);
                    break;
                case 2:
                    switchMode(MODE.SEARCH);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };


    /**
     * Resets all five icons to their unpressed image, then sets only the selected tab's pressed
     * image. Shopping and coupon are never drawn pressed because they open other activities
     * instead of pages. Each mode also reloads its page: home and DM call refreshData, search
     * reloads a freshly built Search.aspx URL.
     */
    private void switchMode(MODE mode) {
        ivFuncHome.setImageResource(R.drawable.btn_01_u);
        ivFuncDM.setImageResource(R.drawable.btn_02_u);
        ivFuncSearch.setImageResource(R.drawable.btn_03_u);
        ivFuncShopping.setImageResource(R.drawable.btn_04_u);
        ivFuncCoupon.setImageResource(R.drawable.btn_05_u);

        if (MODE.HOME == mode) {
            ivFuncHome.setImageResource(R.drawable.btn_01_d);
            homeFragment.refreshData();
        } else if (MODE.DM == mode) {
            ivFuncDM.setImageResource(R.drawable.btn_02_d);
            dmFragment.refreshData();
        } else if (MODE.SEARCH == mode) {
            ivFuncSearch.setImageResource(R.drawable.btn_03_d);
            searchFragment.reloadWebUrl(CalvivanWebHelper.getAkachenWebURL("Search.aspx"));
        }
        // Set last, so onResume can call switchMode(mMode) again to redraw and refresh the current
        // tab.
        mMode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_menu:
                startActivity(new Intent(MyApplication.getInstance(), MenuActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.none);
                break;

            case R.id.iv_info:
                // Stores the current time in milliseconds as the read date; onResume shows the
                // message badge only while the last message date is later. For example, a last
                // message at 1000 and a read date of 2000 leaves the badge hidden.
                UserSetting.getInstance().setReadMsgDate(MyApplication.getInstance(), Calendar.getInstance().getTime().getTime());
                WebPageActivity.startWebViewActivity(HomeActivity.this, CalvivanWebHelper.getAkachenWebURL("PushMag.aspx"));
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
                break;

            case R.id.iv_func_home:
                // The early return skips setCurrentItem when the home tab is already shown.
                if (mMode == MODE.HOME) return;
                mViewPager.setCurrentItem(0);
                break;

            case R.id.iv_func_product:
                // The DM notice is cleared before any check, so even a tap while already on DM or
                // offline hides the badge at the next onResume.
                UserSetting.getInstance().setDmNotice(MyApplication.getInstance(), false);

                if (mMode == MODE.DM) return;
                if (!NetTool.checkNet(HomeActivity.this)) {
                    showDialog(getString(R.string.connection_error));
                    return;
                }

                // The DM page opens only when the app profile enables it; otherwise a dialog says
                // the feature is not available.
                if (MyApplication.getInstance().getAppProfile().getIsDMEnable()) {
                    mViewPager.setCurrentItem(1);
                } else {
                    showDialog("此功能暫不開放");
                }

                break;
            case R.id.iv_func_search:
                if (mMode == MODE.SEARCH) return;

                if (!NetTool.checkNet(HomeActivity.this)) {
                    showDialog(getString(R.string.connection_error));
                    return;
                }

                // The search page is gated by the profile's store flag rather than a search flag.
                if (MyApplication.getInstance().getAppProfile().getIsStoreEnable()) {
                    mViewPager.setCurrentItem(2);
                } else {
                    showDialog("此功能暫不開放");
                }


                break;

            case R.id.iv_func_shopping:
                if (!NetTool.checkNet(HomeActivity.this)) {
                    showDialog(getString(R.string.connection_error));
                    return;
                }
                startActivity(new Intent(HomeActivity.this, ShoppingActivity.class));
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);

                break;
            case R.id.iv_func_coupon:
                // Clearing the flag before leaving means onResume on return keeps the coupon badge
                // hidden.
                UserSetting.getInstance().setCouponNotice(MyApplication.getInstance(), false);
                WebPageActivity.startWebViewActivity(HomeActivity.this, CalvivanWebHelper.getAkachenWebURL("Coupon.aspx"));
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
                break;
        }
    }

    /**
     * Maps the push type to a badge: "normal" to messages, "coupon" to coupons, "dm" to DM. The
     * visibility check keeps an already running blink from being restarted, and each branch
     * catches its own exception so one failing badge does not stop the receiver.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String data = intent.getStringExtra("fcm_type");
            if (data.equals("normal")) {
                try {
                    if (ivNewMsg.getVisibility() != View.VISIBLE) {
                        newMessageNotice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (data.equals("coupon")) {
                try {
                    if (ivNewCoupon.getVisibility() != View.VISIBLE) {
                        newCouponNotice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (data.equals("dm")) {
                try {
                    if (ivNewDM.getVisibility() != View.VISIBLE) {
                        newDmNotice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so broadcasts arriving while the activity is
        // stopped are not received; onResume instead rebuilds the badges from the stored
        // UserSetting values.
        LocalBroadcastManager.getInstance(HomeActivity.this).registerReceiver(receiver, new IntentFilter(MyFirebaseMessagingService.REQUEST_CODE_FCM_RECEIVED));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LandingActivity reads this flag on its next launch and forwards straight here once it is
        // false.
        UserSetting.getInstance().setIsFirstTime(this, false);

        RequestGetHomePageSettingModel requestGetHomePageSettingModel = new RequestGetHomePageSettingModel();
        RequestGetHomePageSettingBody body = new RequestGetHomePageSettingBody(requestGetHomePageSettingModel);
        RequestEnvelope<RequestGetHomePageSettingBody> requestGetHomePageSettingEnvelope = new RequestEnvelope<>(body);

        // Sent on every resume; CallbackWithRetry decides the retrying and calls
        // onFailedAfterRetry only when retries give up.
        getApiService().GetHomePageSetting(requestGetHomePageSettingEnvelope)
                .enqueue(new CallbackWithRetry<ResponseGetHomePageSetting>() {
                    @Override
                    public void onResponse(Call<ResponseGetHomePageSetting> call, Response<ResponseGetHomePageSetting> response) {
                        if (response.body() != null) {
                            // Both IsValid == "Y" and Result == "SUCCESS" are needed; a null body
                            // shows the connection error, as a failed call does.
                            if ((response.body().getIsValid().equals("Y"))
                                    && (response.body().getResult().equals("SUCCESS"))) {
                                MyApplication.getInstance().getAppProfile().setHomePageSetting(response.body());
                                // Redraws and refreshes the current tab now that the new settings
                                // are stored in the profile.
                                switchMode(mMode);
                            } else {
                                showDialog(response.body().getMsg());
                            }
                        } else {
                            showDialog(getResources().getString(R.string.connection_error));
                        }
                    }

                    @Override
                    public void onFailedAfterRetry(Throwable t) {
                        Log.e(TAG, "connection_error at GetHomePageSetting");
                        showDialog(getResources().getString(R.string.connection_error));
                    }
                });

        //　通知動畫
        final UserSetting userSetting = UserSetting.getInstance();

        // Each badge is given the blink background and hidden first, then shown only if its stored
        // flag is set. The background must be set before newMessageNotice, which casts it to
        // AnimationDrawable to start it.
        ivNewMsg.setBackgroundResource(R.drawable.blink);
        ivNewMsg.setVisibility(View.GONE);
        if (userSetting.getLastMsgDate(MyApplication.getInstance()) > userSetting.getReadMsgDate(MyApplication.getInstance())) {
            newMessageNotice();
        }

        ivNewCoupon.setBackgroundResource(R.drawable.blink);
        ivNewCoupon.setVisibility(View.GONE);
        if (userSetting.getCouponNotice(MyApplication.getInstance())) {
            newCouponNotice();
        }

        ivNewDM.setBackgroundResource(R.drawable.blink);
        ivNewDM.setVisibility(View.GONE);
        if (userSetting.getDmNotice(MyApplication.getInstance())) {
            newDmNotice();
        }
    }

    /**
     * Shows the message badge and starts its frame animation; it relies on the blink background
     * set in onResume. The coupon and DM versions below work the same way.
     */
    private void newMessageNotice() {
        ivNewMsg.setVisibility(View.VISIBLE);
        AnimationDrawable frameAnimation = (AnimationDrawable) ivNewMsg.getBackground();
        frameAnimation.start();
    }

    private void newCouponNotice() {
        ivNewCoupon.setVisibility(View.VISIBLE);
        AnimationDrawable frameAnimation = (AnimationDrawable) ivNewCoupon.getBackground();
        frameAnimation.start();
    }

    private void newDmNotice() {
        ivNewDM.setVisibility(View.VISIBLE);
        AnimationDrawable frameAnimation = (AnimationDrawable) ivNewDM.getBackground();
        frameAnimation.start();
    }
}
