/*
 * Loads and lists the forums of one course from a Moodle web service. The course id comes from the
 * module passed as an intent extra. getForums posts the token, the web service function name and
 * the course id through a lazily created Volley queue. The JSON response is turned into forum
 * models with stripped intro paragraphs and formatted dates. The loading dialog is shown for each
 * request, and each success or failure path dismisses it before showing the list, the empty text
 * or an alert. Pull to refresh repeats the same request, and the queue is stopped when the
 * activity is destroyed.
 */
package com.alsania.view.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alsania.R;
import com.alsania.adapters.MoodleForumAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.listeners.OnRecyclerItemClick;
import com.alsania.models.MoodleForum;
import com.alsania.models.MoodleModule;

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

public class ActivityMoodleForums extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerItemClick {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private Dialog mDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTextViewNoForums;
    private MoodleModule mMoodleModule;
    /**
     * Created on the first request and reused for refreshes, then stopped and cleared in
     * onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodle_forums);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mContext = this;

        // The module must be passed under the "module" key. Its course id and icon are used for
        // every request.
        mMoodleModule = (MoodleModule) getIntent().getSerializableExtra("module");
        mRecyclerView = findViewById(R.id.recyclerViewForum);
        mTextViewNoForums = findViewById(R.id.textViewNoForums);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshForums);
        final Toolbar toolbar = findViewById(R.id.toolbarForums);
        toolbar.setTitle("Forums");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);

        getForums(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleModule.getCourseId());
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is hidden at once because the loading dialog shows progress for the
        // new request.
        mSwipeRefreshLayout.setRefreshing(false);
        getForums(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleModule.getCourseId());
    }

    @Override
    public void onRecyclerItemClicked(int position, Object data) {
        //Do Nothing
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps queued requests from being sent after the activity is gone.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    private void getForums(final String token, final String courseId) {

        // When offline, the method returns before showing the dialog, so nothing is left to
        // dismiss.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "No Internet Connection");
            return;
        }

        showLoadingDialog(mContext);

        String URL = MoodleUtils.getSchoolDomain();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                response -> {
                    try {
                        String forumModuleId;
                        String forumName;
                        String forumType;
                        String forumIntro;
                        long timeStamp;
                        String createdOn;

                        List<MoodleForum> forumList = new ArrayList<>();

                        // A JSONException on any entry drops the whole list and shows the failure
                        // alert instead.
                        final JSONArray forumsArray = new JSONArray(response);
                        for (int i = 0; i < forumsArray.length(); i++) {
                            final JSONObject forumsObj = forumsArray.getJSONObject(i);
                            forumModuleId = forumsObj.getString("id");
                            forumName = forumsObj.getString("name");
                            forumType = forumsObj.getString("type");
                            forumIntro = forumsObj.getString("intro");
                            // Only paragraph tags are removed. Any other markup in the intro is
                            // kept as plain text.
                            forumIntro = forumIntro.replace("<p>", "").replace("</p>", "");
                            // timemodified is read as a string of seconds and converted to a
                            // display string by timeStampToDate.
                            timeStamp = Long.parseLong(forumsObj.getString("timemodified"));
                            //Date conversion
                            createdOn = timeStampToDate(timeStamp);
                            // Every forum gets the module's icon and the requested course id, not
                            // values from the response.
                            forumList.add(new MoodleForum(courseId, forumModuleId, mMoodleModule.getModuleIcon(), forumName, forumIntro, forumType, createdOn));
                        }
                        cancelLoadingDialog();
                        showForums(forumList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to forums");
                    }
                },
                error -> {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to forums");
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These form fields select the forum-by-course function with JSON output. The
                // course id is sent as the first element of the courseids array.
                Map<String, String> params = new HashMap<>();
                params.put("wstoken", token);
                params.put("wsfunction", "mod_forum_get_forums_by_courses");
                params.put("moodlewsrestformat", "json");
                params.put("courseids[0]", courseId);
                return params;
            }
        };
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(mContext);
        mRequestQueue.add(stringRequest);
    }

    private void showForums(List<MoodleForum> forumList) {
        if (forumList != null && forumList.size() > 0) {
            mTextViewNoForums.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            MoodleForumAdapter moodleForumAdapter = new MoodleForumAdapter(mContext, forumList);
            final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim);
            mRecyclerView.setLayoutAnimation(controller);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(moodleForumAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoForums.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String timeStampToDate(long timeStamp) {
        // The seconds are multiplied by 1000 because Date takes milliseconds; for example,
        // 1,600,000,000 seconds becomes 1,600,000,000,000 ms.
        Date c = new Date(timeStamp * 1000);
        // The pattern gives day/month/year with a 12-hour clock and an AM/PM marker, using the
        // device's default locale.
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(c);
    }

    private void showLoadingDialog(Context mContext) {
        mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
}
