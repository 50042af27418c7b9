package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class RequestAppLoginBody {

    @Element(name = "AppLogin", required = false)
    public RequestAppLoginModel requestGetVersionModel;

    public RequestAppLoginBody(RequestAppLoginModel requestGetVersionModel) {
        this.requestGetVersionModel = requestGetVersionModel;
    }
}
