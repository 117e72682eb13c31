/*
 * Shows the files attached to one course module and lets the user download each file through a
 * background service. The module arrives as an intent extra, and its file list is prepared only
 * once write access to external storage is available. Preparing marks each file by whether a copy
 * already exists in the SmartSchool folder and rewrites its byte size as a megabyte label. The
 * same list then backs the adapter. Tapping a row starts DownloadService with the row position.
 * The result comes back through DownloadReceiver's static listener field, which this activity
 * holds only between onResume and onPause, and updates that row's status and path.
 */
package com.alsania.view.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.MoodleAttachmentsAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.OnDrawingDownloadListener;
import com.alsania.listeners.OnRecyclerItemClick;
import com.alsania.models.MoodleFile;
import com.alsania.models.MoodleModule;
import com.alsania.receiver.DownloadReceiver;
import com.alsania.service.DownloadService;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class ActivityMoodleFiles extends AppCompatActivity implements OnRecyclerItemClick, OnDrawingDownloadListener {

    private Context mContext;
    /**
     * The same list instance is handed to the adapter in showFiles, so status and path changes
     * made here appear after notifyDataSetChanged, and list indexes equal adapter positions.
     */
    private List<MoodleFile> mMoodleFileList;
    private RecyclerView mRecyclerView;
    private MoodleAttachmentsAdapter mMoodleFilesAdapter;
    /**
     * A new receiver is created in each onStart and unregistered in onStop, so broadcasts are only
     * received while the activity is started.
     */
    private DownloadReceiver mDownloadReceiver;
    /**
     * Replaced on every showLoadingDialog call; cancelLoadingDialog only dismisses the most recent
     * one.
     */
    private Dialog mDialog;

    private TextView mTextViewNoCourseActivities;
    /**
     * Matched in onRequestPermissionsResult to tell this storage request apart from any other
     * result.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodle_files);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mContext = this;

        // The module must be passed under the "file" key, because its file list is read on the
        // next line.
        final MoodleModule moodleModule = (MoodleModule) getIntent().getSerializableExtra("file");

        mMoodleFileList = moodleModule.getFileList();

        mRecyclerView = findViewById(R.id.recyclerViewFiles);
        mTextViewNoCourseActivities = findViewById(R.id.textViewNoFiles);

        final Toolbar toolbar = findViewById(R.id.toolbarViewFiles);
        toolbar.setTitle(moodleModule.getName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //API Level 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above without the storage grant, the list is not prepared here but
            // from onRequestPermissionsResult after the user accepts. Below API 23 the permission
            // is granted at install time, so the list is prepared at once.
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_PERMISSION_CODE
                );
            } else {
                prepareFiles(mMoodleFileList);
            }
        } else {
            prepareFiles(mMoodleFileList);
        }
    }

    @Override
    protected void onStart() {
        // The download receiver is registered here and unregistered in onStop, keeping the two
        // calls paired across start and stop cycles.
        super.onStart();

        //Register task result fetcher
        registerReceiver();
    }

    @Override
    protected void onResume() {
        // Points the receiver's static listener at this activity so that finished downloads are
        // delivered to onFileDownloaded while it is in the foreground.
        super.onResume();

        //Bind DownloadReceiver
        DownloadReceiver.mOnDrawingDownloadListener = this;
    }

    @Override
    protected void onPause() {
        // The listener is cleared only if it still refers to this activity, so another screen that
        // has already taken it over in its own onResume keeps it.
        super.onPause();

        //Unbind DownloadReceiver
        if (DownloadReceiver.mOnDrawingDownloadListener == this) {
            DownloadReceiver.mOnDrawingDownloadListener = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //Unregister task result fetcher
        unRegisterReceiver();
    }

    @Override
    public void onRecyclerItemClicked(int position, Object data) {
        final String fileUrl = mMoodleFileList.get(position).getFileURL();
        final String fileName = mMoodleFileList.get(position).getFileName();
        // Status 3 is set before the service starts, so the row is redrawn in its in-progress
        // state by the notifyDataSetChanged call below.
        mMoodleFileList.get(position).setDownloadStatus(3);

        final Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("fileName", fileName);
        intent.putExtra("fileUrl", fileUrl);
        // The position goes to the service and returns in onFileDownloaded, where it selects the
        // list entry to update.
        intent.putExtra("filePosition", position);
        // This owner tag is compared in onFileDownloaded, so results for downloads started by
        // other screens are ignored here.
        intent.putExtra("owner", ActivityMoodleFiles.class.getSimpleName());
        startService(intent);
        mMoodleFilesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFileDownloaded(String owner, boolean status, int position, String filePath) {
        // The position is only meaningful for this list, so it is only used when the owner
        // matches.
        if (owner.equals(ActivityMoodleFiles.class.getSimpleName())) {
            if (status) {
                // Success sets status 2 with the saved path; failure sets status 1, the same value
                // as a file that is not yet downloaded.
                mMoodleFileList.get(position).setDownloadStatus(2);
                mMoodleFileList.get(position).setFilePath(filePath);
            } else {
                mMoodleFileList.get(position).setDownloadStatus(1);
                mMoodleFileList.get(position).setFilePath(filePath);
            }
            mMoodleFilesAdapter.notifyDataSetChanged();
        }
    }

    private void prepareFiles(List<MoodleFile> moodleFileList) {
        // All the work below runs synchronously on the main thread, so this dialog is dismissed
        // before the method returns.
        showLoadingDialog(mContext);
        if (moodleFileList != null && moodleFileList.size() > 0) {
            for (int i = 0; i < moodleFileList.size(); i++) {
                final MoodleFile moodleFile = moodleFileList.get(i);
                final String fileUrl = moodleFile.getFileURL();
                // Entries with the literal text "NULL" or an empty URL get status 0 and have their
                // name and path cleared.
                if (!fileUrl.equals("NULL") && fileUrl.length() > 0) {
                    String filePath = getFileStatus(fileUrl);
                    // A local copy gives status 2 with its path. No copy gives status 1 with an
                    // empty path.
                    moodleFileList.get(i).setFilePath(filePath.length() > 0 ? filePath : "");
                    moodleFileList.get(i).setDownloadStatus(filePath.length() > 0 ? 2 : 1);
                } else {
                    moodleFileList.get(i).setDownloadStatus(0);
                    moodleFileList.get(i).setFileName("");
                    moodleFileList.get(i).setFilePath("");
                }

                // The stored size is parsed as a byte count and divided by 1,048,576. For example,
                // "2000000" gives 1.9073486328125, which is cut at two decimals to "Size : 1.90
                // MB", and "1572864" gives "Size : 1.5 MB". The label overwrites the byte count,
                // so running this again on the same list would fail to parse it.
                final String fileSize = BigDecimal.valueOf(Double.parseDouble(moodleFile.getFileSize()) / (1024 * 1024)).toPlainString();
                final String sizeLabel = "Size : " + fileSize.substring(0, Math.min(fileSize.length(), fileSize.indexOf(".") + 3)) + " MB";
                moodleFileList.get(i).setFileSize(sizeLabel);
            }
        }
        cancelLoadingDialog();
        showFiles(moodleFileList);
    }

    private void showFiles(List<MoodleFile> moodleFileList) {
        if (moodleFileList != null && moodleFileList.size() > 0) {
            mTextViewNoCourseActivities.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mMoodleFilesAdapter = new MoodleAttachmentsAdapter(mContext, this, this, moodleFileList);
            final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim);
            mRecyclerView.setLayoutAnimation(controller);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mMoodleFilesAdapter);
        } else {
            mTextViewNoCourseActivities.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private String getFileStatus(String fileUrl) {

        String filePath = "";
        if (fileUrl != null && fileUrl.length() > 0) {

            final int queryIndex = fileUrl.lastIndexOf("?");
            final String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"), queryIndex >= 0 ? queryIndex : fileUrl.length());

            if (fileName.length() > 0) {
                final File rootFolder = Environment.getExternalStorageDirectory();
                // The folder is created if it does not exist. If it still does not exist
                // afterwards, the method returns an empty string, so the file is treated as not
                // downloaded.
                final File schoolFolder = new File(rootFolder.getAbsolutePath() + "/SmartSchool/");

                if (!schoolFolder.exists()) {
                    schoolFolder.mkdir();
                }

                if (schoolFolder.exists()) {
                    File file = new File(schoolFolder.getAbsolutePath(), fileName);
                    if(file.exists()){
                        filePath = file.getAbsolutePath();
                    }
                }
            }
        }
        return filePath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_PERMISSION_CODE) {
            if (grantResults.length > 0) {
                // On a denial, only a snackbar is shown and the list is neither prepared nor
                // displayed.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    prepareFiles(mMoodleFileList);
                } else {
                    AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "Permission denied");
                }
            }
        }
    }

    private void registerReceiver() {
        mDownloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alsania.downloadservice");
        registerReceiver(mDownloadReceiver, filter);
    }

    private void unRegisterReceiver() {
        if (mDownloadReceiver != null) {
            // Guarded so that a stop with no earlier registration does not unregister anything.
            mContext.unregisterReceiver(mDownloadReceiver);
        }
    }

    private void showLoadingDialog(Context mContext) {
        mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing()) {
            mDialog.show();
            // The Back key dismisses the dialog and is consumed, so it does not also reach the
            // activity.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        mDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
}
