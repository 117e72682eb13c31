// Stand-in for the OneSignal push SDK (not served by any registry): keeps the tags the app sends, nothing is pushed.
package com.onesignal;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OneSignal {

    /** The tags as the push service would hold them; an empty value removes a tag. */
    public static final Map<String, String> TAGS = new HashMap<>();

    public static void sendTags(JSONObject tags) {
        for (Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = tags.optString(key);
            if (value.isEmpty()) {
                TAGS.remove(key);
            } else {
                TAGS.put(key, value);
            }
        }
    }
}
