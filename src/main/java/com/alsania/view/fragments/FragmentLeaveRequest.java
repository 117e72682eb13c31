/*
 * Loads the signed-in user's leave requests from the server and shows them in a list, using two
 * network calls in sequence. onCreateView sets up the host toolbar and calls InitView. When
 * online, InitView starts LoadSessions, whose response fills the session list and, if it is
 * non-empty, starts LoadLeaveRequests using the first session's pattern id. Each callback path
 * that ends the sequence clears its loading flag, dismisses the shared progress dialog and calls
 * loadIntoRecyclerView, which shows either the list or the empty message. The stored Call objects
 * and loading flags let the dialog's back key and onDestroyView cancel whichever request is still
 * running.
 */
package com.alsania.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.LeaveRequestAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.LeaveRequestsBean;
import com.alsania.models.LeaveSessionBean;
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

public class FragmentLeaveRequest extends Fragment {

    /**
     * Used as the log message and as the prefix of logged exceptions.
     */
    public final static String MODULE = "FragmentLeaveRequest";
    /**
     * Static, so it is shared by all instances. onCreate overwrites it, and it then serves as the
     * log tag in both network callbacks.
     */
    public static String TAG = "";
    private TextView mTvNoLeaveRequests;
    /**
     * Used as the back stack entry name when the add screen is opened. Within this class it is
     * never assigned, so it stays empty.
     */
    public static String FRAGMENT_TITLE = "";
    private Dialog mDialog;
    private List<LeaveRequestsBean> mLeaveRequestsList;
    private List<LeaveSessionBean> mLeaveSessionBeanList;
    private RecyclerView mRecyclerView;
    private LinearLayout mLytControls;
    private Context mContext;
    private FragmentManager mManager;
    private View mView;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Each flag is true only while its call is in flight. The back-key handler reads the flags to
     * decide which call to cancel.
     */
    private boolean mIsSessionLoading = false;
    private boolean mIsLeaveRequestLoading = false;
    /**
     * Kept so onDestroyView and the dialog's back-key handler can cancel the request.
     */
    private Call<JsonElement> mCallSession;
    private Call<JsonElement> mCallLeaveRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "On Create";
        Log.d(TAG, MODULE);

        try {
            // The activity serves as the context for dialogs, alerts and the list's layout
            // manager.
            mContext = getActivity();
            // Used both for back navigation and for the transaction that opens the add screen.
            mManager = getFragmentManager();
        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_leave_request, container, false);

