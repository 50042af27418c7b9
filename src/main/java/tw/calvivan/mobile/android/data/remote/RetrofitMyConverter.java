/*
 * A Retrofit converter factory that uses two formats: request bodies are written as XML with
 * Simple XML, and response bodies are read as JSON with Gson. The XML envelope request classes can
 * be sent this way while replies are parsed as JSON.
 */
package tw.calvivan.mobile.android.data.remote;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitMyConverter extends Converter.Factory {

    private final Converter.Factory jsonFactory = GsonConverterFactory.create();
    private final Converter.Factory xmlFactory = SimpleXmlConverterFactory.create();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Gson provides a converter for any type, so this factory accepts every response type, and
        // converter factories registered after it are not consulted for responses.
        return jsonFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Every request body is serialized as XML, whatever its type.
        return xmlFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
