/*
 * Wraps an UpdaetEachPushSetting request model in a soap:Body element, so Simple XML writes the
 * model nested inside the body.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestUpdaetEachPushSettingBody {
    /**
     * Public and optional, so a null model gives an empty body element.
     */
    @Element(name = "UpdaetEachPushSetting", required = false)
    public RequestUpdaetEachPushSettingModel model;

    public RequestUpdaetEachPushSettingBody(RequestUpdaetEachPushSettingModel model) {
        this.model = model;
    }
}
