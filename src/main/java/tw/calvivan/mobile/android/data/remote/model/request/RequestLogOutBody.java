/*
 * Places a LogOut model under a soap:Body root. With required = false, a null model is left out.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestLogOutBody {

    @Element(name = "LogOut", required = false)
    public RequestLogOutModel model;

    public RequestLogOutBody(RequestLogOutModel model) {
        this.model = model;
    }
}
