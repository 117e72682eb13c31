/*
 * Shows the discussions of one Moodle forum passed in by the launching intent and lets the user
 * post a new discussion when the server allows it. Every server call is a form POST to the school
 * domain that names a Moodle web service function, sent through one lazily created Volley queue
 * that onDestroy stops. On start, the discussion list and the add-permission check are requested
 * together, and the permission answer only toggles the floating button. Posting from the dialog
 * reloads the list on success, and the shared loading dialog field is shown before the list and
 * post requests and dismissed in their success and error callbacks.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alsania.R;
import com.alsania.adapters.MoodleDiscussionAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.models.MoodleDiscussion;
import com.alsania.models.MoodleForum;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMoodleViewForum extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Holds only the most recently created progress dialog, so cancelLoadingDialog can reach
     * nothing older than the last showLoadingDialog call.
     */
    private Dialog mDialog;
    private Context mContext;
    /**
     * Forum from the launching intent; its id goes into every request and the object itself is
     * handed to the discussion adapter.
     */
    private MoodleForum mMoodleForum;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoForums;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Add-discussion button whose visibility is set from the mod_forum_can_add_discussion answer.
     */
    private FloatingActionButton mFloatingButtonAddDiscussion;
    /**
     * Created on first use by getRequestQueue and stopped in onDestroy; null until a request has
     * been sent.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodle_view_forum);
        // Status bar styling applies only on API 21 (Lollipop) and later, where setStatusBarColor
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mContext = this;
        Intent intent = getIntent();
        // Precondition: the intent must carry a MoodleForum under "forum"; a missing extra leaves
        // this null and the toolbar title call below throws.
        mMoodleForum = (MoodleForum) intent.getSerializableExtra("forum");

        mRecyclerView = findViewById(R.id.recyclerViewDiscussion);
        mTextViewNoForums = findViewById(R.id.textViewNoDiscussion);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshDiscussion);
        mFloatingButtonAddDiscussion = findViewById(R.id.floatingButtonAddDiscussion);

        Toolbar toolbar = findViewById(R.id.toolbarOpenForum);
        toolbar.setTitle(mMoodleForum.getTitle());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMoodleViewForum.this.onBackPressed();
            }
        });

        // The activity itself handles both pull-to-refresh and the floating button click.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mFloatingButtonAddDiscussion.setOnClickListener(this);

        // Both requests go out at once and may finish in any order; only the list request shows
        // the loading dialog, while the permission check just toggles the button.
        getDiscussions(true, MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleForum.getForumId());
        canAddDiscussion(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleForum.getForumId());
    }

    @Override
    public void onClick(View v) {
        // Only the floating button is routed to this listener, so any other id is ignored.
        if (v.getId() == R.id.floatingButtonAddDiscussion) {
            try {
                final Dialog alertDialog = new Dialog(mContext);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.dialog_moodle_add_discussion);
                // A transparent window background plus a full-width, content-high layout lets the
                // dialog layout draw its own shape across the screen width.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(alertDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                alertDialog.getWindow().setAttributes(lp);

                final EditText editTextTitle = alertDialog.findViewById(R.id.editTextTitle);
                final EditText editTextDescription = alertDialog.findViewById(R.id.editTextDescription);
                Button mButtonAddDiscussion = alertDialog.findViewById(R.id.buttonAddDiscussion);
                mButtonAddDiscussion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Text is read when the button is tapped, not when the dialog opens, so
                        // every edit made up to the tap is sent as typed.
                        String title = editTextTitle.getText().toString();
                        String description = editTextDescription.getText().toString();
                        addDiscussion(alertDialog, title, description);
                    }
                });
                alertDialog.show();
            } catch (Exception e) {
                Log.e(ActivityMoodleViewForum.class.getSimpleName(), ", Exception Occurs " + e);
            } catch (OutOfMemoryError e) {
                // Inflating the dialog can run out of memory; the error is logged and a garbage
                // collection requested instead of letting it propagate out of the click handler.
                Log.e(ActivityMoodleViewForum.class.getSimpleName(), ", Exception Occurs " + e);
                System.gc();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once because the loading dialog shown by getDiscussions
        // signals progress instead.
        mSwipeRefreshLayout.setRefreshing(false);
        getDiscussions(true, MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleForum.getForumId());
    }

    /**
     * Posts mod_forum_get_forum_discussions for the forum and, on reply, builds one
     * MoodleDiscussion per element of the "discussions" array and hands the list to showForums.
     * Offline, only a snackbar is shown and no request is made.
     */
    private void getDiscussions(boolean isAsync, final String accessToken, final String forumId) {
        if (AppUtils.isOnline(mContext)) {
            showLoadingDialog(mContext);
            String url = MoodleUtils.getSchoolDomain();
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A fresh list is built on every reply, so a refresh or a reload after
                        // posting replaces the shown discussions rather than appending to them.
                        List<MoodleDiscussion> list = new ArrayList<MoodleDiscussion>();
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without a "discussions" array throws JSONException here and ends
                        // in the failure alert, as does any element missing one of the fields read
                        // below.
                        JSONArray jsonArray = jsonObject.getJSONArray("discussions");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject discussion_object = jsonArray.getJSONObject(i);
                            String id = discussion_object.getString("id");
                            String subject = discussion_object.getString("subject");
                            String message = discussion_object.getString("message");
                            // Only paragraph tags are stripped; for example "<p>Hello</p>" becomes
                            // "Hello", while any other markup stays in the text.
                            message = message.replace("<p>", "");
                            message = message.replace("</p>", "");
                            String created = discussion_object.getString("created");
                            String discussion = discussion_object.getString("discussion");
                            String numPeplies = discussion_object.getString("numreplies");
                            String userFullName = discussion_object.getString("userfullname");
                            String userPictureUrl = discussion_object.getString("userpictureurl");
                            // created is treated as a Unix time in seconds and turned into a
                            // display string by timeStampToDate.
                            long val = Long.parseLong(created);
                            String createdDate = timeStampToDate(val);
                            list.add(new MoodleDiscussion(id, discussion, userFullName, userPictureUrl, subject, message, createdDate, discussion, numPeplies));
                        }
                        // The dialog is dismissed before the list is shown, in both the filled and
                        // the empty case.
                        cancelLoadingDialog();
                        showForums(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to discussions");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to discussions");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Volley sends this map as a form-encoded POST body; wstoken, wsfunction and
                    // moodlewsrestformat follow the Moodle REST web service protocol, here asking
                    // for a JSON reply.
                    params.put("wstoken", accessToken);
                    params.put("wsfunction", "mod_forum_get_forum_discussions");
                    params.put("moodlewsrestformat", "json");
                    params.put("forumid", forumId);
                    return params;
                }
            };
            // Queued on the activity's shared queue, so stopping it in onDestroy also halts this
            // request if it is still pending.
            getRequestQueue().add(mStringRequest);
        } else {
            AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "No Internet Connection");
        }
    }

    /**
     * Asks mod_forum_can_add_discussion whether the token may post in this forum and shows the add
     * button only for a status of "true"; a parse failure or network error hides it.
     */
    private void canAddDiscussion(final String accessToken, final String forumId) {
        if (AppUtils.isOnline(mContext)) {
            String url = MoodleUtils.getSchoolDomain();
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // Android's org.json getString renders a JSON boolean true as "true", so
                        // this matches whether the server sends a boolean or a string.
                        if (status.equals("true")) {
                            mFloatingButtonAddDiscussion.setVisibility(View.VISIBLE);
                        } else {
                            mFloatingButtonAddDiscussion.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mFloatingButtonAddDiscussion.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mFloatingButtonAddDiscussion.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("wstoken", accessToken);
                    params.put("wsfunction", "mod_forum_can_add_discussion");
                    params.put("moodlewsrestformat", "json");
                    params.put("forumid", forumId);
                    return params;
                }
            };
            getRequestQueue().add(mStringRequest);
        } else {
            cancelLoadingDialog();
            AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "No Internet Connection");
        }
    }

    /**
     * Posts mod_forum_add_discussion with the typed subject and message. The dialog stays open
     * unless the reply contains "discussionid", so a failed post can be corrected and retried from
     * the same dialog.
     */
    private void addDiscussion(final Dialog alertDialog, final String title, final String description) {
        if (AppUtils.isOnline(mContext)) {
            showLoadingDialog(mContext);
            String url = MoodleUtils.getSchoolDomain();
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Dismissed before the branch so neither outcome leaves this progress
                        // dialog up; on success getDiscussions then shows its own.
                        cancelLoadingDialog();
                        if (jsonObject.has("discussionid")) {
                            alertDialog.dismiss();
                            String discussionId = jsonObject.getString("discussionid");
                            // Reloads the whole list so the new discussion appears in the order
                            // the server returns.
                            getDiscussions(false, MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleForum.getForumId());
                        } else {
                            Toast.makeText(mContext, "Filed to add discussion", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelLoadingDialog();
                        Toast.makeText(mContext, "Filed to add discussion", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancelLoadingDialog();
                    Toast.makeText(mContext, "Filed to add discussion", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Token and forum id come from the constant and the activity's forum rather
                    // than from arguments, and they are the same values onCreate passes to the
                    // other two requests.
                    params.put("wstoken", MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN);
                    params.put("wsfunction", "mod_forum_add_discussion");
                    params.put("moodlewsrestformat", "json");
                    params.put("forumid", mMoodleForum.getForumId());
                    params.put("subject", title);
                    params.put("message", description);
                    return params;
                }
            };
            getRequestQueue().add(mStringRequest);
        } else {
            AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "No Internet Connection");
        }
    }

    /**
     * Shows the list in the RecyclerView, or the empty-state text when the list is null or empty.
     * A new adapter and layout manager are installed on every load, replacing the previous ones.
     */
    private void showForums(List<MoodleDiscussion> list) {
        RecyclerView.Adapter adapter;
        if (list != null && list.size() > 0) {
            mTextViewNoForums.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            adapter = new MoodleDiscussionAdapter(mContext, list, mMoodleForum);
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(adapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoForums.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Multiplies by 1000 because Date takes milliseconds; for example 90 seconds becomes 90000.
     * The pattern uses a 12-hour clock with an AM/PM marker, so 13:05 prints as 01:05 PM,
     * formatted in the device locale.
     */
    private String timeStampToDate(long timestamp) {
        Date date = new Date(timestamp * 1000);
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(date);
    }

    /**
     * to show progress dialog
     */
    private void showLoadingDialog(Context mContext) {
        // Each call creates a new dialog and overwrites mDialog, dropping the reference to any
        // earlier one.
        mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * to hide/cancel progress dialog
     */
    private void cancelLoadingDialog() {
        // Does nothing when no dialog was ever created or the current one is already gone, so
        // every error path may call it.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    /**
     * Lazily creates one queue that the list, permission and post requests all share.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(mContext);
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so queued requests are not processed after the activity is
        // gone; the null check covers an offline start where no request was ever sent.
        if (mRequestQueue != null)
            mRequestQueue.stop();
        super.onDestroy();
    }
}
