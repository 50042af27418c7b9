/*
 * Home screen with a member button, a recommendation card, and either a product card or an image
 * banner, all filled from the app profile held by MyApplication instead of from a request of its
 * own. initView finds the views and sets the fixed click handlers. refreshData posts loadData 100
 * ms later, and loadData uses the profile's product flag to choose between the product card and
 * the banner, then fills the recommendation card. onStart and onStop resume and pause the banner's
 * auto-play along with the fragment's visibility.
 */
package tw.calvivan.mobile.android.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ms.banner.Banner;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.data.remote.pojo.CommodiyInfo;
import tw.calvivan.mobile.android.data.remote.pojo.RecommendInfo;
import tw.calvivan.mobile.android.ui.activity.LoginActivity;
import tw.calvivan.mobile.android.ui.activity.PointCardActivity;
import tw.calvivan.mobile.android.ui.activity.WebPageActivity;
import tw.calvivan.mobile.android.ui.helper.CalvivanWebHelper;
import tw.calvivan.mobile.android.ui.viewholder.MyBannerViewHolder;
import tw.calvivan.mobile.android.utils.glide.utils.GlideApp;

public class HomeFragment extends Fragment {
    private View llBanner;
    private Banner viewBanner;
    private ImageView ivRecommend, ivCommodiy;
    private TextView tvRecommendTitle, tvRecommendDate;
    private TextView tvCommodiyTitle, tvCommodiyDate;
    private View rlCommodiy;
    /**
     * Cover views that loadData hides on every call.
     */
    private View viewCoverRecommend, viewCoverCommodiy;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        viewBanner =  view.findViewById(R.id.view_banner);
        llBanner = view.findViewById(R.id.ll_banner);

        ivRecommend = view.findViewById(R.id.iv_recommend);
        tvRecommendTitle = view.findViewById(R.id.tv_recommend_title);
        tvRecommendDate = view.findViewById(R.id.tv_recommend_date);

        rlCommodiy = view.findViewById(R.id.rl_commodiy);
        ivCommodiy = view.findViewById(R.id.iv_commodiy);
        tvCommodiyTitle = view.findViewById(R.id.tv_commodiy_title);
        tvCommodiyDate = view.findViewById(R.id.tv_commodiy_date);

        viewCoverRecommend = view.findViewById(R.id.view_recommend_cover);
        viewCoverCommodiy = view.findViewById(R.id.view_commodiy_cover);
        // The delay between banner pages comes from an integer resource, and looping makes the
        // last page continue to the first.
        viewBanner.setDelayTime(getResources().getInteger(R.integer.banner_change_time));
        viewBanner.setLoop(true);

        view.findViewById(R.id.iv_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An account string longer than zero counts as signed in. Signed-in users go to
                // the point card screen, and everyone else goes to LoginActivity with type 1, both
                // sliding in from the bottom.
                if (UserSetting.getInstance().getAccount(MyApplication.getInstance()).length() > 0) {
                    PointCardActivity.startPointCardActivity(getActivity(), true);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
                }else{
                    LoginActivity.startLoginActivityByType(getActivity(), 1);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
                }

            }
        });

        view.findViewById(R.id.rl_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recommendation list page in WebPageActivity, using a URL that the web
                // helper builds from the page name.
                WebPageActivity.startWebViewActivity(getActivity(), CalvivanWebHelper.getAkachenWebURL("RecommendList.aspx"));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.none);
            }
        });

    }
    public void refreshData() {
        // The Handler is bound to the calling thread's Looper, so loadData runs on that thread 100
        // ms later; it touches views, so callers must be on the main thread.
        new Handler().postDelayed(HomeFragment.this::loadData, 100);
    }
    private void loadData() {
        viewCoverRecommend.setVisibility(View.GONE);
        viewCoverCommodiy.setVisibility(View.GONE);

        // When the product flag is on, the banner is hidden and the product card shows its image,
        // title and release date; otherwise the banner shows the profile's slideshow images and
        // starts auto-play.
        if(MyApplication.getInstance().getAppProfile().getIsProductEnable()) {
            llBanner.setVisibility(View.GONE);
            rlCommodiy.setVisibility(View.VISIBLE);
            CommodiyInfo commodiyInfo = MyApplication.getInstance().getAppProfile().getCommodiyInfo();
            // Image loading needs an attached activity, so it is skipped while the fragment is
            // detached, but the text fields are still set. Hardware bitmaps are disallowed for
            // these images.
            if(getActivity() != null) {
                GlideApp.with(getActivity())
                        .load(commodiyInfo.getCommodityImgage())
                        .disallowHardwareConfig()
                        .into(ivCommodiy);
            }
            tvCommodiyTitle.setText(commodiyInfo.getCommodityTitle());
            tvCommodiyDate.setText(commodiyInfo.getCommodityReleaseDate());
            // This listener is set inside loadData, so the product card is clickable only after a
            // load with the product flag on.
            rlCommodiy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebPageActivity.startWebViewActivity(getActivity(), CalvivanWebHelper.getAkachenWebURL("CommodityList.aspx"));
                    if(getActivity() != null)
                        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.none);
                }
            });
        }else{
            llBanner.setVisibility(View.VISIBLE);
            rlCommodiy.setVisibility(View.GONE);
            // setPages gives the banner the slideshow list and MyBannerViewHolder to draw each
            // page, and start begins the display.
            viewBanner
                    .setAutoPlay(true)
                    .setPages(MyApplication.getInstance().getAppProfile().getImageSlideshows(), new MyBannerViewHolder())
                    .start();
        }

        // The recommendation card is filled on every load, whatever the product flag is.
        RecommendInfo recommendInfo = MyApplication.getInstance().getAppProfile().getRecommendInfo();
        if(getActivity() != null) {
            GlideApp.with(getActivity())
                    .load(recommendInfo.getRecommendImgage())
                    .disallowHardwareConfig()
                    .into(ivRecommend);
        }
        tvRecommendTitle.setText(recommendInfo.getRecommendTitle());
        tvRecommendDate.setText(recommendInfo.getRecommendReleaseDate());
    }
    @Override
    public void onStart() {
        super.onStart();
        // viewBanner stays null until onCreateView has run, so both lifecycle hooks return early
        // before that.
        if (viewBanner == null) {
            return;
        }

        // Auto-play resumes only when the banner reports that it is prepared and not already
        // started.
        if (!viewBanner.isStart() && viewBanner.isPrepare()) {
            viewBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewBanner == null) {
            return;
        }

        // Mirrors onStart: playback stops while the fragment is not visible and resumes there when
        // it becomes visible again.
        if (viewBanner.isStart() && viewBanner.isPrepare()) {
            viewBanner.stopAutoPlay();
        }
    }

}
