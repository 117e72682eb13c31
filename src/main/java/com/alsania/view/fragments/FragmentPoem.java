/*
 * Loads a list of poem attachments from a web page API, shows them in a swipe-to-refresh list, and
 * lets the user download each item through a background service. On resume, if no list is held, it
 * asks for external storage write permission on Android M and later, or fetches directly on older
 * versions. The fetch parses the JSON response into DrawingBean items and marks each one as
 * downloaded when a matching file already exists in the SmartSchool folder on external storage.
 * Tapping an item marks it as downloading and starts DownloadService, and DownloadReceiver's
 * static listener slot routes completion back to onFileDownloaded. The list and the first visible
 * row survive recreation through the saved instance state bundle.
 */
package com.alsania.view.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * Acts as its own item click, download completion and refresh listener, so the adapter,
 * DownloadReceiver and the refresh layout all call back into this instance.
 */
public class FragmentPoem extends Fragment implements OnRecyclerItemClickListener, OnDrawingDownloadListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code checked in onRequestPermissionsResult; only results that carry it can show the
     * denial snackbar.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;
    /**
     * Bundle keys for the parcelable poem list and the first fully visible row, written in
     * onSaveInstanceState and read back in onViewCreated.
     */
    private static final String KEY_SAVED_STATE_LIST = "savedStatePoemListKey";
    private static final String KEY_SAVED_STATE_POSITION = "savedStatePoemPositionKey";

    public static final String TAG = "Fragment_Poem";
    private Activity mActivity;
    private Context mContext;

    private RecyclerView mRecyclerView;
    /**
     * List backing the adapter: null until it is restored or fetched, replaced wholesale by each
     * fetch, and indexed by the position values that travel through the download service.
     */
    private ArrayList<DrawingBean> mPoemList;
    private DrawingAdapter mRecyclerAdapter;
    private Dialog mDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTvNoPoems;

    /**
     * The in-flight request, kept so that onDestroyView and the Back key on the loading dialog can
     * cancel it.
     */
    private Call<JsonElement> mCallPoem;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Set on the first automatic permission request in onResume; onRefresh ignores it and asks
     * every time.
     */
    private boolean mPermissionRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "OnCreate");
        mContext = getContext();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poem, container, false);
        Log.d(TAG, "OnCreateView");

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshPoem);
        mRecyclerView = rootView.findViewById(R.id.recyclerViewPoem);
        mTvNoPoems = rootView.findViewById(R.id.textViewNoPoems);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OnViewCreated");

        // Built on each view creation from the shared Retrofit instance; getPoemsFromWeb needs it,
        // so fetches only run after this point.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Restoring a non-empty list means onResume will not fetch, because it only fetches when
        // mPoemList is null or empty; for example, after a rotation with 12 poems the list is
        // redrawn and scrolled back to the saved row.
        if(savedInstanceState != null) {
            mPoemList = savedInstanceState.getParcelableArrayList(KEY_SAVED_STATE_LIST);
            int position = savedInstanceState.getInt(KEY_SAVED_STATE_POSITION);
            if(mPoemList != null && mPoemList.size() > 0) {
                showStories(mPoemList,position);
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
        // Registers this fragment as the single receiver-wide download listener each time it
        // resumes, replacing whatever listener was there before.
        DownloadReceiver.mOnDrawingDownloadListener = this;
        if (mPoemList == null || mPoemList.size() <= 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // After the system prompt closes, the fragment resumes again: if permission
                    // was granted, the check above passes and the fetch runs; if it was denied,
                    // this flag stops a second automatic prompt.
                    if (!mPermissionRequested) {
                        mPermissionRequested = true;
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_EXTERNAL_PERMISSION_CODE);
                    }
                } else {
                    getPoemsFromWeb();
                }
            } else {
                getPoemsFromWeb();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mPoemList != null) {
            // The layout manager is only set in showStories, so if no list was shown yet it is
            // null and nothing is saved.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if(linearLayoutManager != null) {
                // Can be -1 when no row is fully visible, and showStories treats -1 as no scroll.
                int firstItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                outState.putParcelableArrayList(KEY_SAVED_STATE_LIST,mPoemList);
                outState.putInt(KEY_SAVED_STATE_POSITION,firstItemPosition);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A cancelled call reports through onFailure, which sees isCanceled and returns before
        // touching the views.
        if (mCallPoem != null) mCallPoem.cancel();
        cancelLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the static listener only while it still points here, so a newer instance that
        // registered in its own onResume keeps its slot.
        if (DownloadReceiver.mOnDrawingDownloadListener == this) {
            DownloadReceiver.mOnDrawingDownloadListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The pull spinner is hidden at once; progress is shown by the loading dialog instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // There is no mPermissionRequested check here, so each pull asks again while the
                // permission is missing.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_PERMISSION_CODE);
            } else {
                getPoemsFromWeb();
            }
        } else {
            getPoemsFromWeb();
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // Offline taps are refused before the item's status changes.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        DrawingBean drawingBean = mPoemList.get(position);
        String url = drawingBean.getUrl();
        // 2 = downloading
        drawingBean.setDownloadStatus(2);
        Intent intent = new Intent(mActivity, DownloadService.class);
        // The name keeps the leading slash: for a url ending in "/files/poem1.pdf" the extra is
        // "/poem1.pdf", the same form getFileStatus builds.
        intent.putExtra("fileName", url.substring(url.lastIndexOf("/")));
        intent.putExtra("fileUrl", url);
        // The position and owner travel with the download so the completion callback can find the
        // row and tell whose download it was.
        intent.putExtra("filePosition", position);
        intent.putExtra("owner",FragmentPoem.class.getSimpleName());
        mActivity.startService(intent);
        mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext,
                R.anim.item_layout_left_to_right_anim));
        // A full refresh replayed with the layout animation redraws every row, so the tapped item
        // shows its new status.
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onFileDownloaded(String owner,boolean downloadSuccess, int position, String filePath) {
        // Downloads started under any other owner name are ignored; only this class's simple name
        // is sent as owner from this fragment.
        if(owner.equals(FragmentPoem.class.getSimpleName())) {
            // Relies on mPoemList holding the same items as when the download started, because the
            // position indexes it directly.
            DrawingBean drawingBean = mPoemList.get(position);
            if (downloadSuccess) {
                drawingBean.setDownloadStatus(1);
                drawingBean.setFilePath(filePath);
            } else {
                // A failure resets the status to 0, so the item can be tapped again.
                drawingBean.setDownloadStatus(0);
                drawingBean.setFilePath(filePath);
            }
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext,
                    R.anim.item_layout_left_to_right_anim));
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scheduleLayoutAnimation();
        }
    }

    private void getPoemsFromWeb() {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        showLoadingDialog();
        // Filled only inside the callback and assigned to mPoemList there, so a response replaces
        // the old list even when it yields no items.
        final ArrayList<DrawingBean> poemList = new ArrayList<>();

        String webURL = "https://www.school.example/api/get_page/?id=183";
        mCallPoem = mAPIPlaceHolder.getDrawings(webURL);
        mCallPoem.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                // Assigned before any check, so every path through onResponse leaves the fresh
                // list in place, and showStories shows the empty message when nothing was added.
                mPoemList = poemList;
                if (!response.isSuccessful()) {
                    showStories(mPoemList,-1);
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get poems");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(Objects.requireNonNull(response.body()).toString());
                    String status = jsonObject.getString("status");
                    // Any status other than "ok" shows an empty list without an alert.
                    if (status.equals("ok")) {
                        JSONArray jsonArray = jsonObject.getJSONObject("page").getJSONArray("attachments");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            String title = jsonObj.getString("title");
                            String description = jsonObj.getString("description");
                            String url = jsonObj.getString("url");
                            DrawingBean album = new DrawingBean(title, url, description);
                            // An empty string means there is no local copy; for example, a url
                            // ending in "/poem1.pdf" with SmartSchool/poem1.pdf present yields
                            // that file's absolute path and status 1.
                            String filePath = getFileStatus(url);
                            album.setFilePath(filePath.length() > 0 ? filePath: "");
                            // 1 = already downloaded, 0 = not downloaded
                            album.setDownloadStatus(filePath.length() > 0 ? 1 : 0);
                            mPoemList.add(album);
                        }
                        cancelLoadingDialog();
                        showStories(mPoemList,-1);
                    } else {
                        cancelLoadingDialog();
                        showStories(mPoemList,-1);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    cancelLoadingDialog();
                    showStories(mPoemList,-1);
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get poems");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                // A cancel from onDestroyView or the Back key lands here; returning early keeps
                // the old list and skips the alert.
                if (mCallPoem.isCanceled()) {
                    return;
                }
                mPoemList = poemList;
                cancelLoadingDialog();
                showStories(mPoemList,-1);
                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get poems");
            }
        });
    }

    /**
     * Returns the absolute path of an existing local copy of the url's file, or an empty string
     * when the url is null or empty or when the folder or file is missing.
     */
    private String getFileStatus(String url) {
        String filePath = "";
        if (url != null && url.length() > 0) {
            // Takes the text from the last slash onward, slash included; File then joins it onto
            // the folder path.
            String fileName = url.substring(url.lastIndexOf("/"));
            if (fileName.length() <= 0) return "";
            File root = Environment.getExternalStorageDirectory();
            File folder = new File(root.getAbsolutePath() + "/SmartSchool/");
            if (folder.exists()) {
                File file = new File(folder.getAbsolutePath(), fileName);
                if (file.exists()) filePath = file.getAbsolutePath();
            }
        }
        return filePath;
    }

    /**
     * Builds a new adapter and layout manager on each call instead of updating the old ones; a
     * position of -1 leaves the list at the top.
     */
    private void showStories(ArrayList<DrawingBean> poemList,int position) {
        // An empty list swaps the RecyclerView for the no-poems text.
        if (poemList.size() > 0) {
            mTvNoPoems.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerAdapter = new DrawingAdapter(poemList, mActivity, mContext, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext,
                    R.anim.item_layout_left_to_right_anim));
            mRecyclerView.setAdapter(mRecyclerAdapter);
            if(position != -1) mRecyclerView.scrollToPosition(position);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoPoems.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial is reported here; a grant needs nothing extra, because onResume runs again
        // and fetches.
        if (requestCode == WRITE_EXTERNAL_PERMISSION_CODE && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            AppUtils.showSnackBar(getView(), "Permission denied");
        }
    }

    private void showLoadingDialog() {
        // A new dialog is created for each fetch and replaces the field, so cancelLoadingDialog
        // dismisses only the latest one.
        mDialog = AppUtils.progressDialog(mContext);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back cancels the request as well as closing the dialog; the cancel reaches
                    // onFailure, which returns early.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCallPoem.cancel();
                        mDialog.dismiss();
                        return true;
                    } else return false;
                }
            });
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        // Does nothing when no dialog exists or it is already closed, so every result path can
        // call it.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
