/*
 * Sends one DeviceAgent element inside GetVersion. The field is public, so it can be changed
 * directly before serialization, and a null value is omitted.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "GetVersion", strict = false)
@Namespace(reference = "http://tempuri.org/")
public class RequestGetVersionModel {

    @Element(name = "DeviceAgent", required = false)
    public String deviceAgent;

    public RequestGetVersionModel(String deviceAgent) {
        this.deviceAgent = deviceAgent;
    }
}
