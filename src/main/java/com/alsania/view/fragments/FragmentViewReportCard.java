/*
 * Fetches the class's exam list from the web API and shows a report card page in a web view, with
 * a searchable dialog for switching exams. onViewCreated sets the home toolbar, builds the
 * Retrofit service, configures the web view and starts the exam request. The response fills
 * mExamList and, for the last active exam, sets the title and calls showReportCard. Tapping the
 * exam title opens the dialog, whose adapter reports the picked id back through onItemValueClick.
 * One progress dialog, mDialog, is opened before network work and closed by the failure branches
 * or by the web view client callbacks once loading ends.
 */
package com.alsania.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.ExamNameAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.WebView;
import com.alsania.listeners.OnItemValueListener;
import com.alsania.models.Exam;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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

public class FragmentViewReportCard extends Fragment implements View.OnClickListener, OnItemValueListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "ViewReportCard";

    /**
     * Captured in onCreate and used for connectivity checks, dialogs, alerts and system services,
     * so those calls assume the fragment was attached when it was created.
     */
    private Context mContext;
    private FragmentManager mFragmentManager;
    private TextView mTextViewExamName, mTextViewNoExams;
    private FloatingActionButton mFloatingButtonReportCard;
    private WebView mWebView;
    /**
     * Created in onViewCreated, so loadExamNamesFromWeb must not run before that.
     */
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Kept so the progress dialog's key listener can cancel the exam request.
     */
    private Call<JsonElement> mCallExamNames;
    /**
     * Exam chosen by the user or set while parsing, and reused by onRefresh; an empty string means
     * none is chosen yet.
     */
    private String mStrExamId;
    /**
     * Rebuilt empty at the start of every online exam request and filled row by row from the
     * response, so it also holds inactive exams.
     */
    private List<Exam> mExamList;
    /**
     * mDialog is the shared progress dialog; mDialogExamName is the exam picker, which
     * onItemValueClick dismisses.
     */
    private Dialog mDialog, mDialogExamName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getContext and getFragmentManager are read here because the fragment is attached by
        // onCreate; both references are reused for its lifetime.
        super.onCreate(savedInstanceState);
        // setting reference to the variable that refers the context of an activity
        mContext = getContext();
        // initializing fragment manager
        mFragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // infalting layout to its parent fragment
        View mView = inflater.inflate(R.layout.fragment_view_report_card, container, false);

        // finding widgets by their ids which was assigned in layout file
        mTextViewExamName = mView.findViewById(R.id.textViewExamName);
        mTextViewNoExams = mView.findViewById(R.id.textViewNoExams);
        mWebView = mView.findViewById(R.id.webViewReportCard);
        mFloatingButtonReportCard = mView.findViewById(R.id.floatingButtonReportCard);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Writes to static views of ActivityHome, so this fragment expects to be hosted there.
        ActivityHome.mHeader.setText("Report card");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation pops the back stack entry this fragment was added with.
                mFragmentManager.popBackStack();
            }
        });
        // creating retrofit service
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        // initialization of global variables
        mStrExamId = "";
        // Starts empty so onClick and onRefresh see no exams until the first response arrives.
        mExamList = new ArrayList<>();

        // JavaScript is turned on for the pages loaded into this web view by showReportCard.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The client closes the progress dialog when a page finishes or fails, which is what ends
        // the spinner started for a report card load.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);

        // register listener to listen to exam name click event
        mTextViewExamName.setOnClickListener(FragmentViewReportCard.this);

        // API call to get exam names from web api
        loadExamNamesFromWeb(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        // With exams already loaded, only the report card is reloaded; otherwise the exam list is
        // fetched again without opening the picker.
        if (mExamList != null && mExamList.size() > 0) {
            // Falls back to the first exam in the list when none was chosen, e.g. an empty id with
            // exams [7, 9] reloads exam 7.
            mStrExamId = mStrExamId.equals("") ? mExamList.get(0).getExamId() : mStrExamId;
            showReportCard(true, mStrExamId);
        } else {
            loadExamNamesFromWeb(false);
        }

    }

    /**
     * Listener that listens to click event of any widget
     *
     * @param view widget object
     */
    @Override
    public void onClick(View view) {
        // Only the exam title opens the picker; other clicks are ignored.
        if (view.getId() == R.id.textViewExamName) {
            // Uses the cached list when present; otherwise fetches it with the dialog flag set so
            // the picker opens once the response arrives.
            if (mExamList != null && mExamList.size() > 0) {
                showExamNamesDialog(mExamList);
            } else {
                loadExamNamesFromWeb(true);
            }
        }
    }

    /**
     * Method to get exam names from web api
     * @param showExamNameDialog if it is true, then it shows dialog populated with exam names
     */
    private void loadExamNamesFromWeb(boolean showExamNameDialog) {

        // method return boolean if it a is connected to internet
        boolean isConnected = AppUtils.isOnline(mContext);
        // Offline, only a snackbar is shown: no progress dialog opens and the previous list is
        // left as it was.
        if (!isConnected) {

            AppUtils.showSnackBar(getView(), getString(R.string.no_internet_connection));

        } else {

            // Opened before the request; every branch below either hides it or passes on to
            // showReportCard, whose web view callbacks hide it.
            showProgressDialog();
            // initialization
            mExamList = new ArrayList<>();
            // service call
            mCallExamNames = mAPIPlaceHolder.getExamsForSyllabus(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID);
            // enqueue runs the request off the main thread and delivers the callback on the main
            // thread, so views can be changed directly here.
            mCallExamNames.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    // Non-2xx HTTP codes end here and the web view is swapped for the no-exams
                    // text.
                    if (!response.isSuccessful()) {
                        hideProgressDialog();
                        mWebView.setVisibility(View.GONE);
                        mTextViewNoExams.setVisibility(View.VISIBLE);
                        AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name),
                                "Failed to get exam details");
                        return;
                    }

                    try {

                        // The Gson tree is turned back into text and parsed again with org.json; a
                        // missing key throws JSONException and lands in the catch below.
                        JSONObject mJsonObject = new JSONObject(response.body().toString());
                        // Status "01" means the body carries an "Exam Name" array; any other value
                        // is treated as no exams.
                        String strStatusCode = mJsonObject.getString("Status Code");
                        if (strStatusCode.equals("01")) {

                            JSONArray mJsonArray = mJsonObject.getJSONArray("Exam Name");
                            // looping all exam names that has been received from web api
                            String strExamId = "", strExamName = "";
                            for (int i=0; i < mJsonArray.length(); i++) {

                                JSONObject jsonObject = mJsonArray.getJSONObject(i);
                                // A first row with its own "Status Code" of "00" marks an empty
                                // result, so the loop stops before adding anything and strExamId
                                // stays empty.
                                if (i == 0) {
                                    if (jsonObject.has("Status Code")) {
                                        if (jsonObject.getString("Status Code").equals("00")) {
                                            break;
                                        }
                                    }
                                }

                                // Only active rows change the selection, so after the loop
                                // strExamId and strExamName hold the last active exam.
                                if (jsonObject.getString("Is Active").equals("1")) {
                                    // Takes the id held from the previous active row before it is
                                    // overwritten; with active rows A then B, mStrExamId ends as A
                                    // and strExamId as B, and with one active row it becomes
                                    // empty.
                                    mStrExamId = strExamId;
                                    strExamId = jsonObject.getString("Exam Id");
                                    strExamName = jsonObject.getString("Exam Name");
                                }

                                // adding every exam to the list along with its active flag
                                mExamList.add(new Exam(jsonObject.getString("Exam Id"),
                                        jsonObject.getString("Exam Name"),
                                        jsonObject.getString("Is Active")));

                            }
                            // With the flag set the picker opens even if no exam is active;
                            // without it the last active exam is shown directly, and a list with
                            // no active rows counts as no exams.
                            if (showExamNameDialog) {
                                hideProgressDialog();
                                // shows dialog with list of exams
                                if (mExamList != null && mExamList.size() > 0) {
                                    showExamNamesDialog(mExamList);
                                } else {
                                    // shows message that exam data is not available
                                    mWebView.setVisibility(View.GONE);
                                    mTextViewNoExams.setVisibility(View.VISIBLE);
                                    AppUtils.showSnackBar(getView(), "No exams available");
                                }
                            } else {

                                // check exam id is empty
                                if (strExamId.equals("")) {
                                    hideProgressDialog();
                                    // shows message that exam data is not available
                                    mWebView.setVisibility(View.GONE);
                                    mTextViewNoExams.setVisibility(View.VISIBLE);
                                    AppUtils.showSnackBar(getView(), "No exams available");
                                } else {

                                    // shows report card
                                    String strExamName2 = " Exam Name : " + strExamName;
                                    // Title shows the exam name with a leading label, e.g. " Exam
                                    // Name : Term 1".
                                    mTextViewExamName.setText(strExamName2);
                                    // No progress flag is passed because the dialog opened by this
                                    // request is still showing and the web view client closes it.
                                    showReportCard(false, strExamId);
                                }
                            }

                        } else {
                            // Reached when the top-level status code is not "01".
                            hideProgressDialog();
                            // shows message that exam data is not available
                            mWebView.setVisibility(View.GONE);
                            mTextViewNoExams.setVisibility(View.VISIBLE);
                            AppUtils.showSnackBar(getView(), "No exams available");
                        }

                    } catch (JSONException e) {
                        // Malformed JSON or a missing key in any row ends up here, after some rows
                        // may already have been added to mExamList.
                        e.printStackTrace();
                        hideProgressDialog();
                        mWebView.setVisibility(View.GONE);
                        mTextViewNoExams.setVisibility(View.VISIBLE);
                        AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name),
                                "Failed to get exam details");
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Network failures and cancellation through the progress dialog's key listener
                    // both arrive here.
                    hideProgressDialog();
                    mWebView.setVisibility(View.GONE);
                    mTextViewNoExams.setVisibility(View.VISIBLE);
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name),
                            "Failed to get exam details");
                }
            });

        }

    }

    /**
     * Method to load the report card into the web view
     *
     * @param showProgress true if you want to show progress dialog
     * @param strExamId To which Exam Id to be passed
     */
    private void showReportCard(boolean showProgress, String strExamId) {

        // method return boolean if it a is connected to internet
        boolean isConnected = AppUtils.isOnline(mContext);
        if (!isConnected) {

            AppUtils.showSnackBar(getView(), getString(R.string.no_internet_connection));

        } else {

            // Callers that already show the progress dialog pass false so a second dialog is not
            // stacked over the first.
            if (showProgress) {
                showProgressDialog();
            }
            // The address is fixed, so the page loaded does not change with the exam id passed in.
            String strReportCardUrl = "http://docs.google.com/gview?embedded=true&url=https://file-examples.com/wp-content/uploads/2017/10/file-example_PDF_500_kB.pdf";

            // Loading runs asynchronously; MyWebViewClient hides the progress dialog and shows the
            // web view when it ends.
            mWebView.loadUrl(strReportCardUrl);

        }

    }

    /**
     * Method to show dialog populated with all exam names
     *
     * @param mExamList list of exams in model object
     */
    private void showExamNamesDialog(List<Exam> mExamList) {

        // A new picker is built on every open and kept in the field so onItemValueClick can
        // dismiss it.
        mDialogExamName = new Dialog(mContext);
        try {

            mDialogExamName.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogExamName.setContentView(R.layout.dialog_list_with_search);
            final WindowManager.LayoutParams mMp = new WindowManager.LayoutParams();
            // Copies the current window attributes so only width and height change; a dialog
            // without a window throws here and the catch below absorbs it.
            mMp.copyFrom(Objects.requireNonNull(mDialogExamName.getWindow()).getAttributes());
            mMp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mMp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDialogExamName.getWindow().setAttributes(mMp);

            // finding widgets by their ids which was assigned in layout file
            RelativeLayout lytTitle = mDialogExamName.findViewById(R.id.layoutTitle);
            RelativeLayout lytSearch = mDialogExamName.findViewById(R.id.layoutSearch);
            EditText editSearch = mDialogExamName.findViewById(R.id.editTextSearch);
            ImageView imageViewSearch = mDialogExamName.findViewById(R.id.imageViewSearch);
            ImageView imageViewClose = mDialogExamName.findViewById(R.id.imageViewClose);
            TextView textViewNoData = mDialogExamName.findViewById(R.id.textViewNoData);
            RecyclerView recyclerViewData = mDialogExamName.findViewById(R.id.recyclerviewData);
            TextView textViewTitle = mDialogExamName.findViewById(R.id.textViewTitle);

            textViewTitle.setText("Select Exam");
            // The search icon swaps the title bar for the search bar and raises the keyboard.
            imageViewSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    lytTitle.setVisibility(View.GONE);
                    lytSearch.setVisibility(View.VISIBLE);
                    openKeyBoard();

                }
            });

            // Closing search clears the text, which through the watcher resets the adapter filter,
            // and hides the keyboard.
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    lytSearch.setVisibility(View.GONE);
                    lytTitle.setVisibility(View.VISIBLE);
                    editSearch.setText("");
                    hideKeyBoard(editSearch);

                }
            });

            // setting up the adapter that lists the exam names
            ExamNameAdapter adapter = new ExamNameAdapter(mExamList, FragmentViewReportCard.this, recyclerViewData, textViewNoData);
            // The adapter is given this fragment as its listener, so a tapped row calls
            // onItemValueClick, and gets the no-data view to show when a filter matches nothing.
            recyclerViewData.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerViewData.setAdapter(adapter);

            // register listener to listen to text change data in edit widget
            editSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters on each keystroke using the adapter's own filter.
                    adapter.getFilter().filter(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Errors while building the dialog are caught below, so in those cases the tap does
            // nothing visible.
            mDialogExamName.show();

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError o) {
            // Out-of-memory while inflating is caught and only a garbage collection is requested;
            // the dialog is not shown.
            System.gc();
        }

    }

    /**
     * Listener that listens to exam item click in dialog list
     * @param strExamId id of the selected exam
     */
    @Override
    public void onItemValueClick(String strExamId) {

        // Picker must exist here, which holds because only its adapter calls this method.
        mDialogExamName.dismiss();
        // Stored so a later refresh reloads this exam rather than the first one.
        mStrExamId = strExamId;
        showReportCard(true, strExamId);
        // Linear search for the name of the picked id; the first match wins and an unknown id
        // leaves the title unchanged.
        for (int i=0; i<mExamList.size(); i++) {
            if (mExamList.get(i).getExamId().equals(mStrExamId)) {
                String strExamName = " Exam Name : " + mExamList.get(i).getExamName();
                mTextViewExamName.setText(strExamName);
                break;
            }
        }

    }

    /**
     * Method to hide key board
     */
    private void hideKeyBoard(EditText edit) {
        // Uses the search field's window token, so the field must still be attached when this
        // runs.
        InputMethodManager mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        Objects.requireNonNull(mImm).hideSoftInputFromWindow(edit.getWindowToken(),0);
    }

    /**
     * Method to open key board
     */
    private void openKeyBoard() {
        InputMethodManager mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which the close icon
        // does through hideKeyBoard.
        Objects.requireNonNull(mImm).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Method to show progress dialog
     */
    private void showProgressDialog() {

        // Each call replaces the reference, so only the latest dialog can be hidden by
        // hideProgressDialog.
        mDialog = AppUtils.progressDialog(mContext);
        // Any key event, including Back, dismisses the dialog and cancels the exam request, whose
        // onFailure then runs.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                dialogInterface.dismiss();
                mCallExamNames.cancel();
                return true;
            }
        });
        mDialog.show();

    }

    /**
     * Method to hide progress dialog
     */
    private void hideProgressDialog() {

        // Safe to call when no dialog was opened or it was already closed.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

    }

    /**
     * Ties web view load outcomes to the fragment's progress dialog and web view visibility.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the spinner and reveals the web view that error paths may have hidden.
            hideProgressDialog();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP errors also end the spinner, and the web view is still made visible to show
            // whatever the server returned.
            hideProgressDialog();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Load errors such as no connection end the spinner the same way as a finished page.
            hideProgressDialog();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The base implementation cancels the load, so the spinner is hidden here because no
            // finished page will follow to close it.
            hideProgressDialog();
            mWebView.setVisibility(View.VISIBLE);
        }
    }

}
