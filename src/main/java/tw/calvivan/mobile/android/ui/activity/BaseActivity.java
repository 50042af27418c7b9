/*
 * Shared base of the screens: it reaches the ApiService through the MyApplication singleton,
 * builds the single style of dialog they all use, and wipes the stored login of the member.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.data.remote.api.ApiService;

public class BaseActivity extends AppCompatActivity {

    /**
     * Each call goes through MyApplication, which builds the service once and hands every screen
     * the same instance.
     */
    protected ApiService getApiService() {
        return MyApplication.getInstance().getApiService();
    }

    /**
     * The same dialog, with an OK button that only closes it.
     */
    public void showDialog(String message) {
        showDialog(message, null);
    }

    /**
     * Skipped when the activity is finishing, because a dialog on a dead activity fails.
     */
    public void showDialog(String message, DialogInterface.OnClickListener onClickListener) {
        if (!isFinishing()) {
            newDialog(message, onClickListener).show();
        }
    }

    /**
     * OK runs onClickListener; cancel only closes the dialog.
     */
    public void showComfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        if (!isFinishing()) {
            newDialog(message, onClickListener).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * Common builder that is not cancelable, so back and outside taps don't dismiss the dialog; a
     * null listener still closes it on OK.
     */
    private AlertDialog.Builder newDialog(String message, DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, onClickListener);
    }

    /**
     * Forgets the logged-in member: account, password, member ID, NEC token and card data.
     */
    public void clearLoginStatus() {
        // The push switch and push token are kept; only the member's credentials and card fields
        // are reset.
        Context context = MyApplication.getInstance();
        UserSetting userSetting = UserSetting.getInstance();
        userSetting.setAccount(context, "");
        userSetting.setPassword(context, "");
        userSetting.setMemberID(context, "");
        userSetting.setNECToken(context, "");
        userSetting.setCardNumber(context, "");
        userSetting.setCardPoints(context, 0);
        userSetting.setCardDT(context, "");
    }
}
