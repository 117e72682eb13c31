// Stand-in for Cloud Firestore's Query (firebase-firestore is not served): filters and orders the in-memory store's documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/** A query on one collection: equality filters and orderings, run by get(). */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore mFirestore;
    final String mCollection;
    private final List<String> mFilterFields;
    private final List<Object> mFilterValues;
    private final List<String> mOrderFields;
    private final List<Direction> mOrderDirections;

    Query(FirebaseFirestore firestore, String collection) {
        this(firestore, collection, new ArrayList<String>(), new ArrayList<Object>(), new ArrayList<String>(), new ArrayList<Direction>());
    }

    private Query(FirebaseFirestore firestore, String collection, List<String> filterFields, List<Object> filterValues,
                  List<String> orderFields, List<Direction> orderDirections) {
        mFirestore = firestore;
        mCollection = collection;
        mFilterFields = filterFields;
        mFilterValues = filterValues;
        mOrderFields = orderFields;
        mOrderDirections = orderDirections;
    }

    /** Only documents whose field equals the value (numbers compare by value, 1 equals 1.0). */
    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.mFilterFields.add(field);
        query.mFilterValues.add(value);
        return query;
    }

    /** Orders by the field; documents without the field are left out, as Firestore does. */
    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.mOrderFields.add(field);
        query.mOrderDirections.add(direction);
        return query;
    }

    /** Runs the query; the result comes through the task's listeners on the main thread. */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = mFirestore.documents(mCollection);
        for (Iterator<DocumentSnapshot> it = documents.iterator(); it.hasNext(); ) {
            DocumentSnapshot document = it.next();
            boolean keep = true;
            for (int i = 0; i < mFilterFields.size() && keep; i++) {
                keep = document.has(mFilterFields.get(i)) && compareValues(document.get(mFilterFields.get(i)), mFilterValues.get(i)) == 0;
            }
            for (int i = 0; i < mOrderFields.size() && keep; i++) {
                keep = document.has(mOrderFields.get(i));
            }
            if (!keep) {
                it.remove();
            }
        }
        Collections.sort(documents, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (int i = 0; i < mOrderFields.size(); i++) {
                    int c = compareValues(a.get(mOrderFields.get(i)), b.get(mOrderFields.get(i)));
                    if (c != 0) {
                        return mOrderDirections.get(i) == Direction.DESCENDING ? -c : c;
                    }
                }
                // Ties go by document id, in the direction of the last ordering.
                int c = a.mId.compareTo(b.mId);
                boolean descending = !mOrderDirections.isEmpty() && mOrderDirections.get(mOrderDirections.size() - 1) == Direction.DESCENDING;
                return descending ? -c : c;
            }
        });
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    private Query copy() {
        return new Query(mFirestore, mCollection, new ArrayList<>(mFilterFields), new ArrayList<>(mFilterValues),
                new ArrayList<>(mOrderFields), new ArrayList<>(mOrderDirections));
    }

    /** Firestore's value order: null, booleans, numbers, dates, strings, then anything else by its text. */
    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a == null) {
            return 0;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof Date) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        }
        return 5;
    }
}
