/*
 * Gson fills this member-point response with an emergency message, a PointInfo object and a login
 * flag, on top of the ResponseBaseData fields.
 */
package tw.calvivan.mobile.android.data.remote.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tw.calvivan.mobile.android.data.remote.pojo.PointInfo;

public class ResponseMemberPoint extends ResponseBaseData {
    @SerializedName("EmergencyMsg")
    @Expose
    private String emergencyMsg;
    @SerializedName("PointInfo")
    @Expose
    private PointInfo pointInfo;
    /**
     * The login flag arrives as a string, not a boolean, so callers compare its text; Gson leaves
     * it null when the key is absent.
     */
    @SerializedName("IsLogin")
    @Expose
    private String isLogin;

    public String getEmergencyMsg() {
        return emergencyMsg;
    }

    public void setEmergencyMsg(String emergencyMsg) {
        this.emergencyMsg = emergencyMsg;
    }

    /**
     * Returns the nested PointInfo, whose getEffectiveDate reformats the date it holds.
     */
    public PointInfo getPointInfo() {
        return pointInfo;
    }

    public void setPointInfo(PointInfo pointInfo) {
        this.pointInfo = pointInfo;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }
}
