/*
 * Process-wide holder: onCreate publishes the Application through a static so code without a
 * Context can reach it, and it owns the one AppProfile and the lazily built ApiService that every
 * screen shares.
 */
package tw.calvivan.mobile.android;

import android.app.Application;

import tw.calvivan.mobile.android.data.local.AppProfile;
import tw.calvivan.mobile.android.data.remote.RetrofitClient;
import tw.calvivan.mobile.android.data.remote.api.ApiService;
import tw.calvivan.mobile.android.utils.Constants;

public class MyApplication extends Application {

    private static MyApplication instance;
    private final AppProfile appProfile = new AppProfile();
    private ApiService apiService;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Home page settings of this process, filled by HomeActivity.
     */
    public AppProfile getAppProfile() {
        return appProfile;
    }

    /**
     * Synchronized so that concurrent first calls build only one proxy; the host is read only on
     * that first call, so later host changes are not seen.
     */
    public synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = RetrofitClient.getClient(Constants.getWebserviceHost()).create(ApiService.class);
        }
        return apiService;
    }
}
