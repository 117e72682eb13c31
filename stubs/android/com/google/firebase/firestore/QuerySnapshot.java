// Stand-in for Cloud Firestore's QuerySnapshot (firebase-firestore is not served): the documents a query found.
package com.google.firebase.firestore;

import java.util.Collections;
import java.util.List;

/** The result of a query: its documents in query order. */
public class QuerySnapshot {

    private final List<DocumentSnapshot> mDocuments;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        mDocuments = Collections.unmodifiableList(documents);
    }

    public boolean isEmpty() {
        return mDocuments.isEmpty();
    }

    public List<DocumentSnapshot> getDocuments() {
        return mDocuments;
    }
}
