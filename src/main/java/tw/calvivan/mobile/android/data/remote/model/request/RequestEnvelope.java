/*
 * Generic SOAP wrapper that Simple XML serializes as the request body: the three declared
 * namespaces go on the root, and the single body object is written as its only child.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope around one of the request bodies, which are already rooted as "soap:Body".
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(prefix = "xsi", reference = "http://www.w3.org/2001/XMLSchema-instance"),
        @Namespace(prefix = "xsd", reference = "http://www.w3.org/2001/XMLSchema"),
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/")
})
public class RequestEnvelope<T> {

    // With required=false, a null body serializes as an empty envelope instead of failing.
    @Element(name = "soap:Body", required = false)
    private T body;

    public RequestEnvelope(T body) {
        this.body = body;
    }
}
