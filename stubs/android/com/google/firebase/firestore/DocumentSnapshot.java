// Stand-in for Cloud Firestore's DocumentSnapshot (firebase-firestore is not served): one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.gson.Gson;

import java.util.Map;

/** One document: its id and fields; toObject maps the fields onto a class by name. */
public class DocumentSnapshot {

    private static final Gson GSON = new Gson();

    final String mId;
    private final Map<String, Object> mData;

    DocumentSnapshot(String id, Map<String, Object> data) {
        mId = id;
        mData = data;
    }

    boolean has(String field) {
        return mData.containsKey(field);
    }

    Object get(String field) {
        return mData.get(field);
    }

    /** A new T whose fields are the document's fields of the same names (through Gson). */
    public <T> T toObject(Class<T> valueType) {
        return GSON.fromJson(GSON.toJsonTree(mData), valueType);
    }
}
