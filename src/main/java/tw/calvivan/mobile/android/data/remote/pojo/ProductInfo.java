/*
 * Gson maps a single product path string onto this class.
 */
package tw.calvivan.mobile.android.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductInfo {
    /**
     * Package-private, unlike the fields of the other pojo classes, so code in the same package
     * can read it without the getter.
     */
    @SerializedName("ProductPath")
    @Expose
    String productPath;

    public String getProductPath() {
        return productPath;
    }

    public void setProductPath(String productPath) {
        this.productPath = productPath;
    }
}
