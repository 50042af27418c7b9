/*
 * Carries the App2FALogin fields Account, PassWord, DeviceID and DeviceAgent under the class's
 * declared namespace. They are set only through the constructor, and there are no getters.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "App2FALogin", strict = false)
@Namespace(reference = "http://tempuri.org/")
public class RequestApp2FALoginModel {

    /**
     * With required = false, a null argument drops its element from the XML instead of failing
     * serialization.
     */
    @Element(name = "Account", required = false)
    private String account;

    @Element(name = "PassWord", required = false)
    private String passWord;

    @Element(name = "DeviceID", required = false)
    private String deviceID;

    @Element(name = "DeviceAgent", required = false)
    private String deviceAgent;

    public RequestApp2FALoginModel(String account, String passWord, String deviceID, String deviceAgent) {
        this.account = account;
        this.passWord = passWord;
        this.deviceID = deviceID;
        this.deviceAgent = deviceAgent;
    }
}
