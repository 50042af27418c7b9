/*
 * Carries the four values of a push-setting update. Simple XML writes each one as a child of an
 * UpdaetEachPushSetting element in the class's namespace, and RequestUpdaetEachPushSettingBody
 * nests that element in the SOAP body.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "UpdaetEachPushSetting", strict = false)
@Namespace(reference = "http://tempuri.org/")
public class RequestUpdaetEachPushSettingModel {
    /**
     * Like the three fields below, this element is optional, so a null argument is left out of the
     * XML.
     */
    @Element(name = "MemberID", required = false)
    private String memberID;

    @Element(name = "PushSetting", required = false)
    private String pushSetting;

    @Element(name = "MemberPhone", required = false)
    private String memberPhone;

    @Element(name = "NECToken", required = false)
    private String necToken;

    /**
     * Values are set only here, and the class has no setters or getters, so only the XML
     * serializer reads them.
     */
    public RequestUpdaetEachPushSettingModel(String memberID, String pushSetting, String memberPhone, String necToken) {
        this.memberID = memberID;
        this.pushSetting = pushSetting;
        this.memberPhone = memberPhone;
        this.necToken = necToken;
    }
}
