/*
 * Lists ebook entries fetched from the web service under a header row that the fragment adds
 * itself, and opens DmContentActivity for a tapped entry. onCreateView builds the views, adapter
 * and click listener. refreshData or a tap on the retry text runs loadData, which checks
 * connectivity, sends a GetEbookList request through the shared ApiService and passes the result
 * to DmAdapter. The error view is hidden before each attempt and shown again when there is no
 * network, when the call fails, or when the response has no body. The list's scroll position
 * survives recreation through the layout manager's saved state.
 */
package tw.calvivan.mobile.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import tw.calvivan.mobile.android.MyApplication;
import tw.calvivan.mobile.android.R;
import tw.calvivan.mobile.android.data.remote.CallbackWithRetry;
import tw.calvivan.mobile.android.data.remote.model.request.RequestEnvelope;
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetEbookListBody;
import tw.calvivan.mobile.android.data.remote.model.request.RequestGetEbookListModel;
import tw.calvivan.mobile.android.data.remote.model.response.ResponseEbookList;
import tw.calvivan.mobile.android.data.remote.pojo.Ebook;
import tw.calvivan.mobile.android.ui.activity.DmContentActivity;
import tw.calvivan.mobile.android.ui.adapter.dm.DmAdapter;
import tw.calvivan.mobile.android.ui.adapter.dm.OnDmItemClickListener;
import tw.calvivan.mobile.android.utils.NetTool;

public class DmFragment extends BaseFragment {

    private static final String TAG = DmFragment.class.getSimpleName();

    private RecyclerView dmList;
    private DmAdapter dmAdapter;
    private OnDmItemClickListener itemClickListener;
    private View viewConnectionError;
    private TextView tvErrorRetry;

    /**
     * Bundle key under which the layout manager's scroll state is saved and restored.
     */
    private static final String BUNDLE_RECYCLER_LAYOUT = "DmFragment.recycler.layout";
    private LinearLayoutManager linearLayoutManager;

    public static DmFragment newInstance() {
        return new DmFragment();
    }

    /**
     * linearLayoutManager is created in onCreateView, which runs before this callback, so it
     * exists when the saved state is applied.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
        if (bundle != null) {
            Parcelable savedRecyclerLayoutState = bundle.getParcelable(BUNDLE_RECYCLER_LAYOUT);
            linearLayoutManager.onRestoreInstanceState(savedRecyclerLayoutState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable(BUNDLE_RECYCLER_LAYOUT, linearLayoutManager.onSaveInstanceState());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dm, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        viewConnectionError = view.findViewById(R.id.view_no_connection);

        linearLayoutManager = new LinearLayoutManager(getContext());
        dmAdapter = new DmAdapter();
        dmList = view.findViewById(R.id.dmList);
        dmList.setLayoutManager(linearLayoutManager);
        dmList.setAdapter(dmAdapter);

        tvErrorRetry = view.findViewById(R.id.tv_error_retry);
        tvErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // The listener is created here but reaches the adapter only through setItems, so rows get
        // it only after a successful load.
        itemClickListener = new OnDmItemClickListener() {
            @Override
            public void onClick(String contentId) {
                Intent intent = new Intent(getActivity(), DmContentActivity.class);
                intent.putExtra("tw.calvivan.EXTRA_CONTENT_ID", contentId);
                startActivity(intent);
                // Replaces the default transition with a slide in from the bottom. It is called
                // right after startActivity so that it applies to that launch.
                getActivity().overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_none);
            }
        };
    }

    /**
     * Public entry point for reloading; it does the same as a tap on the retry text.
     */
    public void refreshData() {
        loadData();
    }

    private void loadData() {
        if (!checkNetworkConnection()) {
            // 沒有網路
            return;
        }

        // A newly built model is wrapped in a body and then in an envelope, which is the shape
        // GetEbookList accepts.
        RequestGetEbookListModel model = new RequestGetEbookListModel();
        RequestGetEbookListBody body = new RequestGetEbookListBody(model);
        RequestEnvelope<RequestGetEbookListBody> envelope =
                new RequestEnvelope<RequestGetEbookListBody>(body);

        Call<ResponseEbookList> call = getApiService().GetEbookList(envelope);
        // A failure that reaches onFailedAfterRetry shows the error view and raises it above the
        // list.
        call.enqueue(new CallbackWithRetry<ResponseEbookList>() {

            @Override
            public void onFailedAfterRetry(Throwable t) {
                // 網路異常
                viewConnectionError.setVisibility(View.VISIBLE);
                // bringToFront raises the error view above its siblings, including the list.
                viewConnectionError.bringToFront();
            }

            @Override
            public void onResponse(Call<ResponseEbookList> call, Response<ResponseEbookList> response) {
                if (response.body() != null) {
                    // A body counts as success only when IsValid is "Y" and Result is "SUCCESS"; a
                    // null body shows the error view, as a failed call does.
                    if (response.body().getIsValid().equals("Y") &&
                            response.body().getResult().equals("SUCCESS")) {


                        // The returned list is changed in place. A new Ebook with only a title and
                        // no ID is put at index 0, so DmAdapter renders it as a header. For
                        // example, three entries from the server become four rows, with the header
                        // first.
                        List<Ebook> ebookList = response.body().getEbookList();
                        Ebook ebook = new Ebook();
                        ebook.setTitle("\u5168\u90e8\u9580\u5e02");
                        ebookList.add(0,ebook);

                        dmAdapter.setItems(ebookList, itemClickListener);
                    } else {
                        // Any other IsValid or Result value shows the server's message in an OK
                        // dialog and leaves the current list unchanged.
                        showDialog(response.body().getMsg());
                    }
                } else {
                    viewConnectionError.setVisibility(View.VISIBLE);
                    viewConnectionError.bringToFront();
                }
            }
        });
    }

    /**
     * Hides the error view first, so an attempt that goes ahead starts with the list visible. It
     * shows the view again and returns false when NetTool reports no connection.
     */
    private boolean checkNetworkConnection() {
        // 無網路
        viewConnectionError.setVisibility(View.GONE);
        if (!NetTool.checkNet(MyApplication.getInstance())) {
            viewConnectionError.setVisibility(View.VISIBLE);
            viewConnectionError.bringToFront();
            return false;
        }
        return true;
    }

}
