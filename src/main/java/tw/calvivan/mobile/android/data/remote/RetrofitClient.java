package tw.calvivan.mobile.android.data.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

public class RetrofitClient {

    /**
     * Requests go out as XML and answers come back as JSON (RetrofitMyConverter); callbacks run on
     * the main thread, since they update views.
     */
    public static Retrofit getClient(String baseUrl) {
        // Posting through a main-looper Handler makes every enqueue callback run on the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a baseUrl that does not end in "/", and "AppService.asmx" is resolved
        // against it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new RetrofitMyConverter())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
