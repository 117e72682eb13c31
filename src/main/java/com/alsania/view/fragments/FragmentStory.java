/*
 * Fetches a list of downloadable stories from a web endpoint, shows them in a RecyclerView or an
 * empty-state text, and starts a DownloadService when an item is tapped. Loading starts in
 * onResume or on swipe refresh: on API 23 and above, storage write permission is checked first,
 * then getStoriesFromWeb enqueues a Retrofit call. The response JSON is parsed into DrawingBean
 * objects, marked downloaded when a matching file already exists on storage, and handed to
 * showStories. Download results come back through the static DownloadReceiver listener slot, which
 * the fragment fills in onResume and clears in onDestroy. The list and the first visible position
 * survive recreation through onSaveInstanceState and onViewCreated.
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

/**
 * Acts as the adapter's item-click listener, the download-completion listener and the
 * swipe-refresh listener, so all three kinds of events update the same list and views.
 */
public class FragmentStory extends Fragment implements OnRecyclerItemClickListener, OnDrawingDownloadListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "Fragment_Story";
    /**
     * Request code that onRequestPermissionsResult matches to recognise this fragment's storage
     * permission request.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTvNoStories;
    /**
     * Positions sent to DownloadService are indexes into this list, and onFileDownloaded looks
     * them up here; each network response replaces it with a fresh list.
     */
    private ArrayList<DrawingBean> mStoryList;
    private DrawingAdapter mRecyclerAdapter;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * The in-flight request is kept so that onDestroyView and the dialog's back key can cancel it.
     */
    private Call<JsonElement> mCallStory;
    private Context mContext;
    private Activity mActivity;
    private Dialog mDialog;
    /**
     * Set once the user refuses the permission; onResume then stops asking again, while onRefresh
     * still asks.
     */
    private boolean mPermissionDenied;
    private static final String KEY_SAVED_STATE_LIST = "savedStateStoryListKey";
    private static final String KEY_SAVED_STATE_POSITION = "savedStateStoryPositionKey";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "OnCreate");
        // Context and activity are captured once here, and every later method uses these fields.
        mContext = getContext();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewStory = inflater.inflate(R.layout.fragment_story, container, false);
        Log.d(TAG, "OnCreateView");
        mSwipeRefreshLayout = viewStory.findViewById(R.id.swipeRefreshStory);
        mRecyclerView = viewStory.findViewById(R.id.recyclerViewStory);
        mTvNoStories = viewStory.findViewById(R.id.textViewNoStories);
        return viewStory;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OnViewCreated");
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // After recreation, the saved list is shown only if it is non-empty; otherwise mStoryList
        // stays null or empty, and onResume fetches again.
        if (savedInstanceState != null) {
            mStoryList = savedInstanceState.getParcelableArrayList(KEY_SAVED_STATE_LIST);
            int position = savedInstanceState.getInt(KEY_SAVED_STATE_POSITION);

            if (mStoryList != null && mStoryList.size() > 0) {
                showStories(mStoryList, position);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "OnStart");
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the callback from touching views after teardown; onFailure checks
        // isCanceled and returns early.
        if (mCallStory != null) {
            mCallStory.cancel();
        }
        cancelLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The static slot is cleared only if it still points here, so a newer instance that
        // registered in its own onResume is not unregistered.
        if (DownloadReceiver.mOnDrawingDownloadListener == this) {
            DownloadReceiver.mOnDrawingDownloadListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume");
        DownloadReceiver.mOnDrawingDownloadListener = this;
        // A non-empty list means the data was restored or already fetched, so no network call is
        // made on resume.
        if (mStoryList != null && mStoryList.size() > 0) {
            return;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When permission is missing and was not refused before, only the request is made;
                // no fetch runs in this pass, and onRequestPermissionsResult starts none on a
                // grant, so loading waits for a later onResume.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && !mPermissionDenied) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
                } else {
                    getStoriesFromWeb();
                }
            } else {
                getStoriesFromWeb();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // pos can be -1 when no item is fully visible; showStories treats -1 as "do not scroll".
        if (mStoryList != null) {
            LinearLayoutManager lLayout = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            if (lLayout != null) {
                int pos = lLayout.findFirstCompletelyVisibleItemPosition();
                outState.putParcelableArrayList(KEY_SAVED_STATE_LIST, mStoryList);
                outState.putInt(KEY_SAVED_STATE_POSITION, pos);
            }
        }

    }


    @Override
    public void onRefresh() {
        // The swipe spinner is cleared at once; the loading dialog shows progress instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
            } else {
                getStoriesFromWeb();
            }
        } else {
            getStoriesFromWeb();
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {
        if (AppUtils.isOnline(mContext)) {
            DrawingBean drawingBean = mStoryList.get(position);
            String fileUrl = drawingBean.getUrl();
            // Status 2 is set when a download starts, 1 after success, and 0 after a failure or
            // when no local file exists.
            drawingBean.setDownloadStatus(2);
            Intent receiverIntent = new Intent(mActivity, DownloadService.class);
            // The name keeps its leading slash: a URL ending in "/files/a.pdf" gives "/a.pdf".
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
            receiverIntent.putExtra("fileName", fileName);
            receiverIntent.putExtra("fileUrl", fileUrl);
            receiverIntent.putExtra("filePosition", position);
            // The owner tag lets onFileDownloaded ignore results meant for other screens that
            // share the static listener.
            receiverIntent.putExtra("owner", FragmentStory.class.getSimpleName());
            mActivity.startService(receiverIntent);

            // The whole list is rebound with the slide-in animation so that the tapped row shows
            // its new status.
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scheduleLayoutAnimation();

        } else {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
        }
    }

    @Override
    public void onFileDownloaded(String owner, boolean isSuccess, int position, String filePath) {
        if (owner.equals(FragmentStory.class.getSimpleName())) {
            // The position reported by the service indexes into the current mStoryList.
            DrawingBean drawingBean = mStoryList.get(position);
            if (isSuccess) {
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

    private void getStoriesFromWeb() {

        if (AppUtils.isOnline(mContext)) {
            showLoadingDialog();
            // A fresh list is built per request; it becomes mStoryList only when a callback runs.
            final ArrayList<DrawingBean> storyList = new ArrayList<>();
            mCallStory = mAPIPlaceHolder.getDrawings("https://www.school.example/api/get_page/?id=179");
            mCallStory.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Assigning before parsing means that after a bad status or a JSON error
                    // mid-loop, the items parsed so far, or an empty list, are shown.
                    mStoryList = storyList;

                    if (response.isSuccessful()) {
                        try {
                            JSONObject responseObject = new JSONObject(Objects.requireNonNull(response.body()).toString());
                            // The expected shape is
                            // {"status":"ok","page":{"attachments":[{"title","description","url"}]}};
                            // any missing key throws a JSONException and leads to the alert below.
                            if (responseObject.getString("status").equals("ok")) {
                                JSONObject objectPage = responseObject.getJSONObject("page");
                                JSONArray arrayStories = objectPage.getJSONArray("attachments");
                                for (int i = 0; i < arrayStories.length(); i++) {
                                    JSONObject objectStory = arrayStories.getJSONObject(i);
                                    String title = objectStory.getString("title");
                                    String desc = objectStory.getString("description");
                                    String url = objectStory.getString("url");
                                    DrawingBean drawingBean = new DrawingBean(title, url, desc);
                                    // A non-empty path means the file is already on storage, so
                                    // the item starts as downloaded (status 1).
                                    String filePath = getFileStatus(url);
                                    drawingBean.setFilePath(filePath.length() > 0 ? filePath : "");
                                    drawingBean.setDownloadStatus(filePath.length() > 0 ? 1 : 0);
                                    mStoryList.add(drawingBean);
                                }

                                cancelLoadingDialog();
                                showStories(mStoryList, -1);

                            } else {
                                cancelLoadingDialog();
                                showStories(mStoryList, -1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cancelLoadingDialog();
                            showStories(mStoryList, -1);
                            AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get stories");
                        }
                    } else {
                        // A non-2xx response shows the still-empty list, which makes the "no
                        // stories" text visible.
                        showStories(mStoryList, -1);
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get stories");
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Cancellation from the back key or onDestroyView lands here; returning leaves
                    // the list and views untouched and shows no alert.
                    if (mCallStory.isCanceled()) {
                        return;
                    }
                    mStoryList = storyList;
                    cancelLoadingDialog();
                    showStories(mStoryList, -1);
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get stories");
                }
            });

        } else {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
        }

    }

    // Returns the local path of an already downloaded file, or "" if it is not on storage.
    private String getFileStatus(String fileUrl) {
        // Returns "" when the URL is null or empty, or when the folder or the file is missing.
        String filePath = "";
        if (fileUrl != null && fileUrl.length() > 0) {
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
            if (fileName.length() > 0) {
                File root = Environment.getExternalStorageDirectory();
                File parentDir = new File(root.getAbsolutePath() + "/SmartSchool/");
                if (parentDir.exists()) {
                    // Joining the leading-slash name under the folder maps a URL ending in
                    // "/x.png" to SmartSchool/x.png on external storage.
                    File file = new File(parentDir.getAbsolutePath(), fileName);
                    if (file.exists())
                        filePath = file.getAbsolutePath();
                }
            }
        }
        return filePath;
    }

    /**
     * A new adapter is built over the given list on each call, so the recycler always reflects
     * that list object; a position of -1 skips scrolling.
     */
    private void showStories(ArrayList<DrawingBean> storyList, int position) {
        if (storyList.size() > 0) {
            mTvNoStories.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            mRecyclerAdapter = new DrawingAdapter(storyList, mActivity, mContext, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim);
            mRecyclerView.setLayoutAnimation(animationController);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            if (position != -1)
                mRecyclerView.scrollToPosition(position);

        } else {
            // An empty list hides the recycler and shows the empty-state text.
            mRecyclerView.setVisibility(View.GONE);
            mTvNoStories.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_PERMISSION_CODE) {
            // An empty grantResults array, as when the request is interrupted, leaves
            // mPermissionDenied unchanged; a grant does nothing here.
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    mPermissionDenied = true;
                    AppUtils.showSnackBar(getView(), "Permission denied");
                    return;
                }
            }
        }
    }

    /**
     * AppUtils supplies a new dialog on each call; pressing back cancels the request and dismisses
     * the dialog, and returning true consumes the key.
     */
    private void showLoadingDialog() {
        mDialog = AppUtils.progressDialog(mContext);
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
                        if (i == KeyEvent.KEYCODE_BACK) {
                            // The cancel causes onFailure with isCanceled true, so no error alert
                            // appears.
                            mCallStory.cancel();
                            mDialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                mDialog.show();
            }
        }
    }

    /**
     * Can be called when no dialog was ever shown or when it is already dismissed.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

}
