/*
 * A Retrofit callback that answers a failed call by sending a new copy of it again, up to three
 * times, with the wait doubling each time. When those retries are used up, the error goes to
 * onFailedAfterRetry. Subclasses provide onResponse and that final handler.
 */
package tw.calvivan.mobile.android.data.remote;

import android.os.Handler;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class CallbackWithRetry<T> implements Callback<T> {

    private static final String TAG = "CallbackWithRetry";

    /**
     * Setup how many times you would like to retry a failed call.
     */
    private static final int TOTAL_RETRIES = 3;
    private static final double RETRY_DELAY = 500.0; // milliseconds

    private int retryCount = 0;

    @Override
    public void onFailure(final Call<T> call, Throwable t) {
        // The count goes up before the check. Failures 1 to 3 retry after 2^(n-1)*500 ms, which is
        // 500, 1000 and 2000 ms. The fourth failure gives up.
        if (++retryCount <= TOTAL_RETRIES) {
            // retry after an exponentially growing delay
            int delay = (int) (Math.pow(2, Math.max(0, retryCount - 1)) * RETRY_DELAY);

            // new Handler() binds to the Looper of the thread running onFailure, so that thread
            // must have one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retry(call);
                }
            }, delay);
        } else {
            onFailedAfterRetry(t);
        }
    }

    private void retry(Call<T> call) {
        Log.e(TAG, "retry ====================== " + retryCount + " =================");
        // A Retrofit Call can run only once, so a clone is queued. Passing this keeps retryCount
        // across attempts, and the count is never reset, so one instance covers exactly one
        // request.
        call.clone().enqueue(this);
    }

    public abstract void onFailedAfterRetry(Throwable t);
}
