/*
 * Shows the syllabus for one exam of the current class, with subject search, in a fragment of the
 * home activity. When the view is created it asks a Retrofit API for the class's exams, picks the
 * last one marked active, and shows its name in the header. It then asks for that exam's syllabus
 * rows and binds them to a filterable list. Tapping the header opens a searchable dialog of all
 * exams, and the chosen exam id comes back through onItemValueClick, which loads that exam's
 * syllabus. The fragment and the adapter share mExamSyllabusList, which the filter replaces with
 * the filtered rows, and one progress dialog reference spans both network steps.
 */
package com.alsania.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.alsania.R;
import com.alsania.adapters.ExamNameAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.OnItemValueListener;
import com.alsania.models.Exam;
import com.alsania.models.ExamSyllabusBean;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the search close icon and the exam name header. It also
 * receives the exam id picked in the exam names dialog through OnItemValueListener.
 */
public class FragmentExamSyllabus extends Fragment implements View.OnClickListener, OnItemValueListener {
    /**
     * Used as the Volley request tag in loadExamSyllabusFromWeb1, so requests could be cancelled
     * by tag.
     */
    private  String TAG="Exam_Syllabus_Fragment";
    private Context mContext;
    private Activity mActivity;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Replaced by a fresh Volley queue on each call to loadExamSyllabusFromWeb1.
     */
    private RequestQueue mRequestQueue;
    /**
     * Both Retrofit calls are kept in fields so onDestroyView can cancel whichever is still
     * pending.
     */
    private Call<JsonElement> mCallExamNames;
    private Call<JsonElement> mCallExamSyllabus;
    /**
     * Assigned in showExamNamesDialog; onItemValueClick dismisses it, so that dialog must have
     * been shown before any item click arrives.
     */
    private Dialog mDialogExamName;
    /**
     * Replaced with a new list at the start of each exam names load; onClick reads its size to
     * choose between reopening the dialog and fetching again.
     */
    private List<Exam> mExamList;
    /**
     * Shared with the adapter: it holds the full fetched rows until a filter runs, and after that
     * only the rows matching the search text, which the adapter binds.
     */
    private List<ExamSyllabusBean> mExamSyllabusList;
    private RecyclerView mRecyclerView;
    private TextView mTvNoExamSyllabus;
    private TextView mTvExamName;
    /**
     * Null whenever there are no syllabus rows, and the search watcher checks for that before
     * filtering.
     */
    private ExamSyllabusRecyclerAdapter mExamSyllabusRecyclerAdapter;
    private EditText mEditSearch;
    private  ImageView mImgCloseSearch;
    /**
     * Holds only the most recently shown progress dialog, so hideProgressDialog dismisses that
     * one.
     */
    private Dialog mDialog;
    private FragmentManager mFragmentManager;

