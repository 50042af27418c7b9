/*
 * Simple XML writes the member ID it is given inside a LogOut element, in the namespace declared
 * on the class, as a request payload.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "LogOut", strict = false)
@Namespace(reference = "http://tempuri.org/")
public class RequestLogOutModel {
    /**
     * Optional, so a null ID is left out of the XML instead of making serialization fail.
     */
    @Element(name = "MemberID", required = false)
    private String memberID;

    public RequestLogOutModel(String memberID) {
        this.memberID = memberID;
    }
}
