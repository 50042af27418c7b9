/*
 * Holds the home-page settings the app reads after a home-page setting response arrives.
 * setHomePageSetting unpacks that response into three link strings, three on/off flags and three
 * content objects, and the getters hand them back unchanged. The flags and links keep their values
 * between calls, so this state builds up across responses rather than being replaced as a whole.
 */
package tw.calvivan.mobile.android.data.local;

import java.util.List;

import tw.calvivan.mobile.android.data.remote.model.response.ResponseGetHomePageSetting;
import tw.calvivan.mobile.android.data.remote.pojo.AppSet;
import tw.calvivan.mobile.android.data.remote.pojo.CommodiyInfo;
import tw.calvivan.mobile.android.data.remote.pojo.ImageSlideshow;
import tw.calvivan.mobile.android.data.remote.pojo.RecommendInfo;
import tw.calvivan.mobile.android.data.remote.pojo.UrlInfo;

public class AppProfile {

    /**
     * Flags start false and this class only ever sets them to true, so a later response that
     * switches a feature off leaves an earlier true in place.
     */
    private boolean isStoreEnable = false;
    private boolean isProductEnable = false;
    private boolean isDMEnable = false;
    /**
     * Links start as empty strings, so a getter returns "" rather than null when the response had
     * no entry with that name.
     */
    private String webStoreURL = "";
    private String fbURL = "";
    private String webSiteURL = "";
    /**
     * These stay null until setHomePageSetting gets a non-null response.
     */
    private CommodiyInfo commodiyInfo;
    private RecommendInfo recommendInfo;
    private List<ImageSlideshow> imageSlideshows;

    public boolean getIsStoreEnable() {
        return isStoreEnable;
    }

    public boolean getIsProductEnable() {
        return isProductEnable;
    }

    public boolean getIsDMEnable() {
        return isDMEnable;
    }

    public String getWebStoreURL() {
        return webStoreURL;
    }

    public String getFBURL() {
        return fbURL;
    }

    public String getWebSiteURL() {
        return webSiteURL;
    }

    public CommodiyInfo getCommodiyInfo() {
        return commodiyInfo;
    }

    public RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    public List<ImageSlideshow> getImageSlideshows() {
        return imageSlideshows;
    }

    /**
     * A null response is ignored and keeps the old values. Otherwise the URL and app-set lists,
     * and each entry's name, must be non-null, or the loops and equals calls throw
     * NullPointerException.
     */
    public void setHomePageSetting(ResponseGetHomePageSetting responseGetHomePageSetting) {
        if (responseGetHomePageSetting != null) {
            // Names are matched exactly and case-sensitively. If two entries share a name, the
            // later one wins: with two "fb" entries, fbURL takes the second URL.
            for (UrlInfo data : responseGetHomePageSetting.getUrlInfo()) {
                if (data.getUrlName().equals("webstore")) {
                    webStoreURL = data.getUrl();
                }
                if (data.getUrlName().equals("fb")) {
                    fbURL = data.getUrl();
                }
                if (data.getUrlName().equals("website")) {
                    webSiteURL = data.getUrl();
                }
            }

            // Only the exact string "1" turns a flag on, so "0", "true" or " 1" leave it as it
            // was.
            for (AppSet data : responseGetHomePageSetting.getAppSet()) {
                if (data.getAppSetName().equals("store")) {
                    if (data.getAppSetOpen().equals("1")) {
                        isStoreEnable = true;
                    }
                }
                if (data.getAppSetName().equals("product")) {
                    if (data.getAppSetOpen().equals("1")) {
                        isProductEnable = true;
                    }
                }
                if (data.getAppSetName().equals("dm")) {
                    if (data.getAppSetOpen().equals("1")) {
                        isDMEnable = true;
                    }
                }
            }

            // The references are stored as returned with no copy, so this profile and the response
            // share the same objects.
            commodiyInfo = responseGetHomePageSetting.getCommodiyInfo();
            recommendInfo = responseGetHomePageSetting.getRecommendInfo();
            imageSlideshows = responseGetHomePageSetting.getImageSlideshow();
        }
    }
}
