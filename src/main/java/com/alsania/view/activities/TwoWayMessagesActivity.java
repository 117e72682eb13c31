/*
 * Shows the signed-in pupil's two-way messages from Firestore. getMessages queries the per-school
 * collection for documents whose "studentId" matches the global user id, newest "dateTime" first,
 * and stores them in mTwoWayMessageList. showMessages then either binds the inner adapter, which
 * reads that same list field, or shows the empty-state text. Pull-to-refresh repeats the query,
 * and tapping a row opens ActivityViewTwoMessage with the tapped message as an extra.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.models.TwoWayMessage;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * The pupil's two-way messages (dashboard), read from the Firestore collection "TwoWayMessages_<school code>"
 * (documents with "studentId" = the pupil's user id, newest "dateTime" first); a tap opens ActivityViewTwoMessage.
 */
public class TwoWayMessagesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String MODULE = "TwoWayMessagesActivity";
    public static String TAG = "";

    private Context mContext;
    private Dialog mDialog;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoMessages;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared by the query callback and the adapter, which indexes this field directly. It is
     * replaced only just before showMessages installs a fresh adapter, so count and contents stay
     * in step.
     */
    private List<TwoWayMessage> mTwoWayMessageList;
    private FirebaseFirestore mFirebaseFireStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_way_messages);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mContext = this;

        mRecyclerView = findViewById(R.id.recyclerViewTwoWayMessages);
        mTextViewNoMessages = findViewById(R.id.textViewNoMessages);
        mTextViewNoMessages.setVisibility(View.GONE);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshTwoWayMessages);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        Toolbar toolbar = findViewById(R.id.toolbarTwoWayMessages);
        toolbar.setTitle(getResources().getString(R.string.lbl_two_way_messages));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes straight to AppCompatActivity's back handling.
                TwoWayMessagesActivity.super.onBackPressed();
            }
        });

        // Starts empty, so a first load that fails shows the empty-state text.
        mTwoWayMessageList = new ArrayList<>();
        mFirebaseFireStore = FirebaseFirestore.getInstance();
        getMessages();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once because the loading dialog shows progress instead.
        mSwipeRefreshLayout.setRefreshing(false);
        getMessages();
    }

    private void getMessages() {
        TAG = "getMessages";
        Log.d(MODULE, TAG);
        // When offline, the method returns before the dialog appears and the list on screen is
        // untouched.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "No internet connection");
            return;
        }

        // Each load makes a new dialog, which either callback dismisses.
        mDialog = AppUtils.progressDialog(mContext);
        mDialog.show();

        // The collection name carries the school code: code "S12" reads "TwoWayMessages_S12".
        String collName = "TwoWayMessages_" + AppUtils.G_SCHOOLCODE;
        // Firestore task listeners added without an executor run on the main thread, so both
        // callbacks may touch views.
        mFirebaseFireStore.collection(collName)
                .whereEqualTo("studentId", AppUtils.G_USERID)
                .orderBy("dateTime", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        // A fresh list replaces the old one. toObject maps each document's fields
                        // onto a TwoWayMessage. A result with no documents leads to the
                        // empty-state text.
                        mTwoWayMessageList = new ArrayList<>();
                        for (DocumentSnapshot messageSnapshot : queryDocumentSnapshots.getDocuments()) {
                            mTwoWayMessageList.add(messageSnapshot.toObject(TwoWayMessage.class));
                        }
                        mDialog.dismiss();
                        showMessages();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(MODULE, TAG + ", Failure " + e);
                        // On failure the previous list is kept and bound again, so a failed
                        // refresh leaves the old messages visible.
                        mDialog.dismiss();
                        showMessages();
                        AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "Failed to load messages");
                    }
                });
    }

    private void showMessages() {
        if (mTwoWayMessageList != null && mTwoWayMessageList.size() > 0) {
            mTextViewNoMessages.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Each load installs a new layout manager and adapter over the current list.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(new TwoWayMessageAdapter());
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoMessages.setVisibility(View.VISIBLE);
        }
    }

    private class TwoWayMessageAdapter extends RecyclerView.Adapter<TwoWayMessageAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_way_message, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Positions index the current list field, the same one getItemCount counts.
            final TwoWayMessage twoWayMessage = mTwoWayMessageList.get(position);
            holder.mTextViewTitle.setText(twoWayMessage.getTitle());
            holder.mTextViewMessage.setText(twoWayMessage.getMessage());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ActivityViewTwoMessage.class);
                    // The whole model travels in the intent under the key "TwoWayMessage".
                    intent.putExtra("TwoWayMessage", twoWayMessage);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTwoWayMessageList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextViewTitle, mTextViewMessage;

            ViewHolder(View view) {
                super(view);
                mTextViewTitle = view.findViewById(R.id.textViewMessageTitle);
                mTextViewMessage = view.findViewById(R.id.textViewMessageText);
            }
        }
    }
}
