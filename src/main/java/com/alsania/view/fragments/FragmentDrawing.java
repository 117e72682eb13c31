/*
 * Lists the attachments of one web page as downloadable rows and tracks each row's download state.
 * On a resume with no rows, it asks once for storage-write access where runtime permissions apply.
 * getDrawingsFromWeb then fetches the page JSON and turns each attachment into a DrawingBean,
 * marked downloaded when a file of the same name is already in the storage folder, and
 * showDrawings binds a fresh adapter. A row click starts DownloadService with the row's position
 * and this class's simple name, and DownloadReceiver, which holds this fragment as its static
 * listener from onResume to onPause, reports back through onFileDownloaded. mDrawingList is the
 * shared state: the adapter, the click handler, the download callback and the saved-state bundle
 * all work on that one list.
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
 * The Vanavil magazine's "Drawings" tab: the attachments of website page 177, listed and downloaded like its
 * sibling tabs FragmentStory (179), FragmentEssay (181) and FragmentPoem (183).
 */
public class FragmentDrawing extends Fragment implements OnRecyclerItemClickListener, OnDrawingDownloadListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "Fragment_Drawing";
    /**
     * Request code checked in onRequestPermissionsResult, so results for other request codes are
     * ignored.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTvNoDrawings;
    /**
     * Rows the adapter shows; replaced by a new empty list at the start of every fetch, filled by
     * the network callback, and restored from the bundle after recreation.
     */
    private ArrayList<DrawingBean> mDrawingList;
    private DrawingAdapter mRecyclerAdapter;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * The latest fetch, kept so the loading dialog's back key can cancel it and onFailure can tell
     * a cancel from an error.
     */
    private Call<JsonElement> mCallDrawing;
    private Context mContext;
    private Activity mActivity;
    private Dialog mDialog;
    /**
     * Limits onResume to one permission request per instance; it is not saved in the bundle, so a
     * recreated fragment may ask again.
     */
    private boolean mPermissionAsked;
    private static final String KEY_SAVED_STATE_LIST = "savedStateDrawingListKey";
    private static final String KEY_SAVED_STATE_POSITION = "savedStateDrawingPositionKey";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "OnCreate");
        mContext = getContext();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewDrawing = inflater.inflate(R.layout.fragment_drawing, container, false);
        Log.d(TAG, "OnCreateView");
        mSwipeRefreshLayout = viewDrawing.findViewById(R.id.swipeRefreshDrawing);
        mRecyclerView = viewDrawing.findViewById(R.id.recyclerViewDrawing);
        mTvNoDrawings = viewDrawing.findViewById(R.id.textViewNoDrawings);
        return viewDrawing;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OnViewCreated");
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Only a non-empty saved list is shown; otherwise mDrawingList stays null or empty and
        // onResume fetches again.
        if (savedInstanceState != null) {
            mDrawingList = savedInstanceState.getParcelableArrayList(KEY_SAVED_STATE_LIST);
            int position = savedInstanceState.getInt(KEY_SAVED_STATE_POSITION);

            if (mDrawingList != null && mDrawingList.size() > 0) {
                showDrawings(mDrawingList, position);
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
        // Set on every resume, so downloads that finish while the screen is visible update this
        // fragment's rows.
        DownloadReceiver.mOnDrawingDownloadListener = this;
        // A list from the bundle or an earlier fetch is kept as it is; only an empty screen starts
        // a fetch.
        if (mDrawingList != null && mDrawingList.size() > 0) {
            return;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // After the single request, any later resume with an empty list fetches even if
                // access was refused; below API 23 no request is made at all.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && !mPermissionAsked) {
                    mPermissionAsked = true;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
                } else {
                    getDrawingsFromWeb();
                }
            } else {
                getDrawingsFromWeb();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared only while it still points here, so a listener that another instance set in the
        // meantime stays in place.
        if (DownloadReceiver.mOnDrawingDownloadListener == this) {
            DownloadReceiver.mOnDrawingDownloadListener = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mDrawingList != null) {
            // The cast holds because showDrawings only ever installs a LinearLayoutManager; the
            // manager is null when no list was ever shown, and then nothing is saved and the list
            // is fetched again after recreation.
            LinearLayoutManager lLayout = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            if (lLayout != null) {
                // Gives -1 when no row is fully visible, for example when one tall row fills the
                // screen; showDrawings treats -1 as no scroll.
                int pos = lLayout.findFirstCompletelyVisibleItemPosition();
                outState.putParcelableArrayList(KEY_SAVED_STATE_LIST, mDrawingList);
                outState.putInt(KEY_SAVED_STATE_POSITION, pos);
            }
        }

    }


    @Override
    public void onRefresh() {
        // Stops the pull indicator at once; the loading dialog shows the fetch instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Unlike onResume, this asks every time access is missing, and it does not fetch on
            // that pull.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
            } else {
                getDrawingsFromWeb();
            }
        } else {
            getDrawingsFromWeb();
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {
        if (AppUtils.isOnline(mContext)) {
            DrawingBean drawingBean = mDrawingList.get(position);
            String fileUrl = drawingBean.getUrl();
            // Sets the value for a running download before the service starts, so the redraw below
            // shows it; onFileDownloaded later sets 1 or 0.
            drawingBean.setDownloadStatus(2);
            Intent receiverIntent = new Intent(mActivity, DownloadService.class);
            // Keeps the leading slash: a url ending in "/files/cat.png" gives "/cat.png", the same
            // name getFileStatus looks for.
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
            receiverIntent.putExtra("fileName", fileName);
            receiverIntent.putExtra("fileUrl", fileUrl);
            // The position lets onFileDownloaded find the row again, and the owner tag is what it
            // compares with its own simple name.
            receiverIntent.putExtra("filePosition", position);
            receiverIntent.putExtra("owner", FragmentDrawing.class.getSimpleName());
            mActivity.startService(receiverIntent);

            // The whole list is redrawn with the entry animation, not only the changed row.
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerAdapter.notifyDataSetChanged();
            mRecyclerView.scheduleLayoutAnimation();

        } else {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
        }
    }

    @Override
    public void onFileDownloaded(String owner, boolean isSuccess, int position, String filePath) {
        // other screens' downloads carry their own owner; a reloaded list may no longer have the row
        if (owner.equals(FragmentDrawing.class.getSimpleName()) && mDrawingList != null
                && position >= 0 && position < mDrawingList.size()) {
            DrawingBean drawingBean = mDrawingList.get(position);
            if (isSuccess) {
                // 1 marks the row downloaded with the file's path; 0 on failure returns the row to
                // its not-downloaded state.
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

    private void getDrawingsFromWeb() {

        if (AppUtils.isOnline(mContext)) {
            showLoadingDialog();
            // The adapter keeps the old list until showDrawings binds this new one.
            mDrawingList = new ArrayList<>();
            mCallDrawing = mAPIPlaceHolder.getDrawings("https://www.school.example/api/get_page/?id=177");
            mCallDrawing.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    if (response.isSuccessful()) {
                        try {
                            // The Gson tree is turned back into text and parsed again with
                            // org.json; the expected shape is
                            // {"status":"ok","page":{"attachments":[{title, description, url},
                            // ...]}}.
                            JSONObject responseObject = new JSONObject(Objects.requireNonNull(response.body()).toString());
                            if (responseObject.getString("status").equals("ok")) {
                                JSONObject objectPage = responseObject.getJSONObject("page");
                                JSONArray arrayDrawings = objectPage.getJSONArray("attachments");
                                // An attachment missing any of the three keys throws JSONException
                                // and ends the loop; the catch below then shows the rows parsed so
                                // far, along with the alert.
                                for (int i = 0; i < arrayDrawings.length(); i++) {
                                    JSONObject objectDrawing = arrayDrawings.getJSONObject(i);
                                    String title = objectDrawing.getString("title");
                                    String desc = objectDrawing.getString("description");
                                    String url = objectDrawing.getString("url");
                                    DrawingBean drawingBean = new DrawingBean(title, url, desc);
                                    // "" means the file is not on storage, so the row gets status
                                    // 0 and an empty path; a found file gives status 1 and its
                                    // absolute path.
                                    String filePath = getFileStatus(url);
                                    drawingBean.setFilePath(filePath.length() > 0 ? filePath : "");
                                    drawingBean.setDownloadStatus(filePath.length() > 0 ? 1 : 0);
                                    mDrawingList.add(drawingBean);
                                }

                                cancelLoadingDialog();
                                showDrawings(mDrawingList, -1);

                            } else {
                                // A status other than "ok" shows the still-empty list, so the
                                // no-drawings text appears, with no alert.
                                cancelLoadingDialog();
                                showDrawings(mDrawingList, -1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cancelLoadingDialog();
                            showDrawings(mDrawingList, -1);
                            AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get drawings");
                        }
                    } else {
                        // A non-2xx response shows the empty list and an alert.
                        showDrawings(mDrawingList, -1);
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get drawings");
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // The dialog's back key cancels the call and ends up here; the dialog is
                    // already closed, so no alert is shown.
                    if (mCallDrawing.isCanceled()) {
                        return;
                    }
                    cancelLoadingDialog();
                    showDrawings(mDrawingList, -1);
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get drawings");
                }
            });

        } else {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
        }

    }

    // Returns the local path of an already downloaded file, or "" if it is not on storage.
    private String getFileStatus(String fileUrl) {
        String filePath = "";
        // A null or empty url gives "".
        if (fileUrl != null && fileUrl.length() > 0) {
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
            if (fileName.length() > 0) {
                File root = Environment.getExternalStorageDirectory();
                // Only this one folder under the external storage root is checked; a file counts
                // as downloaded when a file of that exact name exists there, whatever its content.
                File parentDir = new File(root.getAbsolutePath() + "/SmartSchool/");
                if (parentDir.exists()) {
                    // java.io.File still resolves a child that starts with "/" inside parentDir,
                    // so "/cat.png" finds parentDir/cat.png.
                    File file = new File(parentDir.getAbsolutePath(), fileName);
                    if (file.exists())
                        filePath = file.getAbsolutePath();
                }
            }
        }
        return filePath;
    }

    private void showDrawings(ArrayList<DrawingBean> drawingList, int position) {
        // An empty list hides the recycler and shows the no-drawings text instead.
        if (drawingList.size() > 0) {
            mTvNoDrawings.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // Each call installs a new adapter and layout manager, so a refetch replaces the old
            // rows entirely and the layout animation plays again.
            mRecyclerAdapter = new DrawingAdapter(drawingList, mActivity, mContext, this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim);
            mRecyclerView.setLayoutAnimation(animationController);
            mRecyclerView.setAdapter(mRecyclerAdapter);
            // -1, from a fetch or a saved position, leaves the list at its top.
            if (position != -1)
                mRecyclerView.scrollToPosition(position);

        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoDrawings.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_PERMISSION_CODE) {
            // grantResults is empty when the request was interrupted, and then nothing is shown; a
            // refusal only shows a snackbar.
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showSnackBar(getView(), "Permission denied");
                    return;
                }
            }
        }
    }

    private void showLoadingDialog() {
        // Each fetch creates a new dialog, and mDialog is replaced, so cancelLoadingDialog closes
        // only the latest one.
        mDialog = AppUtils.progressDialog(mContext);
        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int i, KeyEvent keyEvent) {
                        // Consumes the back key: it cancels the fetch, whose onFailure then
                        // returns early, and closes the dialog; other keys pass through.
                        if (i == KeyEvent.KEYCODE_BACK) {
                            mCallDrawing.cancel();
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

    private void cancelLoadingDialog() {
        // Does nothing when no dialog was created or it is already closed, so every callback path
        // can call it.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

}
