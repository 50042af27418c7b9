package tw.calvivan.mobile.android.data.remote.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields every answer of the web service carries: IsValid "Y", Result "SUCCESS" on success,
 * otherwise Msg tells why.
 */
public class ResponseBaseData {

    /**
     * Gson leaves any of these null when the answer lacks its key.
     */
    @SerializedName("IsValid")
    @Expose
    private String isValid;

    @SerializedName("Result")
    @Expose
    private String result;

    /**
     * The text callers show the user when a call did not succeed.
     */
    @SerializedName("Msg")
    @Expose
    private String msg;

    public String getIsValid() {
        return isValid;
    }

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
