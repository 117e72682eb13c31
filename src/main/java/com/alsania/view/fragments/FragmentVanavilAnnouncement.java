/*
 * Loads a list of downloadable announcement items from a web API and shows them in a
 * swipe-to-refresh list, where tapping an item starts a background download. A fetch replaces
 * `mAnnouncementList`, turning every attachment of every returned post into one `DrawingBean`.
 * Each item is marked as already downloaded when a same-named file exists in the `SmartSchool`
 * folder on external storage. Tapping an item hands the URL, list position and an owner tag to
 * `DownloadService`, and the result comes back through the static `DownloadReceiver` listener into
 * `onFileDownloaded`. The list and scroll position are saved with the instance state, so a
 * restored fragment skips the network fetch.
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
import android.view.animation.LayoutAnimationController;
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

public class FragmentVanavilAnnouncement extends Fragment implements OnRecyclerItemClickListener, OnDrawingDownloadListener,
        SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "Fragment_Announcement";
    /**
     * Bundle keys under which `onSaveInstanceState` stores the item list and the first fully
     * visible position, read back in `onViewCreated`.
     */
    private static final String KEY_SAVED_STATE_LIST = "savedAnnouncementPoemListKey";
    private static final String KEY_SAVED_STATE_POSITION = "savedStateAnnouncementPositionKey";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Shared by the adapter, the click handler and the download callback. It stays null until the
     * first fetch or restore, and each fetch replaces it with a new list.
     */
    private ArrayList<DrawingBean> mAnnouncementList;
    private DrawingAdapter mRecyclerAdapter;
    private Context mContext;
    private Activity mActivity;
    private TextView mTvNoAnnouncement;
    private Dialog mDialog;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * The request in flight, kept so the dialog's back key and `onDestroyView` can cancel it.
     */
    private Call<JsonElement> mCallAnnouncement;
    /**
     * Request code that `onRequestPermissionsResult` matches to recognise this fragment's storage
     * request.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;
    /**
     * Set once the user refuses the permission, so `onResume` stops asking again and fetches
     * anyway. `onRefresh` ignores this flag.
     */
    private boolean mPermissionDenied;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "OnCreate");
        // Captured once here and reused by every later method, including the network callbacks.
        mContext = getContext();
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vanavil_announcement, container, false);
        Log.d(TAG, "OnCreateView");
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshAnnouncement);
        mRecyclerView = view.findViewById(R.id.recyclerViewAnnouncement);
        mTvNoAnnouncement = view.findViewById(R.id.textViewNoAnnouncements);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OnViewCreated");
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // On restore, the saved list is shown at its saved position. Because the list is then
        // non-empty, `onResume` skips the network fetch.
        if (savedInstanceState != null) {
            mAnnouncementList = savedInstanceState.getParcelableArrayList(KEY_SAVED_STATE_LIST);
            int savedPosition = savedInstanceState.getInt(KEY_SAVED_STATE_POSITION);
            if (mAnnouncementList != null && mAnnouncementList.size() > 0) {
                showStories(mAnnouncementList, savedPosition);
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
        // The receiver's listener is static, so this fragment claims it on every resume and
        // becomes the target for download results.
        DownloadReceiver.mOnDrawingDownloadListener = this;
        // A non-empty list means the data was already loaded or restored, so nothing is fetched
        // again.
        if (mAnnouncementList != null && mAnnouncementList.size() > 0) {
            return;
        } else {
            // On API 23 and above, the storage permission is requested first while it is not yet
            // granted and has not been refused. After the user answers, the fetch runs on a later
            // resume, or goes ahead without the permission once it has been refused.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED && !mPermissionDenied) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
                } else {
                    getAnnouncementFromWeb();
                }
            } else {
                getAnnouncementFromWeb();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared only if it still points here, so a fragment that registered
        // later is not unhooked.
        if (DownloadReceiver.mOnDrawingDownloadListener == this) {
            DownloadReceiver.mOnDrawingDownloadListener = null;
        }
        // Cancelling lets `onResponse` and `onFailure` see `isCanceled()` and return without
        // touching the destroyed views.
        if (mCallAnnouncement != null) {
            mCallAnnouncement.cancel();
        }
        cancelLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAnnouncementList != null) {
            // The cast relies on `showStories` having installed a `LinearLayoutManager`. If the
            // list was never shown, the manager is null and nothing is saved.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                // This can be -1 when no row is fully visible, which `showStories` treats as "do
                // not scroll".
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                outState.putParcelableArrayList(KEY_SAVED_STATE_LIST, mAnnouncementList);
                outState.putInt(KEY_SAVED_STATE_POSITION, first);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is hidden at once, because `getAnnouncementFromWeb` shows its own
        // loading dialog.
        mSwipeRefreshLayout.setRefreshing(false);
        // Without the permission this swipe only re-requests it, even after an earlier refusal,
        // and returns without fetching.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
                return;
            }
        }
        getAnnouncementFromWeb();
    }

    @Override
    public void onRecyclerItemClick(int position) {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        DrawingBean bean = mAnnouncementList.get(position);
        String imageURL = bean.getUrl();
        // 2 = download in progress
        bean.setDownloadStatus(2);
        Intent intentService = new Intent(mActivity, DownloadService.class);
        // The name keeps its leading slash, because the substring starts at the last "/". For a
        // URL ending in `/docs/a.pdf` it is `/a.pdf`, the same derivation `getFileStatus` uses to
        // look for the file.
        intentService.putExtra("fileName", imageURL.substring(imageURL.lastIndexOf("/")));
        intentService.putExtra("fileUrl", imageURL);
        // Echoed back to `onFileDownloaded` to locate the bean.
        intentService.putExtra("filePosition", position);
        // The receiver's listener is shared, so `onFileDownloaded` uses this tag to ignore results
        // meant for other screens.
        intentService.putExtra("owner", FragmentVanavilAnnouncement.class.getSimpleName());
        mActivity.startService(intentService);
        int resId = R.anim.item_layout_left_to_right_anim;
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(mContext, resId);
        mRecyclerView.setLayoutAnimation(animation);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onFileDownloaded(String owner, boolean status, int position, String filePath) {
        // Results whose owner is another class are dropped.
        if (owner.equals(FragmentVanavilAnnouncement.class.getSimpleName())) {
            // The position may no longer exist if a refresh replaced the list while the download
            // was running.
            if (position < 0 || position >= mAnnouncementList.size()) {
                return;
            }
            DrawingBean bean = mAnnouncementList.get(position);
            // Success sets status 1, and failure sets status 0. The reported path is stored in
            // both cases.
            if (status) {
                bean.setDownloadStatus(1);
                bean.setFilePath(filePath);
            } else {
                bean.setDownloadStatus(0);
                bean.setFilePath(filePath);
            }
            int resId = R.anim.item_layout_left_to_right_anim;
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(mContext, resId);
            mRecyclerView.setLayoutAnimation(animation);
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scheduleLayoutAnimation();
        }
    }

    private void getAnnouncementFromWeb() {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        showLoadingDialog();
        // The list is replaced before the request, so every failure path below shows an empty
        // list, which displays the "no announcements" text.
        mAnnouncementList = new ArrayList<>();
        mCallAnnouncement = mAPIPlaceHolder.getDrawings("https://school.example/api/get_category_posts/?id=2");
        mCallAnnouncement.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                // A cancelled call returns before any view is touched.
                if (call.isCanceled()) {
                    return;
                }
                // A non-2xx response shows the empty list, closes the dialog and raises an alert.
                if (!response.isSuccessful()) {
                    showStories(mAnnouncementList, -1);
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name),
                            "Failed to get announcement");
                    return;
                }
                try {
                    // The Gson tree is turned back into text and reparsed with org.json.
                    JSONObject mainObject = new JSONObject(Objects.requireNonNull(response.body()).toString());
                    String announceStatus = mainObject.getString("status");
                    // Any status other than "ok" shows the still-empty list, without an alert.
                    if (announceStatus.equals("ok")) {
                        JSONArray dataArray = mainObject.getJSONArray("posts");
                        // Posts are flattened: two posts with three and one attachments give four
                        // items. A post with no attachments contributes nothing.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            // A missing key throws `JSONException`. The catch below then shows
                            // whatever items were added before the failure.
                            JSONArray attachmentsArray = object.getJSONArray("attachments");
                            for (int m = 0; m < attachmentsArray.length(); m++) {
                                JSONObject jsonObject = attachmentsArray.getJSONObject(m);
                                String title = jsonObject.getString("title");
                                String des = jsonObject.getString("description");
                                String url = jsonObject.getString("url");
                                DrawingBean bean = new DrawingBean(title, url, des);
                                // The initial status comes only from the local file check: a found
                                // path gives 1, an empty string gives 0.
                                String filePath = getFileStatus(url);
                                bean.setFilePath(filePath.length() > 0 ? filePath : "");
                                // 1 = already downloaded, 0 = not downloaded
                                bean.setDownloadStatus(filePath.length() > 0 ? 1 : 0);
                                mAnnouncementList.add(bean);
                            }
                        }
                        cancelLoadingDialog();
                        showStories(mAnnouncementList, -1);
                    } else {
                        cancelLoadingDialog();
                        showStories(mAnnouncementList, -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                    showStories(mAnnouncementList, -1);
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name),
                            "Failed to get announcement");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                // A call cancelled from the loading dialog is not reported as a failure.
                if (mCallAnnouncement.isCanceled()) {
                    return;
                }
                cancelLoadingDialog();
                showStories(mAnnouncementList, -1);
                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name),
                        "Failed to get announcement");
            }
        });
    }

    /**
     * Returns the absolute path of the file named after the URL's last segment inside
     * `SmartSchool` on external storage, or "" when the URL is null or empty, or when the folder
     * or file is missing. For example, `/docs/a.pdf` resolves to `<storage>/SmartSchool/a.pdf` if
     * that file exists.
     */
    private String getFileStatus(String url) {
        String filePath = "";
        if (url != null && url.length() > 0) {
            String fileName = url.substring(url.lastIndexOf("/"));
            if (fileName.length() <= 0) {
                return "";
            }
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(path + "/SmartSchool/");
            if (!file.exists()) {
                return filePath;
            } else {
                File file1 = new File(file.getAbsolutePath(), fileName);
                if (!file1.exists()) {
                    return filePath;
                } else {
                    filePath = file1.getAbsolutePath();
                }
            }
        } 
        return filePath;
    }

    /**
     * A new dialog is built on each call. Pressing back cancels the request and dismisses the
     * dialog, and `onFailure` then sees the cancellation and stays silent.
     */
    private void showLoadingDialog() {
        mDialog = AppUtils.progressDialog(mContext);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCallAnnouncement.cancel();
                        mDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            mDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so every path can call it
     * unconditionally.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Each call builds a new adapter and layout manager over the given list. A position of -1
     * leaves the list at its top.
     */
    private void showStories(ArrayList<DrawingBean> mStoryList, int position) {
        // An empty list hides the `RecyclerView` and shows the "no announcements" text instead.
        if (mStoryList.size() > 0) {
            mTvNoAnnouncement.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerAdapter = new DrawingAdapter(mStoryList, mActivity, mContext, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            int resId = R.anim.item_layout_left_to_right_anim;
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(mContext, resId);
            mRecyclerView.setLayoutAnimation(animation);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            if (position != -1) {
                mRecyclerView.scrollToPosition(position);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoAnnouncement.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a refusal is recorded here, and a grant does nothing here: the fetch comes from
     * `onResume`. An empty result array, from an interrupted request, leaves the flag unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_EXTERNAL_PERMISSION_CODE:
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        mPermissionDenied = true;
                        AppUtils.showSnackBar(getView(), "Permission denied");
                    }
                }
                break;
        }
    }
}
