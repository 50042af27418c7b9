/*
 * Shows the member's point card: a CODE_128 barcode of the card or member number, the point
 * balance, the card's effective date and a clock that updates every second, with the screen at
 * full brightness while visible. onCreate first fills the views from values cached in UserSetting.
 * If the network is up, it then sends a GetMemberPoint request built from the member ID, the
 * decrypted account and the NEC token. A successful reply refreshes the views and writes the card
 * number, point time and points back to UserSetting. A reply marking the login as ended clears it
 * and sends the user to LoginActivity. The static launch flag decides whether the reply's
 * emergency message is shown.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;

import retrofit2.Call;
import retrofit2.Response;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.data.remote.CallbackWithRetry;
import tw.calvivan.mobile.android.data.remote.model.request.RequestEnvelope;
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetMemberPointBody;
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetMemberPointModel;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseMemberPoint;
import tw.calvivan.mobile.android.data.remote.pojo.PointInfo;
import tw.calvivan.mobile.android.ui.helper.CalvivanWebHelper;
import tw.calvivan.mobile.android.utils.AESUtils;
import tw.calvivan.mobile.android.utils.NetTool;
import tw.calvivan.mobile.android.utils.Utils;

public class PointCardActivity extends BaseActivity {

    private static String TAG = PointCardActivity.class.getSimpleName();

    /**
     * Static and set by the start methods just before startActivity, so any instance reads
     * whatever the most recent launch stored; it is read only after a successful point reply.
     */
    private static boolean mIsShowEmergencyMsg;

    /**
     * Holds the clock subscription so onDestroy can dispose it; without that, the interval would
     * keep setting text on a destroyed activity's view.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private ImageView ivBarcode;
    private TextView tvCardDT;
    private TextView tvCardPoint;
    private TextView tvCardEffectiveDate;
    private TextView tvBarcodeNumber;

    /**
     * Pattern for the live clock text; FastDateFormat instances are immutable and thread-safe.
     */
    private FastDateFormat mDateFormat = FastDateFormat.getInstance("yyyy/MM/dd HH:mm:ss");

    /**
     * Loading dialog for the point request; created just before the call and dismissed in both
     * callbacks, which rely on it being non-null.
     */
    private ProgressDialog pd;

    /**
     * The flag goes into a static field rather than the Intent, and the activity starts with
     * default Intent flags.
     */
    public static void startPointCardActivity(Activity activity, boolean isShowEmergencyMsg){
        Intent intent = new Intent(activity, PointCardActivity.class);
        mIsShowEmergencyMsg = isShowEmergencyMsg;
        activity.startActivity(intent);
    }

    public static void startPointCardActivity(Activity activity, boolean isShowEmergencyMsg, int intentFlag){
        // setFlags replaces any flags on the Intent with intentFlag rather than adding to them.
        Intent intent = new Intent(activity, PointCardActivity.class).setFlags(intentFlag);
        mIsShowEmergencyMsg = isShowEmergencyMsg;
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_card);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/century_gothic.ttf");

        tvCardDT = findViewById(R.id.tv_card_datetime);
        tvCardDT.setTypeface(font);

        tvCardPoint = findViewById(R.id.tv_point);
        tvCardEffectiveDate = findViewById(R.id.tv_card_effect_dt);

        tvBarcodeNumber = findViewById(R.id.tv_barcode_number);
        tvBarcodeNumber.setTypeface(font);

        ivBarcode = findViewById(R.id.iv_barcode);
        findViewById(R.id.iv_nav_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        findViewById(R.id.iv_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageActivity.startWebViewActivity(PointCardActivity.this, CalvivanWebHelper.getAkachenWebURL("Coupon.aspx"));
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
            }
        });
        findViewById(R.id.tv_account_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageActivity.startWebViewActivity(PointCardActivity.this, CalvivanWebHelper.getAkachenWebURL("MemberEdit.aspx"));
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
            }
        });
        findViewById(R.id.tv_password_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageActivity.startWebViewActivity(PointCardActivity.this, CalvivanWebHelper.getAkachenWebURL("PasswordChange.aspx"));
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
            }
        });
        findViewById(R.id.iv_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageActivity.startWebViewActivity(PointCardActivity.this, CalvivanWebHelper.getAkachenWebURL("QA.aspx"));
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none);
            }
        });

        // Prefers the card number cached by an earlier successful reply; an empty value falls back
        // to the member ID for both the printed number and the barcode.
        String cardNumber = UserSetting.getInstance().getCardNumber(MyApplication.getInstance());
        if (cardNumber.length() > 0) {
            tvBarcodeNumber.setText(getMemberCardNumberFormat(cardNumber));
            setBarcodeBitmap(cardNumber);
        } else {
            String memberNumber = UserSetting.getInstance().getMemberID(MyApplication.getInstance());
            tvBarcodeNumber.setText(getMemberCardNumberFormat(memberNumber));
            setBarcodeBitmap(memberNumber);
        }
        // Shows the cached points at once, before any reply arrives; appending an empty string
        // turns the stored value into text.
        tvCardPoint.setText(UserSetting.getInstance().getCardPoints(MyApplication.getInstance()) + "");


        //Update the displayed date and time every second
        mCompositeDisposable.add(
                Flowable
                        .interval(1000, 1000, TimeUnit.MILLISECONDS)
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            // The first tick fires after one second, so the clock keeps its layout
                            // text until then; onBackpressureDrop discards ticks the main thread
                            // has not yet taken.
                            @Override
                            public void accept(Long m) throws Exception {
                                tvCardDT.setText(mDateFormat.format(new Date()));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // An error terminates the Flowable, so after it is logged the
                                // clock stops updating.
                                Log.e(TAG, e.getMessage());
                            }
                        }));

        //Now try calling api
        if (NetTool.checkNet(MyApplication.getInstance())) {
            // Without a network connection none of this runs, and the cached values stay on
            // screen. A dialog already showing is reused rather than stacked.
            if (pd == null || !pd.isShowing()) {
                pd = ProgressDialog.show(this, "取得會員資料中", "請稍候...");
            }

            //get login status with Nec token
            RequestGetMemberPointModel getMemberPointModel = new RequestGetMemberPointModel(
                    UserSetting.getInstance().getMemberID(MyApplication.getInstance()),
                    AESUtils.AES256Decrypt(
                            UserSetting.getInstance().getAccount(MyApplication.getInstance()),
                            "AES_KEY_PLACEHOLDER"),
                    UserSetting.getInstance().getNECToken(MyApplication.getInstance()));
            RequestGetMemberPointBody getMemberPointBody = new RequestGetMemberPointBody(getMemberPointModel);
            // The model is wrapped in a body and then an envelope, the request shape
            // GetMemberPoint takes.
            RequestEnvelope getMemberPointEnvelope = new RequestEnvelope<RequestGetMemberPointBody>(getMemberPointBody);
            // Responses arrive in onResponse; a failed call is reported through onFailedAfterRetry
            // rather than onFailure.
            getApiService().GetMemberPoint(getMemberPointEnvelope).enqueue(new CallbackWithRetry<ResponseMemberPoint>() {
                @Override
                public void onResponse(Call<ResponseMemberPoint> call, Response<ResponseMemberPoint> response) {
                    // Dismissed first, so every branch below, including the empty-body one, ends
                    // with the dialog gone.
                    pd.dismiss();
                    if (response.body() != null) {
                        // An IsLogin of "1" ends the local session: the login is cleared, and the
                        // dialog's button opens LoginActivity with type 5 and closes this card.
                        if (response.body().getIsLogin().equals("1")) {
                            clearLoginStatus();
                            showDialog(response.body().getMsg(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginActivity.startLoginActivityByType(PointCardActivity.this, 5);
                                    close();
                                }
                            });
                        } else {
                            // Views and cache change only when IsValid is "Y" and Result is
                            // "SUCCESS"; any other combination shows the server's message.
                            if (response.body().getIsValid().equals("Y") &&
                                    response.body().getResult().equals("SUCCESS")) {
                                String msg = response.body().getEmergencyMsg();
                                //set memberPoint info
                                PointInfo pointInfo = response.body().getPointInfo();
                                // The server's member ID replaces the displayed number and is
                                // cached as the card number below, so the next onCreate takes the
                                // card-number branch.
                                tvBarcodeNumber.setText(getMemberCardNumberFormat(pointInfo.getMemberID()));
                                tvCardPoint.setText(pointInfo.getMemberPoint());
                                tvCardEffectiveDate.setText(pointInfo.getEffectiveDate());

                                UserSetting.getInstance().setCardDT(
                                        MyApplication.getInstance(),
                                        pointInfo.getGetPointTime());
                                UserSetting.getInstance().setCardNumber(
                                        MyApplication.getInstance(),
                                        pointInfo.getMemberID());
                                // Points arrive as text and are stored as an int, e.g. "350"
                                // becomes 350.
                                UserSetting.getInstance().setCardPoints(
                                        MyApplication.getInstance(),
                                        Integer.parseInt(pointInfo.getMemberPoint()));
                                setBarcodeBitmap(pointInfo.getMemberID());

                                //show emergency msg when requested
                                if (mIsShowEmergencyMsg) {
                                    // The emergency message appears only when the launch asked for
                                    // it and the message is non-empty.
                                    if (msg.length() > 0)
                                        showDialog(msg);
                                }
                            } else
                                showDialog(response.body().getMsg());
                        }
                    } else {
                        // A null body, as Retrofit gives for a non-2xx status, gets the generic
                        // connection error.
                        showDialog(getResources().getString(R.string.connection_error));
                    }
                }

                @Override
                public void onFailedAfterRetry(Throwable t) {
                    pd.dismiss();
                    showDialog(getResources().getString(R.string.connection_error));
                }
            });
        }

    }

    /**
     * Inserts a space before every group of four characters, counting from the start. So
     * "12345678" gives " 1234 5678" with a leading space, "123456" gives " 1234 56", and an empty
     * string gives "".
     */
    private String getMemberCardNumberFormat(String cardNumber) {
        char[] number = cardNumber.toCharArray();
        String display = "";
        for (int i = 0; i < number.length; i++) {
            if (i % 4 == 0)
                display += " ";
            display += number[i];
        }
        return display;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Full brightness makes the barcode easier for a scanner to read.
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    /**
     * Sets the window's screen brightness.
     */
    public void setBrightness(float brightness) {
        // The attributes are read, changed and written back; the new brightness takes effect only
        // through setAttributes.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        // Stops the clock before the activity and its views are torn down.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    public void close() {
        finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_to_bottom);
    }

    /**
     * Empty input leaves the current barcode image as it was; a WriterException from encoding is
     * only printed, which also leaves the image unchanged.
     */
    private void setBarcodeBitmap(String barcode) {
        if (barcode.length() > 0) {
            try {
                Bitmap bitmap = Utils.encodeAsBitmap(barcode, BarcodeFormat.CODE_128, 900, 200);
                ivBarcode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }
}
