// Stand-in for Cloud Firestore's CollectionReference (firebase-firestore is not served): a collection of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Map;

/** A collection: a query over all its documents, to which documents can be added. */
public class CollectionReference extends Query {

    private static final String AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection);
    }

    /** Adds a document under a new 20-character id, like Firestore's auto-ids. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(AUTO_ID_CHARS.charAt(RANDOM.nextInt(AUTO_ID_CHARS.length())));
        }
        mFirestore.put(mCollection, id.toString(), data);
        return Tasks.forResult(new DocumentReference(id.toString()));
    }
}
