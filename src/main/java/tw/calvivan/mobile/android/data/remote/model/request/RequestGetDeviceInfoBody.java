/*
 * Places a GetDeviceInfo model under a soap:Body root. With required = false, a null model is
 * omitted.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestGetDeviceInfoBody {

    @Element(name = "GetDeviceInfo", required = false)
    public RequestGetDeviceInfoModel model;

    public RequestGetDeviceInfoBody(RequestGetDeviceInfoModel model) {
        this.model = model;
    }
}
