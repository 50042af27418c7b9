/*
 * The camera view is armed for one decode at a time: a hit pauses it and starts
 * BarcodeCommodityActivity for a result, and the return from that screen, with any result code,
 * arms the next decode. onResume and onPause start and stop the camera along with the activity,
 * and the CAMERA permission is requested only if it is not yet granted.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import tw.calvivan.mobile.android.R;

/**
 * Camera barcode scanner: a decoded code opens its product pages, and scanning resumes when they
 * close.
 */
public class BarcodeScanActivity extends BaseActivity implements BarcodeCallback {

    /**
     * REQ_CAMERA tags the permission request, and REQ_COMMODITY tags the product screen so that
     * its return re-arms scanning.
     */
    private static final int REQ_CAMERA = 1;
    private static final int REQ_COMMODITY = 2;

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scan);

        barcodeView = findViewById(R.id.dbv_scanner);
        // decodeSingle delivers only the first code and then stops calling back, so each later
        // scan must re-arm it.
        barcodeView.decodeSingle(this);
        findViewById(R.id.iv_close).setOnClickListener(view -> close());

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
        }
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // Pausing stops the camera before the next screen opens, so no frame is decoded behind it.
        barcodeView.pause();
        startActivityForResult(new Intent(this, BarcodeCommodityActivity.class)
                .putExtra(BarcodeCommodityActivity.BARCODE_COMMODITY, result.getText()), REQ_COMMODITY);
        overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_none);
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code re-arms the scanner, including a cancel, so the user can scan the next
        // item.
        if (requestCode == REQ_COMMODITY) {
            barcodeView.decodeSingle(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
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
}
