/*
 * Gson maps one entry of the home-page AppSet array onto this class: a setting name and an open
 * value, both kept as strings.
 */
package tw.calvivan.mobile.android.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSet {
    @SerializedName("AppSetName")
    @Expose
    private String appSetName;

    @SerializedName("AppSetOpen")
    @Expose
    private String appSetOpen;

    public String getAppSetName() {
        return appSetName;
    }

    public void setAppSetName(String appSetName) {
        this.appSetName = appSetName;
    }

    /**
     * Returns the open value exactly as received; nothing here converts it to a boolean.
     */
    public String getAppSetOpen() {
        return appSetOpen;
    }

    public void setAppSetOpen(String appSetOpen) {
        this.appSetOpen = appSetOpen;
    }
}
