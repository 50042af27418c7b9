/*
 * Wraps an UpdateMemberInfo request model in a soap:Body element, so Simple XML writes the model
 * nested inside the body.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestUpdateMemberInfoBody {
    /**
     * Optional, so a null model leaves the body element empty.
     */
    @Element(name = "UpdateMemberInfo", required = false)
    public RequestUpdateMemberInfoModel model;

    public RequestUpdateMemberInfoBody(RequestUpdateMemberInfoModel model) {
        this.model = model;
    }
}
