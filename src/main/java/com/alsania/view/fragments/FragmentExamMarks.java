/*
 * Fetches a student's exam marks from a web API as raw JSON and turns them into a list of exam
 * groups with per-subject marks. The result is shown in an expandable list, or as a "no exams"
 * message when nothing is found. A load starts when the view is created, when the sync menu item
 * is chosen, and whenever the user switches between the two view modes held in isActivityView,
 * which is sent to the server as "1" or "0". Each load shows a progress dialog whose back key
 * cancels the pending call, then resets the list and hides both views. It ends in showExamMarks
 * after the dialog is dismissed. The menu item fields are filled in onCreateOptionsMenu and later
 * toggled in onOptionsItemSelected.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.R;
import com.alsania.adapters.ExamMarksAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.ExamMarksGroup;
import com.alsania.models.NameValueBean;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentExamMarks extends Fragment{

    public static final String TAG = "Fragment_Exam_marks";

    private Activity mActivity;
    private Context mContext;
    private ExpandableListView mExpandableListViewExamMarks;
    private TextView mTvNoExamsAvailable;
    /**
     * Replaced with a fresh list at the start of every load, so an error or a cancelled call
     * renders an empty result rather than stale groups.
     */
    private List<ExamMarksGroup> mExamMarksList = new ArrayList<>();
    private APIPlaceHolder mAPIPlaceHolder;
    private FragmentManager mManager;
    private Dialog mDialog;
    /**
     * Chooses the mode sent to the server: true sends "1" and false sends "0". It also decides
     * which item of each menu pair is visible.
     */
    private boolean isActivityView = false;
    /**
     * The most recent marks request, kept so the progress dialog's back key can cancel it.
     */
    private Call<JsonElement> mCallExamMarks;
    /**
     * Two pairs of menu items (activity_view/normal_view and img_view_checked/img_view), with
     * exactly one item of each pair visible at a time. They are set in onCreateOptionsMenu before
     * onOptionsItemSelected can use them.
     */
    private MenuItem mMenuItemActivity, mMenuItemInActivity, mMenuImgActivity, mMenuImgInActivity;

    public FragmentExamMarks() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured once here and reused later in the network callbacks and dialogs.
        mActivity = getActivity();
        mContext = getContext();
        mManager = getFragmentManager();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exam_marks, container, false);

        mExpandableListViewExamMarks = (ExpandableListView) v.findViewById(R.id.expandableListViewExamMarks);
        mTvNoExamsAvailable = (TextView) v.findViewById(R.id.textViewNoExamMarks);

        // Writes into static toolbar views of the host activity; the back arrow pops this fragment
        // off the back stack rather than finishing the activity.
        ActivityHome.mHeader.setText("Exam Marks");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.popBackStack();
            }
        });

        // Without this, onCreateOptionsMenu is not called and the sync and view-mode items never
        // appear.
        setHasOptionsMenu(true);
        return v;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The API proxy must exist before getExamMarksFromWeb runs, since every load path goes
        // through it.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        if (AppUtils.isOnline(mContext))
            getExamMarksFromWeb();
        else
            AppUtils.showSnackBar(getView(), "No Internet Connection");
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_exam_time_table, menu);
        // Sets visibility from the current mode, so after the menu is re-created the visible items
        // still match isActivityView.
        if (isActivityView) {
            mMenuItemActivity = menu.findItem(R.id.activity_view).setVisible(true);
            mMenuItemInActivity = menu.findItem(R.id.normal_view).setVisible(false);
            mMenuImgActivity = menu.findItem(R.id.img_view_checked).setVisible(true);
            mMenuImgInActivity = menu.findItem(R.id.img_view).setVisible(false);
        } else {
            mMenuItemActivity = menu.findItem(R.id.activity_view).setVisible(false);
            mMenuItemInActivity = menu.findItem(R.id.normal_view).setVisible(true);
            mMenuImgActivity = menu.findItem(R.id.img_view_checked).setVisible(false);
            mMenuImgInActivity = menu.findItem(R.id.img_view).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The sync item reloads in the current mode; only this branch checks connectivity before
        // loading.
        if (itemId == R.id.sync_info_exam_time_table) {
            if (AppUtils.isOnline(mContext))
                getExamMarksFromWeb();
            else
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
        } else if (itemId == R.id.activity_view) {
            // Each visible item switches to the other mode. The checked items (activity_view,
            // img_view_checked) set the flag to false and the others set it to true. All four
            // branches flip both pairs and then reload.
            isActivityView = false;
            mMenuItemActivity.setVisible(false);
            mMenuItemInActivity.setVisible(true);
            mMenuImgActivity.setVisible(false);
            mMenuImgInActivity.setVisible(true);
            getExamMarksFromWeb();
        } else if (itemId == R.id.normal_view) {
            isActivityView = true;
            mMenuItemActivity.setVisible(true);
            mMenuItemInActivity.setVisible(false);
            mMenuImgActivity.setVisible(true);
            mMenuImgInActivity.setVisible(false);
            getExamMarksFromWeb();
        } else if (itemId == R.id.img_view_checked) {
            isActivityView = false;
            mMenuItemActivity.setVisible(false);
            mMenuItemInActivity.setVisible(true);
            mMenuImgActivity.setVisible(false);
            mMenuImgInActivity.setVisible(true);
            getExamMarksFromWeb();
        } else if (itemId == R.id.img_view) {
            isActivityView = true;
            mMenuItemActivity.setVisible(true);
            mMenuItemInActivity.setVisible(false);
            mMenuImgActivity.setVisible(true);
            mMenuImgInActivity.setVisible(false);
            getExamMarksFromWeb();
        }
        return true;
    }

    /**
     * Starts an asynchronous load; apart from HTTP errors, the callbacks end by dismissing the
     * dialog and calling showExamMarks.
     */
    private void getExamMarksFromWeb() {

        showLoadingDialog();

        int showActivity = 0;

        if (isActivityView) {
            showActivity = 1;
        }

        // Clearing before the request means a failure shows the "no exams" message instead of
        // groups left over from a previous load.
        mExamMarksList = new ArrayList<>();
        mExpandableListViewExamMarks.setVisibility(View.GONE);
        mTvNoExamsAvailable.setVisibility(View.GONE);

        // One fixed school code selects the first API method and every other code uses the second,
        // both with the same three arguments.
        if (AppUtils.G_SCHOOLCODE.equals("SSPSTJOSSLM")) {
            mCallExamMarks = mAPIPlaceHolder.getExamMarksForStJosephSalem(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, String.valueOf(showActivity));
        } else {
            mCallExamMarks = mAPIPlaceHolder.getExamMarksForHolyAngelsCBSE(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, String.valueOf(showActivity));
        }

        mCallExamMarks.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // An HTTP error only raises an alert; the list and the "no exams" text stay hidden
                // because showExamMarks is not called on this path.
                if (!response.isSuccessful()) {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get exam marks details");
                    return;
                }

                try {
                    JSONObject object = new JSONObject(response.body().toString());

                    // Groups are parsed only when the outer status is "01"; any other value shows
                    // the empty list, which displays the "no exams" message.
                    if (object.getString("Status Code").equals("01")) {

                        JSONArray jsonArray = object.getJSONArray("ExamName");
                        examLoop:
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // A status entry in the first position stops parsing for known codes
                            if (i == 0 && jsonObject.has("Status Code")) {

                                // Codes "03" and "04" alert the user, while "00" and "02" only
                                // log; all four stop the loop with an empty list. An unknown code
                                // falls through and the entry is parsed as a group, so a missing
                                // GROUPNAME raises JSONException and reaches the catch below.
                                switch (jsonObject.getString("Status Code")) {

                                    case "00":
                                        Log.d("LoadExamMarks", "No Exam Available");
                                        break examLoop;

                                    case "02":
                                        Log.d("LoadExamMarks", "No Active Exam Available");
                                        break examLoop;

                                    case "03":
                                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Exam patterns are not updated");
                                        break examLoop;

                                    case "04":
                                        AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Exam result not published");
                                        break examLoop;
                                }
                            }

                            // GROUPNAME also serves as the key of that group's subject array in
                            // the top-level object; groups without such a key are skipped.
                            String groupName = jsonObject.getString("GROUPNAME");
                            String groupId = jsonObject.getString("GROUPID");

                            if (object.has(groupName)) {

                                float total = 0f;

                                ExamMarksGroup group = new ExamMarksGroup(groupName, groupId);
                                JSONArray jsonArraySubject = object.getJSONArray(groupName);
                                List<NameValueBean> subjectMarks = new ArrayList<>();
                                for (int j = 0; j < jsonArraySubject.length(); j++) {
                                    JSONObject jsonObj = jsonArraySubject.getJSONObject(j);
                                    NameValueBean beanSubject = new NameValueBean(jsonObj.getString("Subject"), jsonObj.getString("MARK"));
                                    subjectMarks.add(beanSubject);
                                    String isAdditionalSubject = jsonObj.getString("ISADDITIONALSUBJECT");

                                    try {
                                        // Additional subjects (ISADDITIONALSUBJECT other than "0")
                                        // are listed but left out of the total, and non-numeric
                                        // marks add nothing. Example: marks "80", "70" and "AB"
                                        // with flag "0" plus "50" with flag "1" give a total of
                                        // 150.0.
                                        if (isAdditionalSubject.equals("0")) {
                                            total += Float.valueOf(beanSubject.getValue());
                                        }
                                    } catch (NumberFormatException e) {
                                        total += 0f;
                                    }

                                    // The Total and report-card rows are appended after the last
                                    // subject, so a group with an empty subject array gets neither
                                    // row. The report-card row always has an empty value.
                                    if (j == jsonArraySubject.length() - 1) {
                                        subjectMarks.add(new NameValueBean("Total", String.valueOf(total)));
                                        subjectMarks.add(new NameValueBean("Download Report Card", ""));
                                    }
                                }
                                group.setSubjectMarks(subjectMarks);
                                mExamMarksList.add(group);

                            }
                        }
                    } else {
                        cancelLoadingDialog();
                        showExamMarks(mExamMarksList);
                        return;
                    }
                    cancelLoadingDialog();
                    showExamMarks(mExamMarksList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                    showExamMarks(mExamMarksList);
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get exam marks details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Also reached when the back key cancels the call, since Retrofit reports a
                // cancelled call through onFailure; the list shown is then empty.
                cancelLoadingDialog();
                showExamMarks(mExamMarksList);
                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get exam marks details");
            }
        });
    }

    private void showExamMarks(List<ExamMarksGroup> examMarksList) {
        if (examMarksList.size() > 0) {
            mTvNoExamsAvailable.setVisibility(View.GONE);
            mExpandableListViewExamMarks.setVisibility(View.VISIBLE);
            ExamMarksAdapter adapter = new ExamMarksAdapter(mActivity, examMarksList);
            mExpandableListViewExamMarks.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim));
            mExpandableListViewExamMarks.setAdapter(adapter);
            // Only the first group starts expanded. The size check above keeps expandGroup(0) from
            // running on an empty adapter.
            mExpandableListViewExamMarks.expandGroup(0);
        } else {
            mExpandableListViewExamMarks.setVisibility(View.GONE);
            mTvNoExamsAvailable.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingDialog() {
        // A new dialog is requested on every load and replaces the previous reference, so
        // cancelLoadingDialog only dismisses the latest one.
        mDialog = AppUtils.progressDialog(mActivity);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Cancels the request instead of closing the dialog; the dialog is
                        // dismissed by onFailure, which follows the cancellation.
                        mCallExamMarks.cancel();
                        return true;
                    }
                    return false;
                }
            });
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        // Skips a dialog that is null, was never shown or is already dismissed, so every callback
        // path can call this.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
