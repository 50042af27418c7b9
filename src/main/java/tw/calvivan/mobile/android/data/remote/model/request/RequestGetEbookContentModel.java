/*
 * Sends one optional EbookID element inside GetEbookContent, in the declared namespace. A null ID
 * is omitted.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "GetEbookContent", strict = false)
@Namespace(reference = "http://tempuri.org/")
public class RequestGetEbookContentModel {

    @Element(name = "EbookID", required = false)
    private String ebookID;

    public RequestGetEbookContentModel(String ebookID) {
        this.ebookID = ebookID;
    }
}
