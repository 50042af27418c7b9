/*
 * Carries the GetDeviceInfo fields DeviceID, DeviceAgent, PushToken and AppSystem in the declared
 * namespace. Unlike most request models shown here, it has getters and setters, so its fields can
 * be read or changed after construction, up until the body is serialized.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "GetDeviceInfo", strict = false)
@Namespace(reference = "http://tempuri.org/")
public class RequestGetDeviceInfoModel {

    @Element(name = "DeviceID", required = false)
    private String deviceID;

    @Element(name = "DeviceAgent", required = false)
    private String deviceAgent;

    /**
     * The push token may be null, because with required = false a null value is simply left out of
     * the XML.
     */
    @Element(name = "PushToken", required = false)
    private String pushToken;

    @Element(name = "AppSystem", required = false)
    private String appSystem;

    /**
     * Parameter order matches the element order. All four are Strings, so arguments passed in the
     * wrong order still compile.
     */
    public RequestGetDeviceInfoModel(String deviceID, String deviceAgent, String pushToken, String appSystem) {
        this.deviceID = deviceID;
        this.deviceAgent = deviceAgent;
        this.pushToken = pushToken;
        this.appSystem = appSystem;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceAgent() {
        return deviceAgent;
    }

    public void setDeviceAgent(String deviceAgent) {
        this.deviceAgent = deviceAgent;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getAppSystem() {
        return appSystem;
    }

    public void setAppSystem(String appSystem) {
        this.appSystem = appSystem;
    }
}
