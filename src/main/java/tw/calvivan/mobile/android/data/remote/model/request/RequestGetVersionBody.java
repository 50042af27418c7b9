/*
 * Places a GetVersion model under a soap:Body root. The field is public and has a longer name than
 * in the sibling bodies, but it serializes the same way.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestGetVersionBody {

    @Element(name = "GetVersion", required = false)
    public RequestGetVersionModel requestGetVersionModel;

    public RequestGetVersionBody(RequestGetVersionModel requestGetVersionModel) {
        this.requestGetVersionModel = requestGetVersionModel;
    }

}
