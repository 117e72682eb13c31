/*
 * Shows one two-way message passed as the serializable "TwoWayMessage" extra, then loads its
 * updates from Firestore. onCreate fills the title and message and hides both lists. getUpdates
 * queries the school's updates collection for that message id, newest first, and showUpdates then
 * fills the updates list. The comments list, mTwoWayCommentList and the date view are not filled
 * by this code.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.TwoWayUpdatesAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.TwoWayComment;
import com.alsania.models.TwoWayMessage;
import com.alsania.models.TwoWayUpdate;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ActivityViewTwoMessage extends AppCompatActivity {

    private Context mContext;
    private Dialog mDialog;
    private TextView mTextViewTitle, mTextViewDate, mTextViewMessage;
    private RecyclerView mRecyclerViewUpdates, mRecyclerViewComments;

    private TwoWayMessage mTwoWayMessage;
    private List<TwoWayUpdate> mTwoWayUpdateList;
    private TwoWayUpdatesAdapter mUpdatesAdapter;
    private List<TwoWayComment> mTwoWayCommentList;
    private FirebaseFirestore mFirebaseFireStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_two_message);
        mContext = this;

        if (getIntent() != null) {
            // The extra must hold a TwoWayMessage, because the lines below dereference it with no
            // null check.
            mTwoWayMessage = (TwoWayMessage) getIntent().getSerializableExtra("TwoWayMessage");
        }

        mTextViewTitle = findViewById(R.id.textViewTitle);
        mTextViewDate = findViewById(R.id.textViewDate);
        mTextViewMessage = findViewById(R.id.textViewMessage);
        mRecyclerViewUpdates = findViewById(R.id.recyclerViewUpdates);
        mRecyclerViewComments = findViewById(R.id.recyclerViewComments);

        Toolbar toolbar = findViewById(R.id.toolbarTwoWayViewMessage);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityViewTwoMessage.super.onBackPressed();
            }
        });


        mTextViewTitle.setText(mTwoWayMessage.getTitle());
        mTextViewMessage.setText(mTwoWayMessage.getMessage());
        mRecyclerViewUpdates.setVisibility(View.GONE);
        mRecyclerViewComments.setVisibility(View.GONE);

        mTwoWayUpdateList = new ArrayList<>();
        mFirebaseFireStore = FirebaseFirestore.getInstance();

        getUpdates(mTwoWayMessage.getMessageId());
    }

    private void getUpdates(String messageId) {
        // When offline, a snackbar is shown, no query runs and both lists stay hidden.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "No internet connection");
            return;
        }

        // A new dialog is created on each call, and every success and failure branch dismisses it.
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.show();

        // The list is reset so a repeated call does not append to earlier results.
        mTwoWayUpdateList = new ArrayList<>();
        // Each school has its own collection, named by AppUtils.G_SCHOOLCODE; school code "S1"
        // gives "TwoWayUpdates_S1".
        String collName = "TwoWayUpdates_" + AppUtils.G_SCHOOLCODE;
        // Firestore needs a composite index for an equality filter on messageId combined with
        // ordering on dateTime. Without that index the query fails and the failure branch runs.
        mFirebaseFireStore.collection(collName)
                .orderBy("dateTime", Query.Direction.DESCENDING)
                .whereEqualTo("messageId", messageId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        // Empty and non-empty results both end in showUpdates; an empty result
                        // leaves the list empty, so the view stays hidden.
                        if (queryDocumentSnapshots.isEmpty()) {
                            mDialog.dismiss();
                            showUpdates();
                        } else {
                            List<DocumentSnapshot> updates = queryDocumentSnapshots.getDocuments();
                            for (DocumentSnapshot assignmentSnapshot : updates) {
                                // Each document is mapped to a TwoWayUpdate by matching field
                                // names.
                                mTwoWayUpdateList.add(assignmentSnapshot.toObject(TwoWayUpdate.class));
                            }
                            mDialog.dismiss();
                            showUpdates();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        mDialog.dismiss();
                        showUpdates();
                        AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "Could not load updates");
                    }
                });
    }

    // The updates list is made visible only when it holds entries. In that case a
    // LinearLayoutManager and a TwoWayUpdatesAdapter over mTwoWayUpdateList are attached; a null
    // or empty list keeps it hidden.
    private void showUpdates() {
        if (mUpdatesAdapter != null) {
            mUpdatesAdapter.notifyDataSetChanged();
        } else {
            if (mTwoWayUpdateList != null && mTwoWayUpdateList.size() > 0) {
                mRecyclerViewUpdates.setVisibility(View.VISIBLE);
                TwoWayUpdatesAdapter adapter = new TwoWayUpdatesAdapter(mTwoWayUpdateList);
                mRecyclerViewUpdates.setLayoutManager(new LinearLayoutManager(mContext));
                mRecyclerViewUpdates.setAdapter(adapter);
            } else {
                mRecyclerViewUpdates.setVisibility(View.GONE);
            }
        }
    }
}
