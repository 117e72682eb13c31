/*
 * Shows a list of downloadable files taken from a web feed of posts, and lets the user download
 * each one through a background service. Once the view exists it asks for external-storage write
 * permission where the platform requires it, then fetches the feed with Retrofit. It turns every
 * attachment of every post into a DrawingBean, marks the ones already on disk, and hands the list
 * to a DrawingAdapter. Tapping a row starts DownloadService, tagged with the row position and this
 * class's simple name. DownloadReceiver then reports back through a static listener field, and the
 * matching row is updated.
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
import androidx.fragment.app.FragmentManager;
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
import com.alsania.view.activities.ActivityHome;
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

public class FragmentLatestNews extends Fragment implements OnRecyclerItemClickListener, OnDrawingDownloadListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "Fragment_Latest_News";
    private final static int WRITE_EXTERNAL_PERMISSION_CODE = 101;
    private final static String KEY_SAVED_STATE_LIST = "savedStateNewsListKey";
    private final static String KEY_SAVED_STATE_POSITION = "savedStateNewsPositionKey";

    private Context mContext;
    private Activity mActivity;
    private FragmentManager mFragmentManager;

    /**
     * Replaced with a fresh list on each fetch. Click and download callbacks use positions that
     * index into this list, so they refer to the most recent fetch.
     */
    private ArrayList<DrawingBean> mLatestNewsList;
    private RecyclerView mRecyclerView;
    private DrawingAdapter mRecyclerAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTVNoLatestNews;

    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * The request in flight is kept here so the dialog's back key and onDestroyView can cancel it.
     */
    private Call<JsonElement> mCallLatestNews;
    private Dialog mDialog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are cached once because the network and download callbacks use them later.
        mContext = getContext();
        mActivity = getActivity();
        mFragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest_news, container, false);
        Log.d(TAG, "OnCreateView");

        // The header and toolbar are static fields shared through ActivityHome, so this screen
        // overwrites whatever the previous screen set. The back arrow pops this fragment off the
        // back stack.
        ActivityHome.mHeader.setText("Latest News");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.popBackStack();
            }
        });


        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLatesNews);
        mRecyclerView = view.findViewById(R.id.recyclerViewLatestNews);
        mTVNoLatestNews = view.findViewById(R.id.textViewNoLatestNews);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OnViewCreated");

        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Registers through a static field, so only the most recently created instance receives
        // download results.
        DownloadReceiver.mOnDrawingDownloadListener = this;

        // From Marshmallow on, the fetch waits until write permission is granted. If it is not yet
        // granted, onRequestPermissionsResult starts the fetch after the user agrees. A denial
        // leaves the list unloaded.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
            } else {
                getLatestNewsFromWeb();
            }
        }else {
            getLatestNewsFromWeb();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume");
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared only if it still points at this instance, so a newer fragment
        // that registered itself is not unhooked.
        if (DownloadReceiver.mOnDrawingDownloadListener == this) {
            DownloadReceiver.mOnDrawingDownloadListener = null;
        }
        // Cancelling here means onFailure sees isCanceled and returns, so no callback touches
        // views that are being destroyed.
        if (mCallLatestNews != null) {
            mCallLatestNews.cancel();
        }
        cancelLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once because the loading dialog shows progress instead. The
        // same permission gate as the first load applies.
        mSwipeRefreshLayout.setRefreshing(false);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
                return;
            }
        }
        getLatestNewsFromWeb();
    }

    @Override
    public void onRecyclerItemClick(int mPosition) {
        if (!AppUtils.isOnline(mContext)){
            AppUtils.showSnackBar(getView(),"No Internet Connection");
            return;
        }

        // The status is set to 2 before the service starts, so the redrawn row shows the download
        // as in progress.
        DrawingBean bean = mLatestNewsList.get(mPosition);
        String fURL = bean.getUrl();
        // 2 = downloading
        bean.setDownloadStatus(2);

        Intent intent = new Intent(mActivity, DownloadService.class);
        // The name keeps the leading slash: for a URL ending in "/files/report.pdf" it is
        // "/report.pdf". getFileStatus uses the same substring when it looks for the file.
        intent.putExtra("fileName", fURL.substring(fURL.lastIndexOf("/")));
        intent.putExtra("fileUrl", fURL);
        intent.putExtra("filePosition", mPosition);
        // The owner tag lets onFileDownloaded ignore results meant for other screens that use the
        // same receiver.
        intent.putExtra("owner", FragmentLatestNews.class.getSimpleName());

        mActivity.startService(intent);

        mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onFileDownloaded(String fileOwner, boolean isDownloaded, int position, String filePath) {
        if (fileOwner.equals(FragmentLatestNews.class.getSimpleName())) {
            // The position is checked against the current list because a refetch may have replaced
            // it with a shorter one.
            if (position < 0 || position >= mLatestNewsList.size())
                return;
            DrawingBean bean = mLatestNewsList.get(position);
            if(isDownloaded){
                // 1 = downloaded
                bean.setDownloadStatus(1);
                bean.setFilePath(filePath);
            } else {
                // 0 = not downloaded
                bean.setDownloadStatus(0);
                bean.setFilePath(filePath);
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
        // Because the list is reset before the request, every failure path below passes an empty
        // list to showDrawings, which shows the "no latest news" text.
        mLatestNewsList = new ArrayList<>();

        mCallLatestNews = mAPIPlaceHolder.getLatestNews("https://www.school.example/api/get_category_posts/?id=2");
        mCallLatestNews.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (!response.isSuccessful()) {
                    // An HTTP error status is treated as a failure: an empty list, then an alert.
                    showDrawings(mLatestNewsList, -1);
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get latest news");
                    return;
                }

                try {
                    JSONObject mainObject = new JSONObject(Objects.requireNonNull(response.body()).toString());

                    // Any status other than "ok" shows the empty state without an alert.
                    if (mainObject.getString("status").equals("ok")) {
                        JSONArray posts = mainObject.getJSONArray("posts");
                        // Each attachment becomes its own row, and a post with no attachments adds
                        // none. For example, two posts with 3 and 0 attachments give 3 rows.
                        for (int i = 0; i<posts.length(); i++) {
                            JSONObject post = posts.getJSONObject(i);
                            JSONArray attachments = post.getJSONArray("attachments");

                            for (int j=0; j<attachments.length(); j++) {
                                JSONObject attachment = attachments.getJSONObject(j);

                                String title = attachment.getString("title");
                                String description = attachment.getString("description");
                                String url = attachment.getString("url");

                                DrawingBean bean = new DrawingBean(title, url, description);
                                // If a file with the URL's last segment already exists locally,
                                // the row starts as downloaded (1) with that path; otherwise it
                                // starts at 0 with an empty path.
                                String filePath = getFileStatus(url);
                                bean.setFilePath(filePath.length() > 0 ? filePath : "");
                                bean.setDownloadStatus(filePath.length() > 0 ? 1 : 0);
                                mLatestNewsList.add(bean);
                            }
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
                // Cancellation comes from the dialog's back key or from onDestroyView. In both
                // cases the dialog is already handled and the views may be gone, so nothing more
                // is done.
                if (mCallLatestNews.isCanceled()) {
                    return;
                }
                cancelLoadingDialog();
                showDrawings(mLatestNewsList, -1);
                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get latest news");
            }
        });
    }

    // Returns the local path of an already downloaded file, or "" if absent
    private String getFileStatus(String url) {
        String filePath = "";
        if(url != null && url.length() > 0) {
            String fileName = url.substring(url.lastIndexOf("/"));
            if(fileName.length() > 0) {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/SmartSchool/");

                if(dir.exists()) {
                    File file = new File(dir.getAbsolutePath(), fileName);
                    if(file.exists())
                        filePath = file.getAbsolutePath();
                }
            }
        }
        return filePath;
    }

    /**
     * A new adapter and layout manager are built on every call. The position argument scrolls to
     * that row unless it is -1, which is what every call here passes.
     */
    private void showDrawings(ArrayList<DrawingBean> drawingsList, int mPosition) {
        if(drawingsList.size() > 0) {
            mTVNoLatestNews.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            mRecyclerAdapter = new DrawingAdapter(drawingsList, mActivity, mContext, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerView.setAdapter(mRecyclerAdapter);
            if(mPosition != -1)
                mRecyclerView.scrollToPosition(mPosition);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTVNoLatestNews.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int mRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(mRequestCode, permissions, grantResults);
        // Only the first result is checked, since the request asks for a single permission.
        if (mRequestCode == WRITE_EXTERNAL_PERMISSION_CODE)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getLatestNewsFromWeb();
    }

    private void showLoadingDialog() {
        // The dialog is shown only if AppUtils returns one that is not already showing.
        mDialog = AppUtils.progressDialog(mContext);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back cancels the request and closes the dialog without leaving the screen.
                    // Because the call is cancelled, onFailure returns early and the list stays
                    // empty.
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
     * Safe to call more than once. The check lets the success, failure and destroy paths all call
     * it without caring whether the dialog is open.
     */
    private void cancelLoadingDialog() {
        if(mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
}
