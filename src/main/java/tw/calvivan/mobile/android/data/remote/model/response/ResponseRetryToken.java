/*
 * Gson fills this token-retry response with an InfoData object beside the ResponseBaseData fields,
 * in the same shape as ResponseLogin.
 */
package tw.calvivan.mobile.android.data.remote.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tw.calvivan.mobile.android.data.remote.pojo.InfoData;

public class ResponseRetryToken extends ResponseBaseData{
    @SerializedName("InfoData")
    @Expose
    private InfoData data;

    public InfoData getInfoData() {
        return data;
    }

    public void setInfoData(InfoData data) {
        this.data = data;
    }
}
