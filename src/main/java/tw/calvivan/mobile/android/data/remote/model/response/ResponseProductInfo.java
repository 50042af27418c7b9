/*
 * JSON answer of GetProductInfo: the base validity fields plus a list under the singular key
 * "ProductInfo", left null by Gson when that key is absent.
 */
package tw.calvivan.mobile.android.data.remote.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tw.calvivan.mobile.android.data.remote.pojo.ProductInfo;

public class ResponseProductInfo extends ResponseBaseData {

    @SerializedName("ProductInfo")
    @Expose
    private List<ProductInfo> productInfos;

    public List<ProductInfo> getProductInfos() {
        return productInfos;
    }
}
