/*
 * Downloads an image from a URL, decodes it into a Bitmap, compresses it to PNG bytes, and stores
 * them in the local user database under the user id taken from the first request parameter. Three
 * constructors make a Fragment, Activity or Context the UserImageListener, and only when an
 * Activity is given is a progress dialog shown. Result 1 means the download finished, even if
 * decoding yielded no bitmap; any exception gives 6.
 */
package com.alsania.asyncprocesses;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alsania.apputil.AppUtils;
import com.alsania.listeners.UserImageListener;
import com.alsania.repository.database.AppUserHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class LoadUserImage extends AsyncTask<Void, Void, Integer> {

    Activity mActivity;
    Fragment mFragment;
    Context mContext;
    UserImageListener mCallBack;
    boolean network_flag = true;

    public static final String MODULE = "LoadUserImage";
    public static String TAG = "";
    ProgressDialog mProgressDialog;

    String Str_Status = "";
    String Str_Code = "";
    String Str_ErrorMsg = "";
    String Str_Msg = "";
    String Str_Response = "";
    String Str_Url = "";

    Dialog dialog = null;

    List<NameValuePair> params = new ArrayList<NameValuePair>(2);
    Bitmap objUserImage = null;

    public LoadUserImage(Activity activity, Fragment fragment, List<NameValuePair> mParams, String sUrl, boolean network_flag) {
        this.mActivity = activity;
        this.mFragment = fragment;
        this.params = mParams;
        this.Str_Url = sUrl;
        this.network_flag = network_flag;
        this.mCallBack = (UserImageListener) this.mFragment;
    }

    public LoadUserImage(Activity activity, List<NameValuePair> mParams, String sUrl, boolean network_flag) {
        this.mActivity = activity;
        this.params = mParams;
        this.Str_Url = sUrl;
        this.network_flag = network_flag;
        this.mCallBack = (UserImageListener) this.mActivity;
    }

    /**
     * With this constructor mActivity stays null, so no dialog is shown and the database helper
     * uses mContext.
     */
    public LoadUserImage(Context context, List<NameValuePair> mParams, String sUrl, boolean network_flag) {
        this.mContext = context;
        this.params = mParams;
        this.Str_Url = sUrl;
        this.network_flag = network_flag;
        this.mCallBack = (UserImageListener) this.mContext;
    }

    @Override
    protected void onPreExecute() {
        if (mActivity != null) {
            dialog = AppUtils.progressDialog(mActivity);
            dialog.show();
        }
    }

    @Override
    protected Integer doInBackground(Void... arg0) {

        TAG = "doInBackground";
        int i = 0;
        try {

            // try-with-resources closes the stream even when decoding throws.
            try (InputStream imageStream = new URL(Str_Url).openStream()) {
                objUserImage = BitmapFactory
                        .decodeStream(imageStream);
            }

            if (objUserImage != null) {

                String user_id = params.get(0).getValue();

                // Only images wider and taller than 600 px are scaled, e.g. 1200 by 900 gives hk =
                // 512 / 1200 ≈ 0.4267 and height1 = 384, stored as 384 by 384; a 1200 by 600 image
                // is stored unscaled.
                if (objUserImage.getWidth() > 600 && objUserImage.getHeight() > 600) {
                    // Large images are stored as a square scaled relative to a 512 px width
                    double height1 = objUserImage.getHeight();
                    double width1 = objUserImage.getWidth();

                    double hk = 512 / width1;
                    height1 = hk * height1;

                    Bitmap scaledImage = Bitmap.createScaledBitmap(objUserImage,
                            (int) height1, (int) height1, true);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so Bitmap.compress ignores the quality value 50.
                    scaledImage.compress(Bitmap.CompressFormat.PNG, 50, stream);
                    byte[] byteArray = stream.toByteArray();

                    // Uses mContext when the Context constructor was used, otherwise mActivity.
                    AppUserHelper dataHelper = new AppUserHelper(mContext != null ? mContext : mActivity);
                    dataHelper.updateUserImage(user_id, byteArray);
                } else {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    objUserImage.compress(Bitmap.CompressFormat.PNG, 50, stream);
                    byte[] byteArray = stream.toByteArray();

                    AppUserHelper dataHelper = new AppUserHelper(mContext != null ? mContext : mActivity);
                    dataHelper.updateUserImage(user_id, byteArray);
                }

                i = 1;
                Str_Msg = "UserImage loaded";


            } else {
                // A null decode still reports 1 with "UserImage loaded" but a null bitmap and
                // nothing stored, so the listener must check the bitmap for null.
                i = 1;
                Str_Msg = "UserImage loaded";
            }

        } catch (Exception ex) {
            Log.e(MODULE, TAG + " Exception Occurs - " + ex);
            i = 6;
            Str_Msg = "Internet is unavailable.";
        }

        return i;

    }

    @Override
    protected void onPostExecute(Integer result) {

        super.onPostExecute(result);

        System.out.println("result : " + result);

        // dialog is null when no Activity was given, hence the extra null check.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (result == 1) {
            // The listener receives the original downloaded bitmap, not the scaled copy that was
            // stored.
            mCallBack.onUserImageLoaded(true, objUserImage, Str_Msg);
        } else {
            mCallBack.onUserImageLoaded(false, objUserImage, Str_Msg);
        }

    }
}
