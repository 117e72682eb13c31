/*
 * Shows one forum discussion taken from the launching Intent, then fetches its posts from the
 * Moodle web service and lists the replies. onCreate fills the header and calls
 * getDiscussionPosts, which POSTs a mod_forum_get_discussion_posts request through a Volley queue
 * kept for the activity's lifetime. The response is parsed into MoodleForumPost objects, arranged
 * into two levels by sortDiscussionReplyList, and shown by showPosts. A loading dialog covers the
 * request and is dismissed on success, on a JSON error and on a network error. onDestroy stops the
 * queue.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alsania.R;
import com.alsania.adapters.MoodleDiscussionPostAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.models.MoodleDiscussion;
import com.alsania.models.MoodleForum;
import com.alsania.models.MoodleForumPost;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class ActivityMoodleViewDiscussion extends AppCompatActivity {

    private MoodleForum mMoodleForum;
    private MoodleDiscussion mMoodleDiscussion;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoPosts;
    private Dialog mDialog;
    /**
     * Created lazily on the first request and reused; onDestroy stops it and sets it to null.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodle_view_discussion);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mContext = this;
        mMoodleForum = (MoodleForum) getIntent().getSerializableExtra("forum");
        // The "discussion" extra must be present, since its subject, author, date and message fill
        // the header right below.
        mMoodleDiscussion = (MoodleDiscussion) getIntent().getSerializableExtra("discussion");
        mRecyclerView = findViewById(R.id.recyclerViewComments);
        mTextViewNoPosts = findViewById(R.id.textViewNoComments);
        Toolbar toolbar = findViewById(R.id.toolbarViewPost);
        toolbar.setTitle(mMoodleDiscussion.getSubject());
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        TextView textViewUsername = findViewById(R.id.textViewUsername);
        TextView textViewCreated = findViewById(R.id.textViewCreated);
        TextView textViewForumDescription = findViewById(R.id.textViewForumDescription);
        CircleImageView imageViewUserIcon = findViewById(R.id.imageViewUserIcon);
        Glide.with(mContext).load(mMoodleDiscussion.getUserPhoto()).apply(new RequestOptions().placeholder(R.drawable.ic_no_user_image).error(R.drawable.ic_no_user_image)).into(imageViewUserIcon);
        textViewTitle.setText(mMoodleDiscussion.getSubject());
        textViewUsername.setText(mMoodleDiscussion.getUserName());
        textViewCreated.setText(mMoodleDiscussion.getCreatedOn());
        textViewForumDescription.setText(mMoodleDiscussion.getMessage());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMoodleViewDiscussion.this.onBackPressed();
            }
        });
        // The token is a static value read from MoodleUtils; the discussion id selects which posts
        // the service returns.
        getDiscussionPosts(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleDiscussion.getDiscussionId());
    }

    private void getDiscussionPosts(String token, String discussionID) {
        // When offline no request is made, so the list and the no-posts text keep their layout
        // defaults.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "No Internet Connection");
            return;
        }
        showLoadingDialog(mContext);
        // Every call goes to the school domain URL; the function name and arguments travel in the
        // POST body built by getParams.
        String url = MoodleUtils.getSchoolDomain();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    List<MoodleForumPost> postList = new ArrayList<>();
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray postArray = responseObject.getJSONArray("posts");
                    // Holds the id of the last post whose hasparent is "false". If none has that
                    // value, it stays "", and only posts with an empty parentid become top-level.
                    String rootPostID = "";
                    for (int i = 0; i < postArray.length(); i++) {
                        JSONObject discussionObject = postArray.getJSONObject(i);
                        String postID = discussionObject.getString("id");
                        String parentID = discussionObject.getString("parentid");
                        String hasParent = discussionObject.getString("hasparent");
                        // getString turns a JSON boolean into its text form, so comparing with
                        // "false" works whether the service sends a boolean or a string.
                        if (hasParent.equals("false")) {
                            rootPostID = postID;
                        }
                        String subject = discussionObject.getString("replysubject");
                        String message = discussionObject.getString("message");
                        // Every "</div>" is removed, not only the wrapper's closing tag; any other
                        // HTML in the message is kept.
                        message = message.replace("<div class=\"text_to_html\">", "");
                        message = message.replace("</div>", "");
                        String timeCreated = discussionObject.getString("timecreated");
                        JSONObject capabilityObject = discussionObject.getJSONObject("capabilities");
                        String isReply = capabilityObject.getString("reply");
                        JSONObject userObject = discussionObject.getJSONObject("author");
                        String userID = userObject.getString("id");
                        String userName = userObject.getString("fullname");
                        JSONObject userPhotoObject = userObject.getJSONObject("urls");
                        String userPhoto = userPhotoObject.getString("profileimage");
                        // timecreated is read as Unix seconds; timeStampToDate converts them.
                        long timeStamp = Long.parseLong(timeCreated);
                        String createdOn = timeStampToDate(timeStamp);
                        postList.add(new MoodleForumPost(discussionID, postID, parentID, userID, userName, userPhoto, subject, message, createdOn, isReply));
                    }
                    // The list is shown before the dialog is dismissed, and both happen on the
                    // main thread inside this callback.
                    sortDiscussionReplyList(rootPostID, postList);
                    cancelLoadingDialog();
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
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For a POST StringRequest, Volley form-encodes this map into the request body.
                Map<String, String> params = new HashMap<>();
                params.put("wstoken", token);
                params.put("wsfunction", "mod_forum_get_discussion_posts");
                params.put("moodlewsrestformat", "json");
                params.put("discussionid", discussionID);
                return params;
            }
        };
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mRequestQueue.add(stringRequest);
    }

    // Collects the direct replies to the root post and attaches each one's own replies to it
    private void sortDiscussionReplyList(String rootPostID, List<MoodleForumPost> moodleForumPostList) {
        // The root post is left out because its parentid never equals its own id. For example,
        // with root R, post A replying to R, B to A and C to B, the top list is [A] and A's
        // replies are [B]. C is put in no list by this method. Each top-level post scans the whole
        // list, so the cost grows with the product of the two counts.
        List<MoodleForumPost> parentPostList = new ArrayList<>();
        for (int i = 0; i < moodleForumPostList.size(); i++) {
            if (moodleForumPostList.get(i).getParentId().equals(rootPostID)) {
                parentPostList.add(moodleForumPostList.get(i));
            }
        }
        for (int i = 0; i < parentPostList.size(); i++) {
            List<MoodleForumPost> replyList = new ArrayList<>();
            for (int j = 0; j < moodleForumPostList.size(); j++) {
                if (parentPostList.get(i).getPostId().equals(moodleForumPostList.get(j).getParentId())) {
                    replyList.add(moodleForumPostList.get(j));
                }
            }
            parentPostList.get(i).setReplyList(replyList);
        }
        // When no post replies directly to the root, showPosts gets an empty list and shows the
        // no-posts text.
        showPosts(parentPostList);
    }

    private void showPosts(List<MoodleForumPost> moodleForumPostList) {
        if (moodleForumPostList != null && moodleForumPostList.size() > 0) {
            mTextViewNoPosts.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            MoodleDiscussionPostAdapter moodleDiscussionPostAdapter = new MoodleDiscussionPostAdapter(mContext, moodleForumPostList);
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(moodleDiscussionPostAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoPosts.setVisibility(View.VISIBLE);
        }
    }

    private String timeStampToDate(long timeStamp) {
        // The timestamp is multiplied by 1000 because Date takes milliseconds. It is formatted on
        // a 12-hour clock with an AM/PM marker, in the default locale and time zone.
        Date date = new Date(timeStamp * 1000L);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    private void showLoadingDialog(Context context) {
        mDialog = AppUtils.progressDialog(context);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Stopping the queue halts its dispatcher threads once the activity is gone; setting
            // it to null lets a later request build a new one.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

}