    public FragmentExamSyllabus() {
        // Required empty public constructor.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context, activity and fragment manager are captured once here and reused by the later
        // network callbacks and dialogs.
        mContext=getContext();
        mActivity= getActivity();
        mFragmentManager=getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_exam_syllabys, container, false);
        mEditSearch=view.findViewById(R.id.edit_search);
        mImgCloseSearch=view.findViewById(R.id.img_close_search);
        mRecyclerView=view.findViewById(R.id.recycler_view_exam_syllabus);
        mTvNoExamSyllabus=view.findViewById(R.id.tv_no_exam_syllabus);
        mTvExamName=view.findViewById(R.id.tv_exam_name);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Writes to static header and toolbar fields of the host activity; the back arrow pops
        // this fragment off the back stack.
        ActivityHome.mHeader.setText("Exam syllabus");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentManager.popBackStack();
            }
        });


        // Create API request using an API interface.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        // Hide the close button in edit search box.
        mImgCloseSearch.setVisibility(View.GONE);
        // Both lists start empty before the first load, so onClick and loadIntoRecyclerView never
        // see null lists.
        mExamList=new ArrayList<>();
        mExamSyllabusList=new ArrayList<>();
        //Set on click listener for widgets.
        mImgCloseSearch.setOnClickListener(this);
        // Tapping the exam name header goes to onClick, which opens or fetches the exam list.
        mTvExamName.setOnClickListener(this);

        // Load exam  names from web.
        loadExamNamesFromWeb(false);

        // Text change listener for search edit box.
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Show the close icon in edit search box while typing.
                if (charSequence.length() > 0) {
                    // The close icon is shown only while the search box has text.
                    mImgCloseSearch.setVisibility(View.VISIBLE);
                } else {
                    mImgCloseSearch.setVisibility(View.GONE);
                }

                // Filter the data while typing.
                if (mExamSyllabusRecyclerAdapter!=null){
                    // Filtering runs on every keystroke. For example, typing "mat" keeps only rows
                    // whose subject name contains "mat", ignoring case.
                    mExamSyllabusRecyclerAdapter.getFilter().filter(charSequence.toString());

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled Retrofit call still reaches onFailure. That callback hides the progress
        // dialog and then returns early, so no error alert appears after the view is gone.
        if (mCallExamNames != null) {
            mCallExamNames.cancel();
        }
        if (mCallExamSyllabus != null) {
            mCallExamSyllabus.cancel();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When close icon in search box is clicked.
            case R.id.img_close_search:
                // Clearing the text fires onTextChanged with an empty value, which hides the close
                // icon and makes the filter restore the full list.
                hideKeyBoard(mEditSearch);
                mEditSearch.setText("");
                break;

            // When exam name is clicked.
            case R.id.tv_exam_name:
                // Exams already loaded are reused. Otherwise they are fetched with the dialog flag
                // set, so the dialog opens once the response arrives.
                if (mExamList != null && mExamList.size() > 0) {
                    // Show exam names dialog.
                    showExamNamesDialog(mExamList);

                } else {
                    // Load exam name from web.
                    loadExamNamesFromWeb(true);

                }
                break;
        }
    }

    // When any item in exam names dialog is clicked.
    @Override
    public void onItemValueClick(String value) {
        // The value passed in is an exam id from the dialog's adapter.
        mDialogExamName.dismiss();

        // The online check runs before the syllabus request, so the header keeps the old exam name
        // when offline.
        if (AppUtils.isOnline(mContext)) {
            // Load exam syllabus for the selected exam name.
            loadExamSyllabusFromWeb(value,true);

            // Set the exam name has header.
            for (int i = 0; i < mExamList.size(); i++) {
                // Looks up the chosen id to show its display name; if no exam matches, the header
                // is left unchanged.
                if (mExamList.get(i).getExamId().equals(value)) {
                    String examName = " Exam Name : " + mExamList.get(i).getExamName();
                    mTvExamName.setText(examName);
                    break;
                }
            }
        } else {
            AppUtils.showSnackBar(getView(), getString(R.string.no_internet_connection));
        }

    }

    // Load all exam name from web.
    private void loadExamNamesFromWeb(boolean showExamNameDialog){
        // When offline, no progress dialog has been shown yet, so returning here needs no cleanup.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), getString(R.string.no_internet_connection));
            return;
        }

        showProgressDialog();

        // Reset so that repeated loads, such as one triggered from onClick, do not append
        // duplicate exams.
        mExamList = new ArrayList<>();
        mCallExamNames = mAPIPlaceHolder.getExamsForSyllabus(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID);

        mCallExamNames.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A non-2xx HTTP response ends the load with an alert, before the body is read.
                if (!response.isSuccessful()) {
                    hideProgressDialog();

                    // Show an alert.
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get exam details");
                    return;
                }
                try {
                    // The Gson JsonElement body is turned back into text and parsed with org.json,
                    // so any missing key below throws JSONException.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    String statusCode = jsonObject.getString("Status Code");

                    // Only a top-level code of "01" carries the "Exam Name" array; any other code
                    // is treated as no exams.
                    if (statusCode.equals("01")) {
                        JSONArray jsonArrayExamNames = jsonObject.getJSONArray("Exam Name");

                        String selectedExamId = "";
                        String selectedExamName = "";

                        for (int i = 0; i < jsonArrayExamNames.length(); i++) {
                            JSONObject jsonObjectExamName = jsonArrayExamNames.getJSONObject(i);

                            // Only the first element may carry its own "Status Code". A value of
                            // "00" ends the loop before any exam is added, which leaves the list
                            // empty. Any other value lets the element be parsed as an ordinary
                            // exam.
                            if (i == 0) {
                                if (jsonObjectExamName.has("Status Code")) {
                                    statusCode = jsonObjectExamName.getString("Status Code");
                                    if (statusCode.equals("00")) {
                                        break;
                                    }
                                }
                            }
                            // Every element must have "Is Active", "Exam Id" and "Exam Name", or
                            // the whole load falls into the JSON error alert.
                            String isActive=jsonObjectExamName.getString("Is Active");

                            // Each active exam overwrites the previous pick, so the last active
                            // one wins. For flags "0", "1", "1", the third exam is selected.
                            if (isActive.equals("1")){
                                selectedExamId = jsonObjectExamName.getString("Exam Id");
                                selectedExamName = jsonObjectExamName.getString("Exam Name");
                            }

                            // Add exam names in list.
                            Exam exam = new Exam(jsonObjectExamName.getString("Exam Id"),
                                    jsonObjectExamName.getString("Exam Name"),
                                    jsonObjectExamName.getString("Is Active")
                            );
                            // Every exam is added to the list, active or not, so the dialog offers
                            // all of them.
                            mExamList.add(exam);
                        }

                        // The user-triggered path only shows the dialog. The initial path instead
                        // selects an exam automatically and loads its syllabus.
                        if (showExamNameDialog) {
                            hideProgressDialog();

                            // Show exam names dialog.
                            if (mExamList != null && mExamList.size() > 0) {
                                // Show exam names dialog.
                                showExamNamesDialog(mExamList);
                            } else {
                                AppUtils.showSnackBar(getView(), "No exams available");
                            }

                        } else {
                            // An empty selected id means no element had "Is Active" equal to "1".
                            if (selectedExamId.equals("")) {
                                hideProgressDialog();

                                AppUtils.showSnackBar(getView(), "No exams available");

                            } else {
                                // Set the name of selected exam has title.
                                String examName = " Exam Name : " + selectedExamName;
                                // The progress dialog stays open here. The syllabus load is told
                                // not to show another one, and its callbacks hide this one.
                                mTvExamName.setText(examName);

                                // Load exam syllabus for the selected exam.
                                loadExamSyllabusFromWeb(selectedExamId,false);
                            }
                        }
                    } else {
                        hideProgressDialog();

                        AppUtils.showSnackBar(getView(), "No exams available");
                    }

                } catch (JSONException e) {
                    // A malformed body ends the load with a generic alert.
                    e.printStackTrace();

                    hideProgressDialog();

                    // Show an alert.
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get exam details");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The dialog is hidden before the cancel check, so a call cancelled in
                // onDestroyView never leaves a spinner behind.
                hideProgressDialog();
                if (call.isCanceled()) return;

                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get exam details");
            }
        });
    }

    // Load exam syllabus from web based on selected exam id
    private void loadExamSyllabusFromWeb(String examId,boolean showProgressDialog){
        // A progress dialog may still be open from the exam names step, so it is hidden before
        // returning.
        if (!AppUtils.isOnline(mContext)) {
            hideProgressDialog();

            AppUtils.showSnackBar(getView(), getString(R.string.no_internet_connection));
            return;
        }

        // Only the dialog-selection path shows a new progress dialog; the initial path reuses the
        // one already open.
        if (showProgressDialog){
            showProgressDialog();
        }

        // The request is keyed by school code, user id, class id and the chosen exam id.
        mCallExamSyllabus=mAPIPlaceHolder.getExamSyllabus(AppUtils.G_SCHOOLCODE,AppUtils.G_USERID,AppUtils.G_CLASSID,examId);
        mCallExamSyllabus.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!response.isSuccessful()){
                    hideProgressDialog();

                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get exam syllabus");
                    return;
                }

                try {
                    JSONObject jsonObject=new JSONObject(response.body().toString());

                    String statusCode=jsonObject.getString("Status Code");

                    // Reset before parsing, so every status path renders either fresh rows or an
                    // empty list, and the old exam's rows never remain.
                    mExamSyllabusList=new ArrayList<>();

                    if (statusCode.equals("01")){
                        JSONArray jsonArray=jsonObject.getJSONArray("SYLLABUS");

                        // The first element is inspected for a nested status. An empty array makes
                        // getJSONObject throw, which leads to the failure alert.
                        JSONObject jsonObjectData=jsonArray.getJSONObject(0);

                        if (jsonObjectData.has("Status Code")){
                            statusCode=jsonObjectData.getString("Status Code");

                            // Nested codes "00" to "04" each clear the list, hide the dialog and
                            // tell the user why there are no rows.
                            switch (statusCode){
                                case "00":
                                    // No exam syllabus.
                                    loadIntoRecyclerView();
                                    // For "00", only a snack bar is shown; the other codes use an
                                    // alert dialog.
                                    AppUtils.showSnackBar(getView(),"No exam syllabus available");
                                    hideProgressDialog();
                                    break;
                                case "02":
                                    // No active exam.
                                    loadIntoRecyclerView();
                                    hideProgressDialog();
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name),"No Active Exam!");
                                    break;
                                case "03":
                                    // Exam pattern has not created
                                    loadIntoRecyclerView();
                                    hideProgressDialog();
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name),"Exam pattern has not created");
                                    break;
                                case "04":
                                    // No exams available.
                                    loadIntoRecyclerView();
                                    hideProgressDialog();
                                    AppUtils.showAlert(mContext,getResources().getString(R.string.app_name),"No exams available");
                                    break;
                            }
                            // A first element carrying a status marks a response with no syllabus
                            // rows, so the row parsing below is skipped.
                            return;
                        }

                        // Every element must contain all seven keys. One missing key aborts the
                        // whole parse, and the list stays empty.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject json=jsonArray.getJSONObject(i);

                            String className=json.getString("Class");
                            String subjectName=json.getString("Subject");
                            String examName=json.getString("EXAM");
                            String groupName=json.getString("GROUPNAME");
                            String activity=json.getString("ACTIVITY");
                            String portionDate=json.getString("PORTIONDATE");
                            String portion=json.getString("PORTION");

                            // Put values in bean.
                            ExamSyllabusBean bean=new ExamSyllabusBean(className,subjectName,examName,groupName,activity,portionDate,portion);
                            mExamSyllabusList.add(bean);
                        }

                        // Rows are bound before the dialog is hidden, so the list is ready when
                        // the spinner goes away.
                        loadIntoRecyclerView();
                        hideProgressDialog();

                    }else{
                        // A top-level code other than "01" is shown as an empty list with a snack
                        // bar.
                        loadIntoRecyclerView();
                        hideProgressDialog();

                        // No exam syllabus available.
                        AppUtils.showSnackBar(getView(),"No exam syllabus available");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    hideProgressDialog();

                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get exam syllabus");
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideProgressDialog();
                if (call.isCanceled()) return;

                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get exam syllabus");
            }
        });
    }

    // Create and show custom dialog to show the exam names.
    private void showExamNamesDialog( List<Exam> examList) {
        // A new dialog and a new adapter are built on each open, so earlier search text in the
        // dialog is not kept.
        mDialogExamName = new Dialog(mContext);

        try {
            mDialogExamName.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogExamName.setContentView(R.layout.dialog_list_with_search);

            // Resize the width of the dialog.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copies the window's current attributes, then overrides only the size so the dialog
            // spans the screen width and fits its content in height.
            layoutParams.copyFrom(Objects.requireNonNull(mDialogExamName.getWindow()).getAttributes());

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDialogExamName.getWindow().setAttributes(layoutParams);

            // Initialize all views in the dialog layout.
            final RelativeLayout lytTitle = mDialogExamName.findViewById(R.id.layoutTitle);
            final RelativeLayout lytSearch = mDialogExamName.findViewById(R.id.layoutSearch);
            final EditText editSearch = mDialogExamName.findViewById(R.id.editTextSearch);
            ImageView imgSearch = mDialogExamName.findViewById(R.id.imageViewSearch);
            ImageView imgClose = mDialogExamName.findViewById(R.id.imageViewClose);
            final TextView tvNoData = mDialogExamName.findViewById(R.id.textViewNoData);
            final RecyclerView recyclerView = mDialogExamName.findViewById(R.id.recyclerviewData);
            final TextView tvTitle=mDialogExamName.findViewById(R.id.textViewTitle);
            // The title text is set here in code.
            tvTitle.setText("Select Exam");

            // When search icon is clicked.
            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the title bar for the search bar before raising the keyboard.
                    lytTitle.setVisibility(View.GONE);
                    lytSearch.setVisibility(View.VISIBLE);

                    // Open key board.
                    openKeyBoard();
                }
            });

            // When search close icon is clicked.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lytSearch.setVisibility(View.GONE);
                    lytTitle.setVisibility(View.VISIBLE);

                    // Clearing the field triggers the text watcher with empty text, so the adapter
                    // shows all exams again.
                    editSearch.setText("");

                    // Hide the key board.
                    hideKeyBoard(editSearch);
                }
            });

            // Create an adapter to load exam names into recycler view.
            final ExamNameAdapter adapter = new ExamNameAdapter(examList,this,recyclerView,tvNoData);
            // The adapter gets this fragment as its listener, so item clicks arrive at
            // onItemValueClick.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);


            // Filter the data while searching for key value.
            editSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke re-filters the exam names through the adapter's own Filter.
                    adapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Shown only after all listeners and the adapter are attached.
            mDialogExamName.show();

        } catch (Exception e) {
            // A failure while building the dialog is logged, and no dialog is shown.
            e.printStackTrace();

        } catch (OutOfMemoryError ignored) {
            // On an out-of-memory error, the code asks the runtime to run garbage collection and
            // shows no dialog.
            System.gc();
        }
    }

    // Load the exam syllabus from web.
    private void loadExamSyllabusFromWeb1() {
        // Hide the key board.
        hideKeyBoard(mEditSearch);

        // Show progress dialog.
        showProgressDialog();

        // Unlike the Retrofit path, this request uses the admission number as the student id, and
        // it has no exam id.
        String url = AppUtils.G_SERVICE_URL + "GetExamSyllabus?SchoolCode=" + AppUtils.G_SCHOOLCODE + "&StudentId=" + AppUtils.G_ADMISSION_NO + "&Classid=" + AppUtils.G_CLASSID;

        // Call API request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A null response is handled like a failure: an empty list and an
                            // alert.
                            if (response == null) {
                                hideProgressDialog();
                                loadIntoRecyclerView();

                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to load exam syllabus!");
                                return;
                            }

                            String statusCode = response.getString("Status Code");

                            // Reset before parsing, the same as in the Retrofit syllabus path.
                            mExamSyllabusList=new ArrayList<>();

                            if (statusCode.equals("01")) {
                                JSONArray jsonArray = response.getJSONArray("SYLLABUS");

                                // The first element may again carry a nested status that means
                                // there are no rows.
                                JSONObject jsonObject=jsonArray.getJSONObject(0);

                                if (jsonObject.has("Status Code")){
                                    statusCode=jsonObject.getString("Status Code");

                                    switch (statusCode){
                                        case "00":
                                            // No exam syllabus.
                                            loadIntoRecyclerView();
                                            hideProgressDialog();
                                            break;
                                        case "02":
                                            // No active exam.
                                            loadIntoRecyclerView();
                                            hideProgressDialog();
                                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name),"No Active Exam!");
                                            break;
                                        case "03":
                                            // Exam pattern has not created
                                            loadIntoRecyclerView();
                                            hideProgressDialog();
                                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name),"Exam pattern has not created");
                                            break;
                                        case "04":
                                            // No exams available.
                                            loadIntoRecyclerView();
                                            hideProgressDialog();
                                            AppUtils.showAlert(mContext,getResources().getString(R.string.app_name),"No exams available");
                                            break;
                                    }
                                    // Returns after any nested status, so the row loop below runs
                                    // only when the first element is a real row.
                                    return;
                                }

                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject json=jsonArray.getJSONObject(i);

                                    String className=json.getString("Class");
                                    String subjectName=json.getString("Subject");
                                    String examName=json.getString("EXAM");
                                    String groupName=json.getString("GROUPNAME");
                                    String activity=json.getString("ACTIVITY");
                                    String portionDate=json.getString("PORTIONDATE");
                                    String portion=json.getString("PORTION");

                                    // Put values in bean.
                                    ExamSyllabusBean bean=new ExamSyllabusBean(className,subjectName,examName,groupName,activity,portionDate,portion);
                                    // Rows are collected into the shared list that
                                    // loadIntoRecyclerView reads.
                                    mExamSyllabusList.add(bean);
                                }

                                loadIntoRecyclerView();
                                hideProgressDialog();

                            } else if (statusCode.equals("00")){
                                // A top-level "00" is treated as an empty syllabus, with no alert.
                                loadIntoRecyclerView();
                                hideProgressDialog();

                            }else {
                                hideProgressDialog();

                                loadIntoRecyclerView();

                                // Any other top-level code is shown as a load failure.
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to load exam syllabus!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            hideProgressDialog();

                            loadIntoRecyclerView();

                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to load exam syllabus!");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors also clear the view to the empty state before alerting.
                hideProgressDialog();

                loadIntoRecyclerView();

                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to load exam syllabus!");
            }
        });

        // Volley sets a 30000 ms initial timeout, one retry and a backoff multiplier of 1, so the
        // retry also waits 30 seconds. That is up to about 60 seconds in all.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // The tag lets every request with this tag be cancelled together through the queue.
        jsonObjectRequest.setTag(TAG);

        // A new queue is created per call and kept in mRequestQueue.
        mRequestQueue = Volley.newRequestQueue(mContext);

        mRequestQueue.add(jsonObjectRequest);
    }

    // Load the exam syllabus to recycler view.
    private void loadIntoRecyclerView() {
        // With rows, a new adapter is built; with none, the adapter is set to null so the search
        // watcher skips filtering.
        if (mExamSyllabusList.size() > 0) {
            mTvNoExamSyllabus.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim);
            // Building the adapter captures the current mExamSyllabusList as its filter source.
            mExamSyllabusRecyclerAdapter = new ExamSyllabusRecyclerAdapter();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // The layout animation plays when the new adapter's rows are laid out.
            mRecyclerView.setLayoutAnimation(layoutAnimationController);
            mRecyclerView.setAdapter(mExamSyllabusRecyclerAdapter);
            // Re-applies whatever search text is already typed, so freshly loaded rows honour the
            // current query.
            mExamSyllabusRecyclerAdapter.getFilter().filter(mEditSearch.getText().toString());
        } else {
            mExamSyllabusRecyclerAdapter = null;
            mRecyclerView.setVisibility(View.GONE);
            mTvNoExamSyllabus.setVisibility(View.VISIBLE);
        }
    }

    // Create Exam syllabus adapter to load exam syllabus into recycler view.
    private class ExamSyllabusRecyclerAdapter extends RecyclerView.Adapter<ExamSyllabusRecyclerAdapter.ViewHolder> implements Filterable {
        /**
         * This initializer runs when the adapter is built and keeps a reference to the full list.
         * Filtering always reads from it, while publishResults replaces the fragment's list with
         * the subset. For example, rows Maths, Physics and Music filtered by "m" show Maths and
         * Music, and clearing the text restores all three from here.
         */
        private List<ExamSyllabusBean> mTempSyllabusList = mExamSyllabusList;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam_syllabus, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Binds from the fragment's current list, which may be the filtered subset.
            holder.tvSubjectName.setText(mExamSyllabusList.get(position).getSubjectName());
            holder.tvSyllabus.setText(mExamSyllabusList.get(position).getPortion());
        }

        @Override
        public int getItemCount() {
            // The count follows the filtered list, so the list shrinks as the search narrows.
            return mExamSyllabusList.size();
        }

        // Filter the exam syllabus list by subject name.
        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // A new FilterResults and result list are built on every call.
                    FilterResults results = new FilterResults();
                    ArrayList<ExamSyllabusBean> filteredList = new ArrayList<>();

                    // Perform filtering operation
                    if (mTempSyllabusList == null) {
                        // Fallback for a null source: it copies whatever list is current.
                        mTempSyllabusList = new ArrayList<>(mExamSyllabusList);
                    }

                    // An empty constraint returns the source list itself, so every original row
                    // comes back.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = mTempSyllabusList.size();
                        results.values = mTempSyllabusList;

                    } else {
                        // Both sides are lower-cased, so "MATH" matches "Mathematics".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mTempSyllabusList.size(); i++) {
                            // Only the subject name is searched, and it must not be null for
                            // contains to work.
                            String data = mTempSyllabusList.get(i).getSubjectName();

                            if (data.toLowerCase().contains(constraint.toString())) {
                                filteredList.add(mTempSyllabusList.get(i));
                            }
                        }

                        results.count = filteredList.size();
                        results.values = filteredList;
                    }

                    return results;
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The cast relies on both branches storing an ArrayList: either the filtered
                    // list or the source taken from mExamSyllabusList.
                    mExamSyllabusList = (ArrayList<ExamSyllabusBean>) results.values;

                    // The whole list is redrawn, since rows may be removed or restored anywhere.
                    notifyDataSetChanged();

                    // Swaps to the "no syllabus" text when the search matches nothing, and back
                    // again when rows return.
                    if (mExamSyllabusList.size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        mTvNoExamSyllabus.setVisibility(View.VISIBLE);
                    } else {
                        mTvNoExamSyllabus.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            };
        }

        // ViewHolder class to hold the view in recycler view.
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Row views are looked up once per holder and reused when rows are rebound.
             */
            TextView tvSubjectName;
            TextView tvSyllabus;

            ViewHolder(View itemView) {
                super(itemView);

                // Each row shows only the subject name and the portion text.
                tvSubjectName = itemView.findViewById(R.id.tv_subject);
                tvSyllabus = itemView.findViewById(R.id.tv_syllabus);
            }
        }
    }

    // Hide the key board from the screen.
    private void hideKeyBoard(EditText editText) {
        // Closes the keyboard by the window token of the given field, with no extra flags.
        InputMethodManager imm = Objects.requireNonNull((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // Bring key board to the screen.
    private void openKeyBoard() {
        InputMethodManager imm = Objects.requireNonNull((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Toggling with SHOW_FORCED opens the keyboard even when no field has focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    // Show progress dialog.
    private void showProgressDialog() {
        // A new dialog is created on each call, and the field then points only to the newest one.
        mDialog = AppUtils.progressDialog(mActivity);

        // Any key event, including back, dismisses the spinner and is consumed. The pending
        // request keeps running, and its later hide call finds nothing showing.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return true;
            }
        });

        mDialog.show();
    }

    // Hide progress dialog
    private void hideProgressDialog() {
        // The null check covers a hide call made before any progress dialog has been created.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
