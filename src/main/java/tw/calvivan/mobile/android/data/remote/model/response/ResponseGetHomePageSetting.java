/*
 * Gson maps the home-page settings response onto this class. Three JSON arrays become lists of
 * UrlInfo, AppSet and ImageSlideshow, and two JSON objects become one RecommendInfo and one
 * CommodiyInfo, on top of the ResponseBaseData fields. Getters return the stored references, so
 * callers share the lists with this object.
 */
package tw.calvivan.mobile.android.data.remote.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tw.calvivan.mobile.android.data.remote.pojo.AppSet;
import tw.calvivan.mobile.android.data.remote.pojo.CommodiyInfo;
import tw.calvivan.mobile.android.data.remote.pojo.ImageSlideshow;
import tw.calvivan.mobile.android.data.remote.pojo.RecommendInfo;
import tw.calvivan.mobile.android.data.remote.pojo.UrlInfo;

public class ResponseGetHomePageSetting extends ResponseBaseData{
    /**
     * The null initializers match Java's default. An array missing from the JSON stays null, so
     * callers must check before iterating.
     */
    @SerializedName("UrlInfo")
    @Expose
    private List<UrlInfo> urlInfo = null;
    @SerializedName("AppSet")
    @Expose
    private List<AppSet> appSet = null;
    @SerializedName("ImageSlideshow")
    @Expose
    private List<ImageSlideshow> imageSlideshow = null;
    /**
     * Unlike the three list fields, this is a single object, so the JSON value under this key must
     * be an object for Gson to parse it.
     */
    @SerializedName("RecommendInfo")
    @Expose
    private RecommendInfo recommendInfo;
    @SerializedName("CommodiyInfo")
    @Expose
    private CommodiyInfo commodiyInfo;

    public List<UrlInfo> getUrlInfo() {
        return urlInfo;
    }

    public void setUrlInfo(List<UrlInfo> urlInfo) {
        this.urlInfo = urlInfo;
    }

    public List<AppSet> getAppSet() {
        return appSet;
    }

    public void setAppSet(List<AppSet> appSet) {
        this.appSet = appSet;
    }

    /**
     * Returns the list Gson built, so changes made through it show up in this response.
     */
    public List<ImageSlideshow> getImageSlideshow() {
        return imageSlideshow;
    }

    public void setImageSlideshow(List<ImageSlideshow> imageSlideshow) {
        this.imageSlideshow = imageSlideshow;
    }

    public RecommendInfo getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public CommodiyInfo getCommodiyInfo() {
        return commodiyInfo;
    }

    public void setCommodiyInfo(CommodiyInfo commodiyInfo) {
        this.commodiyInfo = commodiyInfo;
    }
}
