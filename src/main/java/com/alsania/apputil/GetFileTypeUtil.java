package com.alsania.apputil;

import android.webkit.MimeTypeMap;

/** The MIME type of a file, from its extension. */
public class GetFileTypeUtil {

    public static String getFileType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path.replace(" ", "%20")).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
