/*
 * Binds a list of DrawingBean items to rows that show a title, a thumbnail and one of three status
 * views chosen by the item's download status: a download icon (0), a done icon (1) or a progress
 * bar (2). For status 0 the thumbnail loads from the item's URL, and for status 1 from its local
 * file. Either way it loads only when GetFileTypeUtil reports image/jpeg. Tapping the download
 * icon, or the image while the status is 0, shows the progress bar and hands the row position to
 * the listener. Tapping the done icon, or the image while the status is 1, opens the local file.
 * Image types open in ActivityShowImage and every other type goes to an ACTION_VIEW intent.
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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.apputil.GetFileTypeUtil;
import com.alsania.listeners.OnRecyclerItemClickListener;
import com.alsania.models.DrawingBean;
import com.alsania.view.activities.ActivityShowImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class DrawingAdapter extends RecyclerView.Adapter<DrawingAdapter.ViewHolder>{

    /**
     * Rows are read from this list by position, so any status or path changes appear only after
     * the caller notifies the adapter.
     */
    private ArrayList<DrawingBean> mDrawingList;
    /**
     * The Activity starts the ACTION_VIEW intent and applies the fade transition, while mContext
     * drives Glide and launches ActivityShowImage.
     */
    private Activity mActivity;
    private Context mContext;
    private OnRecyclerItemClickListener mOnRecyclerItemClickListener;
    private RequestOptions mRequestOptions;
    public DrawingAdapter(ArrayList<DrawingBean> drawingList, Activity activity, Context context, OnRecyclerItemClickListener onRecyclerItemClickListener){
        mActivity = activity;
        mContext = context;
        mOnRecyclerItemClickListener = onRecyclerItemClickListener;
        mDrawingList = drawingList;
        // These options are built once and set as the default for every Glide load in
        // onBindViewHolder. The placeholder shows while a load runs and the error image shows if
        // the load fails.
        mRequestOptions = new RequestOptions();
        mRequestOptions.placeholder(R.drawable.ic_default_image);
        mRequestOptions.error(R.drawable.ic_no_image);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets the parent's layout params, with
        // attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vanavil_drawing,parent,false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final DrawingBean drawingBean = mDrawingList.get(position);
        holder.textViewTitle.setText(drawingBean.getTitle());
        Uri uri;
        // A recycled holder may still carry an earlier load. Clearing it first keeps an old
        // picture out of rows that load nothing here, such as non-JPEG items and items with status
        // 2.
        Glide.with(mContext).clear(holder.imageViewDrawing);
        if(drawingBean.getDownloadStatus() == 0){

            holder.imageViewFile.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.imageViewDownload.setVisibility(View.VISIBLE);

            uri = Uri.parse(drawingBean.getUrl());
            // Only a reported type of image/jpeg gets a thumbnail, and any other type leaves the
            // image view as cleared above. The same check is repeated on the local path for status
            // 1.
            if(GetFileTypeUtil.getFileType(drawingBean.getUrl()).equals("image/jpeg")){
                Glide.with(mContext).setDefaultRequestOptions(mRequestOptions).load(uri).into(holder.imageViewDrawing);
            }
        }else if(drawingBean.getDownloadStatus() == 1){

            // Status 1: the file is on disk, so the done icon is shown and the thumbnail reads
            // from the local file URI.
            holder.progressBar.setVisibility(View.GONE);
            holder.imageViewDownload.setVisibility(View.GONE);
            holder.imageViewFile.setVisibility(View.VISIBLE);

            uri = Uri.fromFile(new File(drawingBean.getFilePath()));

            if(GetFileTypeUtil.getFileType(drawingBean.getFilePath()).equals("image/jpeg")){
                Glide.with(mContext).setDefaultRequestOptions(mRequestOptions).load(uri).into(holder.imageViewDrawing);
            }

        }else if(drawingBean.getDownloadStatus() == 2){

            // Status 2: a download is in progress, so only the progress bar shows and no image is
            // loaded. Any other status value changes no visibility, and the recycled holder keeps
            // its previous state.
            holder.imageViewFile.setVisibility(View.GONE);
            holder.imageViewDownload.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);

        }
            // Listeners are set again on every bind so that they capture this row's bean and
            // position. The progress bar is shown at once, and the download icon stays visible
            // until a later bind applies the new status.
            holder.imageViewDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    mOnRecyclerItemClickListener.onRecyclerItemClick(position);
                }
            });
            holder.imageViewFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extension is the text after the last dot, so "/d/art.png" gives "png",
                    // which MimeTypeMap maps to "image/png". If the path has no dot, lastIndexOf
                    // returns -1 and the whole path is looked up.
                    String ext = drawingBean.getFilePath().substring(drawingBean.getFilePath().lastIndexOf(".") + 1);
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

                    File file = new File(drawingBean.getFilePath());

                    if(type != null && type.contains("image")){

                            Intent intent = new Intent(mContext, ActivityShowImage.class);
                            intent.putExtra("filePath", drawingBean.getFilePath());
                            // The viewer receives the file path and a fixed owner tag as extras.
                            intent.putExtra("owner", "Vanavil");
                            mContext.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }else{

                            // If no installed app handles the type, startActivity throws
                            // ActivityNotFoundException, and a toast is shown instead of the app
                            // crashing.
                            try{
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);

                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                                    // setFlags replaces any existing flags, leaving only the read
                                    // grant.
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri fileUri = FileProvider.getUriForFile(mContext,mContext.getPackageName()+".provider",file);
                                    intent.setDataAndType(fileUri,type);

                                }else {
                                    intent.setDataAndType(Uri.fromFile(file), type);
                                }
                                mActivity.startActivity(intent);
                            }catch (ActivityNotFoundException e){
                                Toast.makeText(mContext,"No apps found to open this attachment.", Toast.LENGTH_LONG).show();
                            }
                    }
                }
            });


            // The thumbnail acts like the done icon when the status is 1 and like the download
            // icon when it is 0. A tap while the status is 2 does nothing.
            holder.imageViewDrawing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(drawingBean.getDownloadStatus() == 1){
                        String ext = drawingBean.getFilePath().substring(drawingBean.getFilePath().lastIndexOf(".") + 1);
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

                        File file = new File(drawingBean.getFilePath());

                        if(type != null && type.contains("image")){

                                Intent intent = new Intent(mContext, ActivityShowImage.class);
                                intent.putExtra("filePath", drawingBean.getFilePath());
                                intent.putExtra("owner", "Vanavil");
                                mContext.startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        }else{

                                try{
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);

                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        Uri fileUri = FileProvider.getUriForFile(mContext,mContext.getPackageName()+".provider",file);
                                        intent.setDataAndType(fileUri,type);

                                    }else {
                                        intent.setDataAndType(Uri.fromFile(file), type);
                                    }
                                    mActivity.startActivity(intent);
                                }catch (ActivityNotFoundException e){
                                    Toast.makeText(mContext,"No apps found to open this attachment.", Toast.LENGTH_LONG).show();
                                }
                        }
                }else if(drawingBean.getDownloadStatus() == 0){
                        holder.progressBar.setVisibility(View.VISIBLE);
                        mOnRecyclerItemClickListener.onRecyclerItemClick(position);

                    }
                }
            });
    }

    @Override
    public int getItemCount() {
        return mDrawingList.size();
    }

    /**
     * Looks up each row's child views once per inflated layout. Note that imageViewFile is bound
     * to the view with id imgViewDownloadDone.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imageViewDrawing, imageViewDownload, imageViewFile;
        TextView textViewTitle;
        ProgressBar progressBar;
        public ViewHolder(View itemView) {
            super(itemView);
            imageViewDrawing = itemView.findViewById(R.id.imageViewDrawing);
            imageViewDownload = itemView.findViewById(R.id.imgViewDownload);
            imageViewFile = itemView.findViewById(R.id.imgViewDownloadDone);
            progressBar = itemView.findViewById(R.id.progressBarDownload);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
        }
    }
}
