/*
 * Lists the quizzes of the course that a Moodle module belongs to, using the module passed in the
 * intent for the toolbar title and the course id. One POST to mod_quiz_get_quizzes_by_courses goes
 * through a lazily created Volley queue, each quiz in the reply becomes a MoodleQuiz tagged with
 * the module's course and module ids, and the result fills a RecyclerView or an empty-state
 * message.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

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
import com.alsania.adapters.MoodleQuizListAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.models.MoodleModule;
import com.alsania.models.MoodleQuiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityQuizList extends AppCompatActivity {

    /**
     * Most recent progress dialog, shown while the quiz request runs and dismissed in its
     * callbacks.
     */
    private Dialog mDialog;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoQuizzes;
    /**
     * Created by getQuizList on the first request and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mContext = this;
        Intent intent = getIntent();
        // Precondition: the intent must carry a MoodleModule under "module"; without it the
        // getName call below throws.
        MoodleModule mModuleItem = (MoodleModule) intent.getSerializableExtra("module");

        mRecyclerView = findViewById(R.id.recyclerViewQuizzes);
        mTextViewNoQuizzes = findViewById(R.id.textViewNoQuizzes);

        Toolbar toolbar = findViewById(R.id.toolbarViewQuizList);
        toolbar.setTitle(mModuleItem.getName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation acts like the system Back button.
                ActivityQuizList.super.onBackPressed();
            }
        });

        // The module id is kept for the quiz models only; the request itself filters by course
        // alone.
        getQuizList(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mModuleItem.getCourseId(), mModuleItem.getModuleId());
    }

    /**
     * Sends the course id as the single element of Moodle's courseids array, parses the "quizzes"
     * array into MoodleQuiz objects and shows them; offline it only shows a snackbar.
     */
    private void getQuizList(final String accessToken, final String courseId, final String moduleId) {
        if (AppUtils.isOnline(mContext)) {
            showLoadingDialog(mContext);
            String url = MoodleUtils.getSchoolDomain();
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        List<MoodleQuiz> list = new ArrayList<MoodleQuiz>();
                        // A reply without "quizzes" yields an empty list and so the empty-state
                        // text, not the failure alert.
                        if (jsonObject.has("quizzes")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("quizzes");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject quiz_object = jsonArray.getJSONObject(i);
                                // Each field read here must be present; a missing one throws
                                // JSONException and the whole list is dropped in favour of the
                                // failure alert.
                                String id = quiz_object.getString("id");
                                String name = quiz_object.getString("name");
                                String intro = quiz_object.getString("intro");
                                String sumGrades = quiz_object.getString("sumgrades");
                                String grade = quiz_object.getString("grade");
                                // courseId and moduleId come from the intent's module, not from
                                // the reply, so every quiz in this list carries the same pair.
                                list.add(new MoodleQuiz(courseId, moduleId, id, name, intro, grade, sumGrades));
                            }
                        }
                        showQuizList(list);
                        cancelLoadingDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to quizzes");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to quizzes");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("wstoken", accessToken);
                    params.put("wsfunction", "mod_quiz_get_quizzes_by_courses");
                    params.put("moodlewsrestformat", "json");
                    // The [0] index is Moodle's form encoding for an array parameter; exactly one
                    // course is requested.
                    params.put("courseids[0]", courseId);
                    return params;
                }
            };
            // The queue is created here on first use rather than in onCreate, so an offline start
            // never builds one.
            if (mRequestQueue == null)
                mRequestQueue = Volley.newRequestQueue(mContext);
            mRequestQueue.add(mStringRequest);
        } else {
            AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "No Internet Connection");
        }
    }

    /**
     * Hides the empty-state text and installs a new adapter and layout manager when there are
     * quizzes; a null or empty list shows the text instead.
     */
    private void showQuizList(List<MoodleQuiz> list) {
        RecyclerView.Adapter adapter;
        if (list != null && list.size() > 0) {
            mTextViewNoQuizzes.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            adapter = new MoodleQuizListAdapter(list);
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(adapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoQuizzes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * to show progress dialog
     */
    private void showLoadingDialog(Context mContext) {
        // Each call creates a new dialog and replaces the previous reference.
        mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * to hide/cancel progress dialog
     */
    private void cancelLoadingDialog() {
        // Does nothing when no dialog exists or it is already dismissed.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Null when the screen started offline and never sent a request.
        if (mRequestQueue != null)
            mRequestQueue.stop();
        super.onDestroy();
    }
}
