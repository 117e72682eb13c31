/*
 * A fake of the device's media provider for Robolectric tests. `install` makes the shared public
 * directories resolve under the external storage root and registers this class under the
 * MediaStore authority. `insert` gives each new item an id and a `File` under RELATIVE_PATH named
 * DISPLAY_NAME, and records it in `mFiles`. `openFile`, `getType`, `update` and `delete` all look
 * the item up by the id at the end of its Uri. An item must be inserted before any of them can
 * find it.
 */
package com.alsania;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Host glue: the device's media provider as far as the app's Android 11+ downloads use it (insert into Downloads,
 * the write-request consent intent, opening the new item for writing, clearing IS_PENDING). Items are files under
 * the emulated shared storage's public directory RELATIVE_PATH, named DISPLAY_NAME, as on a device.
 */
public class MediaStoreHost extends ContentProvider {
    /**
     * Maps each item id handed out by `insert` to its backing file; the only state that
     * `openFile`, `getType`, `update` and `delete` consult.
     */
    private final Map<Long, File> mFiles = new HashMap<>();

    /** Sets up the device's shared storage (public directories under the external storage root) and this provider. */
    public static void install() {
        // Pointing the public directories at the storage root means
        // `getExternalStoragePublicDirectory("Download")` resolves to `<root>/Download`, which is
        // the path `insert` builds on.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Trailing slashes are stripped, so a RELATIVE_PATH of "Download/" or "Download//" becomes
        // "Download" before it is resolved as a public directory.
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).replaceAll("/+$", "");
        File dir = Environment.getExternalStoragePublicDirectory(relativePath);
        // The directory is created up front so that a later `openFile` in a write mode can create
        // the file inside it.
        dir.mkdirs();
        // Ids start at 1 and follow the map's size. The first insert yields id 1 and a Uri ending
        // in "/1"; the second yields 2.
        long id = mFiles.size() + 1;
        mFiles.put(id, new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // Only "create_write_request" fills the result; any other method returns an empty Bundle.
        if (method.equals("create_write_request")) {
            Intent consent = new Intent("android.provider.action.REQUEST_WRITE").setPackage("com.android.providers.media");
            // The write-consent intent is wrapped as an immutable activity PendingIntent under the
            // key "result".
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, consent, PendingIntent.FLAG_IMMUTABLE));
        }
        return result;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = mFiles.get(ContentUris.parseId(uri));
        // An id that was never inserted, or was deleted, fails the way a missing item does on a
        // device.
        if (file == null) throw new FileNotFoundException(uri.toString());
        // The mode string, for example "w" or "rw", is converted to ParcelFileDescriptor flags and
        // the item's file is opened directly.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        File file = mFiles.get(ContentUris.parseId(uri));
        // The MIME type comes only from the file name's extension, so "fractions-notes.pdf" gives
        // "application/pdf"; an unknown id gives null.
        return file == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing in `values` is stored; clearing IS_PENDING succeeds (returns 1) exactly when the
        // id is known.
        return mFiles.containsKey(ContentUris.parseId(uri)) ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the id mapping is dropped; the file on disk is left in place.
        return mFiles.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
}
