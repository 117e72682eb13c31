/*
 * Shows a swipe-to-refresh list of attachments fetched from a remote page API, and starts a
 * background download service when an item is tapped. When resumed with no list in hand, it
 * requests external-storage write permission through a one-time flag; otherwise it fetches and
 * parses the JSON into DrawingBean items. Each item is marked as already downloaded when a file
 * with the same name exists in a folder on external storage. Download results come back through
 * the static listener slot on DownloadReceiver, which this fragment claims in onResume and
 * releases in onPause. The list and the first fully visible position are saved in the instance
 * state, so a recreated view rebuilds without refetching.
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

public class FragmentInformativeNews extends Fragment implements OnRecyclerItemClickListener, OnDrawingDownloadListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "Fragment_Latest_News";
    /**
     * Request code shared by the permission requests in onResume and onRefresh.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;
    /**
     * Bundle keys for the saved list and scroll position; the same keys must be used in
     * onSaveInstanceState and onViewCreated.
     */
    private static final String KEY_SAVED_STATE_LIST = "savedStateInfoNewsListKey";
    private static final String KEY_SAVED_STATE_POSITION = "savedStateInfoNewsPositionKey";

    private Context mContext;
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private TextView mTVNoLatestNews;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Kept so the pending request can be cancelled from onDestroyView or the loading dialog's back
     * key.
     */
    private Call<JsonElement> mCallLatestNews;
    private Dialog mDialog;
    /**
     * Null until the first fetch or restore. Each fetch replaces it with a new list, and the
     * adapter wraps this same list object, so status changes on its beans appear after
     * notifyDataSetChanged.
     */
    private ArrayList<DrawingBean> mLatestNewsList;
    private DrawingAdapter mRecyclerAdapter;
    /**
     * Stops onResume from re-showing the permission prompt on every resume; onRefresh does not
     * consult it.
     */
    private boolean mPermissionRequested;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lnformative_news, container, false);
        Log.d(TAG, "OnCreateView");
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLatesNews);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewLatestNews);
        mTVNoLatestNews = (TextView) view.findViewById(R.id.textViewNoLatestNews);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OnViewCreated");
        // A new API interface is created on each view creation, so it always exists before
        // onResume can call getLatestNewsFromWeb.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        if (savedInstanceState != null) {
            mLatestNewsList = savedInstanceState.getParcelableArrayList(KEY_SAVED_STATE_LIST);
            int position = savedInstanceState.getInt(KEY_SAVED_STATE_POSITION);
            // An empty saved list leaves the views as inflated, and onResume then fetches because
            // the list is empty.
            if (mLatestNewsList != null && mLatestNewsList.size() > 0) {
                showDrawings(mLatestNewsList, position);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume");
        // The static slot holds a single listener, so whichever fragment resumed last receives all
        // download results.
        DownloadReceiver.mOnDrawingDownloadListener = this;
        // A non-empty list means it was restored or already fetched, so returning to the screen
        // does not refetch.
        if (mLatestNewsList != null && mLatestNewsList.size() > 0) {
            //everything already set up
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Once mPermissionRequested is set, later resumes skip the prompt and fetch
                // whether or not the permission was granted.
                if (!mPermissionRequested && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    mPermissionRequested = true;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
                } else {
                    getLatestNewsFromWeb();
                }
            } else {
                getLatestNewsFromWeb();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the slot only if this fragment still holds it, so a fragment that claimed it
        // later is not cut off.
        if (DownloadReceiver.mOnDrawingDownloadListener == this) {
            DownloadReceiver.mOnDrawingDownloadListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the callback from touching views after they are destroyed; the
        // cancelled call then reaches onFailure, which returns early.
        if (mCallLatestNews != null) {
            mCallLatestNews.cancel();
        }
        cancelLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLatestNewsList != null) {
            // The cast relies on showDrawings having set a LinearLayoutManager; if the list was
            // never shown, the manager is null and nothing is saved.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                // This returns -1 when no row is fully visible, and showDrawings treats -1 on
                // restore as "don't scroll".
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                outState.putParcelableArrayList(KEY_SAVED_STATE_LIST, mLatestNewsList);
                outState.putInt(KEY_SAVED_STATE_POSITION, position);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once, because progress is shown by the loading dialog
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);
        // check whether permission is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // There is no one-time flag here, so each pull re-prompts while the permission is
            // denied and skips the fetch.
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
                return;
            }
        }
        getLatestNewsFromWeb();
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // The offline check comes first, so the item's status is not set to in-progress when no
        // download can start.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        DrawingBean drawingBean = mLatestNewsList.get(position);
        String fileUrl = drawingBean.getUrl();
        // Status 2 marks the item as downloading; onFileDownloaded later sets it to 1 on success
        // or 0 on failure.
        drawingBean.setDownloadStatus(2);
        Intent intent = new Intent(mActivity, DownloadService.class);
        // The name includes the leading slash; for example ".../files/a.pdf" gives "/a.pdf".
        // getFileStatus uses the same rule, so local copies are matched by name.
        intent.putExtra("fileName", fileUrl.substring(fileUrl.lastIndexOf("/")));
        intent.putExtra("fileUrl", fileUrl);
        // The position and owner come back in onFileDownloaded to locate the bean and to filter
        // out results started by other screens.
        intent.putExtra("filePosition", position);
        intent.putExtra("owner", FragmentInformativeNews.class.getSimpleName());
        mActivity.startService(intent);
        mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onFileDownloaded(String owner, boolean isDownloaded, int position, String filePath) {
        // Results for other owners arrive through the same shared listener slot and are ignored
        // here.
        if (owner.equals(FragmentInformativeNews.class.getSimpleName())) {
            // A refetch may have replaced the list with fewer items while the download ran, so
            // stale positions are dropped.
            if (position < 0 || position >= mLatestNewsList.size()) {
                return;
            }
            DrawingBean drawingBean = mLatestNewsList.get(position);
            if (isDownloaded) {
                drawingBean.setDownloadStatus(1);
                drawingBean.setFilePath(filePath);
            } else {
                // A failed download resets the item to not downloaded; the path is stored in both
                // branches.
                drawingBean.setDownloadStatus(0);
                drawingBean.setFilePath(filePath);
            }
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scheduleLayoutAnimation();
        }
    }

    private void getLatestNewsFromWeb() {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        showLoadingDialog();
        // The list is replaced before the request, so every error path shows an empty list and
        // therefore the no-news text.
        mLatestNewsList = new ArrayList<>();
        mCallLatestNews = mAPIPlaceHolder.getLatestNews("https://www.school.example/api/get_page/?id=186");
        mCallLatestNews.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    showDrawings(mLatestNewsList, -1);
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get latest news");
                    return;
                }
                try {
                    // The Gson element is turned back into a string and re-parsed with org.json.
                    JSONObject responseObj = new JSONObject(Objects.requireNonNull(response.body()).toString());
                    String status = responseObj.getString("status");
                    // Any status other than "ok" shows the empty list without an alert.
                    if (status.equals("ok")) {
                        JSONObject pageObj = responseObj.getJSONObject("page");
                        JSONArray attachmentsArray = pageObj.getJSONArray("attachments");
                        // A missing key throws JSONException partway through; items added before
                        // it stay in the list and are shown by the catch block.
                        for (int index = 0; index < attachmentsArray.length(); index++) {
                            JSONObject jsonObject = attachmentsArray.getJSONObject(index);
                            String imageTitle = jsonObject.getString("title");
                            String content = jsonObject.getString("description");
                            String imageURL = jsonObject.getString("url");
                            DrawingBean drawingBean = new DrawingBean(imageTitle, imageURL, content);
                            // getFileStatus returns an empty string when no local copy exists, so
                            // a length of 0 gives status 0 with an empty path, and otherwise
                            // status 1 with the stored path.
                            String downloadedFileUrl = getFileStatus(imageURL);
                            drawingBean.setFilePath((downloadedFileUrl.length() > 0) ? downloadedFileUrl : "");
                            drawingBean.setDownloadStatus((downloadedFileUrl.length() > 0) ? 1 : 0);
                            mLatestNewsList.add(drawingBean);
                        }
                        cancelLoadingDialog();
                        showDrawings(mLatestNewsList, -1);
                    } else {
                        cancelLoadingDialog();
                        showDrawings(mLatestNewsList, -1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                    showDrawings(mLatestNewsList, -1);
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get latest news");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Cancellation from onDestroyView or the back key arrives here, and returning
                // early suppresses the failure alert.
                if (mCallLatestNews.isCanceled()) return; //canceled intentionally
                cancelLoadingDialog();
                showDrawings(mLatestNewsList, -1);
                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get latest news");
            }
        });
    }

    private void showLoadingDialog() {
        // A new dialog is created on each call, and the field always points at the most recent
        // one.
        mDialog = AppUtils.progressDialog(mContext);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back cancels the request as well as closing the dialog; returning true
                    // consumes the key so the dialog does not also handle it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCallLatestNews.cancel();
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
     * Does nothing when no dialog exists or it is already dismissed, so every response path can
     * call it.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Each call builds a new adapter and layout manager instead of updating the old ones, which
     * also re-arms the entry animation.
     */
    private void showDrawings(ArrayList<DrawingBean> list, int position) {
        if (list.size() > 0) {
            mTVNoLatestNews.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerAdapter = new DrawingAdapter(list, mActivity, mContext, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerView.setAdapter(mRecyclerAdapter);
            // A saved position restores the scroll; fetch paths pass -1.
            if (position != -1) { //-1 means don't scroll anywhere
                mRecyclerView.scrollToPosition(position);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTVNoLatestNews.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the absolute path of an existing local copy for the URL, or an empty string when the
     * URL is null or empty, the folder is missing or the file is absent.
     */
    private String getFileStatus(String url) {
        String filePath = "";
        if (url != null && url.length() > 0) {
            String fileName = url.substring(url.lastIndexOf("/"));
            if (fileName.length() > 0) {
                File sdCardPath = Environment.getExternalStorageDirectory();
                File projectDir = new File(sdCardPath.getAbsolutePath() + "/SmartSchool/");
                // If the folder does not exist yet, no file is looked up and the result stays
                // empty.
                if (projectDir.exists()) {
                    File file = new File(projectDir.getAbsolutePath(), fileName);
                    if (file.exists()) {
                        filePath = file.getAbsolutePath();
                    }
                }
            }
        }
        return filePath;
    }
}
