/*
 * Sends one optional ProductCode element inside GetProductInfo, in the declared namespace. A null
 * code is omitted.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "GetProductInfo", strict = false)
@Namespace(reference = "http://tempuri.org/")
public class RequestGetProductInfoModel {

    @Element(name = "ProductCode", required = false)
    private String productCode;

    public RequestGetProductInfoModel(String productCode) {
        this.productCode = productCode;
    }
}
