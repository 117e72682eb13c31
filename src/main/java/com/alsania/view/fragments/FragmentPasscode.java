/*
 * Runs the app's four-digit passcode screen, in one of two modes chosen in onCreateView from
 * AppUtils.PASSCODE. When no passcode is stored, the user types a code twice and a match is saved
 * through AppPasscodeHelper. When one is stored, the user types it once and a match deletes it.
 * Four one-character EditTexts each get a PasscodeTextWatcher that moves focus between them, and
 * the watcher on the fourth field judges the full code, updates the static AppUtils fields and
 * pops the back stack. The call order needed is onCreate (services, FragmentManager), then
 * onCreateView (initUI before SetListeners), then onStart (focus and keyboard).
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alsania.R;
import com.alsania.adapters.MoreMenuAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.MoreMenuModel;
import com.alsania.models.Passcode;
import com.alsania.repository.database.AppPasscodeHelper;
import com.alsania.view.activities.ActivityHome;

import java.util.ArrayList;

public class FragmentPasscode extends Fragment {

    public static final String MODULE = "FragmentPasscode";
    public static String FRAGMENT_TITLE = "";

    Button BtnLoadMore;
    private Vibrator mVibrator;
    Activity mActivity;
    Context mContext;
    private FragmentManager mManager;
    private InputMethodManager imm;
    Bundle mSavedInstanceState;
    /**
     * Static and overwritten at the start of most methods, so log lines name the step that wrote
     * them; every instance shares the one value.
     */
    public static String TAG = "";
    static final String ARG_JOB_ID = "JobId";
    static final String ARG_LAST_LIST_SIZE = "lastListSize";
    static final String ARG_JOB_TITLE = "JobTitle";
    static final String ARG_LAST_REC_NO = "lastRecordNo";
    static final String ARG_MY_ACCOUNT = "BusinessListMyAccount";
    private Typeface tf_dosis_bold,tf_dosis_light;

    ArrayList<MoreMenuModel> Lst_MoreMenu;
    MoreMenuAdapter _AdapterMoreMenu;

    Bundle Args;
    int mSelectedPosition = 0;
    PopupWindow popupWindow;
    String Str_Url;

    private EditText mEditTextPasscode1;
    private EditText mEditTextPasscode2;
    private EditText mEditTextPasscode3;
    private EditText mEditTextPasscode4;
    private TextView mTextViewPasscodeInCorrect;
    private TextView mTextViewPasscodeTitle;

    /**
     * First entry of a new passcode, kept between the two rounds so it can be compared with
     * strPasscode2 once the second entry is complete.
     */
    private String strPassCode1;
    private String strPasscode2;
    /**
     * True only between the first and second entry of a new passcode; a mismatch on the second
     * entry sets it back to false, so the flow starts again from the first entry.
     */
    private boolean reEnterPassCode;
    /**
     * Set once in onCreateView and read by the fourth field's watcher to choose between setting
     * and clearing a passcode.
     */
    private boolean checkPassCodeNewOld; // New-True, Otherwise-False

    private SharedPreferences mPreferences = null;
    private SharedPreferences.Editor mEditor = null;

    /**
     * Created in onCreateView; the watcher on the fourth field uses it to store a confirmed
     * passcode or to delete the stored records.
     */
    private AppPasscodeHelper passcodeHelper = null;

    //******************** A Lifecycle method called once***********************

    public FragmentPasscode() {

        // Empty constructor for fragment manager to recreate fragment
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TAG="onCreate";
        Log.d(MODULE, "onCreate");
        try {
            // The same activity serves as both Context and Activity; the services obtained below
            // are used later by onStart, HideKeyBoard and the wrong-code branches.
            mContext = getActivity();
            mActivity = getActivity();
            mSavedInstanceState=savedInstanceState;
            // Kept so that HideKeyBoard callers and GotoSettingsFragment can pop this screen;
            // onStart fetches it again.
            mManager = getFragmentManager();
            Args = getArguments();
            mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            mEditor = mPreferences.edit();
            // Any exception in these lookups is only logged, so the fields set after the failing
            // line stay null.
            imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
        catch (Exception e)
        {
            Log.e(MODULE, TAG +" Exception Occurs : " + e );
        }



    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG="onAttach";
        Log.d(MODULE, "onAttach");
    }

    //******************** Lifecycle method to create View ***********************

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG="onCreateView:";
        Log.d(MODULE, "onCreateView:");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_passcode, container,false);

        try
        {
            setHasOptionsMenu(false);

            if (view != null) {

                // initUI must run first, because SetListeners calls methods on the EditTexts that
                // initUI looks up.
                initUI(view);
                SetListeners();

                // Writes to static views owned by ActivityHome, so this only works while that
                // activity has set them up.
                ActivityHome.mHeader.setText("Passcode");
                ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);

                ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The keyboard is hidden before popping, while getView() still returns
                        // this fragment's view for its window token.
                        HideKeyBoard();
                        mManager.popBackStack();
                    }
                });

            }

            passcodeHelper = new AppPasscodeHelper(mContext);

            // Check here if user already set a passcode for app
            if (!AppUtils.PASSCODE.equals("")){
                checkPassCodeNewOld = false;
            }
            else{
                checkPassCodeNewOld = true;
            }

            if (checkPassCodeNewOld) { // for new passcode

                mTextViewPasscodeTitle.setText(""); // reset
                mTextViewPasscodeTitle.setText(R.string.passcode_enter_passcode);

            } else { // for old passcode

                mTextViewPasscodeTitle.setText(""); // reset
                mTextViewPasscodeTitle.setText(R.string.passcode_enter_your_passcode);
            }

        }
        catch (Exception e)
        {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the drawer's settings item highlighted while this screen is shown.
        ActivityHome.mNavigationView.setCheckedItem(R.id.settings);
    }

    private void initUI(View view) {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        try {

            BtnLoadMore = new Button(mActivity);

            // These R.id values are also the cases PasscodeTextWatcher switches on to tell which
            // field changed.
            mEditTextPasscode1 = (EditText) view.findViewById(R.id.txt_passcode_1);
            mEditTextPasscode2 = (EditText) view.findViewById(R.id.txt_passcode_2);
            mEditTextPasscode3 = (EditText) view.findViewById(R.id.txt_passcode_3);
            mEditTextPasscode4 = (EditText) view.findViewById(R.id.txt_passcode_4);
            mTextViewPasscodeTitle = (TextView) view.findViewById(R.id.txt_passcode);
            mTextViewPasscodeInCorrect = (TextView) view.findViewById(R.id.txt_no_matching_passcode);

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TAG = "onStart:";
        Log.d(MODULE, TAG);
        mManager = getFragmentManager();
        // Focus starts on the first field and the soft keyboard is forced open; SHOW_FORCED keeps
        // it up until HideKeyBoard closes it.
        mEditTextPasscode1.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }


    /**
     * Each field gets its own watcher instance, because the watcher keeps its field and branches
     * on that field's id.
     */
    public void SetListeners() {

        // Sets the password transformation to new edittext's
        mEditTextPasscode1.setTransformationMethod(new
                AsteriskPasswordTransformationMethod());
        mEditTextPasscode2.setTransformationMethod(new
                AsteriskPasswordTransformationMethod());
        mEditTextPasscode3.setTransformationMethod(new
                AsteriskPasswordTransformationMethod());
        mEditTextPasscode4.setTransformationMethod(new
                AsteriskPasswordTransformationMethod());

        // Sets the text watchers to new edit text's
        mEditTextPasscode1.addTextChangedListener(new
                PasscodeTextWatcher(mEditTextPasscode1));
        mEditTextPasscode2.addTextChangedListener(new
                PasscodeTextWatcher(mEditTextPasscode2));
        mEditTextPasscode3.addTextChangedListener(new
                PasscodeTextWatcher(mEditTextPasscode3));
        mEditTextPasscode4.addTextChangedListener(new
                PasscodeTextWatcher(mEditTextPasscode4));

    }

    /**
     * Pops the top back-stack entry, returning to whatever screen added this fragment.
     */
    public void GotoSettingsFragment() {
        mManager.popBackStack();
    }

    /**
     * ACTION_CALL places the call at once instead of opening the dialer, which Android allows only
     * when the app holds the phone-call permission.
     */
    public void CallMobile(final String strNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + strNumber));
        startActivity(intent);
    }

    public void HideKeyBoard() {
        TAG = "HideKeyBoard";
        Log.d(MODULE, TAG);
        // getView() is null before onCreateView and after the view is destroyed, so this must be
        // called only while the view exists.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Shows every typed character as '*' by wrapping the real text; for example a field holding
     * "7" displays "*".
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // A new wrapper is returned on each call, so it always reflects the field's current
            // text.
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }
            public char charAt(int index) {
                // The index is ignored: every position reads as an asterisk, whatever the real
                // character is.
                return '*'; // Every character is shown as an asterisk
            }
            public int length() {
                // Length is delegated so cursor and selection positions match the real text.
                return mSource.length(); // Return default
            }
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

    /**
     * Only onTextChanged does work. Focus moves forward as each field fills and back when one is
     * emptied, and typing into a later field while an earlier one is blank undoes that typing.
     */
    private class PasscodeTextWatcher implements TextWatcher {

        private View view;

        public PasscodeTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // count is the number of characters just inserted: above zero for typing, zero for a
            // deletion or for a programmatic setText("").
            switch (view.getId()){

                case R.id.txt_passcode_1:

                    // Hide error text unless the passcode is being re-entered
                    if(!reEnterPassCode)
                        mTextViewPasscodeInCorrect.setVisibility(View.GONE);

                    // trim() means a typed space does not count as a digit and does not move
                    // focus.
                    if(mEditTextPasscode1.getText().toString().trim().length() == 1) // if passcode 1 text length = 1
                        mEditTextPasscode2.requestFocus();

                    break;

                case R.id.txt_passcode_2:

                    // Field 2 counts only once field 1 holds a character; if field 2 was just
                    // emptied, focus goes back to field 1.
                    if(mEditTextPasscode1.getText().toString().trim().length() == 1){ // if passcode 1 text length = 1

                        if(mEditTextPasscode2.getText().toString().trim().length() == 1) // if passcode 2 text length = 1
                            mEditTextPasscode3.requestFocus();
                        else
                            mEditTextPasscode1.requestFocus();
                    }
                    else{
                        // The count > 0 guard also ends recursion, because setText("") fires this
                        // watcher again with count 0, which skips the branch.
                        if(count > 0){
                            mEditTextPasscode2.setText("");
                            mEditTextPasscode1.requestFocus();
                        }
                    }
                    break;

                case R.id.txt_passcode_3:

                    if(mEditTextPasscode1.getText().toString().trim().length() == 1){ // if passcode 1 text length = 1

                        if(mEditTextPasscode2.getText().toString().trim().length() == 1){ // if passcode 2 text length = 1

                            if(mEditTextPasscode3.getText().toString().trim().length() == 1) // if passcode 3 text length = 1
                                mEditTextPasscode4.requestFocus();
                            else
                                mEditTextPasscode2.requestFocus();
                        }
                        else{
                            // Field 3 was typed into while field 2 is blank, so fields 3 and 4 are
                            // wiped and focus returns to field 2.
                            if(count > 0){
                                mEditTextPasscode4.setText("");
                                mEditTextPasscode3.setText("");
                                mEditTextPasscode2.requestFocus();
                            }
                        }
                    }
                    else{
                        // Field 1 is blank, so every later field is wiped and entry restarts at
                        // field 1.
                        if(count > 0){
                            mEditTextPasscode4.setText("");
                            mEditTextPasscode3.setText("");
                            mEditTextPasscode2.setText("");
                            mEditTextPasscode1.requestFocus();
                        }
                    }
                    break;

                case R.id.txt_passcode_4:

                    if(mEditTextPasscode1.getText().toString().trim().length() == 1){ // if passcode 1 text length = 1

                        if(mEditTextPasscode2.getText().toString().trim().length() == 1){ // if passcode 2 text length = 1

                            if(mEditTextPasscode3.getText().toString().trim().length() == 1){ // if passcode 3 text length = 1

                                // Reached only when all four fields hold one character each, the
                                // single point where a complete code is evaluated.
                                if(mEditTextPasscode4.getText().toString().trim().length() == 1){ // if passcode 4 text length = 1

                                    if(checkPassCodeNewOld){ // Looks for new passcode

                                        if(!reEnterPassCode){ // If not re-entering then it will use this part for new passcode
                                            // Get all text for a new passcode
                                            strPassCode1 = mEditTextPasscode1.getText().toString() +
                                                    mEditTextPasscode2.getText().toString() +
                                                    mEditTextPasscode3.getText().toString() +
                                                    mEditTextPasscode4.getText().toString();

                                            // Set before the fields are cleared. Clearing goes
                                            // from field 1 to field 4, so by the time field 4's
                                            // watcher fires, field 1 is already empty and the code
                                            // is not evaluated a second time.
                                            reEnterPassCode = true;
                                            mTextViewPasscodeTitle.setText(R.string.passcode_re_enter_passcode);

                                            mEditTextPasscode1.setText("");
                                            mEditTextPasscode2.setText("");
                                            mEditTextPasscode3.setText("");
                                            mEditTextPasscode4.setText("");

                                            // Re-assign focus to passcode 1
                                            mEditTextPasscode1.requestFocus();
                                        }
                                        else{ // here both new passcodes will match with each other to create a passcode
                                            // Get all text for a new passcode again
                                            strPasscode2 = mEditTextPasscode1.getText().toString() +
                                                    mEditTextPasscode2.getText().toString() +
                                                    mEditTextPasscode3.getText().toString() +
                                                    mEditTextPasscode4.getText().toString();

                                            // Both entries of the new passcode match
                                            if(strPassCode1.equals(strPasscode2)){

                                                Passcode passcode = new Passcode(strPassCode1);
                                                passcodeHelper.addPasscode(passcode);

                                                AppUtils.PASSCODE_STATUS = true; // Passcode status updated here
                                                AppUtils.PASSCODE = strPassCode1;

                                                HideKeyBoard();
                                                GotoSettingsFragment();
                                            }
                                            else{
                                                // On a mismatch the whole new-passcode flow
                                                // restarts: the title goes back to the first-entry
                                                // prompt, the fields are cleared, the phone vibrates
                                                // for 600 ms and the error text is shown.
                                                mTextViewPasscodeTitle.setText(R.string.passcode_enter_passcode);
                                                mEditTextPasscode1.setText("");
                                                mEditTextPasscode2.setText("");
                                                mEditTextPasscode3.setText("");
                                                mEditTextPasscode4.setText("");

                                                mEditTextPasscode1.requestFocus();
                                                mVibrator.vibrate(600);
                                                mTextViewPasscodeInCorrect.setVisibility(View.VISIBLE);
                                                // Reset last, after the clearing has run the field 1
                                                // watcher, so the next complete entry is taken as a
                                                // fresh first entry.
                                                reEnterPassCode = false;
                                            }
                                        }
                                    }
                                    else{ // for old passcode

                                        // Compares the typed code with the one held in AppUtils;
                                        // for example stored "1234" and typed "1235" fails and
                                        // takes the else branch.
                                        String strOldPassCode = AppUtils.PASSCODE;
                                        String strOldPassCodeFetch = mEditTextPasscode1.getText().toString() +
                                                mEditTextPasscode2.getText().toString() +
                                                mEditTextPasscode3.getText().toString() +
                                                mEditTextPasscode4.getText().toString();

                                        if(strOldPassCode != null){

                                            if(strOldPassCode.equals(strOldPassCodeFetch)){

                                                Passcode passcode = new Passcode("");
                                                // Deletes every stored passcode row; together with
                                                // the emptied AppUtils.PASSCODE, the next visit to
                                                // this screen opens in new-passcode mode.
                                                passcodeHelper.removePasscodeTableRecords();

                                                AppUtils.PASSCODE_STATUS = false; // After clearing passcode, status updated here
                                                AppUtils.PASSCODE = "";

                                                HideKeyBoard();
                                                GotoSettingsFragment();
                                            }
                                            else{
                                                // Here reEnterPassCode is false, so clearing field 1
                                                // runs its watcher and hides the error text; the
                                                // error is made visible only after the clearing, so
                                                // this order must be kept.
                                                mTextViewPasscodeTitle.setText(R.string.passcode_enter_your_passcode);
                                                mEditTextPasscode1.setText("");
                                                mEditTextPasscode2.setText("");
                                                mEditTextPasscode3.setText("");
                                                mEditTextPasscode4.setText("");

                                                mEditTextPasscode1.requestFocus();
                                                mVibrator.vibrate(600);
                                                mTextViewPasscodeInCorrect.setVisibility(View.VISIBLE);
                                                mTextViewPasscodeInCorrect.setText(R.string.passcode_did_not_match);
                                            }
                                        }
                                    }
                                }
                                else{
                                    // Field 4 was just emptied by a deletion, so focus steps back
                                    // to field 3.
                                    mEditTextPasscode3.requestFocus();
                                }
                            }
                            else{
                                // Field 4 was typed into while field 3 is blank; the keystroke is
                                // discarded and focus returns to field 3.
                                if(count > 0){
                                    mEditTextPasscode4.setText("");
                                    mEditTextPasscode3.requestFocus();
                                }
                            }
                        }
                        else{
                            if(count > 0){
                                mEditTextPasscode4.setText("");
                                mEditTextPasscode3.setText("");
                                mEditTextPasscode2.requestFocus();
                            }
                        }
                    }
                    else{
                        if(count > 0){
                            mEditTextPasscode1.requestFocus();
                            // Passing null to setText leaves the field empty, the same result as
                            // "".
                            mEditTextPasscode4.setText(null);
                            mEditTextPasscode3.setText("");
                            mEditTextPasscode2.setText("");
                        }
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
        }

    }

    // ****************************Creates Option Menu*********************

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TAG = "onSaveInstanceState";
        Log.d(MODULE, "onSaveInstanceState");
    }

    /*
     * Listener click Event for the More Popup Item
     */
    AdapterView.OnItemClickListener _OnMoreItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position,
                                long arg3) {

            TAG = "OnItemClickListener";
            Log.d(MODULE, TAG);
            Log.d(MODULE, TAG + "More mMessageIcon Selected");
            // The item is read back from the list's adapter at the clicked position and dispatched
            // on its title text.
            MoreMenuModel Obj_MoreMenu = (MoreMenuModel) adapter
                    .getAdapter().getItem(position);

            // popupWindow must already be created and non-null before any item in it can be
            // clicked.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            switch (Obj_MoreMenu.getTitle()) {

                case "Job Listing":
                    FragmentManager objManager = getFragmentManager();
                    // popBackStack is asynchronous, so the count read just below still includes
                    // the entry being popped; with three entries, count is 3 and index 1 is
                    // examined.
                    objManager.popBackStack();

                    int count = getFragmentManager().getBackStackEntryCount();
                    // This needs at least two back-stack entries; with fewer, count - 2 is
                    // negative and getBackStackEntryAt throws.
                    String fName = getFragmentManager().getBackStackEntryAt(
                            count - 2).getName();
                    int fId = getFragmentManager()
                            .getBackStackEntryAt(count - 2).getId();
                    if (fName.equals("SearchJobListing")) {
                        // POP_BACK_STACK_INCLUSIVE removes the entry with that id as well as
                        // everything above it.
                        objManager.popBackStack(fId,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    break;

            }

        }

    };

    View.OnClickListener _OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int ID = v.getId();
        }
    };
}
