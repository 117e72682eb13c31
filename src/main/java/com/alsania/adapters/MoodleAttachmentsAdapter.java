/*
 * Lists Moodle file attachments and manages each one's download state and how it is opened. The
 * number from getDownloadStatus chooses which of three views are visible: the file icon, the
 * download button and a progress bar. Tapping download shows the progress bar and passes the
 * position and file to the OnRecyclerItemClick callback. For status 2, tapping the file icon opens
 * images in ActivityShowImage and other files in whatever app handles ACTION_VIEW for their MIME
 * type.
 */
package com.alsania.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.listeners.OnRecyclerItemClick;
import com.alsania.models.MoodleFile;
import com.alsania.view.activities.ActivityShowImage;

import java.io.File;
import java.util.List;

public class MoodleAttachmentsAdapter extends RecyclerView.Adapter<MoodleAttachmentsAdapter.ViewHolder> {

    private Activity mActivity;
    private Context mContext;
    private List<MoodleFile> mFileList;
    private OnRecyclerItemClick mOnRecyclerItemClick;

    public MoodleAttachmentsAdapter(Context context, Activity activitiy, OnRecyclerItemClick onRecyclerItemClick, List<MoodleFile> moodleFileList) {
        mContext = context;
        mActivity = activitiy;
        mOnRecyclerItemClick = onRecyclerItemClick;
        mFileList = moodleFileList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moodle_attachments, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final MoodleFile moodleFile = mFileList.get(position);

        holder.textViewFileSize.setText(moodleFile.getFileSize());
        // The file click is cleared first because a recycled holder may still carry the listener
        // from an earlier status 2 row. Only status 2 sets it again.
        holder.imgFile.setOnClickListener(null);

        // Status 0 shows only the file icon. Status 1 also shows the download button. Status 2
        // shows the icon and makes it open the file. Status 3 shows the icon with the progress
        // bar. Any other value hides all three views.
        if (moodleFile.getDownloadStatus() == 0) {
            holder.progressBar.setVisibility(View.GONE);
            holder.imgDownload.setVisibility(View.GONE);
            holder.imgFile.setVisibility(View.VISIBLE);
        } else if (moodleFile.getDownloadStatus() == 1) {
            holder.progressBar.setVisibility(View.GONE);
            holder.imgFile.setVisibility(View.VISIBLE);
            holder.imgDownload.setVisibility(View.VISIBLE);
        } else if (moodleFile.getDownloadStatus() == 2) {
            holder.progressBar.setVisibility(View.GONE);
            holder.imgDownload.setVisibility(View.GONE);
            holder.imgFile.setVisibility(View.VISIBLE);
            holder.imgFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extension is the text after the last dot. If the path has no dot,
                    // lastIndexOf gives -1, the substring starts at 0, and the whole path is taken
                    // as the extension.
                    String extension = moodleFile.getFilePath().substring(moodleFile.getFilePath().lastIndexOf(".") + 1);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    File mPath = new File(moodleFile.getFilePath());
                    // An unknown extension gives a null MIME type, and that skips the image viewer
                    // and goes to the generic viewer with no type.
                    if (mimeType != null && mimeType.contains("image")) {
                        Intent intent = new Intent(mContext, ActivityShowImage.class);
                        intent.putExtra("filePath", moodleFile.getFilePath());
                        // A fixed owner value is passed to the image viewer along with the path.
                        intent.putExtra("owner", "Vanavil");
                        mContext.startActivity(intent);
                        // The fade animation only plays because overridePendingTransition runs
                        // right after startActivity on the host activity.
                        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", mPath), mimeType);
                            } else {
                                intent.setDataAndType(Uri.fromFile(mPath), mimeType);
                            }
                            mActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, "No apps found to open this file.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else if (moodleFile.getDownloadStatus() == 3) {
            holder.imgDownload.setVisibility(View.GONE);
            holder.imgFile.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.imgDownload.setVisibility(View.GONE);
            holder.imgFile.setVisibility(View.GONE);
        }

        // This listener is set on every bind whatever the status, but the button is only visible
        // for status 1.
        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The views switch to the progress state at once on tap, before the callback runs
                // and before any change to the model's status.
                holder.imgDownload.setVisibility(View.GONE);
                holder.imgFile.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);

                mOnRecyclerItemClick.onRecyclerItemClicked(position, moodleFile);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row is shown for each file in the list passed to the constructor.
        return mFileList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewFileSize;
        ImageView imgDownload, imgFile;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewFileSize = itemView.findViewById(R.id.textViewFileSize);
            imgDownload = itemView.findViewById(R.id.imageViewDownload);
            imgFile = itemView.findViewById(R.id.imageViewFile);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
