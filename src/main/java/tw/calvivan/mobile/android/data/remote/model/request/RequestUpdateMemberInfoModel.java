/*
 * Holds member, device and account values for a member-info update. Simple XML writes each as an
 * optional child of an UpdateMemberInfo element in the class's namespace, and
 * RequestUpdateMemberInfoBody places that element in the SOAP body.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "UpdateMemberInfo", strict = false)
@Namespace(reference = "http://tempuri.org/")
public class RequestUpdateMemberInfoModel {
    @Element(name = "MemberID", required = false)
    private String memberID;

    @Element(name = "DeviceID", required = false)
    private String deviceID;

    @Element(name = "DeviceAgent", required = false)
    private String deviceAgent;

    @Element(name = "Account", required = false)
    private String account;

    /**
     * Fields are set only here and have no getters or setters, so the object does not change once
     * built.
     */
    public RequestUpdateMemberInfoModel(String memberID, String deviceID, String deviceAgent, String account) {
        this.memberID = memberID;
        this.deviceID = deviceID;
        this.deviceAgent = deviceAgent;
        this.account = account;
    }
}
