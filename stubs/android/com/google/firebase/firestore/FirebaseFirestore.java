// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore is not served, and would need FirebaseApp, grpc and the network): an in-memory document store.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's Firestore database, kept in memory: collections of documents, each a map of fields. */
public class FirebaseFirestore {

    private static FirebaseFirestore sInstance;

    /** Collection name to (document id to fields), in insertion order. */
    private final Map<String, LinkedHashMap<String, Map<String, Object>>> mCollections = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseFirestore();
        }
        return sInstance;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be empty");
        }
        return new CollectionReference(this, collectionPath);
    }

    synchronized void put(String collection, String id, Map<String, Object> fields) {
        LinkedHashMap<String, Map<String, Object>> documents = mCollections.get(collection);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            mCollections.put(collection, documents);
        }
        documents.put(id, new HashMap<>(fields));
    }

    /** A copy of the collection's documents, in insertion order. */
    synchronized List<DocumentSnapshot> documents(String collection) {
        List<DocumentSnapshot> result = new ArrayList<>();
        LinkedHashMap<String, Map<String, Object>> documents = mCollections.get(collection);
        if (documents != null) {
            for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
                result.add(new DocumentSnapshot(document.getKey(), new HashMap<>(document.getValue())));
            }
        }
        return result;
    }
}
