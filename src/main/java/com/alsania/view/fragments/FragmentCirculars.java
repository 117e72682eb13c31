/*
 * Shows the school circulars for a date the user picks and lets the user open or download each
 * circular's attachment. A load reads the date from the date text view and calls loadCirculars,
 * which sends a Retrofit request. The JSON reply becomes Circular objects, each given a download
 * status by checking whether its file already sits in public Downloads; they are stored in
 * mCircularsList, which the inner adapter reads directly. A download starts from a row click: on
 * Android 11+ it first creates a MediaStore Downloads entry and asks the user for write access in
 * onActivityResult, and it then starts DownloadService with an owner name and the row position.
 * The result returns through DownloadReceiver to onFileDownloaded, but only while the fragment is
 * resumed, because the receiver is registered between onStart and onStop and its static listener
 * is set only between onResume and onPause.
 */
package com.alsania.view.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.OnDrawingDownloadListener;
import com.alsania.listeners.OnRecyclerItemClickListener;
import com.alsania.models.Circular;
import com.alsania.receiver.DownloadReceiver;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.service.DownloadService;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityShowImage;
import com.alsania.view.activities.ActivityViewFile;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the date layout, as the item-click listener for its adapter's
 * download icon, and as the listener DownloadReceiver calls when a download finishes.
 */
public class FragmentCirculars extends Fragment implements View.OnClickListener, OnRecyclerItemClickListener, OnDrawingDownloadListener {

    public static final String MODULE = "FragmentCirculars";
    /**
     * Static and reassigned at the start of most methods, so each log line carries the name of the
     * last method that set it; every instance shares the same value.
     */
    public static String TAG = "";
    public static String FRAGMENT_TITLE = "";
    /**
     * Request code for the storage permission request; onRequestPermissionsResult only acts on
     * results that carry this code.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;
    private APIPlaceHolder mAPIPlaceHolder;
    private Context mContext;
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private CircularAdapter mRecyclerAdapter;
    private RelativeLayout mLayoutDate;
    private TextView mTextViewDate, mTextViewNoCirculars;
    /**
     * Latest circulars request, kept so the loading dialog's back key and onDestroyView can cancel
     * it, and so onFailure can ask whether it was cancelled.
     */
    private Call<JsonElement> mCallCircular;
    private Dialog mDialog;
    /**
     * Backing list the adapter reads directly; its indexes are the positions sent to
     * DownloadService and returned to onFileDownloaded. Each successful load replaces the whole
     * list rather than appending to it.
     */
    private ArrayList<Circular> mCircularsList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FragmentManager mManager;
    /**
     * Circular whose Android 11+ write request is still pending, set in onRecyclerItemClick; every
     * exit path of onActivityResult and every failure path clears it, so a later result that
     * arrives while it is null is ignored.
     */
    private Circular mCircular;
    /**
     * Receiver created fresh in each onStart and unregistered in onStop.
     */
    private DownloadReceiver mDownloadReceiver;

