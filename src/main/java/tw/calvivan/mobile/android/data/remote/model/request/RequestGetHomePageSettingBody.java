/*
 * Places a GetHomePageSetting model as the only child of a soap:Body root. With required = false,
 * a null model is left out.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestGetHomePageSettingBody {

    @Element(name = "GetHomePageSetting", required = false)
    public RequestGetHomePageSettingModel model;

    public RequestGetHomePageSettingBody(RequestGetHomePageSettingModel model) {
        this.model = model;
    }
}
