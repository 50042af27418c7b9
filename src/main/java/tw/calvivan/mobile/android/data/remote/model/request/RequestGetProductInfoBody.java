/*
 * Places a GetProductInfo model under a soap:Body root. With required = false, a null model is
 * left out of the output.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestGetProductInfoBody {

    @Element(name = "GetProductInfo", required = false)
    public RequestGetProductInfoModel model;

    public RequestGetProductInfoBody(RequestGetProductInfoModel model) {
        this.model = model;
    }
}
