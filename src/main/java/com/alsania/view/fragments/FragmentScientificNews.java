/*
 * Fetches a list of attachments from a web endpoint through Retrofit and turns each entry into a
 * DrawingBean. Each item is marked as downloaded when a file with the same name already exists in
 * a SmartSchool folder on external storage. The items are shown in a RecyclerView, and tapping one
 * starts DownloadService; the result comes back through the static DownloadReceiver listener and
 * updates that row. mScientificNewsList is the shared state: the fetch, item clicks, download
 * callbacks and saved instance state all index it by the same position. onViewCreated must build
 * the API before onResume fetches, and onDestroyView cancels the call and unregisters the
 * listener.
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
 * A simple {@link Fragment} subclass.
 */
public class FragmentScientificNews extends Fragment implements OnRecyclerItemClickListener, OnDrawingDownloadListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "Fragment_ScientificNews";
    /**
     * Bundle keys for the list and scroll position, written in onSaveInstanceState and read back
     * in onViewCreated.
     */
    private static final String KEY_SAVED_STATE_LIST = "savedStateScientificListKey";
    private static final String KEY_SAVED_STATE_POSITION = "savedStateScientificPositionKey";
    /**
     * Request code that onRequestPermissionsResult matches to recognise this fragment's storage
     * request.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTvNoScientificNews;
    /**
     * Null until a fetch or a restore; list index equals adapter position and the "filePosition"
     * sent to DownloadService.
     */
    private ArrayList<DrawingBean> mScientificNewsList;
    private Context mContext;
    private Activity mActivity;
    private Dialog mDialog;
    private DrawingAdapter mRecyclerAdapter;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Latest in-flight request; cancelled in onDestroyView and by the back key on the loading
     * dialog.
     */
    private Call<JsonElement> mCallScientificNews;
    /**
     * Set once the user denies storage access, so onResume stops prompting and fetches anyway;
     * onRefresh ignores it and asks again.
     */
    private boolean mPermissionDenied;

    public FragmentScientificNews() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "OnCreate");
        // Cached here because the Retrofit callbacks, the dialog and the permission checks all
        // read these fields later.
        mContext = getContext();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scientific_news, container, false);
        Log.d(TAG, "OnCreateView");
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshScientificInformation);
        mRecyclerView = view.findViewById(R.id.recyclerViewScientificInformation);
        mTvNoScientificNews = view.findViewById(R.id.textViewNoScientificNewsAvailable);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OnViewCreated");

        // Built before onResume runs, so getScientificNewsFromWeb always has an API instance to
        // call.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // A restored list is shown only when non-empty; a null or empty one is left as is, so
        // onResume fetches again.
        if (savedInstanceState != null) {
            mScientificNewsList = savedInstanceState.getParcelableArrayList(KEY_SAVED_STATE_LIST);
            int savedPosition = savedInstanceState.getInt(KEY_SAVED_STATE_POSITION);
            if (mScientificNewsList != null && mScientificNewsList.size() > 0) {
                showScientificNews(mScientificNewsList, savedPosition);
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
        // Re-registered on every resume so that download results reach the instance currently on
        // screen.
        DownloadReceiver.mOnDrawingDownloadListener = this;

        // An already loaded or restored list is kept as is, so returning to the fragment does not
        // refetch.
        if (mScientificNewsList != null && mScientificNewsList.size() > 0) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // While permission is missing and not yet denied, this only asks for it and does not
            // fetch; after a denial the else branch fetches without it.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && !mPermissionDenied) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
            } else {
                getScientificNewsFromWeb();
            }
        } else {
            getScientificNewsFromWeb();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved when there is no list, so a restore leaves the list null and onResume
        // fetches again.
        if (mScientificNewsList == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager == null) return;
        // Returns -1 (RecyclerView.NO_POSITION) when no row is fully visible; showScientificNews
        // treats -1 as "don't scroll".
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();

        outState.putParcelableArrayList(KEY_SAVED_STATE_LIST, mScientificNewsList);
        outState.putInt(KEY_SAVED_STATE_POSITION, position);
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes Retrofit call onFailure, which returns early on isCanceled, so no
        // dialog or alert touches a destroyed view.
        if (mCallScientificNews != null) mCallScientificNews.cancel();
        cancelLoadingDialog();
        // Cleared only if it still points here, so a listener registered by a newer instance is
        // not wiped.
        if (DownloadReceiver.mOnDrawingDownloadListener == this) DownloadReceiver.mOnDrawingDownloadListener = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; the loading dialog shows progress instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
            } else {
                getScientificNewsFromWeb();
            }
        } else {
            getScientificNewsFromWeb();
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // Checked before touching the list, so an offline tap leaves the item's status unchanged.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        DrawingBean drawing = mScientificNewsList.get(position);
        String url = drawing.getUrl();
        // 2 = download in progress
        drawing.setDownloadStatus(2);

        Intent downloadServiceIntent = new Intent(mActivity, DownloadService.class);
        downloadServiceIntent.putExtra("fileName", url.substring(url.lastIndexOf("/")));
        downloadServiceIntent.putExtra("fileUrl", url);
        downloadServiceIntent.putExtra("filePosition", position);
        downloadServiceIntent.putExtra("owner", FragmentScientificNews.class.getSimpleName());
        mActivity.startService(downloadServiceIntent);

        // The whole list is redrawn with the entry animation so the item's new status shows.
        mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onFileDownloaded(String owner, boolean status, int position, String filePath) {
        // Must equal the owner extra put into the service intent in onRecyclerItemClick.
        if (owner.equals(FragmentScientificNews.class.getSimpleName())) {
            // Guards against a position that no longer fits, for example after a refresh replaced
            // the list while a download was running.
            if (mScientificNewsList == null || position < 0 || position >= mScientificNewsList.size()) return;
            DrawingBean drawing = mScientificNewsList.get(position);

            // 1 = downloaded, 0 = not downloaded
            if (status) {
                drawing.setDownloadStatus(1);
                drawing.setFilePath(filePath);
            } else {
                drawing.setDownloadStatus(0);
                drawing.setFilePath(filePath);
            }

            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scheduleLayoutAnimation();
        }
    }

    private void getScientificNewsFromWeb() {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        showLoadingDialog();

        // A fresh list is assigned before the call; every callback path shows this same list,
        // which stays empty on failure, so the "no news" text appears.
        mScientificNewsList = new ArrayList<>();
        mCallScientificNews = mAPIPlaceHolder.getDrawings("https://www.school.example/api/get_page/?id=187");
        mCallScientificNews.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A non-2xx response shows the empty list, then an alert.
                if (!response.isSuccessful()) {
                    showScientificNews(mScientificNewsList, -1);
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get scientific news");
                    return;
                }
                try {

                    // The Gson tree is turned back into text and re-parsed with org.json.
                    JSONObject jsonResponse = new JSONObject(Objects.requireNonNull(response.body()).toString());
                    // Expected shape: status "ok", then page.attachments, an array of objects with
                    // title, description and url. Any missing key throws JSONException, and the
                    // catch then shows the items added so far.
                    if (jsonResponse.getString("status").equals("ok")) {
                        JSONArray dataArray = jsonResponse.getJSONObject("page").getJSONArray("attachments");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            String name = dataObject.getString("title");
                            String description = dataObject.getString("description");
                            String url = dataObject.getString("url");
                            DrawingBean drawingBean = new DrawingBean(name, url, description);
                            // Holds the absolute path of an existing local copy or ""; a non-empty
                            // value marks the item as downloaded (1) with that path.
                            String status = getFileStatus(url);
                            drawingBean.setFilePath(status.length() > 0 ? status : "");
                            drawingBean.setDownloadStatus(status.length() > 0 ? 1 : 0);
                            mScientificNewsList.add(drawingBean);
                        }

                        cancelLoadingDialog();
                        showScientificNews(mScientificNewsList, -1);

                    } else {
                        // A status other than "ok" shows the empty list with no alert.
                        cancelLoadingDialog();
                        showScientificNews(mScientificNewsList, -1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                    showScientificNews(mScientificNewsList, -1);
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get scientific news");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Cancellation by onDestroyView or the back key ends here silently.
                if (mCallScientificNews.isCanceled()) return;

                cancelLoadingDialog();
                showScientificNews(mScientificNewsList, -1);
                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get scientific news");
            }
        });
    }

    private String getFileStatus(String filePathUrl) {
        String filePath = "";
        // filePathUrl is complete file path including name
        if (filePathUrl == null || filePathUrl.length() <= 0) {
            return filePath;
        }
        String fileName = filePathUrl.substring(filePathUrl.lastIndexOf("/"));
        if (fileName.length() <= 0)
            return filePath;
        File folderExternalPath = Environment.getExternalStorageDirectory();
        File folderFilePath = new File(folderExternalPath.getAbsolutePath() + "/SmartSchool/");
        if (!folderFilePath.exists())
            return filePath;
        File file = new File(folderFilePath.getAbsolutePath(), fileName);
        if (!file.exists())
            return filePath;
        filePath = file.getAbsolutePath();

        return filePath;
    }

    private void showScientificNews(ArrayList<DrawingBean> list, int position) {
        // Each call builds a new adapter and layout manager, replacing any earlier ones. Passing
        // this as listener routes taps to onRecyclerItemClick with the list index.
        if (list.size() > 0) {
            mTvNoScientificNews.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerAdapter = new DrawingAdapter(list, mActivity, mContext, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerView.setAdapter(mRecyclerAdapter);
            // -1 comes from fresh fetches and from saves where no row was fully visible.
            if (position != -1)
                mRecyclerView.scrollToPosition(position);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoScientificNews.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_PERMISSION_CODE) {
            // Only a denial is handled; a grant does nothing here, so the fetch waits for the next
            // onResume or a swipe refresh.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                mPermissionDenied = true;
                AppUtils.showSnackBar(getView(), "Permission denied");
            }
        }
    }


    private void showLoadingDialog() {
        // A new dialog is made on every fetch and replaces the field, so cancelLoadingDialog only
        // ever dismisses the latest one.
        mDialog = AppUtils.progressDialog(mContext);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Cancelling sends the call to onFailure, which returns early, so no
                        // "failed" alert follows a user cancel.
                        mCallScientificNews.cancel();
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
        // Dismisses only a dialog that is showing, so calling this twice, or before any dialog
        // exists, does nothing.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
