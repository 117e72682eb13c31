/*
 * Shows the homework list for one chosen day, fetching it from a Retrofit endpoint when online and
 * reading the AppHomeworksHelper store when offline. initUI sets today as the shown date, clears
 * the unread badge, marks today's rows read and starts the first load; the calendar layout,
 * pull-to-refresh and the sync menu item start later loads. loadHomeWorks parses the JSON reply
 * into Homework objects, refills the local store only when the shown date is today, and hands the
 * list to LoadHomeWorksIntoRecyclerView, which builds a fresh HomeworkAdapter. Dates live as
 * dd-MM-yyyy text in mTvDate and pass through getConvertedDate into yyyy-MM-dd before every store
 * or API call. Each row can download its attachment into a fixed external-storage folder on a
 * background task and open it with a viewer app.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.GetFileTypeUtil;
import com.alsania.models.Homework;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHomeworks extends Fragment {
    /**
     * Rewritten with the current method's name at the start of most methods and used as a log
     * prefix; being static, every instance shares the last value written.
     */
    public static String TAG = "";
    public static final String MODULE = "FragmentHomeworks";
    public static String FRAGMENT_TITLE = "";

    /**
     * Static, so the last loaded list outlives this fragment's view and instance; onStart redraws
     * from it after a pause, and both loaders replace it with a new list rather than clearing it
     * in place.
     */
    private static ArrayList<Homework> mHomeWorkList = new ArrayList<>();
    /**
     * Reassigned for every parsed JSON entry; only mHomeWorkList keeps the results.
     */
    private static Homework mHomeworkBean = null;

    /**
     * Today's date in dd-MM-yyyy form, set in initUI; comparing mTvDate's text against it is how
     * the code tells today from a picked other date.
     */
    private static String mCurrentDate;

    private Context mContext;
    private Activity mActivity;
    private FragmentManager mManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mHomeworkListView;
    private RelativeLayout mLytCalendar;
    private TextView mTvDate;
    private TextView mTvNoHomework;

    private static SharedPreferences mPreferences = null;
    private static SharedPreferences.Editor mEditor = null;
    private AppHomeworksHelper mHomeWorkHelper;
    /**
     * Set by onPause and not reset here, so after the first pause every later onStart redraws from
     * mHomeWorkList.
     */
    private boolean isPaused = false;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * The in-flight homework request, kept so onDestroyView and the dialog's back key can cancel
     * it; each loadHomeWorks call overwrites it.
     */
    private Call<JsonElement> mCallHomeWork;
    /**
     * Progress dialog of the current network load; showLoadingDialog stores a new one each time
     * and cancelLoadingDialog closes whichever is stored here.
     */
    private Dialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);

        // Context, activity and fragment manager are captured once here; any exception in this
        // block is only logged, which leaves the later fields null.
        try {
            mContext = getContext();
            mActivity = getActivity();
            mManager = getFragmentManager();
            mHomeWorkHelper = new AppHomeworksHelper(mActivity);
            mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            mEditor = mPreferences.edit();
            // Clears the selected-date key; initUI writes today's date into it once the view
            // exists.
            mEditor.putString("Selected_HomeDate", "");
            mEditor.apply();
            mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = "onCreateView:";
        Log.d(MODULE, TAG);

        View view = inflater.inflate(R.layout.fragment_home_work, container, false);
        try {
            // Needed so onCreateOptionsMenu is called and the sync item appears.
            setHasOptionsMenu(true);

            if (view != null) {
                initUI(view);

                // Header text and empty message differ only for one Constants.Type value; every
                // other type shows "Homework".
                if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
                    ActivityHome.mHeader.setText("Home Fun");
                } else {
                    ActivityHome.mHeader.setText("Homework");
                }

                ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
                // The toolbar belongs to the hosting activity; the back arrow pops this fragment
                // from the back stack rather than finishing the activity.
                ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mManager.popBackStack();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on initUI, called from onCreateView, having already found mTvNoHomework.
        if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
            mTvNoHomework.setText("No Home Fun available");
        } else {
            mTvNoHomework.setText("No Homework available");
        }

    }

    /**
     * Binds the views, then runs the first-load steps in order: set today's date, store it in
     * preferences, clear the unread badge, mark today's rows read, then load from the network or
     * the store.
     */
    private void initUI(View view) {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        try {
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
            mHomeworkListView = (RecyclerView) view.findViewById(R.id.homework_list);
            mLytCalendar = (RelativeLayout) view.findViewById(R.id.cal_lyt);
            mTvDate = (TextView) view.findViewById(R.id.txtHomeworkDate);
            mTvNoHomework = view.findViewById(R.id.txtNoHomework);

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            // Day first, month second, four-digit year last; this is the form kept in mTvDate and
            // compared throughout the class.
            mCurrentDate = df.format(c.getTime());

            mTvDate.setText(mCurrentDate);

            mEditor = mPreferences.edit();
            mEditor.putString("Selected_HomeDate", mCurrentDate);
            mEditor.apply();

            // The store is keyed by yyyy-MM-dd, so the display date is converted first; the count
            // is read before the status update below, which would otherwise leave nothing unread
            // to count.
            int unReadHomeworksCount = mHomeWorkHelper.getUnReadHomeWorksCount(getConvertedDate(mCurrentDate));

            if (unReadHomeworksCount > 0) {
                // Badge and notification are cleared only when something was unread, so opening
                // the screen with nothing new leaves them untouched.
                BadgeUtils.getInstance().clearBadge(mContext, unReadHomeworksCount);
                AppUtils.clearNotification(mContext, 103);
            }

            // Status "1" marks today's rows read; loadHomeWorks writes the same value on every
            // parsed row, so freshly stored rows also count as read.
            mHomeWorkHelper.updateHomeWorkStatus(getConvertedDate(mCurrentDate), "1");

            // Online loads hit the network for today; offline falls back to what the store last
            // saved, which loadHomeWorks only fills for today's date.
            if (AppUtils.isOnline(mContext)) {
                loadHomeWorks(getConvertedDate(mCurrentDate));
            } else {
                getHomeWorksFromDB();
            }

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes a pending response arrive in onFailure with isCanceled() true, which
        // only draws the empty state instead of alerting.
        if (mCallHomeWork != null) mCallHomeWork.cancel();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        TAG = "onStart:";
        Log.d(MODULE, TAG);

        // Fetched again because the fragment manager can change between onCreate and a restart.
        mManager  = getFragmentManager();

        // Listeners are set on every start; setting them again replaces the previous ones.
        SetListeners();

        // Only a start after a pause redraws here; on the first start initUI has already begun a
        // load. Both date branches take the same steps: the shared list is shown if it has
        // entries, otherwise the empty message.
        String mHomeWorkDate = mTvDate.getText().toString();
        if (isPaused) {
            if (mHomeWorkDate.equals(mCurrentDate)) {
                if (mHomeWorkList != null && mHomeWorkList.size() > 0) {
                    LoadHomeWorksIntoRecyclerView(mHomeWorkList);
                    mHomeworkListView.setVisibility(View.VISIBLE);
                    mTvNoHomework.setVisibility(View.GONE);
                } else {
                    mHomeworkListView.setVisibility(View.GONE);
                    mTvNoHomework.setVisibility(View.VISIBLE);
                }
            } else {

                if (mHomeWorkList != null && mHomeWorkList.size() > 0) {
                    LoadHomeWorksIntoRecyclerView(mHomeWorkList);
                    mHomeworkListView.setVisibility(View.VISIBLE);
                    mTvNoHomework.setVisibility(View.GONE);
                } else {
                    mHomeworkListView.setVisibility(View.GONE);
                    mTvNoHomework.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void SetListeners() {
        mLytCalendar.setOnClickListener(_OnClickListener);
        mSwipeRefreshLayout.setOnRefreshListener(_OnRefreshListener);
    }

    /**
     * Pull-to-refresh: the spinner stops at once because the progress dialog or the local read
     * takes over. With today shown it reads the local store, which the last today-load filled;
     * with another date it asks the server for that date again. Offline shows a snackbar and keeps
     * the current list.
     */
    private SwipeRefreshLayout.OnRefreshListener _OnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (AppUtils.isOnline(mContext)) {
                String mHomeworkDate = mTvDate.getText().toString();
                // Both views are hidden first, so until the load ends neither the old list nor the
                // empty message stays on screen.
                mTvNoHomework.setVisibility(View.GONE);
                mHomeworkListView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                if (mHomeworkDate.equals(mCurrentDate)) {
                    getHomeWorksFromDB();
                } else {
                    loadHomeWorks(getConvertedDate(mTvDate.getText().toString()));
                }
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }
    };

    private View.OnClickListener _OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the calendar layout is registered with this listener; any other id falls
            // through the switch and does nothing.
            switch (view.getId()) {
                case R.id.cal_lyt:
                    datePickerDialog(mTvDate);
                    break;
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sync, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sync resets the shown date to today before requesting, so its result also refills the
        // local store; true is returned for every item, so none reaches the activity's handler.
        switch (item.getItemId()) {
            case R.id.sync_info:
                if (AppUtils.isOnline(mContext)) {
                    mTvDate.setText(mCurrentDate);
                    loadHomeWorks(getConvertedDate(mCurrentDate));
                } else {
                    AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
                }
                break;
        }
        return true;
    }

    /**
     * Synchronous read on the calling thread, so the progress dialog opens and closes within one
     * call; the query uses the shown date converted to yyyy-MM-dd and the current user id from
     * AppUtils.
     */
    private void getHomeWorksFromDB() {
        Dialog mProgressDialog = AppUtils.progressDialog(mActivity);
        mProgressDialog.show();
        mHomeWorkList = new ArrayList<>();
        String mHomeWorkDate = getConvertedDate(mTvDate.getText().toString());
        String mUserId = AppUtils.G_USERID;
        // Replaces the list built just above with the helper's result, which the check below
        // allows to be null.
        mHomeWorkList = mHomeWorkHelper.getHomeworksByDate(mHomeWorkDate, mUserId);
        if (mHomeWorkList != null && mHomeWorkList.size() > 0) {
            LoadHomeWorksIntoRecyclerView(mHomeWorkList);
        } else {
            mHomeworkListView.setVisibility(View.GONE);
            mTvNoHomework.setVisibility(View.VISIBLE);
        }
        mProgressDialog.dismiss();
    }

    /**
     * Asynchronous load: shows a cancellable dialog, starts the call for the school code, class id
     * and date, and fills a fresh shared list in the callback. Retrofit delivers enqueue callbacks
     * on the main thread on Android, so the views are updated directly.
     */
    private void loadHomeWorks(String date) {
        showLoadingDialog(mContext);
        mCallHomeWork = mAPIPlaceHolder.getHomeWorks(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID, date);
        mHomeWorkList = new ArrayList<>();

        mCallHomeWork.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // A non-2xx reply gets an alert and leaves the previous rows on screen, since the
                // new empty list is never drawn.
                if (!response.isSuccessful()) {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mActivity,getResources().getString(R.string.app_name),"Failed to load homeworks");
                    return;
                }

                try {
                    // The Gson element is turned back into text and reparsed with org.json; a
                    // missing "HomeWork" array yields null, which goes to the empty branch below.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONArray jsonArray = jsonObject.optJSONArray("HomeWork");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject childJSONObject = jsonArray.getJSONObject(i);
                                mHomeworkBean = new Homework();
                                // These three keys are required: getString throws JSONException
                                // when one is missing or null, which abandons the whole reply and
                                // shows the failure alert.
                                mHomeworkBean.setDate(childJSONObject.getString("HOMEWORKDATE"));
                                mHomeworkBean.setSubject(childJSONObject.getString("SUBJECTNAME"));
                                mHomeworkBean.setDescription(childJSONObject.getString("DESCRIPTION"));

                                // File name and path are optional and default to empty strings;
                                // the adapter treats an empty name as no attachment.
                                if (childJSONObject.has("FILENAME")) {
                                    mHomeworkBean.setFileName(childJSONObject.getString("FILENAME"));
                                } else {
                                    mHomeworkBean.setFileName("");
                                }
                                if (childJSONObject.has("PATH")) {
                                    mHomeworkBean.setFilePath(childJSONObject.getString("PATH"));
                                } else {
                                    mHomeworkBean.setFilePath("");
                                }
                                mHomeworkBean.setStatus("1");
                                mHomeworkBean.setUserId(AppUtils.G_USERID);
                                mHomeWorkList.add(mHomeworkBean);
                            }

                            // The shown date is read again at response time; only when it is still
                            // today is the store wiped and refilled, so the offline copy only ever
                            // holds today's list. Picking another date leaves the stored list as
                            // it was.
                            if (mCurrentDate.equals(mTvDate.getText().toString())) {
                                mHomeWorkHelper.deleteAllHomeworks();
                                for (int i = 0; i < mHomeWorkList.size(); i++) {
                                    mHomeWorkHelper.addHomework(mHomeWorkList.get(i));
                                }
                            }
                            cancelLoadingDialog();
                            LoadHomeWorksIntoRecyclerView(mHomeWorkList);

                        } else if (jsonArray.length() == 0) {
                            cancelLoadingDialog();
                            LoadHomeWorksIntoRecyclerView(mHomeWorkList);
                        }
                    } else {
                        // An absent or empty array still goes through
                        // LoadHomeWorksIntoRecyclerView, which then shows the empty message.
                        cancelLoadingDialog();
                        LoadHomeWorksIntoRecyclerView(mHomeWorkList);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    cancelLoadingDialog();
                    AppUtils.showAlert(mActivity,getResources().getString(R.string.app_name),"Failed to load homeworks");
                    Log.e(MODULE, TAG + " Exception Occurs : " + e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e(MODULE, TAG + " Exception Occurs : " +t.getMessage());
                cancelLoadingDialog();
                mHomeWorkList = new ArrayList<>();
                // A cancel from the back key or onDestroyView is silent and just shows the empty
                // state; a timeout and any other failure each get their own alert text.
                if (mCallHomeWork.isCanceled()) {
                    LoadHomeWorksIntoRecyclerView(mHomeWorkList);
                }else if (t instanceof SocketTimeoutException) {
                    AppUtils.showAlert(mActivity,getResources().getString(R.string.app_name),"Connection time out please try again.");
                } else {
                    AppUtils.showAlert(mActivity,getResources().getString(R.string.app_name),"Failed to load homeworks");
                }
            }
        });

    }

    /**
     * Builds a new adapter and layout manager on each call, so the slide-in layout animation
     * replays on every load; a null or empty list only toggles visibility.
     */
    private void LoadHomeWorksIntoRecyclerView(ArrayList<Homework> Homeworks) {
        TAG = "LoadChildren";
        Log.d(MODULE, TAG);
        try {

            if (Homeworks != null && Homeworks.size() > 0) {
                mTvNoHomework.setVisibility(View.GONE);
                mHomeworkListView.setVisibility(View.VISIBLE);
                mHomeworkListView.setHasFixedSize(true);
                HomeworkAdapter homeWorkAdapter = new HomeworkAdapter(Homeworks);
                mHomeworkListView.setLayoutManager(new LinearLayoutManager(mContext));
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim);
                mHomeworkListView.setLayoutAnimation(controller);
                mHomeworkListView.setAdapter(homeWorkAdapter);
            } else {
                mHomeworkListView.setVisibility(View.GONE);
                mTvNoHomework.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Current moment as yyyy-MM-dd HH:mm:ss in the device locale.
     */
    public String getDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return df.format(new Date());
    }

    public String getShortDate() {
        // Current day as yyyy-MM-dd, the same form getConvertedDate produces.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    public String getDisplayDate() {
        // Current day in the dd-MM-yyyy display form used by mTvDate.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * stops a sibling folder sharing the prefix: with base "/a/dir/", "/a/dir/x.pdf" passes, while
     * "/a/dirx/y.pdf" and a name "../y.pdf" (resolving to "/a/y.pdf") fail.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Reorders DD-MM-YYYY display text into the YYYY-MM-DD form the store and API take.
     * SimpleDateFormat is lenient by default, so day 32 of month 01 rolls into day 1 of month 02;
     * unparseable text is caught and yields an empty string, which callers pass on unchanged.
     */
    public static String getConvertedDate(String date) {
        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date d = null;
        String convertedDate = "";
        try {
            d = fmt.parse(date);
            convertedDate = fmtOut.format(Objects.requireNonNull(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Binds one row per Homework; rows with a file name get a download icon, and rows whose file
     * already sits in the storage folder get an open icon instead.
     */
    private class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.ViewHolder> {
        private List<Homework> objFinalHomeworks;

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView mTxtSubject;
            TextView mTxtDescription;
            TextView mTextFileName;
            ImageView mImageDownload;
            ImageView mImageFile;
            ProgressBar mDownloadProgressBar;

            ViewHolder(View view) {
                super(view);
                mTxtSubject = (TextView) view.findViewById(R.id.subject);
                mTxtDescription = (TextView) view.findViewById(R.id.description);
                mTextFileName = (TextView) view.findViewById(R.id.tv_file_name);
                mImageDownload = (ImageView) view.findViewById(R.id.img_download);
                mImageFile = (ImageView) view.findViewById(R.id.img_file);
                mDownloadProgressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);

            }
        }

        /**
         * Keeps the given list itself, so it reads whatever list instance the fragment passed at
         * construction.
         */
        HomeworkAdapter(List<Homework> homeWorks) {
            this.objFinalHomeworks = homeWorks;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_homework, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Every optional view is hidden first because holders are reused; without this a
            // recycled row could keep another homework's file icons.
            try {
                holder.mTxtSubject.setText(objFinalHomeworks.get(position).getSubject());
                holder.mTxtDescription.setText(objFinalHomeworks.get(position).getDescription());
                holder.mTextFileName.setVisibility(View.GONE);
                holder.mImageDownload.setVisibility(View.GONE);
                holder.mImageFile.setVisibility(View.GONE);
                holder.mDownloadProgressBar.setVisibility(View.GONE);

                final String filename = objFinalHomeworks.get(position).getFileName();
                // The local path is the fixed folder under external storage plus the server-given
                // name; this same File is checked now and again when the open icon is tapped.
                final File isExistsFile = new File(Environment.getExternalStorageDirectory() + "/KnowMySchool/", filename);

                // Both tests reject an empty name; only a non-empty name shows the file name and
                // download icon.
                if (!filename.equals("") && !TextUtils.isEmpty(filename)) {
                    holder.mTextFileName.setVisibility(View.VISIBLE);
                    holder.mImageDownload.setVisibility(View.VISIBLE);
                    holder.mTextFileName.setText(objFinalHomeworks.get(position).getFileName());
                }

                // An already downloaded file swaps the download icon for the open icon, so a row
                // shows at most one of the two.
                if (!TextUtils.isEmpty(filename) && isExistsFile.exists()) {
                    holder.mImageFile.setVisibility(View.VISIBLE);
                    holder.mImageDownload.setVisibility(View.GONE);
                }

                holder.mImageFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Existence is checked again at tap time, since the file can be removed
                        // after binding.
                        if (isExistsFile.exists()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The MIME type comes from GetFileTypeUtil by path; NEW_TASK is added
                            // because mContext need not be an activity context.
                            String type = GetFileTypeUtil.getFileType(isExistsFile.getPath());
                            intent.setDataAndType(Uri.fromFile(isExistsFile), type);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "File doesn't exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                holder.mImageDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * Background Async Task to download file
                         * */
                        class DownloadFileFromURL extends AsyncTask<String, String, String> {

                            /**
                             * Runs one download per tap: onPreExecute swaps the icon for a
                             * spinner, doInBackground copies the URL's bytes into the folder and
                             * records the outcome in these three flags, and onPostExecute reads
                             * them on the main thread to restore the row.
                             */
                            private boolean isDownloadFileAvailable = true;
                            private boolean isInternetAvailable = true;
                            private boolean isDownloadFailed = false;

                            /**
                             * Before starting background thread Show Progress Bar
                             */
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                holder.mImageDownload.setVisibility(View.GONE);
                                holder.mDownloadProgressBar.setVisibility(View.VISIBLE);

                            }

                            /**
                             * Downloading file in background thread
                             */
                            @Override
                            protected String doInBackground(String... f_url) {

                                // The target name comes from the same list entry whose path was
                                // passed to execute.
                                String mHomeworkFileName = objFinalHomeworks.get(position).getFileName();
                                File partialFile = null;

                                try {
                                    URL url = new URL(f_url[0]);

                                    // This connection is opened and connected, then url.openStream
                                    // below opens another one for the actual bytes.
                                    URLConnection connection = url.openConnection();
                                    connection.connect();

                                    // download the file
                                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                                    // Output stream
                                    File sdCard = new File(Environment.getExternalStorageDirectory() + "/KnowMySchool/");

                                    // mkdirs creates missing parent folders too; its result is not
                                    // checked, so a failure surfaces later when the file is
                                    // written.
                                    if (!sdCard.exists()) {
                                        sdCard.mkdirs();
                                    }

                                    File file = new File(sdCard, mHomeworkFileName);

                                    // Rejects names that resolve outside the folder, such as one
                                    // containing "..", by throwing FileNotFoundException so
                                    // onPostExecute reports the file as unavailable; the input is
                                    // closed first because the finally below is not reached yet.
                                    if (!isInsideFolder(sdCard, file)) {
                                        input.close();
                                        throw new FileNotFoundException(mHomeworkFileName);
                                    }

                                    // Recorded only after the folder check passes, so the generic
                                    // catch can delete a half-written file but never a path
                                    // outside the folder.
                                    partialFile = file;
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }

                                    OutputStream output = null;
                                    try {
                                        // FileOutputStream truncates an existing file, so a repeat
                                        // download overwrites rather than appends.
                                        output = new FileOutputStream(file);

                                        byte data[] = new byte[1024];

                                        int count;
                                        // Copies in 1024-byte chunks until read returns -1 at end
                                        // of stream; the last chunk can be shorter, hence
                                        // write(data, 0, count).
                                        while ((count = input.read(data)) != -1) {
                                            // writing data to file
                                            output.write(data, 0, count);
                                        }

                                        // flushing output
                                        output.flush();
                                    } finally {
                                        // closing streams
                                        if (output != null) {
                                            // The finally block closes both streams whether the
                                            // copy finished or threw.
                                            output.close();
                                        }
                                        input.close();
                                    }

                                } catch (FileNotFoundException e) {
                                    // Reached from the folder check, from file creation, or from
                                    // url.openStream, whose HttpURLConnection throws
                                    // FileNotFoundException on a 404 reply.
                                    isDownloadFileAvailable = false;
                                } catch (UnknownHostException e) {
                                    // An unresolvable host is reported to the user as no internet
                                    // connection.
                                    isInternetAvailable = false;
                                } catch (Exception e) {
                                    // Any other failure marks the download failed and removes the
                                    // file written so far, so a truncated copy is not later shown
                                    // as openable.
                                    isDownloadFailed = true;
                                    if (partialFile != null) {
                                        partialFile.delete();
                                    }
                                    Log.e("Error: ", e.getMessage());
                                }

                                return null;
                            }

                            @Override
                            protected void onProgressUpdate(String... progress) {
                            }

                            /**
                             * After completing background task hide the progress bar
                             ***/
                            @Override
                            protected void onPostExecute(String file_url) {

                                // Checked in this order: success shows the open icon; otherwise
                                // one snackbar per flag, missing file first, then no network, then
                                // generic failure, and the download icon returns for another try.
                                if (isDownloadFileAvailable && isInternetAvailable && !isDownloadFailed) {
                                    holder.mDownloadProgressBar.setVisibility(View.GONE);
                                    holder.mImageFile.setVisibility(View.VISIBLE);
                                } else if (!isDownloadFileAvailable) {
                                    AppUtils.showSnackBar(getView(),"Download File Doesn't Exist");
                                    holder.mDownloadProgressBar.setVisibility(View.GONE);
                                    holder.mImageDownload.setVisibility(View.VISIBLE);
                                } else if (!isInternetAvailable) {
                                    AppUtils.showSnackBar(getView(),getResources().getString(R.string.no_internet_connection));
                                    holder.mDownloadProgressBar.setVisibility(View.GONE);
                                    holder.mImageDownload.setVisibility(View.VISIBLE);
                                } else {
                                    AppUtils.showSnackBar(getView(),"Failed to download file");
                                    holder.mDownloadProgressBar.setVisibility(View.GONE);
                                    holder.mImageDownload.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // The row's server path is the only argument, read as f_url[0] in
                        // doInBackground.
                        new DownloadFileFromURL().execute(objFinalHomeworks.get(position).getFilePath());

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return objFinalHomeworks.size();
        }
    }

    /**
     * Opens a picker starting at today; picking a date writes it to mTvDate and at once requests
     * that date from the server, with no online check before the call.
     */
    private void datePickerDialog(final TextView mTvDate) {

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (year == 0 || day == 0) {
            return;
        }

        DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
                // Rebuilds the picked date in a Calendar, whose zero-based month matches what
                // DatePicker passes, and formats it as dd-MM-yyyy for mTvDate.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
                Calendar newDate = Calendar.getInstance();
                newDate.set(Calendar.YEAR, mYear);
                newDate.set(Calendar.MONTH, mMonth);
                newDate.set(Calendar.DATE, mDay);
                mTvDate.setText(simpleDateFormat.format(newDate.getTime()));
                loadHomeWorks(getConvertedDate(mTvDate.getText().toString()));
            }
        }, year, month, day);
        // 1000 * 60 * 60 is 3,600,000 ms, one hour past the current moment, so future days stay
        // disabled while today stays selectable.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000 * 60 * 60);
        dpd.show();
    }

    /**
     * A new dialog is created on each call, so the isShowing check only matters if AppUtils hands
     * back one already shown; the back key then cancels the current call, which lands in
     * onFailure's cancelled branch, and closes the dialog.
     */
    private void showLoadingDialog(Context context) {
        mDialog = AppUtils.progressDialog(context);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key so the dialog's default cancel does not
                    // also run; other keys return false and keep their default handling.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        mCallHomeWork.cancel();
                        mDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Does nothing when no dialog is stored or it is already closed; it only dismisses the dialog
     * stored by the last showLoadingDialog.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }



}
