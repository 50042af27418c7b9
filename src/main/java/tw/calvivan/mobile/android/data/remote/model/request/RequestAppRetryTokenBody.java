/*
 * Places an AppRetryToken model under a soap:Body root. With required = false, a null model is
 * left out of the output.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestAppRetryTokenBody {

    @Element(name = "AppRetryToken", required = false)
    public RequestAppRetryTokenModel model;

    public RequestAppRetryTokenBody(RequestAppRetryTokenModel model) {
        this.model = model;
    }
}
