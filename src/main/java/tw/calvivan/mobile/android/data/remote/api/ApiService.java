/*
 * Retrofit turns each method into a POST of the given envelope to the single endpoint
 * AppService.asmx under the base URL, and only the SOAPAction header tells the server which
 * operation is meant. The return type picks the JSON class the answer is parsed into; all of them
 * share ResponseBaseData's validity fields, which callers check in onResponse. Screens enqueue the
 * calls, and the callbacks run on the main thread.
 */
package tw.calvivan.mobile.android.data.remote.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import tw.calvivan.mobile.android.data.remote.model.response.ResponseBaseData;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseDeviceInfo;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseEbookContent;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseEbookList;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseGetHomePageSetting;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseLogin;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseMemberPoint;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseProductInfo;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseRetryToken;
import tw.calvivan.mobile.android.data.remote.model.request.RequestEnvelope;

/**
 * SOAP calls of the member web service: each posts a RequestEnvelope as XML and is answered in
 * JSON. The envelope stays a raw type because the XML converter takes only a Class.
 */
public interface ApiService {

    /**
     * Every method repeats the same Content-Type; only the SOAPAction value and the return type
     * differ, so a new operation copies this pattern with its own action name.
     */
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/GetDeviceInfo"})
    @POST("AppService.asmx")
    Call<ResponseDeviceInfo> GetDeviceInfo(@Body RequestEnvelope envelope);

    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/App2FALogin"})
    @POST("AppService.asmx")
    Call<ResponseLogin> App2FALogin(@Body RequestEnvelope envelope);

    /**
     * Operations that return no data of their own use ResponseBaseData, which holds just the
     * validity fields.
     */
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/UpdateMemberInfo"})
    @POST("AppService.asmx")
    Call<ResponseBaseData> UpdateMemberInfo(@Body RequestEnvelope envelope);

    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/LogOut"})
    @POST("AppService.asmx")
    Call<ResponseBaseData> LogOut(@Body RequestEnvelope envelope);

    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/GetHomePageSetting"})
    @POST("AppService.asmx")
    Call<ResponseGetHomePageSetting> GetHomePageSetting(@Body RequestEnvelope envelope);

    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/GetMemberPoint"})
    @POST("AppService.asmx")
    Call<ResponseMemberPoint> GetMemberPoint(@Body RequestEnvelope envelope);

    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/GetEbookList"})
    @POST("AppService.asmx")
    Call<ResponseEbookList> GetEbookList(@Body RequestEnvelope envelope);

    /**
     * DmContentActivity sends the flyer's content id here and shows the pages of the answer in its
     * DmViewer.
     */
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/GetEbookContent"})
    @POST("AppService.asmx")
    Call<ResponseEbookContent> GetEbookContent(@Body RequestEnvelope envelope);

    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/GetProductInfo"})
    @POST("AppService.asmx")
    Call<ResponseProductInfo> GetProductInfo(@Body RequestEnvelope envelope);

    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/AppRetryToken"})
    @POST("AppService.asmx")
    Call<ResponseRetryToken> AppRetryToken(@Body RequestEnvelope envelope);

    /**
     * The header string is what goes on the wire: renaming the Java method changes nothing there,
     * but changing the SOAPAction text does.
     */
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: http://tempuri.org/UpdaetEachPushSetting"})
    @POST("AppService.asmx")
    Call<ResponseBaseData> UpdaetEachPushSetting(@Body RequestEnvelope envelope);
}
