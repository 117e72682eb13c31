/*
 * Shows a list of downloadable essay attachments fetched over Retrofit, marks each one as already
 * on local storage or not, and starts a download service when a row is tapped. onResume or a swipe
 * refresh calls getEssaysFromWeb, which rebuilds mEssayList from the JSON response and passes it
 * to showEssays to build the adapter. onFileDownloaded later updates the same list entries by
 * position. The list and the first fully visible position are saved in the instance state, so a
 * recreated view redraws without a new request. On API 23 and later, every fetch path first checks
 * the storage write permission.
 */
package com.alsania.view.fragments;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.DrawingAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.OnDrawingDownloadListener;
import com.alsania.listeners.OnRecyclerItemClickListener;
import com.alsania.models.DrawingBean;
import com.alsania.receiver.DownloadReceiver;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.service.DownloadService;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentEssay extends Fragment implements OnRecyclerItemClickListener, OnDrawingDownloadListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "Fragment_Essay";
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the storage
     * permission prompt.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;

    /**
     * Bundle keys under which the essay list and scroll position survive recreation; onViewCreated
     * reads them back.
     */
    private static final String KEY_SAVED_STATE_LIST = "savedStateEssayListKey";
    private static final String KEY_SAVED_STATE_POSITION = "savedStateEssayPositionKey";
    private APIPlaceHolder mAPIPlaceHolder;
    private Activity mActivity;
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private DrawingAdapter mRecyclerAdapter;
    private TextView mTvNoEssays;
    private Dialog mDialog;
    /**
     * Set once onResume has shown the permission prompt, so the next resume takes the fetch branch
     * instead of asking again, whatever the user answered.
     */
    private boolean mPermissionAsked;
    /**
     * Kept so the loading dialog's back key can cancel the request and onFailure can tell a cancel
     * from a real error.
     */
    private Call<JsonElement> mCallEssay;
    /**
     * Shared with the adapter and indexed by the positions that the adapter and the download
     * service report; null until a fetch starts or state is restored.
     */
    private ArrayList<DrawingBean> mEssayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "OnCreate");
        // Context and activity are cached here and used later by click, download and network
        // callbacks.
        mContext = getContext();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_essay, container, false);
        Log.d(TAG, "OnCreateView");
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshEssay);
        mRecyclerView = view.findViewById(R.id.recyclerViewEssay);
        mTvNoEssays = view.findViewById(R.id.textViewNoEssays);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OnViewCreated");
        // Built on each view creation, before onResume or onRefresh can start a fetch.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // A restored non-empty list is shown at once; onResume then sees it and skips the network
        // call.
        if (savedInstanceState != null) {
            mEssayList = savedInstanceState.getParcelableArrayList(KEY_SAVED_STATE_LIST);
            int restorePosition = savedInstanceState.getInt(KEY_SAVED_STATE_POSITION);
            if (mEssayList != null && mEssayList.size() > 0) {
                showEssays(mEssayList, restorePosition);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "OnStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume");
        // Registers as the static download listener while visible. onPause clears it only if it
        // still points here, so a fragment that registered later is not unhooked.
        DownloadReceiver.mOnDrawingDownloadListener = this;
        // Data already exists, from a restore or an earlier fetch, so no new request is made.
        if (mEssayList != null && mEssayList.size() > 0)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks at most once from onResume, and no fetch happens on the pass that asks.
            if (ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE)
                    != PERMISSION_GRANTED && !mPermissionAsked) {
                mPermissionAsked = true;
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_PERMISSION_CODE);
            } else {
                getEssaysFromWeb();
            }
        } else {
            getEssaysFromWeb();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DownloadReceiver.mOnDrawingDownloadListener == this)
            DownloadReceiver.mOnDrawingDownloadListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mEssayList != null) {
            LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (lm != null) {
                // Returns -1 when no item is fully visible, and showEssays treats -1 as no scroll.
                int position = lm.findFirstCompletelyVisibleItemPosition();
                outState.putParcelableArrayList(KEY_SAVED_STATE_LIST, mEssayList);
                outState.putInt(KEY_SAVED_STATE_POSITION, position);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is turned off at once because getEssaysFromWeb shows its own modal
        // loading dialog.
        mSwipeRefreshLayout.setRefreshing(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Unlike onResume, a refresh asks again every time the permission is missing and
            // fetches nothing until it is granted.
            if (ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE)
                    != PERMISSION_GRANTED) {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_PERMISSION_CODE);
                return;
            }
        }
        getEssaysFromWeb();
    }

    @Override
    public void onRecyclerItemClick(int position) {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }

        DrawingBean drawingBean = mEssayList.get(position);
        String url = drawingBean.getUrl();
        // Status 2 marks the row as downloading; onFileDownloaded later sets 1 on success or 0 on
        // failure.
        drawingBean.setDownloadStatus(2);

        Intent intent = new Intent(mActivity, DownloadService.class);
        // The name keeps the leading slash: a url ending in "/essay1.pdf" gives "/essay1.pdf", the
        // same form getFileStatus uses to look the file up.
        intent.putExtra("fileName", url.substring(url.lastIndexOf("/")));
        intent.putExtra("fileUrl", url);
        intent.putExtra("filePosition", position);
        // The owner tag lets onFileDownloaded ignore results meant for other screens that share
        // the same receiver.
        intent.putExtra("owner", FragmentEssay.class.getSimpleName());
        mActivity.startService(intent);

        // The whole list is redrawn with the animation so the changed status shows.
        mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onFileDownloaded(String owner, boolean result, int position, String filePath) {
        if (owner.equals(FragmentEssay.class.getSimpleName())) {
            // The position comes back from the download service, and a refresh may have replaced
            // the list since then, so out-of-range positions are dropped.
            if (mEssayList == null || position < 0 || position >= mEssayList.size())
                return;
            DrawingBean drawingBean = mEssayList.get(position);
            if (result) {
                drawingBean.setDownloadStatus(1);
                drawingBean.setFilePath(filePath);
            } else {
                drawingBean.setDownloadStatus(0);
                drawingBean.setFilePath(filePath);
            }

            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scheduleLayoutAnimation();
        }
    }

    private void getEssaysFromWeb() {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }

        showLoadingDialog();

        // Replaced before the request, so each failure path below shows an empty list and the
        // no-essays text.
        mEssayList = new ArrayList<>();
        mCallEssay = mAPIPlaceHolder.getDrawings("https://www.school.example/api/get_page/?id=181");
        mCallEssay.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // A non-2xx HTTP reply shows the empty list and an alert.
                if (!response.isSuccessful()) {
                    showEssays(mEssayList, -1);
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get essays");
                    return;
                }

                try {
                    // Expects a top-level "status" equal to "ok" and a "page" object whose
                    // "attachments" array holds objects with "title", "description" and "url"; any
                    // missing key throws JSONException.
                    JSONObject jsonObject = new JSONObject(Objects.requireNonNull(response.body()).toString());
                    String status = jsonObject.getString("status");

                    if (!status.equals("ok")) {
                        cancelLoadingDialog();
                        showEssays(mEssayList, -1);
                        return;
                    }

                    JSONObject jsonObj = jsonObject.getJSONObject("page");
                    JSONArray jsonArray = jsonObj.getJSONArray("attachments");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject essayJSONObj = jsonArray.getJSONObject(i);

                        String essayTitle = essayJSONObj.getString("title");
                        String essayDescription = essayJSONObj.getString("description");
                        String url = essayJSONObj.getString("url");
                        DrawingBean drawingBean = new DrawingBean(essayTitle, url, essayDescription);

                        // getFileStatus returns "" when nothing is on disk, which gives status 0
                        // and an empty path; otherwise the entry gets status 1 and the found path.
                        String filePath = getFileStatus(url);
                        drawingBean.setFilePath(filePath.length() > 0 ? filePath : "");
                        drawingBean.setDownloadStatus(filePath.length() > 0 ? 1 : 0);
                        mEssayList.add(drawingBean);
                    }

                    cancelLoadingDialog();
                    showEssays(mEssayList, -1);

                } catch (JSONException e) {
                    // Entries parsed before the bad one stay in mEssayList and are still shown,
                    // followed by the alert.
                    e.printStackTrace();
                    cancelLoadingDialog();
                    showEssays(mEssayList, -1);
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get essays");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A cancel from the dialog's back key also arrives here; that dialog is already
                // dismissed, so the method returns without an alert.
                if (mCallEssay.isCanceled())
                    return;

                cancelLoadingDialog();
                showEssays(mEssayList, -1);
                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get essays");
            }
        });
    }

    // Returns the local path of an already downloaded file for this url, or "" if none exists.
    private String getFileStatus(String url) {
        String filePath = "";
        if (url == null || url.length() <= 0)
            return filePath;

        // The name includes the leading slash, but File(parent, child) resolves the child under
        // the parent, so "/a.pdf" is checked as a.pdf inside the app folder on external storage.
        String fileName = url.substring(url.lastIndexOf("/"));
        if (fileName.length() > 0) {
            File fileDir = Environment.getExternalStorageDirectory();
            File folder = new File(fileDir.getAbsolutePath() + "/SmartSchool/");
            if (folder.exists()) {
                File file = new File(folder.getAbsolutePath(), fileName);
                if (file.exists()) {
                    filePath = file.getAbsolutePath();
                }
            }
        }
        return filePath;
    }

    /**
     * The parameter shadows the field, and callers pass the field itself. Each call creates a new
     * adapter and layout manager, replacing earlier ones. A restorePosition of -1 leaves the list
     * at the top.
     */
    private void showEssays(ArrayList<DrawingBean> mEssayList, int restorePosition) {
        if (mEssayList.size() > 0) {
            mTvNoEssays.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerAdapter = new DrawingAdapter(mEssayList, mActivity, mContext, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerView.setAdapter(mRecyclerAdapter);
            if (restorePosition != -1)
                mRecyclerView.scrollToPosition(restorePosition);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoEssays.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial is reported. A grant does nothing here, and the fetch happens on the next
        // onResume, through the asked flag, or on the next refresh.
        if (requestCode == WRITE_EXTERNAL_PERMISSION_CODE
                && grantResults.length > 0
                && grantResults[0] != PERMISSION_GRANTED) {
            AppUtils.showSnackBar(getView(), "Permission denied");
        }
    }

    private void showLoadingDialog() {
        // Each fetch creates a new dialog and stores it in mDialog, the one cancelLoadingDialog
        // dismisses.
        mDialog = AppUtils.progressDialog(mContext);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Back cancels the in-flight request and closes the dialog. Returning true
                    // consumes the key, so the activity does not also handle it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCallEssay.cancel();
                        mDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        // Does nothing when the dialog is absent or already closed, which lets every response path
        // call it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