        // The header and toolbar are static fields of ActivityHome, so this fragment writes
        // straight into the host's shared views.
        ActivityHome.mHeader.setText(getResources().getString(R.string.str_leave_requests));
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);

        // The back arrow pops this fragment off the back stack.
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.popBackStack();
            }
        });

        InitView();
        return mView;
    }

    @Override
    public void onDestroyView() {
        // A cancelled call reports to onFailure, where call.isCanceled() suppresses the error
        // alert.
        if (mCallSession != null)
            mCallSession.cancel();
        if (mCallLeaveRequest != null)
            mCallLeaveRequest.cancel();
        super.onDestroyView();
    }

    private void InitView() {

        mTvNoLeaveRequests = (TextView) mView.findViewById(R.id.tv_no_leave_requests);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view_leave);
        mLytControls = (LinearLayout) mView.findViewById(R.id.lyt_controls);
        // showLoadingDialog later replaces this dialog with a freshly created one.
        mDialog = AppUtils.progressDialog(mContext);

        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        // The lists start empty, so the offline and failure paths make loadIntoRecyclerView show
        // the empty message.
        mLeaveRequestsList = new ArrayList<>();
        mLeaveSessionBeanList = new ArrayList<>();

        // When offline, no request is made. The controls are hidden, the empty text is shown and a
        // snackbar explains why.
        if (AppUtils.isOnline(mContext)) {
            LoadSessions();
        } else {
            mLytControls.setVisibility(View.GONE);
            mTvNoLeaveRequests.setVisibility(View.VISIBLE);
            AppUtils.showSnackBar(mView.findViewById(R.id.lyt_parent), getResources().getString(R.string.no_internet_connection));
        }

        // Replaces the content frame with the add-leave-request screen and pushes this transaction
        // onto the back stack, so pressing back returns here.
        mView.findViewById(R.id.floating_add_leave_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = mManager.beginTransaction();
                // The four animations are enter, exit, pop-enter and pop-exit, in that order.
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
                transaction.replace(R.id.content_frame, new FragmentAddLeaveRequest(), "Add Leave Request");
                transaction.addToBackStack(FRAGMENT_TITLE);
                transaction.commit();
            }
        });
    }

    /**
     * First step of the sequence. Its result decides whether LoadLeaveRequests runs at all.
     */
    private void LoadSessions() {

        mIsSessionLoading = true;

        // A fresh list is created so that a reload does not append to sessions from an earlier
        // load.
        mLeaveSessionBeanList = new ArrayList<>();

        // The dialog shown here stays up across both calls. It is dismissed only when the sequence
        // ends.
        showLoadingDialog(mContext);

        // The school code and class id are read from static values held in AppUtils.
        mCallSession = mAPIPlaceHolder.getSessions(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID);
        mCallSession.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Reached on a non-2xx HTTP status. The list is reset to its current state and an
                // alert is shown.
                if (!response.isSuccessful()) {
                    mIsSessionLoading = false;
                    cancelLoadingDialog();
                    loadIntoRecyclerView();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to load leave request, please try again.");
                    return;
                }

                try {
                    // The Gson body is turned into a string and parsed again with org.json. A
                    // missing "Session" key throws JSONException and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // An empty array makes getJSONObject(0) throw JSONException, which lands in
                    // the catch. If the first entry's status is not "01", the loop is skipped and
                    // the list stays empty.
                    JSONArray jsonArray = jsonObject.getJSONArray("Session");

                    // The status code of the first entry tells whether the list is valid
                    if (jsonArray.getJSONObject(0).getString("Status Code").equals("01"))
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Once the first entry reports "01", every entry, including that first
                            // one, becomes a bean. A three-entry array therefore yields three
                            // sessions.
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            // optString returns an empty string for a missing key, so an
                            // incomplete entry still produces a bean.
                            String SessionOrder = jsonObject1.optString("SessionOrder");
                            String Name = jsonObject1.optString("Name");
                            String MaximumAllowedDays = jsonObject1.optString("MaximumAllowedDays");
                            String PatternId = jsonObject1.optString("PatternId");

                            LeaveSessionBean el = new LeaveSessionBean(SessionOrder, Name, MaximumAllowedDays, PatternId);

                            mLeaveSessionBeanList.add(el);
                        }

                    mIsSessionLoading = false;

                    // Only a non-empty session list continues the sequence. In that case the
                    // dialog is deliberately left showing for the second call.
                    if (mLeaveSessionBeanList.size() > 0)
                        LoadLeaveRequests();
                    else {
                        cancelLoadingDialog();
                        loadIntoRecyclerView();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No sessions available");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mIsSessionLoading = false;
                    cancelLoadingDialog();
                    loadIntoRecyclerView();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get sessions, please try again.");
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Runs for network errors and for cancellations. The UI is reset in both cases,
                // but the alert is skipped for a cancelled call.
                Log.d(TAG, String.valueOf(t.getMessage()));
                mIsSessionLoading = false;
                loadIntoRecyclerView();
                cancelLoadingDialog();
                if (call.isCanceled()) return;
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to get sessions, please try again.");
            }
        });

    }

    /**
     * Second step, called only from LoadSessions when at least one session was parsed, so index 0
     * below exists.
     */
    private void LoadLeaveRequests() {
        mIsLeaveRequestLoading = true;

        mLeaveRequestsList = new ArrayList<>();

        // Only the first session's pattern id is used to query the requests.
        String patterndId = mLeaveSessionBeanList.get(0).getPatterndId();

        // The user id comes from a static value in AppUtils.
        mCallLeaveRequest = mAPIPlaceHolder.getAllLeaveRequests(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, patterndId);
        mCallLeaveRequest.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (!response.isSuccessful()) {
                    mIsLeaveRequestLoading = false;
                    cancelLoadingDialog();
                    loadIntoRecyclerView();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to load leave request, please try again.");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONArray mArrayLeaveRequest = jsonObject.getJSONArray("AllLeaveRequestedValue");

                    // The status is read from the first entry only and then applied to every
                    // entry. If the first entry is "01", all entries are parsed. If it is anything
                    // else, none are, and the empty message appears without an alert. An empty
                    // array does not throw here: the loop simply does not run.
                    String statusCode = "";
                    for (int i = 0; i < mArrayLeaveRequest.length(); i++) {

                        JSONObject jsonObject2 = mArrayLeaveRequest.getJSONObject(i);

                        if (i == 0)
                            statusCode = jsonObject2.optString("Status Code");

                        if(statusCode.equalsIgnoreCase("01")) {
                            String ATTREQUESTID = jsonObject2.optString("ATTREQUESTID");
                            String STUDENTID = jsonObject2.optString("STUDENTID");
                            String CLASS = jsonObject2.optString("CLASS");
                            String DATEFROM = jsonObject2.optString("DATEFROM");
                            String DATETO = jsonObject2.optString("DATETO");
                            String SESSIONFROM = jsonObject2.optString("SESSIONFROM");
                            String SESSIONTO = jsonObject2.optString("SESSIONTO");
                            String LEAVEREASON = jsonObject2.optString("LEAVEREASON");
                            String LEAVESTATUS = jsonObject2.optString("LEAVESTATUS");

                            LeaveRequestsBean bean = new LeaveRequestsBean(ATTREQUESTID, STUDENTID, CLASS, DATEFROM, DATETO, SESSIONFROM, SESSIONTO, LEAVEREASON, LEAVESTATUS);

                            mLeaveRequestsList.add(bean);
                        }
                    }
                    // End of the successful sequence: the dialog is dismissed and the list is
                    // rendered.
                    mIsLeaveRequestLoading = false;
                    cancelLoadingDialog();
                    loadIntoRecyclerView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mIsLeaveRequestLoading = false;
                    cancelLoadingDialog();
                    loadIntoRecyclerView();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to load leave request, please try again.");
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d(TAG, String.valueOf(t.getMessage()));
                mIsLeaveRequestLoading = false;
                cancelLoadingDialog();
                loadIntoRecyclerView();
                if (call.isCanceled()) return;
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to load leave request, please try again.");
            }
        });

    }

    /**
     * Builds a new adapter and layout manager over mLeaveRequestsList on every call. A null or
     * empty list hides the list and controls and shows the empty message instead.
     */
    private void loadIntoRecyclerView() {

        if (mLeaveRequestsList != null && mLeaveRequestsList.size() > 0) {
            mTvNoLeaveRequests.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLytControls.setVisibility(View.VISIBLE);

            mRecyclerView.setHasFixedSize(true);
            LeaveRequestAdapter leaveRequestAdapter = new LeaveRequestAdapter(mLeaveRequestsList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            // The layout animation plays when the items are laid out after the adapter is set
            // below.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                    mContext, R.anim.item_layout_left_to_right_anim);

            mRecyclerView.setLayoutAnimation(controller);

            mRecyclerView.setAdapter(leaveRequestAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mLytControls.setVisibility(View.GONE);
            mTvNoLeaveRequests.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Creates a new dialog on each call and replaces mDialog, so cancelLoadingDialog only acts on
     * the most recent one.
     */
    private void showLoadingDialog(Context context) {

        mDialog = AppUtils.progressDialog(context);

        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            // Back key cancels the running requests and closes the dialog
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The listener receives key events while the dialog has focus. The first
                    // back-key event cancels the requests and dismisses the dialog.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        // The flags ensure that only a call still in flight is cancelled. Its
                        // onFailure then resets the list without showing an alert.
                        if (mIsLeaveRequestLoading)
                            mCallLeaveRequest.cancel();

                        if (mIsSessionLoading)
                            mCallSession.cancel();

                        mDialog.dismiss();
                        // Returning true consumes the key event, so the dialog's default back
                        // handling does not also run.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Does nothing if the dialog is null or already dismissed. This matters because several
     * callback paths call it.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

    }

}
