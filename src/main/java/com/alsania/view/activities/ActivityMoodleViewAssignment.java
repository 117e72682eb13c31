/*
 * Shows one assignment passed in through the launching Intent and lists its attached files, each
 * with a download state. After the header views are filled, the attachments are checked against a
 * folder on external storage once write permission is held, and then the list is built. On API 23
 * and up that permission may first have to be requested. Tapping a row marks it as in progress and
 * starts DownloadService. DownloadReceiver reports the result back through its static listener
 * field, which this activity sets in onResume, and the row is then redrawn. The receiver itself is
 * registered only between onStart and onStop.
 */
package com.alsania.view.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.alsania.models.MoodleAssignment;
import com.alsania.models.MoodleFile;
import com.alsania.models.MoodleModule;
import com.alsania.receiver.DownloadReceiver;
import com.alsania.service.DownloadService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class ActivityMoodleViewAssignment extends AppCompatActivity implements OnRecyclerItemClick, OnDrawingDownloadListener {

    private MoodleModule mMoodleModule;
    private MoodleAssignment mMoodleAssignment;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoAttachments;
    private MoodleAttachmentsAdapter mMoodleAttachmentsAdapter;
    private DownloadReceiver mDownloadReceiver;
    /**
     * The same list instance is handed to the adapter, so changing a status here and then calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private List<MoodleFile> mMoodleFileList;
    private Dialog mDialog;
    /**
     * Request code that onRequestPermissionsResult matches before it prepares the file list.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodle_view_assignment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mContext = this;
        mMoodleModule = (MoodleModule) getIntent().getSerializableExtra("module");
        mMoodleAssignment = (MoodleAssignment) getIntent().getSerializableExtra("assignment");
        // The "assignment" extra must be present; the file list it returns may be null or empty,
        // and prepareFiles handles both.
        mMoodleFileList = mMoodleAssignment.getFileList();
        mRecyclerView = findViewById(R.id.recyclerViewAttachments);
        mTextViewNoAttachments = findViewById(R.id.textViewNoAttachment);
        TextView textViewDescription = findViewById(R.id.textViewAssignmentDescription);
        TextView textViewDueDate = findViewById(R.id.textViewDueDate);
        TextView textViewCreated = findViewById(R.id.textViewCreated);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        ImageView imageViewIcon = findViewById(R.id.imageViewAssignmentIcon);
        Toolbar toolbar = findViewById(R.id.toolbarOpenAssignment);
        textViewTitle.setText(mMoodleAssignment.getTitle());
        textViewDescription.setText(mMoodleAssignment.getDescription());
        textViewDueDate.setText(mMoodleAssignment.getDueDate());
        textViewCreated.setText(mMoodleAssignment.getCreatedDate());
        Glide.with(mContext).load(mMoodleAssignment.getIcon()).apply(new RequestOptions().placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image)).into(imageViewIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMoodleViewAssignment.super.onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission, prepareFiles is deferred to onRequestPermissionsResult, so
            // no adapter exists and the list stays unbuilt until the user answers.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_PERMISSION_CODE);
            } else {
                prepareFiles(mMoodleFileList);
            }
        } else {
            prepareFiles(mMoodleFileList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener field is static and shared, so whichever activity resumed last receives
        // download results.
        DownloadReceiver.mOnDrawingDownloadListener = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterReceiver();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so a newer activity that set itself as
        // listener is not detached.
        if (DownloadReceiver.mOnDrawingDownloadListener == this) {
            DownloadReceiver.mOnDrawingDownloadListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRecyclerItemClicked(int position, Object object) {
        String url = mMoodleFileList.get(position).getFileURL();
        String fileName = mMoodleFileList.get(position).getFileName();
        // Status 3 is set before the service starts so that the notifyDataSetChanged call below
        // already shows the row as in progress.
        mMoodleFileList.get(position).setDownloadStatus(3);
        Intent intentDownloadService = new Intent(this, DownloadService.class);
        intentDownloadService.putExtra("fileName", fileName);
        intentDownloadService.putExtra("fileUrl", url);
        intentDownloadService.putExtra("filePosition", position);
        // The owner tag comes back with the result; onFileDownloaded drops results whose owner is
        // a different class name.
        intentDownloadService.putExtra("owner", ActivityMoodleViewAssignment.class.getSimpleName());
        startService(intentDownloadService);
        mMoodleAttachmentsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFileDownloaded(String owner, boolean isDownloaded, int position, String path) {
        // Needed because the receiver's listener is shared by every screen that starts downloads
        // through DownloadService.
        if (owner.equals(ActivityMoodleViewAssignment.class.getSimpleName())) {
            if (isDownloaded) {
                // Status 2 marks success and status 1 marks failure; the reported path is stored
                // in both cases.
                mMoodleFileList.get(position).setDownloadStatus(2);
                mMoodleFileList.get(position).setFilePath(path);
            } else {
                mMoodleFileList.get(position).setDownloadStatus(1);
                mMoodleFileList.get(position).setFilePath(path);
            }
            mMoodleAttachmentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets a status and a display size on every file, in place. Status 2 means the file is found
     * locally, 1 means it is not, and 0 means there is no usable URL. The raw size is replaced by
     * display text that parseDouble cannot read back, so a list must pass through here only once.
     */
    private void prepareFiles(List<MoodleFile> fileList) {
        showLoadingDialog(mContext);
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                MoodleFile moodleFile = fileList.get(i);
                String fileURL = moodleFile.getFileURL();
                // The literal text "NULL" is treated the same as an empty URL.
                if (!fileURL.equals("NULL") && fileURL.length() > 0) {
                    String filePath = getFileStatus(fileURL);
                    // getFileStatus returns "" when the file is absent, which gives an empty path
                    // and status 1.
                    fileList.get(i).setFilePath(filePath.length() > 0 ? filePath : "");
                    fileList.get(i).setDownloadStatus(filePath.length() > 0 ? 2 : 1);
                } else {
                    fileList.get(i).setDownloadStatus(0);
                    fileList.get(i).setFileName("");
                    fileList.get(i).setFilePath("");
                }
                // The size is parsed as a byte count and converted to MB; for example, "2621440"
                // bytes gives 2.5. A non-numeric size makes parseDouble throw.
                double size = Double.parseDouble(moodleFile.getFileSize()) / (1024d * 1024d);
                // toPlainString avoids exponent notation for tiny sizes: 0.0001 becomes "0.00010"
                // rather than "1.0E-4", so the "." search below always finds the decimal point.
                String fileSize = BigDecimal.valueOf(size).toPlainString();
                // Keep at most two digits after the decimal point
                fileSize = "Size : " + fileSize.substring(0, Math.min(fileSize.length(), fileSize.indexOf(".") + 3)) + " MB";
                // The digits are cut, not rounded: 1.999 becomes "Size : 1.99 MB", and 2.5 keeps
                // its length and becomes "Size : 2.5 MB".
                fileList.get(i).setFileSize(fileSize);
            }
        }
        // The dialog is shown and dismissed within the same synchronous call on the main thread.
        cancelLoadingDialog();
        // This also runs for a null or empty list, which shows the no-attachments text instead.
        showAssignmentAttachments(fileList);
    }

    private void showAssignmentAttachments(List<MoodleFile> moodleFileList) {
        if (moodleFileList != null && moodleFileList.size() > 0) {
            mTextViewNoAttachments.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mMoodleAttachmentsAdapter = new MoodleAttachmentsAdapter(mContext, this, this, moodleFileList);
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mMoodleAttachmentsAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoAttachments.setVisibility(View.VISIBLE);
        }
    }

    private String getFileStatus(String fileURL) {
        String filePath = "";
        if (fileURL != null && fileURL.length() > 0) {
            int queryIndex = fileURL.lastIndexOf("?");
            String fileName = fileURL.substring(fileURL.lastIndexOf("/"), queryIndex < 0 ? fileURL.length() : queryIndex);
            if (fileName.length() <= 0) return "";
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root.getAbsolutePath() + "/SmartSchool/");
            if (!dir.exists()) {
                // mkdir creates only the last level and may fail, which is why existence is
                // checked again below.
                dir.mkdir();
            }
            if (dir.exists()) {
                File file = new File(dir.getAbsolutePath(), fileName);
                if (file.exists()) {
                    filePath = file.getAbsolutePath();
                }
            }
        }
        return filePath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_PERMISSION_CODE) {
            // An empty result array means the request was interrupted, so neither branch runs.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    prepareFiles(mMoodleFileList);
                } else {
                    // On denial the list is never prepared; only the snackbar appears.
                    AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "Permission denied");
                }
            }
        }
    }

    private void registerReceiver() {
        // A new receiver is created on each onStart and paired with the unregister in onStop; it
        // listens only for the "com.alsania.downloadservice" action.
        mDownloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alsania.downloadservice");
        registerReceiver(mDownloadReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        if (mDownloadReceiver != null) {
            mContext.unregisterReceiver(mDownloadReceiver);
        }
    }

    private void showLoadingDialog(Context context) {
        // Each call replaces mDialog, so cancelLoadingDialog only dismisses the most recent
        // dialog.
        mDialog = AppUtils.progressDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