    public FragmentCirculars() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);
        try {
            // Both fields point to the hosting activity; they are captured before the view exists
            // and are used later from network and click callbacks.
            mContext = getActivity();
            mActivity = getActivity();
            // Used by the toolbar back arrow to pop this fragment off the back stack.
            mManager = getFragmentManager();
        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = "onCreateView:";
        Log.d(MODULE, TAG);
        View view = inflater.inflate(R.layout.fragment_circulars, container, false);
        try {
            setHasOptionsMenu(true);
            if (view != null) {
                mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
                initUI(view);
                ActivityHome.mHeader.setText("Circulars");
                // The "is_from_dashboard" argument decides whether the toolbar shows a back arrow
                // that pops this fragment or a menu icon that opens the drawer. If no arguments
                // were set, requireNonNull throws; the catch below logs it and the toolbar is not
                // updated.
                boolean isClicked = Objects.requireNonNull(getArguments()).getBoolean("is_from_dashboard", false);
                if (isClicked) {
                    ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
                    ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mManager.popBackStack();
                        }
                    });
                } else {
                    ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_menu);
                    ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHome.drawerLayout.openDrawer(Gravity.START);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TAG = "OnViewCreated:";
        Log.d(MODULE, TAG);
        // Before Android M the permission is granted at install time, so loading starts at once;
        // from M on, a missing permission is requested first and loading waits for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
            } else {
                if (AppUtils.isOnline(mContext)) {
                    loadCirculars(mTextViewDate.getText().toString().trim());
                } else {
                    // When offline, both the list and the empty-state text are hidden, so neither
                    // rows nor the "no circulars" message show behind the alert.
                    mRecyclerView.setVisibility(View.GONE);
                    mTextViewNoCirculars.setVisibility(View.GONE);
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet_connection));
                }
            }
        } else {
            if (AppUtils.isOnline(mContext)) {
                loadCirculars(mTextViewDate.getText().toString().trim());
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mTextViewNoCirculars.setVisibility(View.GONE);
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet_connection));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unRegisterReceiver in onStop, so download broadcasts are received only while
        // the fragment is started.
        registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // DownloadReceiver holds a single static listener; setting it here means onFileDownloaded
        // is called only while this fragment is resumed.
        DownloadReceiver.mOnDrawingDownloadListener = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared only if it still points here, so another screen that set itself as the listener
        // in the meantime keeps it.
        if (DownloadReceiver.mOnDrawingDownloadListener == this)
            DownloadReceiver.mOnDrawingDownloadListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterReceiver();
    }

    @Override
    public void onDestroyView() {
        // Stops the in-flight circulars request when the view is torn down.
        if (mCallCircular != null) mCallCircular.cancel();
        super.onDestroyView();
    }

    private void initUI(View view) {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        try {
            mLayoutDate = view.findViewById(R.id.dateLayout);
            mTextViewDate = view.findViewById(R.id.txtCircularDate);
            mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            mRecyclerView = view.findViewById(R.id.lst_circulars);
            mTextViewNoCirculars = view.findViewById(R.id.txtNoCirculars);
            mTextViewNoCirculars.setVisibility(View.GONE);

            // The text view is the only place the query date is kept: every load reads it back, so
            // the dd/MM/yyyy pattern here is the format the server receives.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            mTextViewDate.setText(sdf.format(new Date()));

            mLayoutDate.setOnClickListener(this);
            mSwipeRefreshLayout.setOnRefreshListener(_OnRefreshListener);

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sync, menu);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The sync item reloads the date currently shown. The method returns true for every item,
        // so every item counts as handled here.
        if (item.getItemId() == R.id.sync_info) {
            if (AppUtils.isOnline(mContext)) {
                loadCirculars(mTextViewDate.getText().toString().trim());
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }
        return true;
    }

    /**
     * Pull-to-refresh repeats the same permission and connectivity checks as onViewCreated, but
     * reports being offline with a snackbar instead of an alert.
     */
    private SwipeRefreshLayout.OnRefreshListener _OnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The swipe spinner is stopped at once because the loading dialog shows progress
            // instead.
            mSwipeRefreshLayout.setRefreshing(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
                } else {
                    if (AppUtils.isOnline(mContext)) {
                        loadCirculars(mTextViewDate.getText().toString().trim());
                    } else {
                        AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
                    }
                }
            } else {
                if (AppUtils.isOnline(mContext)) {
                    loadCirculars(mTextViewDate.getText().toString().trim());
                } else {
                    AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
                }
            }
        }
    };

    /**
     * Shows the loading dialog, sends the request for the given date, and on a reply rebuilds
     * mCircularsList and the adapter; every outcome dismisses the dialog.
     */
    private void loadCirculars(String date) {
        showLoadingDialog(mContext);
        // The arguments are the school code and class id held in AppUtils statics, the literal
        // "0", and the date string taken from the text view.
        mCallCircular = mAPIPlaceHolder.getCirculars(AppUtils.G_SCHOOLCODE, "0", AppUtils.G_CLASSID, date);
        // Filled only inside the callback and assigned to mCircularsList after the whole reply is
        // parsed, so a parse exception leaves the previous list in place.
        final ArrayList<Circular> circulars = new ArrayList<>();
        mCallCircular.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // Rows are read only when "Status Code" equals "01"; any other value
                        // leaves the list empty, which loadIntoRecyclerView shows as the
                        // no-circulars text.
                        if (jsonObject.optString("Status Code").equals("01")) {
                            JSONArray arrCircularsJson = jsonObject.optJSONArray("Circular");
                            for (int k = 0; k < arrCircularsJson.length(); k++) {
                                JSONObject cirCularsObj = arrCircularsJson.optJSONObject(k);
                                Circular circular = null;
                                String fileUrl = cirCularsObj.optString("FILENAME");
                                circular = new Circular(cirCularsObj.optString("DATE"), cirCularsObj.optString("CIRCULAR"), fileUrl);

                                // Download status: 0 no attachment, 1 not downloaded, 2 downloaded, 3 downloading
                                if (fileUrl.equals("NULL") || fileUrl.length() <= 0) {
                                    circular.setDownloadStatus(0);
                                    circular.setFileName("");
                                    circular.setFilePath("");
                                } else {
                                    // For a real attachment, getFileStatus looks for a file of the
                                    // same name in public Downloads: found gives status 2 with
                                    // that path, otherwise status 1. For example, FILENAME
                                    // ".../files/a.pdf" with Download/a.pdf present gives the path
                                    // ".../Download/a.pdf" and the file name "/a.pdf", because the
                                    // substring keeps the slash.
                                    String filePath = getFileStatus(fileUrl);
                                    circular.setFilePath(filePath.length() > 0 ? filePath : "");
                                    circular.setFileName((filePath.length() > 0 ? filePath.substring(filePath.lastIndexOf("/")) : ""));
                                    circular.setDownloadStatus(filePath.length() > 0 ? 2 : 1);
                                }
                                circulars.add(circular);
                            }
                        }
                        cancelLoadingDialog();
                        mCircularsList = circulars;
                        loadIntoRecyclerView();
                    } catch (Exception e) {
                        cancelLoadingDialog();
                        e.printStackTrace();
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load circulars");
                    }
                } else {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load circulars");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                cancelLoadingDialog();
                // A cancelled call, from the dialog's back key or onDestroyView, is not reported
                // as an error: circulars is still empty here, so the list is replaced by an empty
                // one and the no-circulars text shows.
                if (mCallCircular.isCanceled()) {
                    mCircularsList = circulars;
                    loadIntoRecyclerView();
                } else {
                    // Timeouts get their own message; every other failure gets the generic one.
                    if (t instanceof SocketTimeoutException)
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Connection time out please try again.");
                    else
                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load circulars");
                }
            }
        });
    }

    /**
     * Shows the list when mCircularsList has items and the empty-state text when it is null or
     * empty, so exactly one of the two views is visible afterwards.
     */
    private void loadIntoRecyclerView() {
        if (null != mCircularsList && mCircularsList.size() > 0) {
            mTextViewNoCirculars.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            final LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(mContext,
                            R.anim.item_layout_left_to_right_anim);

            mRecyclerView.setHasFixedSize(true);
            // A new adapter is built on each load. It keeps no copy of the data and reads
            // mCircularsList on every bind, so the list must be assigned before this call.
            mRecyclerAdapter = new CircularAdapter();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setLayoutAnimation(controller);
            mRecyclerView.setAdapter(mRecyclerAdapter);
        } else {
            mTextViewNoCirculars.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The date layout is the only view registered with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dateLayout:
                datePickerDialog(mTextViewDate);
                break;
        }
    }

    /**
     * Reached from a row's download icon. It records which circular is being downloaded and starts
     * the download, by a different route on Android 11+.
     */
    @Override
    public void onRecyclerItemClick(int position) {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
            return;
        }
        mCircular = mCircularsList.get(position);
        String fileUrl = mCircular.getCirFileUrl();
        // On Android 11+ a pending MediaStore entry is created first and its content URI string is
        // stored as the file path. The position is stored too because the user's consent arrives
        // later in onActivityResult, where the download actually starts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            try {
                // The file name is the part of the URL after the last "/", so ".../files/a.pdf"
                // gives "a.pdf".
                Uri uri = createFieAbove10(fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
                if(uri != null) {
                    mCircular.setFilePath(uri.toString());
                    mCircular.setPosition(position);
                    getFileCreationIntent(uri);
                }

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Failed to download file", Toast.LENGTH_SHORT).show();
                mCircular  = null;

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Failed to download file", Toast.LENGTH_SHORT).show();
                mCircular  = null;
            }
        } else {
            // On older versions the row is marked as downloading (status 3) and the service is
            // started directly. The "owner" extra lets onFileDownloaded ignore broadcasts for
            // downloads started by other screens.
            mCircular.setDownloadStatus(3);
            Intent intent = new Intent(mActivity, DownloadService.class);
            intent.putExtra("fileName", fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
            intent.putExtra("fileUrl", fileUrl);
            intent.putExtra("filePosition", position);
            intent.putExtra("owner", FragmentCirculars.class.getSimpleName());
            mActivity.startService(intent);
            mRecyclerAdapter.notifyDataSetChanged();
            mCircular  = null;
        }
    }

    /**
     * Applies a finished download only if it belongs to this fragment and the position still
     * indexes mCircularsList, then rebinds every row.
     */
    @Override
    public void onFileDownloaded(String owner,boolean isDownloaded, int filePosition, String filePath) {
        if(owner.equals(FragmentCirculars.class.getSimpleName()) && mCircularsList != null && filePosition >= 0 && filePosition < mCircularsList.size()) {
            Circular circular = mCircularsList.get(filePosition);
            if(isDownloaded) {
                circular.setDownloadStatus(2);
                // On Android 11+ the path is the MediaStore item's content URI: keep the file it made in Downloads
                circular.setFilePath(getFileStatus(circular.getCirFileUrl()));
            } else {
                // A failed download goes back to status 1, so the download icon shows again.
                circular.setDownloadStatus(1);
                circular.setFilePath(filePath);
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserts a row into MediaStore Downloads on the primary external volume under the Download
     * folder and returns its content URI, or null if the insert produced none.
     */
    private Uri createFieAbove10(String fileName) throws IOException {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
        Uri contentUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        contentValues.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/");
        // IS_PENDING set to 1 keeps the new item hidden from other apps while it is still pending.
        contentValues.put(MediaStore.Downloads.IS_PENDING, 1);
        Log.d(TAG,""+contentUri);
        return mContext.getContentResolver().insert(contentUri, contentValues);
    }

    /**
     * Grants this package read and write access to the URI, builds a MediaStore write request for
     * that single URI, and launches it. The user's answer is delivered to onActivityResult with
     * request code 111.
     */
    private void getFileCreationIntent(Uri uri) throws IntentSender.SendIntentException {
        mContext.grantUriPermission(mContext.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<Uri> uriList = new ArrayList<>();
        uriList.add(uri);
        PendingIntent pendingIntent = MediaStore.createWriteRequest(mContext.getContentResolver(), uriList);
        startIntentSenderForResult(pendingIntent.getIntentSender(), 111, null, 0, 0, 0, null);
    }

    /**
     * Handles only the write-request result, and only while mCircular still holds the row that
     * asked for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 111 || mCircular == null)
            return;
        // If the user refuses or cancels, the pending circular is dropped and the rows are
        // rebound. The progress bar that the download-icon click showed is then replaced by the
        // status-1 icons.
        if (resultCode != Activity.RESULT_OK) {
            mCircular = null;
            mRecyclerAdapter.notifyDataSetChanged();
            return;
        }
        String fileUrl = mCircular.getCirFileUrl();
        mCircular.setDownloadStatus(3);
        Intent intent = new Intent(mActivity, DownloadService.class);
        intent.putExtra("fileName", fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
        intent.putExtra("fileUrl", fileUrl);
        // Unlike the older-version path, the service also receives the MediaStore entry's URI
        // string as "filePath".
        intent.putExtra("filePath", mCircular.getFilePath());
        intent.putExtra("filePosition", mCircular.getPosition());
        intent.putExtra("owner", FragmentCirculars.class.getSimpleName());
        mActivity.startService(intent);
        mRecyclerAdapter.notifyDataSetChanged();
        mCircular  = null;
    }

    /**
     * Inner adapter over mCircularsList. It holds no data of its own, so it always reflects the
     * fragment's current list.
     */
    private class CircularAdapter extends RecyclerView.Adapter<CircularAdapter.ViewHolder> {

        /**
         * Points back at the fragment, so download clicks go to onRecyclerItemClick.
         */
        private OnRecyclerItemClickListener onRecyclerItemClickListener;

        CircularAdapter() {
            this.onRecyclerItemClickListener = FragmentCirculars.this;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view_circular, viewGroup, false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvContent, tvDate;
            ProgressBar progressBar;
            ImageView imgDownload, imgFile, imgViewFile;

            ViewHolder(View view) {
                super(view);
                this.tvContent = view.findViewById(R.id.circular);
                this.tvDate = view.findViewById(R.id.circularDate);
                this.progressBar = view.findViewById(R.id.progressBarDownload);
                this.imgDownload = view.findViewById(R.id.imageViewDownload);
                this.imgFile = view.findViewById(R.id.imageViewFile);
                this.imgViewFile = view.findViewById(R.id.imageViewViewFile);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so a recycled holder is
            // reused only for the same position.
            return position;
        }

        /**
         * Binds the date, the HTML content with an optional link, and the attachment icons chosen
         * by download status, and wires three click handlers.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                holder.tvDate.setText("Date : " + mCircularsList.get(position).getCirDate());
                String content = mCircularsList.get(position).getCirContent();
                // Text between the first "<a>" and "</a>" is taken as a URL. Tapping anywhere on
                // the content opens it in ActivityViewFile with spaces encoded as "%20".
                if (content.contains("<a>") && content.contains("</a>")) {
                    String url = content.substring(content.indexOf("<a>") + 3, content.indexOf("</a>"));
                    String finalUrl = url.replace(" ", "%20");
                    holder.tvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityViewFile.class);
                            intent.putExtra("file_url", finalUrl);
                            mContext.startActivity(intent);
                        }
                    });
                    content = content.replace("<a>" + url, "<a href=" + url + "> Click Here ");
                }
                holder.tvContent.setText(Html.fromHtml(content));
                final Circular circular = mCircularsList.get(position);
                // The view-online icon appears for statuses 1 to 3, the download icon only for 1,
                // the open-file icon only for 2, and the progress bar only for 3. Status 0 and any
                // unknown value hide all four.
                if(circular.getDownloadStatus() == 0) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imgDownload.setVisibility(View.GONE);
                    holder.imgFile.setVisibility(View.GONE);
                    holder.imgViewFile.setVisibility(View.GONE);
                } else if(circular.getDownloadStatus() == 1) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imgFile.setVisibility(View.GONE);
                    holder.imgDownload.setVisibility(View.VISIBLE);
                    holder.imgViewFile.setVisibility(View.VISIBLE);
                } else if(circular.getDownloadStatus() == 2) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imgDownload.setVisibility(View.GONE);
                    holder.imgFile.setVisibility(View.VISIBLE);
                    holder.imgViewFile.setVisibility(View.VISIBLE);
                } else if(circular.getDownloadStatus() == 3) {
                    holder.imgDownload.setVisibility(View.GONE);
                    holder.imgFile.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.imgViewFile.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imgDownload.setVisibility(View.GONE);
                    holder.imgFile.setVisibility(View.GONE);
                    holder.imgViewFile.setVisibility(View.GONE);
                }

                // Opens the remote attachment in ActivityViewFile with spaces encoded and
                // "url_type" set to "1", whether or not it has been downloaded.
                holder.imgViewFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String fileUrl = circular.getCirFileUrl().replace(" ", "%20");
                        Intent intent = new Intent(mContext, ActivityViewFile.class);
                        intent.putExtra("file_url", fileUrl);
                        intent.putExtra("url_type", "1");
                        mContext.startActivity(intent);
                    }
                });

                holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The icons are swapped for the progress bar before the click is
                        // forwarded. If no download starts, the next rebind restores the
                        // status-driven icons.
                        holder.imgDownload.setVisibility(View.GONE);
                        holder.imgFile.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        // The position is captured at bind time. Because notifyDataSetChanged
                        // rebinds every row, it matches the circular's index in mCircularsList.
                        onRecyclerItemClickListener.onRecyclerItemClick(position);
                    }
                });

                holder.imgFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The extension is the text after the last ".", so ".../Download/a.pdf"
                        // gives "pdf", and MimeTypeMap maps that to "application/pdf".
                        String fileName = circular.getFilePath();
                        String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                        File filePath = new File(circular.getFilePath());
                        // Image types open in the app's own image viewer; everything else goes to
                        // any app that handles ACTION_VIEW for that MIME type.
                        if (mimeType != null && mimeType.contains("image")) {
                            Intent intent = new Intent(mContext, ActivityShowImage.class);
                            intent.putExtra("filePath", circular.getFilePath());
                            intent.putExtra("owner", "Vanavil");
                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            mContext.startActivity(intent);
                        } else {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", filePath), mimeType);
                                } else {
                                    intent.setDataAndType(Uri.fromFile(filePath), mimeType);
                                }
                                mActivity.startActivity(intent);
                            } catch (ActivityNotFoundException exception) {
                                Toast toast = Toast.makeText(mContext, "No apps found to open this attachment.", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // The adapter is created only after mCircularsList is found non-null and non-empty.
            return mCircularsList.size();
        }
    }

    /**
     * Returns the absolute path of a file named like the URL's last segment in public Downloads,
     * or "" when the URL is null or empty or no such file exists.
     */
    private String getFileStatus(String fileUrl) {
        String filePath = "";
        if (fileUrl != null && fileUrl.length() > 0) {
            // The name keeps its leading slash, for example "/a.pdf"; java.io.File(parent, child)
            // joins it to the Downloads folder as ".../Download/a.pdf".
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
            if (fileName.length() <= 0)
                return "";
            File externalDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Creates the Downloads folder if it is missing. Only a file that actually exists
            // counts as downloaded.
            if (!externalDirectory.exists()) {
                externalDirectory.mkdir();
            }
            if (externalDirectory.exists()) {
                File file = new File(externalDirectory.getAbsolutePath(), fileName);
                if (file.exists()) {
                    filePath = file.getAbsolutePath();
                }
            }
        }
        return filePath;
    }

    /**
     * Listens for the "com.alsania.downloadservice" action, which DownloadReceiver turns into
     * onFileDownloaded calls.
     */
    private void registerReceiver() {
        mDownloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alsania.downloadservice");
        mContext.registerReceiver(mDownloadReceiver,intentFilter);
    }

    private void unRegisterReceiver() {
        if(mDownloadReceiver != null)
            mContext.unregisterReceiver(mDownloadReceiver);
    }

    /**
     * Opens a date picker at today's date. Choosing a date writes it into the given text view and
     * reloads the list.
     */
    private void datePickerDialog(TextView textView) {
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (year != 0) {
            DatePickerDialog mDatePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    Calendar setCal = Calendar.getInstance();
                    setCal.set(Calendar.YEAR, year);
                    setCal.set(Calendar.MONTH, monthOfYear);
                    setCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The chosen date is written into the text view first and then read back for
                    // the load, so later refreshes, syncs and permission results use the same
                    // date.
                    textView.setText(sdf.format(setCal.getTime()));
                    loadCirculars(textView.getText().toString().trim());
                }
            }, year, month, day);
            // 1000 * 60 * 60 = 3,600,000 ms, so the latest selectable moment is one hour from now,
            // and later days are disabled.
            mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60);
            mDatePicker.show();
        }
    }

    /**
     * Only the first result is checked because a single permission is requested. An empty result
     * array, as when the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_PERMISSION_CODE) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtils.isOnline(mContext)) {
                        loadCirculars(mTextViewDate.getText().toString().trim());
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        mTextViewNoCirculars.setVisibility(View.GONE);
                        AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
                    }
                } else {
                    AppUtils.showSnackBar(getView(), "Permission denied");
                }
            }
        }
    }

    /**
     * Gets a new dialog from AppUtils for each load. The back key cancels the in-flight call,
     * which sends onFailure down its cancelled branch, then dismisses the dialog and consumes the
     * key.
     */
    private void showLoadingDialog(Context context) {
        mDialog = AppUtils.progressDialog(context);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        mCallCircular.cancel();
                        mDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Dismisses only a showing dialog, so a second call from another callback path has no further
     * effect.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
