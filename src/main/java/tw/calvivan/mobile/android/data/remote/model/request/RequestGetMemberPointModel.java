/*
 * Carries the GetMemberPoint fields MemberID, MemberPhone and NECToken in the declared namespace.
 * The getters and setters allow changes after construction, up until serialization. Any field left
 * null is omitted from the XML.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "GetMemberPoint", strict = false)
@Namespace(reference = "http://tempuri.org/")
public class RequestGetMemberPointModel {

    @Element(name = "MemberID", required = false)
    private String memberID;

    @Element(name = "MemberPhone", required = false)
    private String memberPhone;

    /**
     * The field is necToken, but the element name is NECToken, so renaming the field does not
     * change what goes over the wire.
     */
    @Element(name = "NECToken", required = false)
    private String necToken;

    /**
     * Arguments follow element order: member ID, phone, token. All are Strings, so a wrong order
     * still compiles.
     */
    public RequestGetMemberPointModel(String memberID, String memberPhone, String necToken) {
        this.memberID = memberID;
        this.memberPhone = memberPhone;
        this.necToken = necToken;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getNecToken() {
        return necToken;
    }

    public void setNecToken(String necToken) {
        this.necToken = necToken;
    }
}
