/*
 * Places a GetMemberPoint model under a soap:Body root. With required = false, a null model is
 * omitted from the XML.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestGetMemberPointBody {

    @Element(name = "GetMemberPoint", required = false)
    public RequestGetMemberPointModel model;

    public RequestGetMemberPointBody(RequestGetMemberPointModel model) {
        this.model = model;
    }
}
