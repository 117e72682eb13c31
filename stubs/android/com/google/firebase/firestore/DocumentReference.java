// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore is not served): names a document of the in-memory store.
package com.google.firebase.firestore;

/** A document's reference; add() answers with one. */
public class DocumentReference {

    private final String mId;

    DocumentReference(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
