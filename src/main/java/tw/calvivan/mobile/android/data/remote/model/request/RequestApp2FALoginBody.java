/*
 * Places an App2FALogin model as the child element of a root named soap:Body. With required =
 * false, a null model is left out.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestApp2FALoginBody {

    @Element(name = "App2FALogin", required = false)
    public RequestApp2FALoginModel model;

    public RequestApp2FALoginBody(RequestApp2FALoginModel model) {
        this.model = model;
    }
}
