/*
 * Places a GetEbookContent model under a soap:Body root. With required = false, a null model is
 * left out of the output.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestGetEbookContentBody {

    @Element(name = "GetEbookContent", required = false)
    public RequestGetEbookContentModel model;

    public RequestGetEbookContentBody(RequestGetEbookContentModel model) {
        this.model = model;
    }
}
