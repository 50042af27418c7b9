/*
 * Gson fills this response with a device ID and a push-setting string, on top of the fields it
 * inherits from ResponseBaseData.
 */
package tw.calvivan.mobile.android.data.remote.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseDeviceInfo extends ResponseBaseData{
    @SerializedName("DeviceID")
    @Expose
    private String deviceID;

    /**
     * Kept as the raw string from the JSON; nothing here splits it into separate flags.
     */
    @SerializedName("EachPushSetting")
    @Expose
    private String eachPushSetting;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getEachPushSetting() {
        return eachPushSetting;
    }

    public void setEachPushSetting(String eachPushSetting) {
        this.eachPushSetting = eachPushSetting;
    }
}
