/*
 * The switch starts from the stored push flag, and each change by the user sends
 * UpdaetEachPushSetting with the member ID, the decrypted account and the token from UserSetting.
 * restoreSwitch puts the switch back without firing the listener, so a failed update does not
 * start another request. When the screen is started with isShowDialogPersonalMsg while push is
 * off, a confirm dialog turns the switch on, and that change goes through the same request.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import retrofit2.Call;
import retrofit2.Response;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.data.remote.CallbackWithRetry;
import tw.calvivan.mobile.android.data.remote.model.request.RequestEnvelope;
import tw.calvivan.mobile.android.data.remote.model.request.RequestUpdaetEachPushSettingBody;
import tw.calvivan.mobile.android.data.remote.model.request.RequestUpdaetEachPushSettingModel;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseBaseData;
import tw.calvivan.mobile.android.utils.AESUtils;

/**
 * Push notifications on or off, and the entry to reset the account on this device.
 */
public class SettingActivity extends BaseActivity {

    private SwitchCompat swPush;

    /**
     * Kept in a field so that restoreSwitch can detach and reattach this very same listener.
     */
    private final CompoundButton.OnCheckedChangeListener pushListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updatePushSetting(isChecked);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        swPush = findViewById(R.id.sw_push);
        // The switch is set before the listener is attached, so showing the stored state sends no
        // request.
        swPush.setChecked(UserSetting.getInstance().getPushAvailable(MyApplication.getInstance()));
        swPush.setOnCheckedChangeListener(pushListener);

        findViewById(R.id.iv_nav_back).setOnClickListener(view -> close());
        findViewById(R.id.ll_reset_account).setOnClickListener(view -> {
            startActivity(new Intent(SettingActivity.this, ResetAccountActivity.class));
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.none);
        });

        // Opened from the personal message page while push is off: offer to turn it on.
        if (getIntent().getBooleanExtra("isShowDialogPersonalMsg", false) && !swPush.isChecked()) {
            // Checking the switch here fires pushListener, so agreeing sends the update just as if
            // the user had flipped the switch.
            showComfirmDialog("個人化訊息需開啟推播通知，是否開啟？", (dialog, which) -> swPush.setChecked(true));
        }
    }

    /**
     * The setting is stored only once the service accepts it; otherwise the switch goes back.
     */
    private void updatePushSetting(final boolean isOn) {
        UserSetting userSetting = UserSetting.getInstance();
        // The arguments, in order, are the member ID, "1" for on or "0" for off, the account
        // decrypted from storage, and the value of getNECToken.
        RequestUpdaetEachPushSettingModel model = new RequestUpdaetEachPushSettingModel(
                userSetting.getMemberID(MyApplication.getInstance()),
                isOn ? "1" : "0",
                AESUtils.AES256Decrypt(userSetting.getAccount(MyApplication.getInstance()), "AES_KEY_PLACEHOLDER"),
                userSetting.getNECToken(MyApplication.getInstance()));
        RequestEnvelope<RequestUpdaetEachPushSettingBody> envelope = new RequestEnvelope<>(new RequestUpdaetEachPushSettingBody(model));
        getApiService().UpdaetEachPushSetting(envelope).enqueue(new CallbackWithRetry<ResponseBaseData>() {
            @Override
            public void onResponse(Call<ResponseBaseData> call, Response<ResponseBaseData> response) {
                if (response.body() != null) {
                    if (response.body().getIsValid().equals("Y") && response.body().getResult().equals("SUCCESS")) {
                        // Only this branch writes the flag; the switch already shows isOn, so
                        // nothing else needs to change.
                        UserSetting.getInstance().setPushAvailable(MyApplication.getInstance(), isOn);
                    } else {
                        // !isOn is the state before the tap; for example, turning push on and
                        // failing sets the switch back to off.
                        restoreSwitch(!isOn);
                        showDialog(response.body().getMsg());
                    }
                } else {
                    restoreSwitch(!isOn);
                    // A null body, such as one from an error HTTP status, is reported like a
                    // network failure.
                    showDialog(getResources().getString(R.string.connection_error));
                }
            }

            @Override
            public void onFailedAfterRetry(Throwable t) {
                restoreSwitch(!isOn);
                showDialog(getResources().getString(R.string.connection_error));
            }
        });
    }

    private void restoreSwitch(boolean isOn) {
        // Without detaching the listener, setChecked would call onCheckedChanged and send the
        // opposite setting to the server.
        swPush.setOnCheckedChangeListener(null);
        swPush.setChecked(isOn);
        swPush.setOnCheckedChangeListener(pushListener);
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
}
