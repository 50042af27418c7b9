/*
 * Lets the user wipe the local account after confirming. The reset card opens a confirmation
 * dialog, and accepting it shows a progress dialog and sends a LogOut request with the stored
 * member ID. On a valid, successful reply, the login is cleared, the first-time flag is set back
 * to true, and LandingActivity starts in a fresh task while this screen closes. Any other outcome
 * only shows a dialog and leaves local data as it was. The back arrow and the back key both close
 * the screen with a slide to the right.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.data.remote.model.request.RequestEnvelope;
import tw.calvivan.mobile.android.data.remote.model.request.RequestLogOutBody;
import tw.calvivan.mobile.android.data.remote.model.request.RequestLogOutModel;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseBaseData;

/**
 * The activity is its own click listener, so both views registered in onCreate share one onClick.
 */
public class ResetAccountActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created only when none is showing, and dismissed in both network callbacks.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_account);

        findViewById(R.id.iv_nav_back).setOnClickListener(this);
        findViewById(R.id.cv_reset).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    public void close() {
        finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_to_right);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the reset card are registered, so these two cases cover every
        // click.
        switch (v.getId()){
            case R.id.iv_nav_back:
                close();
                break;
            case R.id.cv_reset:
                showComfirmDialog("確定清除本機帳戶資料？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //手動登出
                        if (pd == null || !pd.isShowing()) {
                            // Reuses a dialog still on screen rather than opening a second one.
                            pd = ProgressDialog.show(ResetAccountActivity.this, "登出", "確認登出中");
                        }

                        // Only the member ID goes into the logout request, wrapped in a body and
                        // then an envelope.
                        RequestLogOutModel logOffModel = new RequestLogOutModel(UserSetting.getInstance().getMemberID(MyApplication.getInstance()));
                        RequestLogOutBody logOffBody = new RequestLogOutBody(logOffModel);
                        RequestEnvelope logOffEnvelope = new RequestEnvelope<RequestLogOutBody>(logOffBody);
                        getApiService().LogOut(logOffEnvelope).enqueue(new Callback<ResponseBaseData>() {

                            @Override
                            public void onResponse(Call<ResponseBaseData> call, Response<ResponseBaseData> response) {
                                // Runs before the body check, so the dialog also closes on an
                                // empty body, which then shows the connection error.
                                pd.dismiss();
                                if (response.body() != null) {
                                    // Local data is cleared only when IsValid is "Y" and Result is
                                    // "SUCCESS"; otherwise the server's message is shown and
                                    // nothing is cleared.
                                    if (response.body().getIsValid().equals("Y") &&
                                            response.body().getResult().equals("SUCCESS")) {
                                        clearLoginStatus();
                                        UserSetting.getInstance().setIsFirstTime(MyApplication.getInstance(), true);
                                        Intent intent = new Intent(ResetAccountActivity.this, LandingActivity.class);
                                        // NEW_TASK with CLEAR_TASK removes every activity in the
                                        // task, so back from LandingActivity cannot return to
                                        // screens of the cleared account.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        close();
                                    } else
                                        showDialog(response.body().getMsg());
                                } else {
                                    showDialog(getResources().getString(R.string.connection_error));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBaseData> call, Throwable t) {
                                // A failed call leaves the stored login untouched and only reports
                                // the connection error.
                                pd.dismiss();
                                showDialog(getResources().getString(R.string.connection_error));
                            }
                        });
                    }
                });
                break;
        }
    }
}
