/*
 * Gson maps a member's point record onto this class: an ID, a point count, an effective date and
 * the time the points were granted, all strings. Only the effective-date getter changes its value
 * before returning it; every other getter returns the stored string.
 */
package tw.calvivan.mobile.android.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PointInfo {
    @SerializedName("MemberID")
    @Expose
    private String MemberID;
    @SerializedName("MemberPoint")
    @Expose
    private String MemberPoint;
    @SerializedName("EffectiveDate")
    @Expose
    private String EffectiveDate;
    @SerializedName("GetPointTime")
    @Expose
    private String GetPointTime;

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    /**
     * The point count stays a string, so a caller that needs arithmetic must parse it first.
     */
    public String getMemberPoint() {
        return MemberPoint;
    }

    public void setMemberPoint(String memberPoint) {
        MemberPoint = memberPoint;
    }

    /**
     * Splits the stored date on "/" and joins the first three parts with 年, 月 and 日 after each, so
     * Y/M/D becomes Y年M月D日. Any extra parts are dropped. A null date or one with fewer than three
     * parts throws instead of returning.
     */
    public String getEffectiveDate() {
        String [] ss = EffectiveDate.split("/");
        return String.format("%s年%s月%s日",ss[0],ss[1],ss[2]);
    }

    public void setEffectiveDate(String effectiveDate) {
        EffectiveDate = effectiveDate;
    }

    public String getGetPointTime() {
        return GetPointTime;
    }

    public void setGetPointTime(String getPointTime) {
        GetPointTime = getPointTime;
    }
}
