package tw.calvivan.mobile.android.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A named link of the home page settings: "webstore", "fb" or "website".
 */
public class UrlInfo {

    /**
     * Says which link this is; either field may be null when the answer omits its key.
     */
    @SerializedName("UrlName")
    @Expose
    private String urlName;

    @SerializedName("Url")
    @Expose
    private String url;

    public String getUrlName() {
        return urlName;
    }

    public String getUrl() {
        return url;
    }
}
