/*
 * Places an AppLogin model under a root named soap:Body. If the model is null, that child element
 * is omitted.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestAppLoginBody {

    @Element(name = "AppLogin", required = false)
    public RequestAppLoginModel model;

    public RequestAppLoginBody(RequestAppLoginModel model) {
        this.model = model;
    }
}
