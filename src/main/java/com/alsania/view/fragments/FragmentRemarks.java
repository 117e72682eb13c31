/*
 * Fetches the signed-in user's discipline remarks from the server and lists them, one row per
 * remark, with the student name, class, date and a chip for each listed act. onStart, the sync
 * menu item and swipe-to-refresh each check connectivity and then call loadRemarks. loadRemarks
 * shows a progress dialog and enqueues a Retrofit request, keyed by school code, user id and
 * today's date, that refills mRemarksList. showRemarks then shows either the RecyclerView or an
 * empty-state message. The inner adapter reads the mRemarksList field directly. The pending
 * request is cancelled when the view is destroyed or when back is pressed on the dialog.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.models.ViewRemarks;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import eu.fiskur.chipcloud.ChipCloud;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the discipline remarks with the corresponding student name, class and date.
 */

public class FragmentRemarks extends Fragment {

    public static final String MODULE = "FragmentRemarks";
    /**
     * Shared by every instance because it is static; each method overwrites it with its own name,
     * and it prefixes the error log lines.
     */
    public static String TAG = "";
    public static String FRAGMENT_TITLE = "";

    private FragmentManager mManager;
    private Activity mActivity;
    private Context mContext;
    private Dialog mDialog;
    private TextView mTvNoRemarks;
    private RecyclerView mRecyclerView;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Holds only the most recent request; each loadRemarks replaces it, and onDestroyView and the
     * dialog's back key cancel this one.
     */
    private Call<JsonElement> mCallRemarks;
    /**
     * Replaced with a fresh list on every load; the adapter reads this field, not the argument
     * passed to showRemarks.
     */
    private ArrayList<ViewRemarks> mRemarksList;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public FragmentRemarks() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, "onCreate");

        try {
            mContext = getActivity();
            mActivity = getActivity();
            mManager = getFragmentManager();
        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs" + " : " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        TAG = "onCreateView:";
        Log.d(MODULE, "onCreateView:");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_remarks, viewGroup, false);

        try {
            // Without this, onCreateOptionsMenu is never called and the sync item does not appear.
            setHasOptionsMenu(true);
            if (view != null) {
                //API Calling Instance retrofitClient
                mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
                initUI(view);

                //Enable Toolbar Back Navigation
                ActivityHome.mHeader.setText(getResources().getString(R.string.lbl_Remarks));
                ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
                ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mManager.popBackStack();
                    }
                });
            }
        } catch (Exception exception) {
            Log.e(MODULE, TAG + ", Exception Occurs " + exception);
        }
        return view;
    }

    private void initUI(View view) {
        TAG = "initUI";
        Log.d(MODULE, "initUI");

        try {  // - Intialization UI Component
            mRecyclerView = view.findViewById(R.id.lst_remarks);
            mTvNoRemarks = view.findViewById(R.id.txtNoMessage);
            mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            // Pulling the list down triggers _OnRefreshListener, which reloads the data.
            mSwipeRefreshLayout.setOnRefreshListener(_OnRefreshListener);
        } catch (Exception exception) {
            Log.e(MODULE, TAG + ", Exception Occurs " + exception);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TAG = "onStart:";
        Log.d(MODULE, "onStart:");

        // Runs on every start, so returning to this screen always refetches the remarks.
        mManager = getFragmentManager();
        if (AppUtils.isOnline(mContext)) {
            loadRemarks();
        } else {
            AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
        }
    }

    @Override
    public void onDestroyView() {
        // Stops an in-flight request when the views it would fill are being torn down.
        if (mCallRemarks != null) mCallRemarks.cancel();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sync, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.sync_info) {
            if (AppUtils.isOnline(mContext)) {
                loadRemarks();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }
        // Returns true for every item, so the fragment consumes all menu selections, including
        // ones other than sync_info.
        return true;
    }

    //OnRefreshListener
    private SwipeRefreshLayout.OnRefreshListener _OnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The swipe spinner is hidden at once because loadRemarks shows its own progress
            // dialog.
            mSwipeRefreshLayout.setRefreshing(false);
            if (AppUtils.isOnline(mContext)) {
                loadRemarks();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }
    };

    //Load Remarks
    private void loadRemarks() {
        showLoadingDialog(mContext);

        //Get current date
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String currentDate = dateFormat.format(new Date());

        mCallRemarks = mAPIPlaceHolder.getRemarks(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, currentDate);
        // The list is reset before the call, so a failure or cancellation shows an empty list
        // rather than stale rows.
        mRemarksList = new ArrayList<ViewRemarks>();
        mCallRemarks.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                try {
                    // For a non-2xx HTTP status, the dialog closes and an alert appears, and the
                    // list is left as it was.
                    if (!response.isSuccessful()) {
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "couldn't get remarks, please try again.");
                        return;
                    }

                    // The Gson body is turned back into a string and reparsed with org.json so the
                    // optX lookups can be used.
                    JSONObject jsonResponse = new JSONObject(Objects.requireNonNull(response.body()).toString());
                    // Rows are added only when "Status Code" is "01"; any other status, or a
                    // missing RemarkView array, falls through to an empty list and the no-remarks
                    // message.
                    if (jsonResponse.optString("Status Code").equals("01")) {
                        JSONArray jsArry = jsonResponse.optJSONArray("RemarkView");
                        if (jsArry != null) {
                            for (int i = 0; i < jsArry.length(); i++) {
                                JSONObject jsonObject = jsArry.optJSONObject(i);
                                // Constructor argument order is class, name, date, then act;
                                // optString yields an empty string for any missing key.
                                ViewRemarks remarks = new ViewRemarks(jsonObject.optString("CLASS"),
                                        jsonObject.optString("NAME"),
                                        jsonObject.optString("DATEOFACT"),
                                        jsonObject.optString("ACTOFINDISCIPLINE"));
                                mRemarksList.add(remarks);
                            }
                        }
                    }
                    cancelLoadingDialog();
                    showRemarks(mRemarksList);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    cancelLoadingDialog();
                    showRemarks(mRemarksList);
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "couldn't get remarks, please try again.");
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                cancelLoadingDialog();
                // A cancelled call, from the back key or from onDestroyView, shows the current
                // list without an alert; timeouts get their own message, and every other failure
                // gets a generic one.
                if (mCallRemarks.isCanceled()) {
                    showRemarks(mRemarksList);
                } else if (t instanceof SocketTimeoutException) {
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Connection time out please try again.");
                } else {
                    AppUtils.showAlert(mActivity, getResources().getString(R.string.app_name), "Failed to load remarks");
                }
            }
        });
    }

    private void showRemarks(ArrayList<ViewRemarks> mRemarksList) {
        TAG = "showRemarks";
        Log.d(MODULE, "showRemarks");

        // Any non-empty list hides the message and shows the RecyclerView; an empty list does the
        // opposite.
        if (mRemarksList.size() > 0) {
            mTvNoRemarks.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            mRecyclerView.setHasFixedSize(true);
            // A new adapter is built on every load; since it reads the field, it always reflects
            // the latest mRemarksList.
            ReviewListAdapter adapter = new ReviewListAdapter();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // The left-to-right layout animation plays when the adapter is attached below.
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim));
            mRecyclerView.setAdapter(adapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTvNoRemarks.setVisibility(View.VISIBLE);
        }

    }

    private void showLoadingDialog(Context context) {
        // A new dialog is requested on every call and replaces the previous reference; it is shown
        // only if non-null and not already showing.
        mDialog = AppUtils.progressDialog(context);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back cancels the request, which leads to onFailure with isCanceled() true,
                    // closes the dialog, and consumes the key event; other keys pass through.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        mCallRemarks.cancel();
                        mDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void cancelLoadingDialog() {
        // Dismisses only a showing dialog, so calling this twice, or after the back key has
        // already closed the dialog, does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Binds rows from the outer mRemarksList by position; getItemCount is that list's size.
     */
    private class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_remark, parent, false);
            return new ViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            try {
                holder.mTxtStuName.setText(mRemarksList.get(position).getStrName());
                holder.mTxtDate.setText(mRemarksList.get(position).getStrDateOfFact());
                holder.mTxtClassName.setText(mRemarksList.get(position).getStrClass());
                // The act string is split on commas into chips, e.g. "Late,Noisy" gives two chips,
                // "Late" and "Noisy"; a space after a comma stays in the next chip's text.
                String[] mDiscipline = mRemarksList.get(position).getStrActOfDiscipline().split(",");
                // Clears chips left over from the holder's previous binding before the new ones
                // are added.
                holder.mTxtStuDiscipline.removeAllViews();
                holder.mTxtStuDiscipline.addChips(mDiscipline);
            } catch (Exception exception) {
                // A failure on one row is only printed, so the other rows still bind.
                exception.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return mRemarksList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTxtStuName, mTxtDate, mTxtClassName;
            ChipCloud mTxtStuDiscipline;

            ViewHolder(View view) {
                super(view);
                mTxtStuName = view.findViewById(R.id.stuName);
                mTxtClassName = view.findViewById(R.id.className);
                mTxtStuDiscipline = view.findViewById(R.id.stuRemarks);
                mTxtDate = view.findViewById(R.id.remarkDate);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so a holder is only ever
            // reused for the same position.
            return position;
        }
    }
}
