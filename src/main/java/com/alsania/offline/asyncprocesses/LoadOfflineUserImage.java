/*
 * Downloads an image from a URL, decodes it to a Bitmap, re-encodes it as PNG and saves the bytes
 * for a user through AppUserHelper, then reports back to the UI. The constructor chosen decides
 * which objects act as the two listeners and which context reaches the database helper.
 * onPreExecute signals the start with false, and doInBackground does the network and storage work
 * off the UI thread. onPostExecute signals the end with true before passing the bitmap and a
 * result code.
 */
package com.alsania.offline.asyncprocesses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alsania.offline.listeners.DownloadUserImageListener;
import com.alsania.offline.listeners.OfflineUserImageListener;
import com.alsania.repository.database.AppUserHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class LoadOfflineUserImage extends AsyncTask<Void, Void, Integer> {
    String Str_Status = "";
    String Str_Code = "";
    String Str_ErrorMsg = "";
    String Str_Msg = "";
    String Str_Response = "";
    String Str_Url = "";

    Activity mActivity;
    Fragment mFragment;
    Context mContext;
    OfflineUserImageListener mCallBack;
    DownloadUserImageListener mCallBackStatus;

    /**
     * Set in doInBackground and read in onPostExecute; stays null when decoding fails or an
     * exception hits before decoding.
     */
    Bitmap objUserImage = null;


    List<NameValuePair> params = new ArrayList<NameValuePair>(2);

    public static final String MODULE = "OfflineLoadUserImageAsynClass";
    /**
     * Static, so every instance shares it and each doInBackground call overwrites it.
     */
    public static String TAG = "";

    /**
     * The activity must implement OfflineUserImageListener and the fragment
     * DownloadUserImageListener, otherwise these casts throw ClassCastException.
     */
    public LoadOfflineUserImage(Activity mActivity, Fragment mFragment, List<NameValuePair> params, String url) {
        super();
        this.mActivity = mActivity;
        this.mFragment = mFragment;
        if (this.params != null)
            this.params = params;
        this.mCallBack = (OfflineUserImageListener) mActivity;
        this.mCallBackStatus = (DownloadUserImageListener) mFragment;
        this.Str_Url = url;

    }

    public LoadOfflineUserImage(Activity mActivity, List<NameValuePair> params, String url) {
        super();
        this.mActivity = mActivity;
        if (this.params != null)
            this.params = params;
        this.mCallBack = (OfflineUserImageListener) mActivity;
        this.mCallBackStatus = (DownloadUserImageListener) mActivity;
        this.Str_Url = url;
    }

    /**
     * Only mContext is set here, so doInBackground hands this context to AppUserHelper instead of
     * an activity; the context must implement both listener types.
     */
    public LoadOfflineUserImage(Context context, List<NameValuePair> params, String url) {
        super();
        this.mContext = context;
        if (this.params != null)
            this.params = params;
        this.mCallBack = (OfflineUserImageListener) mContext;
        this.mCallBackStatus = (DownloadUserImageListener) mContext;
        this.Str_Url = url;
    }

    @Override
    protected void onPreExecute() {
        mCallBackStatus.onDownloadUserImageLoaded(false);
    }

    // Result codes: 1 = image stored, 2 = image could not be decoded, 6 = exception
    @Override
    protected Integer doInBackground(Void... params) {
        final String M = "doInBackground";
        TAG = M;
        int result = 0;
        try {

            // try-with-resources closes the connection stream even when decoding fails;
            // decodeStream returns null rather than throwing for data it cannot decode.
            try (InputStream in = new URL(Str_Url).openStream()) {
                objUserImage = BitmapFactory.decodeStream(in);
            }
            if (objUserImage != null) {
                // The first request parameter's value identifies the user whose stored image is
                // updated.
                String admNo = this.params.get(0).getValue();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 is ignored and the blob holds
                // the full pixel data.
                objUserImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] blob = stream.toByteArray();
                new AppUserHelper(mContext != null ? mContext : mActivity).updateUserImage(admNo, blob);
                result = 1;
                Str_Msg = "UserImage loaded";
            } else {
                Str_Msg = "Internet is unavailable.Check your settings.";

                result = 2;
                Log.e(MODULE, TAG + Str_Status);
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a network error or a database error, lands here with
            // code 6; a failure after decoding still leaves objUserImage set.
            Log.e(MODULE, TAG + " Exception Occurs - " + e);
            Str_Msg = "Internet is unavailable.";

            result = 6;
        }
        return result;

    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        System.out.println("result : " + result);
        // The finished signal comes first, then the bitmap goes to the result listener; it may be
        // null for codes 2 and 6.
        mCallBackStatus.onDownloadUserImageLoaded(true);

        if (result == 1) {
            mCallBack.onOfflineUserImageLoaded(true, objUserImage, result);
        } else {
            mCallBack.onOfflineUserImageLoaded(true, objUserImage, result);
        }
    }


}
