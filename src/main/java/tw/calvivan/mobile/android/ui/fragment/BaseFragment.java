/*
 * Base fragment that gives subclasses one shared ApiService and helpers that show a modal alert
 * with a single OK button. The service is built lazily and kept in a static field, so every
 * subclass instance uses the same instance.
 */
package tw.calvivan.mobile.android.ui.fragment;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import retrofit2.Retrofit;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.remote.RetrofitClient;
import tw.calvivan.mobile.android.data.remote.api.ApiService;
import tw.calvivan.mobile.android.utils.Constants;

public class BaseFragment extends Fragment {
    private static ApiService apiService;

    /**
     * Synchronized so that two threads reaching the first call cannot both create the service. The
     * host is read from Constants only on that first call, so later host changes are not picked
     * up.
     */
    protected static synchronized ApiService getApiService() {
        if (apiService == null) {
            Retrofit retrofit = RetrofitClient.getClient(Constants.getWebserviceHost());
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    public void showDialog(String message) {
        // Returns without showing anything when the fragment has no activity or its activity is
        // finishing.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same checks and dialog as the one-argument version, but the caller's listener runs when OK
     * is pressed.
     */
    public void showDialog(String message, DialogInterface.OnClickListener onClickListener) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, onClickListener);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
