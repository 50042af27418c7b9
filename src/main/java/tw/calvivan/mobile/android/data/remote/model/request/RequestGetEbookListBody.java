/*
 * Places a GetEbookList model under a soap:Body root. With required = false, a null model is
 * omitted.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestGetEbookListBody {

    @Element(name = "GetEbookList", required = false)
    public RequestGetEbookListModel model;

    public RequestGetEbookListBody(RequestGetEbookListModel model) {
        this.model = model;
    }
}
