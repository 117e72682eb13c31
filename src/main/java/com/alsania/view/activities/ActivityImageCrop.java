package com.alsania.view.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.alsania.R;

import java.io.File;

/**
 * Picks a profile photo for ActivityProfileUpdate: {@link #showImagePickerOptions} asks camera or gallery, and the
 * activity (extra "image_picker_option" 0 camera, 1 gallery) returns the picked image as the Uri extra "path".
 * The picture is returned as taken or chosen: the crop and size extras (lock_aspect_ratio, aspect_ratio_x,
 * aspect_ratio_Y, set_bitmap_max_width_height, max_width, max_height) are accepted but not applied.
 */
public class ActivityImageCrop extends AppCompatActivity {

    public static final String MODULE = "ActivityImageCrop";
    public static String TAG = "";

    public static final int REQUEST_IMAGE_CAPTURE = 0;
    public static final int REQUEST_GALLERY_IMAGE = 1;
    private static final String KEY_CAMERA_URI = "camera_uri";

    private Uri mCameraImageUri;

    /** The answers of the camera-or-gallery dialog. */
    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    /** Asks whether to take a picture or to choose one from the gallery. */
    public static void showImagePickerOptions(Context context, final PickerOptionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.lbl_set_profile_photo));
        String[] options = {context.getString(R.string.lbl_take_camera_picture), context.getString(R.string.lbl_choose_from_gallery)};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    listener.onTakeCameraSelected();
                } else if (which == 1) {
                    listener.onChooseGallerySelected();
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCameraImageUri = savedInstanceState.getParcelable(KEY_CAMERA_URI);
            return;
        }
        int option = getIntent().getIntExtra("image_picker_option", -1);
        if (option == REQUEST_IMAGE_CAPTURE) {
            takeCameraImage();
        } else if (option == REQUEST_GALLERY_IMAGE) {
            chooseImageFromGallery();
        } else {
            setResultCancelled();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CAMERA_URI, mCameraImageUri);
    }

    private void takeCameraImage() {
        TAG = "takeCameraImage";
        try {
            File folder = new File(getFilesDir(), "camera");
            if (!folder.exists() && !folder.mkdirs()) {
                Log.d(MODULE, TAG + " could not create " + folder);
            }
            File imageFile = new File(folder, "profile_" + System.currentTimeMillis() + ".jpg");
            mCameraImageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
            setResultCancelled();
        }
    }

    private void chooseImageFromGallery() {
        TAG = "chooseImageFromGallery";
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
        } catch (ActivityNotFoundException e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
            setResultCancelled();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResultCancelled();
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && mCameraImageUri != null) {
            setResultOk(mCameraImageUri);
        } else if (requestCode == REQUEST_GALLERY_IMAGE && data != null && data.getData() != null) {
            setResultOk(data.getData());
        } else {
            setResultCancelled();
        }
    }

    private void setResultOk(Uri imagePath) {
        Intent intent = new Intent();
        intent.putExtra("path", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setResultCancelled() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
