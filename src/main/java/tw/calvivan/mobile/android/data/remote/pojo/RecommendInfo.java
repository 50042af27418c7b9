/*
 * Gson maps the recommendation block of the home-page settings onto this class: a title, an image
 * and a release date, each the raw string from the JSON.
 */
package tw.calvivan.mobile.android.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecommendInfo {
    @SerializedName("RecommendTitle")
    @Expose
    private String recommendTitle;
    /**
     * The annotation string must match the server's key RecommendImgage exactly, or Gson leaves
     * this field null.
     */
    @SerializedName("RecommendImgage")
    @Expose
    private String recommendImgage;
    /**
     * Stored unparsed; the getter returns it as received, with no date formatting.
     */
    @SerializedName("RecommendReleaseDate")
    @Expose
    private String recommendReleaseDate;

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public String getRecommendImgage() {
        return recommendImgage;
    }

    public void setRecommendImgage(String recommendImgage) {
        this.recommendImgage = recommendImgage;
    }

    public String getRecommendReleaseDate() {
        return recommendReleaseDate;
    }

    public void setRecommendReleaseDate(String recommendReleaseDate) {
        this.recommendReleaseDate = recommendReleaseDate;
    }
}
