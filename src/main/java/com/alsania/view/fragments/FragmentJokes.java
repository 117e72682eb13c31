/*
 * Shows a list of downloadable items fetched from a web endpoint, lets the user download each one,
 * and reflects download progress in that list. onResume first asks once for external write
 * permission, then loads from the server only when no list is held yet. getJokesFromWeb parses the
 * JSON reply into DrawingBean items, marking each as downloaded if a matching file already sits in
 * local storage, and showJokes binds them to a new adapter. A tap starts DownloadService with the
 * item position and this class's simple name as owner, and DownloadReceiver reports back through
 * the static listener this fragment sets, so onFileDownloaded updates that item. The list and
 * scroll position survive recreation through the saved-state bundle.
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

public class FragmentJokes extends Fragment implements OnRecyclerItemClickListener, OnDrawingDownloadListener, SwipeRefreshLayout.OnRefreshListener {

    /* Static Variables */
    public static final String TAG = "Fragment_Jokes";
    /**
     * Request code sent with the storage permission request in onResume.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;
    private static final String KEY_SAVED_STATE_POSITION = "savedStatePositionKey";
    private static final String KEY_SAVED_STATE_LIST = "savedStateKey";

    /* Instance Variables */
    private Call<JsonElement> mCallJokes;
    /**
     * Progress dialog from AppUtils, made anew on each load and closed by cancelLoadingDialog or
     * by the back key.
     */
    private Dialog mDialog;
    /**
     * Set once the permission prompt has been shown, so later onResume calls do not prompt again
     * and go on to load data instead.
     */
    private boolean mPermissionAsked;
    private DrawingAdapter mRecyclerAdapter;
    private APIPlaceHolder mAPIPlaceHolder;
    private Context mContext;
    private Activity mActivity;

    /* Data Lists */
    private ArrayList<DrawingBean> mJokesList;

    /* UI Components */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTVNoJokes;

    /**
     * Required empty public constructor
     */
    public FragmentJokes() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "OnCreate");
        // Cached for the fragment's lifetime; later callbacks, including network responses, use
        // these references rather than asking the fragment again.
        mActivity = getActivity();
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jokes, container, false);
        Log.d(TAG, "OnCreateView");

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshJokes);
        mRecyclerView = view.findViewById(R.id.recyclerViewJokes);
        mTVNoJokes = view.findViewById(R.id.textViewNoJokes);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OnViewCreated");

        /**
         * Initialize retrofit instance
         */
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // On recreation the parceled list and first visible position from onSaveInstanceState are
        // restored; once mJokesList is non-empty, onResume skips the network load.
        if (savedInstanceState != null) {
            mJokesList = savedInstanceState.getParcelableArrayList(KEY_SAVED_STATE_LIST);
            int position = savedInstanceState.getInt(KEY_SAVED_STATE_POSITION);

            if (mJokesList != null && mJokesList.size() > 0) {
                showJokes(mJokesList, position);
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
        // Routes download results from DownloadReceiver to this fragment; the field is static, so
        // only one listener is active at a time.
        DownloadReceiver.mOnDrawingDownloadListener = this;

        /**
         * Check write external permission
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Prompts at most once per fragment instance: the early return defers loading, and the
            // next onResume, with mPermissionAsked set, falls through to the load whether or not
            // permission was granted.
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && !mPermissionAsked) {
                mPermissionAsked = true;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_PERMISSION_CODE);
                return;
            }
        }

        // An existing list, restored or loaded earlier, is kept as is; pull-to-refresh is the way
        // to reload it.
        if (mJokesList != null && mJokesList.size() > 0) {
            return;
        }

        if (AppUtils.isOnline(mContext)) {
            /**
             * Pull jokes from the server
             */
            getJokesFromWeb();
        } else {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared only if it still points here, so a newer listener that registered itself is not
        // unhooked.
        if (DownloadReceiver.mOnDrawingDownloadListener == this) {
            DownloadReceiver.mOnDrawingDownloadListener = null;
        }
        // Cancelling makes onFailure return early on isCanceled, so no alert is raised for a view
        // that is gone.
        if (mCallJokes != null) {
            mCallJokes.cancel();
        }
        cancelLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once; the modal loading dialog shows progress instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }

        /**
         * Pull jokes from the server
         */
        getJokesFromWeb();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mJokesList != null) {
            outState.putParcelableArrayList(KEY_SAVED_STATE_LIST, mJokesList);
        }

        // findFirstVisibleItemPosition gives -1 when nothing is visible, and showJokes treats -1
        // as no scroll.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            outState.putInt(KEY_SAVED_STATE_POSITION,
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {

        /**
         * Check for connection
         */
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }

        /**
         * Call for download file
         * */
        DrawingBean drawingBean = mJokesList.get(position);
        final String downloadUrl = drawingBean.getUrl();

        /**
         * Updating item status to start downloading
         */
        drawingBean.setDownloadStatus(2); // In progress

        /**
         * Starting the file download service
         */
        Intent downloadIntent = new Intent(mActivity, DownloadService.class);
        // The file name keeps the leading slash: for a url ending in /files/a.pdf it is /a.pdf,
        // the same derivation getFileStatus uses when checking local storage.
        downloadIntent.putExtra("fileName", downloadUrl.substring(downloadUrl.lastIndexOf("/")));
        downloadIntent.putExtra("fileUrl", downloadUrl);
        // The position comes back in onFileDownloaded to find the same item again.
        downloadIntent.putExtra("filePosition", position);
        // The owner tag lets onFileDownloaded ignore results whose owner is not this class.
        downloadIntent.putExtra("owner", FragmentJokes.class.getSimpleName());
        mActivity.startService(downloadIntent);

        // Add animation to item into recycler
        int resId = R.anim.item_layout_left_to_right_anim;
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(mContext, resId);
        mRecyclerView.setLayoutAnimation(animationController);
        // notifyDataSetChanged rebinds every row so the in-progress status appears, and the layout
        // animation replays over the list.
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();
    }

    @Override
    public void onFileDownloaded(String owner, boolean isDownloaded, int position, String downloadedUrl) {
        if (owner.equals(FragmentJokes.class.getSimpleName())) {
            /**
             * Updating item downloaded status and file location
             */
            if (position < 0 || position >= mJokesList.size())
                return;
            // The bounds check above guards against a position from a list that a refresh has
            // since replaced or shortened.
            DrawingBean drawingBean = mJokesList.get(position);
            if (isDownloaded) {
                drawingBean.setDownloadStatus(1); // Successful / Downloaded
                drawingBean.setFilePath(downloadedUrl); // File location
            } else {
                // A failed download is reset to status 0, while the path is still stored as
                // reported.
                drawingBean.setDownloadStatus(0); // Not downloaded
                drawingBean.setFilePath(downloadedUrl);
            }
            // Add animation to item into recycler
            int resId = R.anim.item_layout_left_to_right_anim;
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(mContext, resId);
            mRecyclerView.setLayoutAnimation(animationController);
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scheduleLayoutAnimation();

        }
    }

    private void getJokesFromWeb() {
        showLoadingDialog();
        // Replaced before the request so every failure path below shows the empty view through
        // showJokes.
        mJokesList = new ArrayList<>();

        mCallJokes = mAPIPlaceHolder.getJokes("https://school.example/api/get_page/?id=875");
        mCallJokes.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A non-success HTTP status shows the empty list and an alert.
                if (!response.isSuccessful()) {
                    showJokes(mJokesList, -1);
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get jokes");
                    return;
                }

                try {
                    // The Gson JsonElement is turned back into text and reparsed with org.json;
                    // requireNonNull throws if the body is null.
                    JSONObject mainObject = new JSONObject(Objects.requireNonNull(response.body()).toString());

                    if (mainObject.getString("status").equals("ok")) {

                        JSONObject pageObject = mainObject.getJSONObject("page");
                        JSONArray attachmentArray = pageObject.getJSONArray("attachments");

                        // Expected shape is status plus page.attachments, each with title,
                        // description and url; any missing key throws JSONException and the whole
                        // load is treated as failed.
                        for (int i = 0; i < attachmentArray.length(); i++) {
                            JSONObject eachObject = attachmentArray.getJSONObject(i);
                            String name = eachObject.getString("title");
                            String description = eachObject.getString("description");
                            String url = eachObject.getString("url");

                            DrawingBean drawingBean = new DrawingBean(name, url, description);
                            String status = getFileStatus(url);

                            // An empty status means no local copy, giving status 0; otherwise the
                            // absolute path is stored with status 1.
                            drawingBean.setFilePath(status.length() > 0 ? status : "");
                            drawingBean.setDownloadStatus(status.length() > 0 ? 1 : 0);
                            mJokesList.add(drawingBean);
                        }
                        showJokes(mJokesList, -1);
                        cancelLoadingDialog();
                    } else {
                        // A status other than ok shows the still empty list, with no alert.
                        showJokes(mJokesList, -1);
                        cancelLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showJokes(mJokesList, -1);
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get jokes");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Cancelled by the user
                if (mCallJokes.isCanceled()) return;

                // Only failures other than cancellation reach here, since cancelling from the back
                // key or onDestroyView returns above.
                showJokes(mJokesList, -1);
                cancelLoadingDialog();
                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get jokes");
            }
        });
    }

    /**
     * Checking for file availability in local storage
     */
    private String getFileStatus(String url) {
        // Returns the absolute path of the local copy, or an empty string when the url is null or
        // empty, the folder is absent or no such file exists.
        String status = "";
        if (url != null && url.length() > 0) {
            String eachName = url.substring(url.lastIndexOf("/"));

            if (eachName.length() > 0) {
                File sdCardRoot = Environment.getExternalStorageDirectory();
                // Local copies are looked up in a fixed folder under the external storage root;
                // eachName starts with a slash, which File joins as a child name.
                File cardDirectory = new File(sdCardRoot.getAbsolutePath() + "/SmartSchool/");
                if (cardDirectory.exists()) {
                    File eachFile = new File(cardDirectory.getAbsolutePath(), eachName);
                    if (eachFile.exists()) {
                        status = eachFile.getAbsolutePath();
                    }
                }
            } else return "";
        }
        return status;
    }

    /**
     * Shows the jokes list, or the empty view when there are none
     */
    private void showJokes(ArrayList<DrawingBean> jokesList, int position) {
        if (jokesList.size() > 0) {
            mTVNoJokes.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // A new adapter and layout manager are made on each non-empty call, so
            // mRecyclerAdapter wraps the last list shown and stays null until then.
            mRecyclerAdapter = new DrawingAdapter(jokesList, mActivity, mContext, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            // Animation to recyclerview item when bind to start
            int resId = R.anim.item_layout_left_to_right_anim;
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(mContext, resId);
            mRecyclerView.setLayoutAnimation(animationController);
            mRecyclerView.setAdapter(mRecyclerAdapter);

            // position is -1 for fresh loads; a restored position scrolls back to where the user
            // was.
            if (position != -1) {
                mRecyclerView.scrollToPosition(position);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTVNoJokes.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingDialog() {
        mDialog = AppUtils.progressDialog(mContext);
        // A null dialog is tolerated here, and nothing is shown.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface mDialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mCallJokes.cancel();
                        // The onKey parameter shadows the field, so the outer instance is named to
                        // dismiss the stored dialog; cancelling the call first makes onFailure
                        // skip its alert.
                        FragmentJokes.this.mDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        // Does nothing when no dialog was made or it is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
