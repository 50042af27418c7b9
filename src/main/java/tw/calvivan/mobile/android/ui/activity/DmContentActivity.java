/*
 * Checks the network, then enqueues GetEbookContent for the id in the intent and hands the
 * returned page list to the DmViewer. No network, a null body or a failure after retries all end
 * in showConnectionError. A valid answer whose IsValid is not "Y" or whose Result is not "SUCCESS"
 * instead shows the server's Msg in a dialog.
 */
package tw.calvivan.mobile.android.ui.activity;

import android.os.Bundle;
import android.view.View;

import retrofit2.Call;
import retrofit2.Response;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.remote.CallbackWithRetry;
import tw.calvivan.mobile.android.data.remote.model.request.RequestEnvelope;
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetEbookContentBody;
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetEbookContentModel;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseEbookContent;
import tw.calvivan.mobile.android.ui.widget.dmViewer.DmViewer;
import tw.calvivan.mobile.android.utils.NetTool;

/**
 * The pages of one e-flyer (extra tw.calvivan.EXTRA_CONTENT_ID) in a DmViewer; DmViewpagerAdapter
 * drives this screen's loading and error views.
 */
public class DmContentActivity extends BaseActivity {

    private View viewLoading;
    private View viewConnectionError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_content);

        final DmViewer dmViewer = findViewById(R.id.dm_viewer);
        viewLoading = findViewById(R.id.view_loading);
        viewConnectionError = findViewById(R.id.view_no_connection);
        findViewById(R.id.iv_close).setOnClickListener(view -> close());
        // Both the close icon and the back link of the error view leave the screen the same way.
        findViewById(R.id.tv_errorBackToPrev).setOnClickListener(view -> close());

        // Without a connection no request is made; return skips the call, so the error view is all
        // that shows.
        if (!NetTool.checkNet(MyApplication.getInstance())) {
            showConnectionError();
            return;
        }
        // This is null when the extra is missing, and it is passed as is into the request model.
        String contentId = getIntent().getStringExtra("tw.calvivan.EXTRA_CONTENT_ID");
        RequestEnvelope<RequestGetEbookContentBody> envelope =
                new RequestEnvelope<>(new RequestGetEbookContentBody(new RequestGetEbookContentModel(contentId)));
        getApiService().GetEbookContent(envelope).enqueue(new CallbackWithRetry<ResponseEbookContent>() {
            @Override
            public void onResponse(Call<ResponseEbookContent> call, Response<ResponseEbookContent> response) {
                // Retrofit gives a null body when the HTTP answer is not successful, and that case
                // is shown like a network failure.
                if (response.body() != null) {
                    if (response.body().getIsValid().equals("Y") && response.body().getResult().equals("SUCCESS")) {
                        dmViewer.setDmItems(response.body().getEbookContent());
                    } else {
                        showDialog(response.body().getMsg());
                    }
                } else {
                    showConnectionError();
                }
            }

            @Override
            public void onFailedAfterRetry(Throwable t) {
                showConnectionError();
            }
        });
    }

    private void showConnectionError() {
        // The loading view is hidden, and the error view is raised above the viewer so it stays on
        // top whatever was drawn last.
        viewLoading.setVisibility(View.GONE);
        viewConnectionError.setVisibility(View.VISIBLE);
        viewConnectionError.bringToFront();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    public void close() {
        finish();
        overridePendingTransition(R.anim.activity_none, R.anim.activity_slide_out_to_bottom);
    }
}
