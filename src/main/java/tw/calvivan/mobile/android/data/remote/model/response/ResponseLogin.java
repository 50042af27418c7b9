/*
 * Gson fills this login response with an InfoData object beside the ResponseBaseData fields; it
 * has the same shape as ResponseRetryToken.
 */
package tw.calvivan.mobile.android.data.remote.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import tw.calvivan.mobile.android.data.remote.pojo.InfoData;

public class ResponseLogin extends ResponseBaseData{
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
