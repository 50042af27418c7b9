/*
 * Gson maps the commodity block of the home-page settings onto this class: a title, an image and a
 * release date, each kept as the raw JSON string.
 */
package tw.calvivan.mobile.android.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommodiyInfo {
    @SerializedName("CommodityTitle")
    @Expose
    private String commodityTitle;
    /**
     * The annotation string must match the server's key CommodityImgage exactly, or Gson leaves
     * this field null.
     */
    @SerializedName("CommodityImgage")
    @Expose
    private String commodityImgage;
    /**
     * Stored unparsed; unlike PointInfo's effective date, this getter does no reformatting.
     */
    @SerializedName("CommodityReleaseDate")
    @Expose
    private String commodityReleaseDate;

    public String getCommodityTitle() {
        return commodityTitle;
    }

    public void setCommodityTitle(String commodityTitle) {
        this.commodityTitle = commodityTitle;
    }

    public String getCommodityImgage() {
        return commodityImgage;
    }

    public void setCommodityImgage(String commodityImgage) {
        this.commodityImgage = commodityImgage;
    }

    public String getCommodityReleaseDate() {
        return commodityReleaseDate;
    }

    public void setCommodityReleaseDate(String commodityReleaseDate) {
        this.commodityReleaseDate = commodityReleaseDate;
    }
}
