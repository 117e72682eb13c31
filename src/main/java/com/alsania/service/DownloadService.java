/*
 * Downloads a file from a URL named in an intent and reports the outcome by a broadcast addressed
 * to this app, plus a notification that opens the file on success. onHandleIntent picks one of
 * three paths. Voice-message owners go to downloadFileInInternal, which writes into app-private
 * storage. On API 30 and above, callers that pass a content URI in filePath have the bytes
 * streamed into that URI through openFileInWriteMode and writeImage. Every other request goes to
 * downloadFile, which writes into the public Downloads folder. Each path copies in 1024-byte
 * chunks and leaves its result in mDownloadResult, which is reset per intent and echoed with the
 * caller's position and owner.
 */
package com.alsania.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.alsania.apputil.AppUtils;
import com.alsania.apputil.GetFileTypeUtil;
import com.alsania.view.fragments.FragmentVoiceMessages;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Objects;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownloadService extends IntentService {
    /**
     * Action of the result broadcast; the KEY_ constants name extras read from the incoming intent
     * and written back into that broadcast, where owner and position are echoed so a receiver can
     * match the result to its request.
     */
    public static final String DOWNLOAD_ACTION = "com.alsania.downloadservice";
    public static final String KEY_FILE_URL = "fileUrl";
    public static final String KEY_FILE_NAME = "fileName";
    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_OWNER = "owner";
    public static final String KEY_RESULT = "downloadResult";
    public static final String KEY_POSITION = "filePosition";
    public static final String TAG = "DownloadService";
    /**
     * Reset to 0 (Activity.RESULT_CANCELED) at the start of each onHandleIntent and set to
     * Activity.RESULT_OK (-1) only after a complete copy, so any failure broadcasts 0.
     */
    private int mDownloadResult = 0;
    /**
     * Copied from the current intent by each download path and echoed by the broadcasts;
     * IntentService handles intents one at a time, so these are simply overwritten per request.
     */
    private int mPosition = 0;
    private String mOwner ="";
    /**
     * Set to this service in onHandleIntent and used for the content resolver, FileProvider and
     * notification; it is null before the first intent.
     */
    private Context mContext;

    public DownloadService() {
        // The name given to IntentService names the worker thread on which onHandleIntent runs.
        super(DownloadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mContext = this;
        mDownloadResult = 0;
        String className = intent.getStringExtra(KEY_OWNER);
        // Only the exact simple class name of FragmentVoiceMessages selects private storage; a
        // null or any other owner falls through to the public paths.
        if (className != null && className.equals(FragmentVoiceMessages.class.getSimpleName())) {
            downloadFileInInternal(intent);
        } else {
            // a caller that made no MediaStore entry (no filePath) gets the plain download, also above Q
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && intent.hasExtra(KEY_FILE_PATH)) {
                Uri picContentUri;
                try {
                    // the broadcast names the row: its owner and position are read here too, as downloadFile does
                    mPosition = intent.getIntExtra(KEY_POSITION, 0);
                    mOwner = intent.getStringExtra(KEY_OWNER);
                    picContentUri = Uri.parse(intent.getStringExtra(KEY_FILE_PATH));
                    // The descriptor is opened before any network work, so a URI that cannot be
                    // opened for writing fails here without a request being made.
                    FileDescriptor outputStream = openFileInWriteMode(picContentUri);
                    writeImage(outputStream, intent, picContentUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    publishEvent("", mDownloadResult);
                    Toast.makeText(mContext, "Download failure", Toast.LENGTH_SHORT).show();
                }
            } else {
                downloadFile(Objects.requireNonNull(intent));
            }
          }
    }


    /**
     * Saves under the given name in the public Downloads folder, overwriting an existing file of
     * that name, then calls publishEvent with the absolute path on success or an empty path and
     * result 0 on failure.
     */
    private void downloadFile(Intent intent) {
        String fileUrl = intent.getStringExtra(KEY_FILE_URL);
        String fileName = intent.getStringExtra(KEY_FILE_NAME);
        mPosition = intent.getIntExtra(KEY_POSITION, 0);
        mOwner = intent.getStringExtra(KEY_OWNER);
        String downloadedFilePath = "";
        File downloadedFile;
        File outputFile;

        File defaultStorageFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        if (!defaultStorageFolder.exists()) {
            boolean directoryCreated = false;

            try {
                directoryCreated = defaultStorageFolder.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failed mkdir is only logged; the download goes on, and a missing folder then makes
            // file creation throw into the generic catch.
            if (!directoryCreated) {
                Log.d(TAG, "Filed to create directory");
            }

        }

        // fileName is required: this check is outside the try, so a missing name throws here and
        // no broadcast is sent.
        outputFile = new File(defaultStorageFolder.getAbsolutePath(), Objects.requireNonNull(fileName));
        try {
            // Rejects names that resolve outside the folder, such as ones containing "..", before
            // any network access.
            if (!isInsideFolder(defaultStorageFolder, outputFile)) {
                throw new FileNotFoundException("Invalid file name: " + fileName);
            }
            URL url = new URL(fileUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            try (InputStream input = new BufferedInputStream(url.openStream())) {
            // A failed createNewFile is only logged; FileOutputStream below creates or truncates
            // the file either way.
            if (!outputFile.exists()) {
                boolean fileCreated = outputFile.createNewFile();
                if (!fileCreated) {
                    Log.d(TAG, "Filed to create output file");
                }
            }
            try (OutputStream output = new FileOutputStream(outputFile)) {
            byte data[] = new byte[1024];
            int count = 0;
            // read returns -1 at end of stream, and only the count actually read is written, so
            // the last partial chunk is not padded.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            }
            }
            downloadedFile = outputFile;
            downloadedFilePath = downloadedFile.getAbsolutePath();
            mDownloadResult = Activity.RESULT_OK;

        } catch (FileNotFoundException e) {
            Log.d(TAG, Objects.requireNonNull(e.getMessage()));
            e.printStackTrace();
        } catch (UnknownHostException e) {
            Log.d(TAG, Objects.requireNonNull(e.getMessage()));
            e.printStackTrace();
            if (outputFile.exists()) {
                boolean deleted = outputFile.delete();
                if (!deleted) {
                    Log.d(TAG, "Failed to delete file");
                }
            }
        } catch (Exception e) {
            Log.d("Error: ", Objects.requireNonNull(e.getMessage()));
            if (outputFile.exists()) {
                boolean deleted = outputFile.delete();
                if (!deleted) {
                    Log.d(TAG, "Failed to delete file");
                }
            }
        }

        // Runs after success and after every caught failure; on failure the path is empty and
        // mDownloadResult is still 0.
        publishEvent(downloadedFilePath, mDownloadResult);
    }

    /**
     * Broadcasts the outcome and, only for RESULT_OK, posts a notification whose tap opens the
     * file with ACTION_VIEW. The branch above Q parses the path as a URI string, as writeImage
     * produces; the other branch treats it as a file path.
     */
    private void publishEvent(String downloadedFilePath, int downloadResult) {
        Intent localIntent = new Intent(DOWNLOAD_ACTION);
        localIntent.putExtra(KEY_FILE_PATH, downloadedFilePath);
        localIntent.putExtra(KEY_RESULT, downloadResult);
        localIntent.putExtra(KEY_POSITION, mPosition);
        localIntent.putExtra(KEY_OWNER, mOwner);
        // addressed to this app, so that the receiver declared in the manifest gets it too
        localIntent.setPackage(getPackageName());
        sendBroadcast(localIntent);
        if (downloadResult == Activity.RESULT_OK) {
            Intent intent1 = new Intent();
            intent1.setAction(android.content.Intent.ACTION_VIEW);
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Above Q the URI is set with the empty string as its type, together with the read
                // and write grants.
                intent1.setDataAndType(Uri.parse(downloadedFilePath), "");
            }
            else {
                String url = downloadedFilePath;
                // The extension is the text after the last dot, e.g. "/x/Download/report.pdf"
                // gives "pdf"; with no dot, lastIndexOf gives -1, so the whole path is used.
                String extension = url.substring(url.lastIndexOf(".") + 1);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                File file = new File(url);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Uri fileURI = FileProvider.getUriForFile(mContext, getApplication().getPackageName() + ".provider", file);
                    intent1.setDataAndType(fileURI, mimeType);
                } else {
                    intent1.setDataAndType(Uri.fromFile(file), mimeType);
                }
                // This second setDataAndType keeps the URI but replaces the MimeTypeMap type with
                // the one GetFileTypeUtil returns for the path.
                intent1.setDataAndType(intent1.getData(), GetFileTypeUtil.getFileType(downloadedFilePath));
            }
            AppUtils.showMessageNotificationWithIntent(AppUtils.generateRandomNumber(),
                    mContext,
            downloadedFilePath.substring(downloadedFilePath.lastIndexOf("/") + 1),
                    "Downloaded successfully",
                    intent1);
        }
    }

    /**
     * Same download and cleanup steps as downloadFile but into getFilesDir(), the app's private
     * files folder, so no folder is created; it broadcasts the result itself and posts no
     * notification.
     */
    private void downloadFileInInternal(Intent intent) {
        String fileUrl = intent.getStringExtra(KEY_FILE_URL);
        String fileName = intent.getStringExtra(KEY_FILE_NAME);
        mPosition = intent.getIntExtra(KEY_POSITION, 0);
        mOwner = intent.getStringExtra(KEY_OWNER);
        String downloadedFilePath = "";
        File downloadedFile;
        File outputFile;

        File defaultStorageFolder = getFilesDir();

        outputFile = new File(defaultStorageFolder.getAbsolutePath(), Objects.requireNonNull(fileName));
        try {
            if (!isInsideFolder(defaultStorageFolder, outputFile)) {
                throw new FileNotFoundException("Invalid file name: " + fileName);
            }
            URL url = new URL(fileUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            try (InputStream input = new BufferedInputStream(url.openStream())) {
            if (!outputFile.exists()) {
                boolean fileCreated = outputFile.createNewFile();
                if (!fileCreated) {
                    Log.d(TAG, "Filed to create output file");
                }
            }
            try (OutputStream output = new FileOutputStream(outputFile)) {
            byte data[] = new byte[1024];
            int count = 0;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            }
            }
            downloadedFile = outputFile;
            downloadedFilePath = downloadedFile.getAbsolutePath();
            mDownloadResult = Activity.RESULT_OK;

        } catch (FileNotFoundException e) {
            Log.d(TAG, Objects.requireNonNull(e.getMessage()));
            e.printStackTrace();
        } catch (UnknownHostException e) {
            Log.d(TAG, Objects.requireNonNull(e.getMessage()));
            e.printStackTrace();
            if (outputFile.exists()) {
                boolean deleted = outputFile.delete();
                if (!deleted) {
                    Log.d(TAG, "Failed to delete file");
                }
            }
        } catch (Exception e) {
            Log.d("Error: ", Objects.requireNonNull(e.getMessage()));
            if (outputFile.exists()) {
                boolean deleted = outputFile.delete();
                if (!deleted) {
                    Log.d(TAG, "Failed to delete file");
                }
            }
        }

        Intent localIntent = new Intent(DOWNLOAD_ACTION);
        localIntent.putExtra(KEY_FILE_PATH, downloadedFilePath);
        localIntent.putExtra(KEY_RESULT, mDownloadResult);
        localIntent.putExtra(KEY_POSITION, mPosition);
        localIntent.putExtra(KEY_OWNER, mOwner);
        // addressed to this app, so that the receiver declared in the manifest gets it too
        localIntent.setPackage(getPackageName());
        sendBroadcast(localIntent);
    }

    /**
     * Inserts a row into MediaStore Downloads on the primary external volume, named fileName under
     * Download/, with IS_PENDING set to 1 so other apps do not see it until the flag is cleared,
     * and returns the new row's URI; it also stores the intent's position and owner.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private Uri createFieAbove10(Intent intent) throws IOException {
        String fileUrl = intent.getStringExtra(KEY_FILE_URL);
        String fileName = intent.getStringExtra(KEY_FILE_NAME);
        mPosition = intent.getIntExtra(KEY_POSITION, 0);
        mOwner = intent.getStringExtra(KEY_OWNER);

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
        Uri contentUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        contentValues.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/");
        contentValues.put(MediaStore.Images.Media.IS_PENDING,1);
        Log.d(TAG,""+contentUri);
        return getContentResolver().insert(contentUri, contentValues);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links: with folder /a/files, the
     * name "../x" resolves to /a/x, which does not start with "/a/files/" and is rejected. The
     * appended separator also rejects a sibling such as /a/files2/x, and an IOException while
     * resolving counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the URI for writing through the content resolver and returns only its descriptor; a
     * URI that cannot be opened throws FileNotFoundException to onHandleIntent.
     */
    private FileDescriptor openFileInWriteMode(Uri uri) throws FileNotFoundException {
        FileDescriptor writeMode = mContext.getContentResolver()
                .openFileDescriptor(uri, "w").getFileDescriptor();
        return writeMode;
    }

    /**
     * Streams the bytes from fileUrl into the descriptor, then clears IS_PENDING on contentUri and
     * reports the URI string as the downloaded path. Download errors are caught and logged here,
     * and publishEvent runs in every case, with result 0 and an empty path on failure.
     */
    private void writeImage(FileDescriptor outputStream, Intent intent, Uri contentUri) throws IOException {

        String fileUrl = intent.getStringExtra(KEY_FILE_URL);
      String downloadedFilePath = "";
        try {
            URL url = new URL(fileUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            try (InputStream input = new BufferedInputStream(url.openStream());
                 OutputStream output = new FileOutputStream(outputStream)) {
            byte data[] = new byte[1024];
            int count = 0;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();
            }

            ContentValues contentValues1 = new ContentValues();
            // Clearing IS_PENDING only after the full copy keeps other apps from seeing a
            // half-written entry.
            contentValues1.put(MediaStore.Images.Media.IS_PENDING, 0);
            getContentResolver().update(contentUri, contentValues1, null, null);

            downloadedFilePath = contentUri.toString();
            mDownloadResult = Activity.RESULT_OK;

        } catch (FileNotFoundException e) {
            Log.d(TAG, Objects.requireNonNull(e.getMessage()));
            e.printStackTrace();
        } catch (UnknownHostException e) {
            Log.d(TAG, Objects.requireNonNull(e.getMessage()));
            e.printStackTrace();
        } catch (Exception e) {
            Log.d("Error: ", Objects.requireNonNull(e.getMessage()));
        }

        publishEvent(downloadedFilePath, mDownloadResult);
    }

}
