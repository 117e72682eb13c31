/*
 * Loads and lists one Moodle course's contents. onCreate reads the course from the intent and
 * makes sure the shared course token is set. getCourseContents then posts a
 * core_course_get_contents call through a lazily created Volley queue. parseSections keeps only
 * visible modules of the listed kinds, builds their files, links and assignment details, and drops
 * sections left empty; showActivities binds the result or shows the empty-state text. A loading
 * dialog spans each request, pull-to-refresh repeats it, and onDestroy stops the queue.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.MoodleActivityAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.models.MoodleActivity;
import com.alsania.models.MoodleAssignment;
import com.alsania.models.MoodleCourse;
import com.alsania.models.MoodleFile;
import com.alsania.models.MoodleModule;
import com.alsania.models.MoodleUrl;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contents of one Moodle course (extra "course", a MoodleCourse, from FragmentCourseList; its "user" extra is not
 * needed): core_course_get_contents, shown as its sections (MoodleActivity), each with its resource, folder, url,
 * assign, forum and quiz modules (MoodleModule; an assign module also carries its MoodleAssignment).
 */
public class ActivityViewCourse extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String MODULE = "ActivityViewCourse";
    public static String TAG = "";

    /** The module kinds shown (Moodle "modname"), the ones MoodleModuleAdapter opens; labels, pages... are left out. */
    private static final List<String> SHOWN_MODULES = Arrays.asList("resource", "folder", "url", "assign", "forum", "quiz");

    private Context mContext;
    private Dialog mDialog;
    private RecyclerView mRecyclerView;
    private TextView mTextViewNoActivities;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * This is null when the intent carries no "course" extra. Every use checks for that case, and
     * the screen then shows only the empty state.
     */
    private MoodleCourse mMoodleCourse;
    /**
     * Created on the first request, reused by refreshes and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_course);
        // setStatusBarColor exists from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mContext = this;
        mMoodleCourse = (MoodleCourse) getIntent().getSerializableExtra("course");

        mRecyclerView = findViewById(R.id.recyclerViewCourseActivities);
        mTextViewNoActivities = findViewById(R.id.textViewNoActivities);
        mTextViewNoActivities.setVisibility(View.GONE);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshCourse);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        Toolbar toolbar = findViewById(R.id.toolbarViewCourse);
        toolbar.setTitle(mMoodleCourse != null ? mMoodleCourse.getFullName() : "");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The token lives in a static field, which is empty in a fresh process. It is refilled
        // from "moodle_course_access_token" in the default preferences. If that key is missing
        // too, an empty token is sent.
        if (MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN == null || MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN.isEmpty()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN = preferences.getString("moodle_course_access_token", "");
        }
        if (mMoodleCourse != null) {
            getCourseContents(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleCourse.getCourseId());
        } else {
            showActivities(new ArrayList<MoodleActivity>());
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once because the loading dialog shows progress instead. A
        // refresh reuses the token already held in the static field.
        mSwipeRefreshLayout.setRefreshing(false);
        if (mMoodleCourse != null) {
            getCourseContents(MoodleUtils.MOODLE_COURSE_ACCESS_TOKEN, mMoodleCourse.getCourseId());
        }
    }

    private void getCourseContents(final String token, final String courseId) {
        TAG = "getCourseContents";
        Log.d(MODULE, TAG);
        // When offline, the method returns before the dialog is shown, so nothing needs cancelling
        // and the current list stays on screen.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(findViewById(R.id.layoutRoot), "No Internet Connection");
            return;
        }
        showLoadingDialog(mContext);

        // The call goes to the school's Moodle domain from MoodleUtils. Its arguments travel in
        // the POST body built by getParams below.
        String url = MoodleUtils.getSchoolDomain();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        // Volley delivers the response on the main thread, so parsing runs there
                        // and the dialog closes only after it. A reply that is not a JSON array,
                        // or a module without "id" or "name", lands in the catch.
                        List<MoodleActivity> activityList = parseSections(new JSONArray(response), token, courseId);
                        cancelLoadingDialog();
                        showActivities(activityList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to course contents");
                    }
                },
                error -> {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to course contents");
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Moodle's REST web service reads these form fields: the token, the function name,
                // the output format and the function's argument.
                Map<String, String> params = new HashMap<>();
                params.put("wstoken", token);
                params.put("wsfunction", "core_course_get_contents");
                params.put("moodlewsrestformat", "json");
                params.put("courseid", courseId);
                return params;
            }
        };
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mRequestQueue.add(stringRequest);
    }

    /** Moodle sections -> MoodleActivity with the shown modules; sections without any are left out. */
    private List<MoodleActivity> parseSections(JSONArray sectionsArray, String token, String courseId) throws JSONException {
        List<MoodleActivity> activityList = new ArrayList<>();
        for (int i = 0; i < sectionsArray.length(); i++) {
            JSONObject sectionObj = sectionsArray.getJSONObject(i);
            // A section without a "modules" array yields an empty module list and is therefore
            // skipped below.
            JSONArray modulesArray = sectionObj.optJSONArray("modules");
            List<MoodleModule> moduleList = new ArrayList<>();
            for (int j = 0; modulesArray != null && j < modulesArray.length(); j++) {
                JSONObject moduleObj = modulesArray.getJSONObject(j);
                String modName = moduleObj.optString("modname");
                // A module is dropped if its kind is not in SHOWN_MODULES or its "visible" is 0; a
                // missing "visible" counts as 1. Example: {"modname":"label"} is skipped,
                // {"modname":"quiz","visible":0} is skipped, and {"modname":"quiz"} is kept.
                if (!SHOWN_MODULES.contains(modName) || moduleObj.optInt("visible", 1) == 0) {
                    continue;
                }
                MoodleModule module = new MoodleModule();
                module.setCourseId(courseId);
                // getString throws JSONException when "id" or "name" is absent, and that aborts
                // the whole parse. The other fields use opt defaults.
                module.setModuleId(moduleObj.getString("id"));
                module.setName(moduleObj.getString("name"));
                // Moodle's icon URL names the module kind: .../image.php/<theme>/<modname>/<rev>/icon
                module.setModuleIcon(moduleObj.optString("modicon"));

                List<MoodleFile> fileList = new ArrayList<>();
                List<MoodleUrl> urlList = new ArrayList<>();
                JSONArray contentsArray = moduleObj.optJSONArray("contents");
                for (int k = 0; contentsArray != null && k < contentsArray.length(); k++) {
                    JSONObject contentObj = contentsArray.getJSONObject(k);
                    // Content entries whose type is neither "file" nor "url" are ignored.
                    String type = contentObj.optString("type");
                    if (type.equals("file")) {
                        MoodleFile file = new MoodleFile();
                        file.setFileName(contentObj.optString("filename"));
                        file.setFileURL(withToken(contentObj.optString("fileurl"), token));
                        // "filesize" defaults to "0" when absent. The path starts as "" and the
                        // download status as 0.
                        file.setFileSize(contentObj.optString("filesize", "0"));
                        file.setFilePath("");
                        file.setDownloadStatus(0);
                        fileList.add(file);
                    } else if (type.equals("url")) {
                        MoodleUrl moodleUrl = new MoodleUrl();
                        moodleUrl.setTitle(module.getName());
                        // For url contents the link itself is in "fileurl" and gets no token. The
                        // date prefers "timecreated" and falls back to "timemodified", then to 0;
                        // timeStampToDate turns 0 into "".
                        moodleUrl.setUrl(contentObj.optString("fileurl"));
                        moodleUrl.setCreated(timeStampToDate(contentObj.optLong("timecreated",
                                contentObj.optLong("timemodified", 0))));
                        urlList.add(moodleUrl);
                    }
                }
                // A url module carries only its link list, and every other kind only its file
                // list. The unused list is set to null, not left empty.
                module.setFileList(modName.equals("url") ? null : fileList);
                module.setUrlList(modName.equals("url") ? urlList : null);
                if (modName.equals("assign")) {
                    // The assignment is built after setFileList, so it reuses the module's file
                    // list.
                    module.setAssignment(getAssignment(module, moduleObj));
                }
                moduleList.add(module);
            }
            if (moduleList.size() > 0) {
                MoodleActivity activity = new MoodleActivity();
                String sectionName = sectionObj.optString("name");
                // Example: a section with an empty name and "section" 3 becomes "Section 3". If
                // "section" is missing too, the array index i is used instead.
                activity.setName(sectionName.length() > 0 ? sectionName : "Section " + sectionObj.optString("section", "" + i));
                activity.setMoodleModuleList(moduleList);
                activityList.add(activity);
            }
        }
        return activityList;
    }

    // The assignment screen shows the module's name, icon, description, dates ("Opened:", "Due:") and files
    private MoodleAssignment getAssignment(MoodleModule module, JSONObject moduleObj) throws JSONException {
        MoodleAssignment assignment = new MoodleAssignment();
        assignment.setTitle(module.getName());
        assignment.setIcon(module.getModuleIcon());
        // Only the paragraph tags are removed; any other markup in the description stays in the
        // text.
        assignment.setDescription(moduleObj.optString("description").replace("<p>", "").replace("</p>", ""));
        assignment.setCreatedDate("");
        assignment.setDueDate("");
        JSONArray datesArray = moduleObj.optJSONArray("dates");
        // The label of each "dates" entry decides its field: a label starting with "Opened" sets
        // the created date and one starting with "Due" sets the due date. Other entries are
        // ignored, and a later match overwrites an earlier one. A date that never appears stays
        // "".
        for (int i = 0; datesArray != null && i < datesArray.length(); i++) {
            JSONObject dateObj = datesArray.getJSONObject(i);
            String date = timeStampToDate(dateObj.optLong("timestamp", 0));
            if (dateObj.optString("label").startsWith("Opened")) {
                assignment.setCreatedDate(date);
            } else if (dateObj.optString("label").startsWith("Due")) {
                assignment.setDueDate(date);
            }
        }
        // The submission status is set to "0" here, since this reply holds no submission data.
        assignment.setSubmissionStatus("0");
        assignment.setFileList(module.getFileList());
        return assignment;
    }

    // Moodle file URLs need the token to be downloaded outside a browser session
    private String withToken(String fileUrl, String token) {
        // Null or empty URLs, and URLs already containing "token=", come back unchanged. Otherwise
        // ".../intro.pdf" becomes ".../intro.pdf?token=T", and ".../intro.pdf?forcedownload=1"
        // becomes ".../intro.pdf?forcedownload=1&token=T".
        if (fileUrl == null || fileUrl.length() == 0 || fileUrl.contains("token=")) {
            return fileUrl;
        }
        return fileUrl + (fileUrl.contains("?") ? "&" : "?") + "token=" + token;
    }

    private String timeStampToDate(long timeStamp) {
        // Zero or negative means no date and gives "". Moodle times are in seconds and Date takes
        // milliseconds, so 60 becomes 60000. The output uses the device locale and a 12-hour clock
        // with AM/PM.
        if (timeStamp <= 0) {
            return "";
        }
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(new Date(timeStamp * 1000));
    }

    private void showActivities(List<MoodleActivity> activityList) {
        // A null or empty list hides the RecyclerView and shows the no-activities text instead.
        if (activityList != null && activityList.size() > 0) {
            mTextViewNoActivities.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Each load installs a new adapter and layout manager, which also replays the
            // top-to-bottom layout animation.
            MoodleActivityAdapter adapter = new MoodleActivityAdapter(mContext, activityList);
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(adapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoActivities.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingDialog(Context mContext) {
        // Each request makes a new dialog. Only the latest is kept in mDialog, and that is the one
        // cancelLoadingDialog dismisses.
        mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps requests still waiting from being dispatched once the activity
        // is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
