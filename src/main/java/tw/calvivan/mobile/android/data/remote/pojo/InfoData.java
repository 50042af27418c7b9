/*
 * Gson maps the InfoData payload shared by ResponseLogin and ResponseRetryToken onto this class: a
 * member ID, a token and a device-match flag, all strings.
 */
package tw.calvivan.mobile.android.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoData {
    @SerializedName("MemberID")
    @Expose
    private String memberID;

    /**
     * The JSON key has an underscore while the accessors are named getNECToken and setNECToken;
     * Gson matches by this annotation, not by the field or accessor name.
     */
    @SerializedName("NEC_Token")
    @Expose
    private String necToken;

    /**
     * Kept as the text that was sent; nothing here turns it into a boolean.
     */
    @SerializedName("DeviceIsSame")
    @Expose
    private String deviceIsSame;

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getNECToken() {
        return necToken;
    }

    public void setNECToken(String necToken) {
        this.necToken = necToken;
    }

    public String getDeviceIsSame() {
        return deviceIsSame;
    }

    public void setDeviceIsSame(String deviceIsSame) {
        this.deviceIsSame = deviceIsSame;
    }
}
