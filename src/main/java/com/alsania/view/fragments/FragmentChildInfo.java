/*
 * Shows the current student's profile, and lets the user re-sync it from the server, remove the
 * child from the device, or open the add-child and profile-edit screens. On the first onStart it
 * posts the credentials held in AppUtils' static fields to the login endpoint. The returned
 * student is upserted into the local user table and copied into the AppUtils globals and the
 * default shared preferences. onStart is then called again, and because mIsFirstTime is now false
 * it reads the saved row and fills the views. Removing a child deletes its row; loadUsers then
 * promotes the first remaining stored student, or, when none is left, resets the globals, wipes
 * local tables and notification state and opens registration.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.apputil.Utils;
import com.alsania.listeners.UserListener;
import com.alsania.models.TouchImageView;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityProfileUpdate;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.ActivityShowImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that renders one UserClass into fixed rows and implements UserListener, so callers can
 * also push a loaded profile in through onUserDetailsLoaded. Views are bound in initUI during
 * onCreateView, so every method that touches a view field must run after that point.
 */
public class FragmentChildInfo extends Fragment implements UserListener {
    /**
     * Constant log tag passed as the first argument to Log calls throughout this class.
     */
    public static final String MODULE = "FragmentChildInfo" ;
    /**
     * Static and reassigned by onUserDetailsLoaded, logoutConfirmAlert, loadUsers and
     * gotoAddNewChildFragment to label log lines. Because it is static, every instance shares it,
     * so a message shows whichever method set it last; removeStudentDetails even uses it as the
     * log tag itself.
     */
    public static String TAG = "" ;
    /**
     * Container for all detail rows, toggled as a pair with mTextViewNoDetails: data visible and
     * message gone when a profile exists, the reverse otherwise.
     */
    private RelativeLayout mLytData;
    private TextView mTextViewNoDetails;
    private TextView btnDate;
    /**
     * Both this and mContext are set to getActivity() in onCreate and stay null before that
     * callback.
     */
    Activity mActivity;
    private Context mContext;
    /**
     * Gender, father and mother fields (with address) are the ones enableFields and disableFields
     * switch between editable and read-only; the class field is only ever filled.
     */
    private EditText mEditTextFather, mEditTextMother, mEditTextClass,mEditTextGender;
    private EditText mEditTextFatherMobileNumber, mEditTextMotherMobileNumber, mEditTextAddress;
    /**
     * Plain TextViews despite the EditText prefix; unlike the rows below they are never hidden and
     * show " -- " when their value is missing.
     */
    private TextView mEditTextFirstName, mEditTextAdmissionNumber,mEditTextRollNo;
    /**
     * Each optional value has a row layout that showChildInformation hides completely when that
     * value is null or empty.
     */
    private RelativeLayout lyt_class, lyt_gender;
    private RelativeLayout lyt_father, lyt_mother, lyt_father_number, lyt_mother_number;
    private ImageView imgChild;
    private RelativeLayout lyt_address;
    /**
     * Cleared when the save item is chosen, just before invalidateOptionsMenu rebuilds the menu.
     */
    private boolean mShowSaveMenu = false;
    /**
     * True only until the first onStart of this instance; it decides whether onStart fetches from
     * the network or just reads the local table. A newly created fragment starts at true and so
     * syncs again.
     */
    private boolean mIsFirstTime = true;
    /**
     * Access to the local user table; created in onCreate with the host activity and used for
     * reads and deletes in this class.
     */
    private AppUserHelper mAppUserHelper;
    /**
     * Profile currently on screen; re-read from the table on every later onStart and replaced in
     * onUserDetailsLoaded. The image click listener reads its name and image URL.
     */
    private UserClass mUserBean;
    /**
     * Taken once in onCreate; used for the toolbar back arrow, for pushing the add-child fragment
     * and for emptying the back stack when the last child is removed.
     */
    private FragmentManager mFragmentManager;
    /**
     * Progress dialog shown while the login request is in flight; only the latest one is kept,
     * because showLoadingDialog overwrites this field.
     */
    private Dialog mDialog;
    /**
     * Default shared preferences, fetched inside loadUsers just before the current-student keys
     * are rewritten.
     */
    private SharedPreferences mPreferences;

    @Override
    public void onCreate(@Nullable Bundle saved) {
        // The host activity is captured here, so mContext, mActivity, mAppUserHelper and
        // mFragmentManager are all ready before onCreateView and onStart use them.
        super.onCreate(saved);
        // Without this flag the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment, and the edit, remove and sync actions would not appear.
        setHasOptionsMenu(true);
        mContext = getActivity();
        mActivity = getActivity();
        mAppUserHelper = new AppUserHelper(mActivity);
        mFragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // Inflated with attachToRoot false; the container attaches the view itself.
        View rootView = inflater.inflate(R.layout.fragment_child_info, container, false);
        if (rootView != null) {
            // Writes to static fields of ActivityHome, so the host must have created its header
            // and toolbar before this view is built.
            ActivityHome.mHeader.setText("Child Info");
            ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
            ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reverses the last back-stack transaction, returning to whatever screen
                    // pushed this one.
                    mFragmentManager.popBackStack();
                }
            });
            // Views are bound only when inflation produced a root; onViewCreated relies on
            // imgChild being set here.
            initUI(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached here rather than in initUI, but it is the same shared listener; a tap on the
        // photo opens the enlarged-image dialog.
        imgChild.setOnClickListener(OnClickListener);
    }

    @Override
    public void onStart() {
        // The first call starts the network sync and flips mIsFirstTime. The sync is asynchronous,
        // so at that point nothing is displayed yet. loginProcess calls onStart again on success,
        // which then takes the else branch and renders the stored row for the new G_USERID.
        super.onStart();
        if (mIsFirstTime) {
            // Only starts the request; the views are filled later, when the callback calls onStart
            // again.
            syncStudentInfo();
            mIsFirstTime = false;
        } else {
            mUserBean = null;
            // Looked up by the global G_USERID, which loginProcess and loadUsers assign before
            // they call onStart. A missing row yields null and shows the no-details message.
            mUserBean = mAppUserHelper.getUserDetails(AppUtils.G_USERID);

            if (mUserBean != null) {
                mLytData.setVisibility(View.VISIBLE);
                mTextViewNoDetails.setVisibility(View.GONE);
                showChildInformation(mUserBean);
            } else {
                mLytData.setVisibility(View.GONE);
                mTextViewNoDetails.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_child_info, menu);
        MenuItem mEdit = menu.findItem(R.id.menuItemEditProfile);
        MenuItem mSave = menu.findItem(R.id.menuItemSaveProfile);
        // Profile editing is only offered for these schools
        if (AppUtils.G_SCHOOLCODE.equals("NCHSJCO") || AppUtils.G_SCHOOLCODE.equals("AUXKPN") || AppUtils.G_SCHOOLCODE.equals("SSPFRASEC")||AppUtils.G_SCHOOLCODE.equals("CSCSTPHSNB")||AppUtils.G_SCHOOLCODE.equals("CSCSTMHSK")||AppUtils.G_SCHOOLCODE.equals("CSCHMHS")||AppUtils.G_SCHOOLCODE.equals("CSCHFSTR")||AppUtils.G_SCHOOLCODE.equals("DBHYDCBSE")) {
            // For the listed codes only the edit entry shows; the save entry is hidden in both
            // branches here.
            mEdit.setVisible(true);
            mSave.setVisible(false);
        } else {
            mEdit.setVisible(false);
            mSave.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemEditProfile:
                // Opens the profile update screen. When it closes, this fragment's onStart runs
                // again and re-reads the stored row, so the display reflects whatever the table
                // then holds.
                Intent intent = new Intent(mContext, ActivityProfileUpdate.class);
                mContext.startActivity(intent);
                return true;
            case R.id.menuItemSaveProfile:
                // Leaving edit mode: clear the flag, have the menu rebuilt through
                // onCreateOptionsMenu, then make the fields read-only again.
                mShowSaveMenu = false;
                mActivity.invalidateOptionsMenu();
                disableFields();
                return true;
            case R.id.remove_child:
                // Only shows the confirmation dialog; the delete itself runs from that dialog's
                // remove button.
                logoutConfirmAlert();
                return true;
            case R.id.sync_student_info:
                // Manual re-sync; it follows the same login path as the first onStart and
                // redisplays through onStart when it succeeds.
                syncStudentInfo();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One listener shared by the floating add button and the child photo, dispatched by view id.
     */
    private View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.float_btn_add_child) {
                gotoAddNewChildFragment();
            } else if (view.getId() == R.id.child_image) {
                // Reads mUserBean, which is set once a profile has been loaded either from the
                // table or from onUserDetailsLoaded.
                showChildImageDialog(mUserBean.getName(), mUserBean.getUserImageUrl());
            }
        }
    };

    private void initUI(View view) {
        // Binds every view once per created view. The progress bar and floating button are locals
        // because they are only configured here.
        mLytData = (RelativeLayout) view.findViewById(R.id.child_info_lyt);
        mTextViewNoDetails = (TextView) view.findViewById(R.id.textViewNoDetails);
        imgChild = (ImageView) view.findViewById(R.id.child_image);
        mEditTextFirstName = (TextView) view.findViewById(R.id.txt_child_name);
        mEditTextAdmissionNumber = (TextView) view.findViewById(R.id.txt_addmission_number);
        mEditTextRollNo = (TextView) view.findViewById(R.id.txt_rollno);
        mEditTextGender = (EditText) view.findViewById(R.id.txt_gender);
        mEditTextClass = (EditText) view.findViewById(R.id.txt_classnumber);
        mEditTextFather = (EditText) view.findViewById(R.id.txt_fathername);
        mEditTextMother = (EditText) view.findViewById(R.id.txt_mothername);
        mEditTextFatherMobileNumber = (EditText) view.findViewById(R.id.txt_father_mobilenumber);
        mEditTextMotherMobileNumber = (EditText) view.findViewById(R.id.txt_mother_mobilenumber);
        mEditTextAddress = (EditText) view.findViewById(R.id.txt_address);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.img_student_progress);
        FloatingActionButton floatButton = (FloatingActionButton) view.findViewById(R.id.float_btn_add_child);
        lyt_class = (RelativeLayout) view.findViewById(R.id.lyt_class);
        lyt_gender = (RelativeLayout) view.findViewById(R.id.lyt_gender);
        lyt_father = (RelativeLayout) view.findViewById(R.id.lyt_father_name);
        lyt_mother = (RelativeLayout) view.findViewById(R.id.lyt_mother_name);
        lyt_father_number = (RelativeLayout) view.findViewById(R.id.lyt_father_mobile_number);
        lyt_mother_number = (RelativeLayout) view.findViewById(R.id.lyt_mother_mobile_number);
        lyt_address = (RelativeLayout) view.findViewById(R.id.lyt_address);
        // Clears any bitmap so nothing stale is visible before Glide delivers the photo in
        // showChildInformation.
        imgChild.setImageBitmap(null);
        progressBar.setVisibility(View.GONE);
        // The add-child button shares the listener, which routes its id to
        // gotoAddNewChildFragment.
        floatButton.setOnClickListener(OnClickListener);
    }

    private void showChildInformation(UserClass userBean) {
        // Name, roll number and admission number fall back to " -- ", while every other field
        // hides its whole row when null or empty. For example, a gender of "" sets lyt_gender to
        // GONE and leaves the field's old text untouched. Any exception while filling the views is
        // only logged, and the photo load below still runs.
        try {
            if (userBean.getName() != null && userBean.getName().length() > 0) {
                mEditTextFirstName.setText(userBean.getName());
            } else {
                mEditTextFirstName.setText(" -- ");
            }
            if (userBean.getRollNo() != null && userBean.getRollNo().length() > 0) {
                mEditTextRollNo.setText(userBean.getRollNo());
            } else {
                mEditTextRollNo.setText(" -- ");
            }
            if (userBean.getAdmissionNumber() != null && userBean.getAdmissionNumber().length() > 0) {
                mEditTextAdmissionNumber.setText(userBean.getAdmissionNumber());
            } else {
                mEditTextAdmissionNumber.setText(" -- ");
            }
            if (userBean.getGender() != null && userBean.getGender().length() > 0) {
                lyt_gender.setVisibility(View.VISIBLE);
                mEditTextGender.setText(userBean.getGender());
            } else {
                lyt_gender.setVisibility(View.GONE);
            }
            if (userBean.getClassNumber() != null && userBean.getClassNumber().length() > 0) {
                mEditTextClass.setText(userBean.getClassNumber());
                lyt_class.setVisibility(View.VISIBLE);
            } else {
                lyt_class.setVisibility(View.GONE);
            }
            if (userBean.getFatherName() != null && userBean.getFatherName().length() > 0) {
                mEditTextFather.setText(userBean.getFatherName());
                lyt_father.setVisibility(View.VISIBLE);
            } else {
                lyt_father.setVisibility(View.GONE);
            }
            if (userBean.getMotherName() != null && userBean.getMotherName().length() > 0) {
                mEditTextMother.setText(userBean.getMotherName());
                lyt_mother.setVisibility(View.VISIBLE);
            } else {
                lyt_mother.setVisibility(View.GONE);
            }
            if (userBean.getMotherMobileNumber() != null && userBean.getMotherMobileNumber().length() > 0) {
                mEditTextMotherMobileNumber.setText(userBean.getMotherMobileNumber());
                lyt_mother_number.setVisibility(View.VISIBLE);
            } else {
                lyt_mother_number.setVisibility(View.GONE);
            }
            if (userBean.getFatherMobileNumber() != null && userBean.getFatherMobileNumber().length() > 0) {
                mEditTextFatherMobileNumber.setText(userBean.getFatherMobileNumber());
                lyt_father_number.setVisibility(View.VISIBLE);
            } else {
                lyt_father_number.setVisibility(View.GONE);
            }
            if (userBean.getAddress() != null && userBean.getAddress().length() > 0) {
                mEditTextAddress.setText(userBean.getAddress());
                lyt_address.setVisibility(View.VISIBLE);
            } else {
                lyt_address.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        // Outside the try block, so the photo is requested even if a text field failed. The same
        // placeholder drawable is used while loading and on error.
        Glide.with(mContext)
                .load(userBean.getUserImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.ic_no_user_image).error(R.drawable.ic_no_user_image))
                .into(imgChild);
    }

    private void showChildImageDialog(String name, final String userImageUrl) {
        // Untitled dialog sized to its content with a transparent window background, so only the
        // layout's own shapes are visible.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_view_image);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // getWindow can return null, so the size and background changes are applied only when a
        // window exists.
        if (dialog.getWindow() != null) {
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final TouchImageView imageViewProfile = dialog.findViewById(R.id.imageViewProfile);
        final TextView textViewChildName = dialog.findViewById(R.id.textViewChildName);
        textViewChildName.setText(name);

        // Loaded into a TouchImageView with the same placeholder and error drawable as the small
        // photo.
        Glide.with(mContext)
                .load(userImageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.ic_no_user_image).error(R.drawable.ic_no_user_image))
                .into(imageViewProfile);

        // Tapping the dialog image opens ActivityShowImage. The dialog is not dismissed here, so
        // it is still open when the user returns.
        imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iShowImage = new Intent(mContext, ActivityShowImage.class);
                // Extras are matched by plain string keys, so these names have to agree exactly
                // with what the receiving activity looks up.
                iShowImage.putExtra("filePath", userImageUrl);
                iShowImage.putExtra("fileName", name);
                iShowImage.putExtra("owner", "ChildInfo");
                mContext.startActivity(iShowImage);
                mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        dialog.show();
    }

    @Override
    public void onUserDetailsLoaded(boolean success, UserClass userBean, String message, int status) {
        TAG = "onUserDetailsLoaded";
        Log.d(MODULE, TAG);
        if (success &&status==1) {
            Log.d(MODULE, TAG + " Successfully loaded the User Details");
            mUserBean = null;
            // The earlier reference is dropped and the passed profile becomes the one the image
            // click reads.
            mUserBean = userBean;
            if (mUserBean != null) {
                mLytData.setVisibility(View.VISIBLE);
                mTextViewNoDetails.setVisibility(View.GONE);
                showChildInformation(mUserBean);
            } else {
                mLytData.setVisibility(View.GONE);
                mTextViewNoDetails.setVisibility(View.VISIBLE);
            }
        } else if(status==2) {
            Log.d(MODULE, TAG + " Successfully loaded the User Details but size is");

        } else if(status==3||status==4) {

            Toast.makeText(mContext," Turn on your network connection.",Toast.LENGTH_SHORT).show();
            mLytData.setVisibility(View.GONE);
        } else if(status==5||status==6) {

            Toast.makeText(mContext," Sorry,could not load User Details.",Toast.LENGTH_SHORT).show();
            mLytData.setVisibility(View.GONE);
            mTextViewNoDetails.setVisibility(View.VISIBLE);
        }
    }

    private void logoutConfirmAlert() {
        // Builds the remove-child confirmation. The dialog fills the screen width, and the title
        // and message come from string resources.
        TAG = "showAlert-Static";
        Log.d(MODULE, TAG);
        try {
            final Dialog alertDialog = new Dialog(mContext);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.confimation_dialog);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Unlike showChildImageDialog, getWindow is dereferenced without a check; any
            // exception raised inside the try is logged and no dialog appears.
            layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            alertDialog.getWindow().setAttributes(layoutParams);

            TextView textViewATitle = alertDialog.findViewById(R.id.textViewATitle);
            TextView textViewAMessage = alertDialog.findViewById(R.id.textViewAMessage);
            textViewATitle.setText(getResources().getString(R.string.app_name));
            textViewAMessage.setText(getResources().getString(R.string.str_remove_confirmation));

            Button buttonATry = alertDialog.findViewById(R.id.buttonARemove);
            Button buttonACancel = alertDialog.findViewById(R.id.buttonACancel);

            // The remove button dismisses first and then deletes, so the dialog is gone before
            // loadUsers may finish the activity.
            buttonATry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.clickAniamtion(v);
                    alertDialog.dismiss();
                    removeStudentDetails();
                }
            });
            buttonACancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.clickAniamtion(v);
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
            // Catching the error keeps the fragment alive; the collector is then asked to free
            // memory.
            System.gc();
        }
    }

    private void removeStudentDetails() {
        // Prefers the global G_USERID. When it is null or empty, the id of the displayed profile
        // is used instead. DeleteUser returning 1 counts as success. In the global branch
        // loadUsers runs whether or not the delete worked; in the fallback branch it runs only on
        // success, and a failure shows a retry snackbar.
        if (AppUtils.G_USERID != null && !AppUtils.G_USERID.equals("")) {
            if (mAppUserHelper.DeleteUser(AppUtils.G_USERID) == 1) {
                AppUtils.showSnackBar(getView(), "Student details removed successfully..!");
            } else {
                Log.d(FragmentChildInfo.TAG, "Filed to delete");
            }
            loadUsers();
        } else {
            if (mUserBean != null && mUserBean.getUserId() != null) {
                if (mAppUserHelper.DeleteUser(mUserBean.getUserId()) == 1) {
                    AppUtils.showSnackBar(getView(), "Student details removed successfully..!");
                    loadUsers();
                } else {
                    AppUtils.showSnackBar(getView(), "Please try again");
                }
            }
        }
    }

    private void loadUsers() {
        // Picks the next current student after a removal. Moodle preferences are cleared first in
        // every case. If rows remain, the first one returned by getAllUsersDetail becomes current;
        // otherwise everything is reset and the app moves to registration.
        TAG = "LoadUsers";
        Log.d(MODULE,TAG);
        try {
            MoodleUtils.clearMoodlePreferences(mContext);
            // Fetching All Data From Student Details Table.
            ArrayList<UserClass> mUserArrayList = mAppUserHelper.getAllUsersDetail();
            if (mUserArrayList != null && mUserArrayList.size() > 0) {
                UserClass userBean = mUserArrayList.get(0);
                // Globals are copied from the first row; G_NAME takes getName() and G_USERNAME
                // takes getUsername().
                AppUtils.G_USERID = userBean.getUserId();
                AppUtils.G_NAME = userBean.getName();
                AppUtils.G_USERNAME = userBean.getUsername();
                AppUtils.G_CLASSID = userBean.getClassId();
                AppUtils.G_CLASS_NAME = userBean.getClassNumber();
                AppUtils.G_PASSWORD = userBean.getPassword();
                AppUtils.G_USER_IMAGEURL = userBean.getUserImageUrl();
                AppUtils.G_SCHOOLCODE = userBean.getSchoolCode();
                AppUtils.G_SCHOOL_WEBSITE = userBean.getSchoolWebSite();
                MoodleUtils.MOODLE_USER_NAME = userBean.getMoodleUsername();
                MoodleUtils.MOODLE_PASSWORD = userBean.getMoodlePassword();

                Log.e(FragmentChildInfo.MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                Log.e(FragmentChildInfo.MODULE, TAG + " UserName : " + AppUtils.G_USERNAME);

                // Persists the new current student under the same keys that loginProcess writes,
                // including the moodle pair.
                mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("Shared_Username", AppUtils.G_USERNAME);
                editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                editor.putString("Shared_UserId", AppUtils.G_USERID);
                editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                editor.putString("Shared_Name", AppUtils.G_NAME);
                editor.putString("moodle_username", MoodleUtils.MOODLE_USER_NAME);
                editor.putString("moodle_password", MoodleUtils.MOODLE_PASSWORD);
                editor.apply();
                // Called directly rather than by the framework. mIsFirstTime is already false, so
                // this reloads the row for the new G_USERID into the views.
                onStart();
            } else {
                // No students left: user fields become the text "NA". The school code is then
                // chosen below from Constants.type.
                AppUtils.G_USERID = "NA";
                AppUtils.G_NAME = "NA";
                AppUtils.G_USERNAME = "NA";
                AppUtils.G_CLASSID = "NA";
                AppUtils.G_CLASS_NAME="NA";
                AppUtils.G_PASSWORD = "NA";
                AppUtils.G_USER_IMAGEURL = "NA";
                AppUtils.G_SCHOOL_WEBSITE = "NA";
                // The first matching type wins. A type with no branch leaves G_SCHOOLCODE at its
                // previous value, and several types assign "NA".
                if (Constants.type == Constants.Type.KnowMySchool)
                    AppUtils.G_SCHOOLCODE = "NA";
                else if (Constants.type == Constants.Type.DBBandlaguda)
                    AppUtils.G_SCHOOLCODE = "DBHYDCBSE";
                else if (Constants.type == Constants.Type.HolyAngelSalem)
                    AppUtils.G_SCHOOLCODE = "HASCBSE";
                else if (Constants.type == Constants.Type.StJosephSalem)
                    AppUtils.G_SCHOOLCODE = "SSPSTJOSSLM";
                else if (Constants.type == Constants.Type.StClaretEMNarasannapeta)
                    AppUtils.G_SCHOOLCODE = "CLARETNP";
                else if (Constants.type == Constants.Type.StGermanBengaluru)
                    AppUtils.G_SCHOOLCODE = "NA";
                else if (Constants.type == Constants.Type.SacredHeartPUCollege)
                    AppUtils.G_SCHOOLCODE = "SACPU";
                else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur)
                    AppUtils.G_SCHOOLCODE = "SSPEBNRKR";
                else if (Constants.type == Constants.Type.SacredHeartInstitutions)
                    AppUtils.G_SCHOOLCODE = "NA";
                else if (Constants.type == Constants.Type.DonBoscoDimapur)
                    AppUtils.G_SCHOOLCODE = "DBDIMR";
                else if (Constants.type == Constants.Type.DonBoscoErragadda)
                    AppUtils.G_SCHOOLCODE = "HYDDBCE";
                else if (Constants.type == Constants.Type.MontfortGuwahati)
                    AppUtils.G_SCHOOLCODE = "SSPMON002";
                else if (Constants.type == Constants.Type.StSebastianMatricPallavarm)
                    AppUtils.G_SCHOOLCODE = "SEBAPAL";
                else if (Constants.type == Constants.Type.NirmalaMatricSchool)
                    AppUtils.G_SCHOOLCODE = "NIRCDM";
                else if (Constants.type == Constants.Type.StJohnsSchool)
                    AppUtils.G_SCHOOLCODE = "STJOCBGDY";
                else if (Constants.type == Constants.Type.StJosephSchoolKothanur)
                    AppUtils.G_SCHOOLCODE = "STJOSEPHKOT";
                else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore)
                    AppUtils.G_SCHOOLCODE = "DBSECOVAI";
                else if (Constants.type == Constants.Type.MontfortAgartala)
                    AppUtils.G_SCHOOLCODE = "SSPMON010";
                else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda)
                    AppUtils.G_SCHOOLCODE = "DBSMUNI";
                else if (Constants.type == Constants.Type.StPeterineJammu)
                    AppUtils.G_SCHOOLCODE = "STPHSJA";
                else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam)
                    AppUtils.G_SCHOOLCODE = "STPHSJA";
                else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru)
                    AppUtils.G_SCHOOLCODE = "WMONFORT";
                else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore)
                    AppUtils.G_SCHOOLCODE = "SSPDBEGMR";
                else if (Constants.type == Constants.Type.DeeptiSchoolRayagada)
                    AppUtils.G_SCHOOLCODE = "SSPDCSRAGA";
                else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu)
                    AppUtils.G_SCHOOLCODE = "ABESFDSPS";
                else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai)
                    AppUtils.G_SCHOOLCODE = "DBEMREXC";
                else if (Constants.type == Constants.Type.HolyFamilySchoolNagari)
                    AppUtils.G_SCHOOLCODE = "HOLYFCSJ";
                else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore)
                    AppUtils.G_SCHOOLCODE = "SSPDBEGMRPR";
                else if (Constants.type == Constants.Type.StMarysSchoolBroadway)
                    AppUtils.G_SCHOOLCODE = "STMARYSCHN";
                else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli)
                    AppUtils.G_SCHOOLCODE = "DONBOSCOGUN";
                else if (Constants.type == Constants.Type.DonBoscoGunadala)
                    AppUtils.G_SCHOOLCODE = "DONBOSCOCN";
                else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur)
                    AppUtils.G_SCHOOLCODE = "SSPDBEX";
                else if (Constants.type == Constants.Type.DonBoscoPannurTM)
                    AppUtils.G_SCHOOLCODE = "DBPANNURTM";
                else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla)
                    AppUtils.G_SCHOOLCODE = "SSPGRNMA";
                else if (Constants.type == Constants.Type.DonBoscoSchoolHerma)
                    AppUtils.G_SCHOOLCODE = "DBHERMA";
                else if (Constants.type == Constants.Type.StJosephNagercoil)
                    AppUtils.G_SCHOOLCODE = "STJOSENAGER";
                else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli)
                    AppUtils.G_SCHOOLCODE = "STPAUL";
                else if (Constants.type == Constants.Type.StJosephWalajabad)
                    AppUtils.G_SCHOOLCODE = "STJWBD";
                else if (Constants.type == Constants.Type.DonBoscoThalavadi)
                    AppUtils.G_SCHOOLCODE = "DBTLVD";
                else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot)
                    AppUtils.G_SCHOOLCODE = "SNMSARCOT";
                else if (Constants.type == Constants.Type.DonBoscoErukkanchery)
                    AppUtils.G_SCHOOLCODE = "DBERK";
                else if (Constants.type == Constants.Type.DonBoscoAyanavaram)
                    AppUtils.G_SCHOOLCODE = "SSPDBAVM";
                else if (Constants.type == Constants.Type.AuxiliumKattappana)
                    AppUtils.G_SCHOOLCODE = "AUXKPN";
                else if (Constants.type == Constants.Type.DonBoscoVellore)
                    AppUtils.G_SCHOOLCODE = "SSPDBVLR";
                else if (Constants.type == Constants.Type.NazarethSchoolOoty)
                    AppUtils.G_SCHOOLCODE = "NCHSJCO";
                else if (Constants.type == Constants.Type.OurLadysNurserySchool)
                    AppUtils.G_SCHOOLCODE = "OLNSTN";
                else if (Constants.type == Constants.Type.StBadesSchoolChennai)
                    AppUtils.G_SCHOOLCODE = "SBAIHSS";
                else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu)
                    AppUtils.G_SCHOOLCODE = "IJNPSBV";
                else if (Constants.type == Constants.Type.ChristTheKingPublicSchool)
                    AppUtils.G_SCHOOLCODE = "ABECTKPS";
                else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri)
                    AppUtils.G_SCHOOLCODE = "SANPSKRG";
                else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri)
                    AppUtils.G_SCHOOLCODE = "FNPSM";
                else if (Constants.type == Constants.Type.DonBoscoPuducherry)
                    AppUtils.G_SCHOOLCODE = "SSPDBPONDY";
                else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode)
                    AppUtils.G_SCHOOLCODE = "HANPSTGODE";
                else if (Constants.type == Constants.Type.StJohnsMatricSalem)
                    AppUtils.G_SCHOOLCODE = "SJMHSSSA";
                else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry)
                    AppUtils.G_SCHOOLCODE = "CSCHFSTR";
                else if (Constants.type == Constants.Type.StFrancisSecunderabad)
                    AppUtils.G_SCHOOLCODE = "SSPFRASEC";
                else if (Constants.type == Constants.Type.HolyMaryLakdikapul)
                    AppUtils.G_SCHOOLCODE = "CSCHMHS";
                else if (Constants.type == Constants.Type.HolyAngelsTiruchengode)
                    AppUtils.G_SCHOOLCODE = "HAMHSTGODE";
                else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu)
                    AppUtils.G_SCHOOLCODE = "JMHSSNMEDU";
                else if (Constants.type == Constants.Type.JaiKristaPahurbel)
                    AppUtils.G_SCHOOLCODE = "JKCHSC";
                else if (Constants.type == Constants.Type.StJosephAcharapakkam)
                    AppUtils.G_SCHOOLCODE = "STJOSEHAP";
                else if (Constants.type == Constants.Type.AuxiliumICSEBangalore)
                    AppUtils.G_SCHOOLCODE = "AUXBAN";
                else if (Constants.type == Constants.Type.AuxiliumAngamaly)
                    AppUtils.G_SCHOOLCODE = "AUXKER";
                else if (Constants.type == Constants.Type.StCharlesTharamangalam)
                    AppUtils.G_SCHOOLCODE = "SCMTRM";
                else if (Constants.type == Constants.Type.StVincentPallotti)
                    AppUtils.G_SCHOOLCODE = "SVPSLM";
                else if (Constants.type == Constants.Type.PiusMemorialSchoolPune)
                    AppUtils.G_SCHOOLCODE = "CSCPMHSWK";
                else if (Constants.type == Constants.Type.HolyCrossMatricVellore)
                    AppUtils.G_SCHOOLCODE = "HOLYCROSS";
                else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur)
                    AppUtils.G_SCHOOLCODE = "SSPDBTPT";
                else if (Constants.type == Constants.Type.StJosephConventCoonoor)
                    AppUtils.G_SCHOOLCODE = "STJOGHSS";
                else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli)
                    AppUtils.G_SCHOOLCODE = "DBEMHSGP";
                else if (Constants.type == Constants.Type.StJosephAcademyHosur)
                    AppUtils.G_SCHOOLCODE = "STJOSCBSEH";
                else if (Constants.type == Constants.Type.DonBoscoKolathur)
                    AppUtils.G_SCHOOLCODE = "SSPDBKOLA";
                else if (Constants.type == Constants.Type.BethlehemOoty)
                    AppUtils.G_SCHOOLCODE = "BEGHSSO";
                else if (Constants.type == Constants.Type.ImaculateCoimbatore)
                    AppUtils.G_SCHOOLCODE = "IMACULATECBE";
                else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore)
                    AppUtils.G_SCHOOLCODE = "IMAMARYCMB";


                // Overwrites the stored current-student keys with the reset values. Unlike the
                // branch above, the moodle_username and moodle_password keys are not written here.
                mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("Shared_Username", AppUtils.G_USERNAME);
                editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                editor.putString("Shared_UserId", AppUtils.G_USERID);
                editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                editor.putString("Shared_Name", AppUtils.G_NAME);
                editor.apply();
                // Delete all school events
                mAppUserHelper.deleteAllSchoolEvents();
                // Delete all students informations
                mAppUserHelper.deleteAllStudentsInfo();
                // Delete all messages
                AppMessagesHelper appMessagesHelper = new AppMessagesHelper(mContext);
                appMessagesHelper.deleteAllMessages();
                // Delete all homeworks
                AppHomeworksHelper appHomeworksHelper = new AppHomeworksHelper(mContext);
                appHomeworksHelper.deleteAllHomeworks();

                // popBackStack only queues a pop and runs it later, so the entry count does not
                // drop inside this loop. One pop is queued per entry, which empties the stack.
                for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
                    mFragmentManager.popBackStack();
                }

                // Posted notifications, the launcher badge and the push tags are all cleared
                // before handing off to registration.
                AppUtils.clearNotification(mContext, 103);
                AppUtils.clearNotification(mContext, 102);

                BadgeUtils.getInstance().clearBadge(mContext);
                removeNotificationTags();
                // Starts registration and finishes the host, so Back cannot return to the home
                // screen.
                Intent intent = new Intent(mActivity, ActivityRegistration.class);
                startActivity(intent);
                mActivity.finish();
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void removeNotificationTags() {
        // Does nothing offline. When online, it overwrites the three push-notification tags with
        // empty values through OneSignal.sendTags.
        if (AppUtils.isOnline(mContext)) {
            JSONObject tags = new JSONObject();
            try {
                tags.put("school_code", "");
                tags.put("student_id", "");
                tags.put("class_id", "");
            } catch (JSONException e) {
                // A failing put is only printed, and sendTags still runs with whatever keys were
                // added.
                e.printStackTrace();
            }
            OneSignal.sendTags(tags);
        }
    }

    private void syncStudentInfo() {
        // Re-login uses the school code, username and password held in the AppUtils globals.
        // Offline, only an alert is shown, and on a first start the screen keeps its initial empty
        // state until a later onStart or manual sync.
        if (AppUtils.isOnline(mContext)) {
            loginProcess(AppUtils.G_SCHOOLCODE, AppUtils.G_USERNAME, AppUtils.G_PASSWORD);
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet_connection));
        }
    }

    private void loginProcess(final String GivenSchoolCode, final String finaluUserName, String finalPassword) {

        showLoadingDialog(mContext);
        final APIPlaceHolder apiService = RetrofitApp.getInstance().create(APIPlaceHolder.class);

        Call<JsonElement> call = apiService.loginResponse(GivenSchoolCode, finaluUserName, finalPassword);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (!isAdded())
                    return;
                // A non-2xx HTTP status shows the generic failure alert without reading the body.
                if (!response.isSuccessful()) {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to login, please try again.");
                } else {
                    JSONObject jsonObjectResult = null;
                    try {
                        // The Gson body is serialised back to text and reparsed with org.json; a
                        // parse failure lands in the JSONException handler below.
                        jsonObjectResult = new JSONObject(response.body().toString());

                        JSONArray jsonArray = jsonObjectResult.getJSONArray("UserInfo");

                        // Only the first UserInfo entry is used; an empty array gets its own alert
                        // further down.
                        if (jsonArray.length() > 0) {

                            JSONObject jsonObjectUser = jsonArray.getJSONObject(0);

                            String strStatusCode = jsonObjectUser.optString("Status Code");

                            // "Status Code" is read with optString, so a missing key gives "" and
                            // matches none of the branches "01" to "06". "01" continues to the
                            // role check; "02" to "05" show an alert; "06" removes the student.
                            if (strStatusCode.equals("01")) {
                                String Role = jsonObjectUser.optString("Role");
                                // Role must be exactly "Student"; any other value shows the
                                // invalid-credentials alert.
                                if (Role.equals("Student")) {
                                    // getString throws JSONException for a missing key, so the
                                    // absence of any one of these fields aborts the sync with the
                                    // generic "Could not login" alert. The optString reads such as
                                    // GradeCategory and FatherEmailID fall back to "" instead.
                                    String UserId = jsonObjectUser.getString("UserId").trim();
                                    String name = jsonObjectUser.getString("Username").trim();
                                    String password = jsonObjectUser.getString("Password").trim();
                                    String userImageURL = jsonObjectUser.getString("UserImage").trim();
                                    final String AdmissionNo = jsonObjectUser.getString("AdmissionNo").trim();
                                    String StudentName = jsonObjectUser.getString("Name").trim();
                                    String Gender = jsonObjectUser.getString("Gender").trim();
                                    final String classNumber = jsonObjectUser.getString("Class").trim();
                                    final String FatherName = jsonObjectUser.getString("FatherName").trim();
                                    final String mother_name = jsonObjectUser.getString("MotherName").trim();
                                    final String FatherMobileNumber = jsonObjectUser.getString("FatherMobileNumber").trim();
                                    final String MotherMobileNumber = jsonObjectUser.getString("MotherMobileNumber").trim();
                                    final String RollNo = jsonObjectUser.getString("RollNo").trim();
                                    final String Address = jsonObjectUser.getString("Address").trim();
                                    String classId = jsonObjectUser.getString("ClassId").trim();
                                    final String paymentType = jsonObjectUser.getString("AllowOnlinePayment").trim();
                                    final String hasPendingAmount = jsonObjectUser.getString("HasPendingAmount").trim();
                                    final String has_multi_head = jsonObjectUser.getString("HasMultiHeadPayment").trim();
                                    final String hasPartialPayment = jsonObjectUser.getString("AllowPartialOnlinePayment").trim();
                                    final String paymentHistory = jsonObjectUser.getString("ShowFeeInPortal").trim();
                                    final String paymentProvider = jsonObjectUser.getString("OnlinePaymentProvider").trim();
                                    final String schoolWebsite = jsonObjectUser.getString("SchoolWebsiteURL").trim();
                                    String RoleId = jsonObjectUser.getString("ROLEID").trim();
                                    String Status = jsonObjectUser.getString("ISACTIVATED").trim();
                                    String moodleUserName;
                                    // An ISACTIVATED of "0" means the account is treated as
                                    // inactive: the dialog closes, a toast is shown and the local
                                    // student is removed.
                                    if (Status.equals("0")) {
                                        cancelLoadingDialog();
                                        Toast.makeText(mContext, "The User is Inactive", Toast.LENGTH_LONG).show();
                                        removeStudentDetails();
                                    } else {

                                        // The Moodle username is the plain name for this one
                                        // school code. Otherwise it is the code and name joined by
                                        // a dot and lowercased, e.g. code "ABC" with name "Stu01"
                                        // gives "abc.stu01".
                                        if (GivenSchoolCode.equals("OLNSTN")) {
                                            moodleUserName = name;
                                        } else {
                                            moodleUserName = (GivenSchoolCode + '.' + name).toLowerCase();
                                        }

                                        String moodlePassword = jsonObjectUser.getString("MoodlePassword").trim();

                                        // Constructor arguments are positional, so their order has
                                        // to match UserClass exactly. The setters below fill
                                        // values the constructor does not take.
                                        final UserClass userClass = new UserClass(UserId, name, password, userImageURL, null, AdmissionNo, StudentName, Gender, classNumber, FatherName, mother_name, FatherMobileNumber, MotherMobileNumber, RollNo, Address, classId, "", GivenSchoolCode, paymentType, hasPendingAmount, paymentHistory, schoolWebsite);
                                        userClass.setHasMultiHeadPayment(has_multi_head);
                                        userClass.setPaymentHistory(paymentHistory);
                                        userClass.setPaymentProvider(paymentProvider);
                                        userClass.setMoodleUsername(moodleUserName);
                                        userClass.setMoodlePassword(moodlePassword);
                                        userClass.setAllowPartialPayment(hasPartialPayment);

                                        final AppUserHelper appUserHelper = new AppUserHelper(mActivity);
                                        // Upsert keyed on user id: insert when the id is new,
                                        // otherwise update the existing row.
                                        if (!appUserHelper.checkUserByIDAvailable(userClass.getUserId())) {
                                            appUserHelper.addUser(userClass);
                                        } else {
                                            appUserHelper.updateUser(userClass.getUserId(), userClass);
                                        }
                                        // G_DEFAULT_USER becomes this user's index in the
                                        // getUserIds order, e.g. the third id gives 2, and the
                                        // row's previous-sync time is stamped. If the id is
                                        // absent, both steps are skipped and G_DEFAULT_USER keeps
                                        // its old value.
                                        String[] userIds = appUserHelper.getUserIds();
                                        if (userIds != null && userIds.length > 0) {
                                            for (int i = 0; i < userIds.length; i++) {
                                                if (userClass.getUserId().equals(userIds[i])) {
                                                    AppUtils.G_DEFAULT_USER = i;
                                                    appUserHelper.updateUserPrevsyncDt(userClass.getUserId(), AppUtils.GetLocalDateTime());
                                                    break;
                                                }
                                            }
                                        }
                                        // The globals are the state the rest of the app and the
                                        // later onStart read. G_USERID in particular must be set
                                        // before onStart looks up the row.
                                        AppUtils.G_SCHOOLCODE = userClass.getSchoolCode();
                                        AppUtils.G_USERID = userClass.getUserId();
                                        AppUtils.G_USER_ROLL = RoleId;
                                        AppUtils.G_ADMISSION_NO = AdmissionNo;
                                        AppUtils.G_USERNAME = userClass.getUsername();
                                        AppUtils.G_CLASSID = userClass.getClassId();
                                        AppUtils.G_CLASS_NAME = userClass.getClassNumber();
                                        AppUtils.G_PASSWORD = userClass.getPassword();
                                        AppUtils.G_USER_IMAGEURL = userClass.getUserImageUrl();
                                        AppUtils.G_NAME = userClass.getName();
                                        AppUtils.G_PAYMENT_TYPE = userClass.getPaymentType();
                                        AppUtils.G_PAYMENT_HISTORY = userClass.getPaymentHistory();
                                        AppUtils.G_PAYMENT_PROVIDER = userClass.getPaymentProvider();
                                        AppUtils.G_HAS_PENDING_PAYMENT = userClass.getHasPaymentPending();
                                        AppUtils.G_HAS_MULTI_HEAD_PAYMENT = has_multi_head;
                                        AppUtils.G_ALLOW_PARTIAL_PAYMENT = userClass.getAllowPartialPayment();
                                        AppUtils.G_SCHOOL_WEBSITE = userClass.getSchoolWebSite();
                                        AppUtils.G_GRADE_CATEGORY=jsonObjectUser.optString("GradeCategory");
                                        AppUtils.G_FATHER_NAME = FatherName;
                                        AppUtils.G_FATHER_EMAIL = jsonObjectUser.optString("FatherEmailID");
                                        AppUtils.G_FATHER_PHONE_NUMBER = FatherMobileNumber;
                                        MoodleUtils.MOODLE_USER_NAME = moodleUserName;
                                        MoodleUtils.MOODLE_PASSWORD = moodlePassword;

                                        Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                                        Log.e(FragmentChildInfo.MODULE, TAG + " UserID : " + AppUtils.G_USERNAME);

                                        // Mirrors the globals into default preferences. Appending
                                        // "" turns non-string values into text, e.g. a
                                        // G_DEFAULT_USER of 2 is stored as "2".
                                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                                        editor.putString("Shared_Username", AppUtils.G_USERNAME);
                                        editor.putString("Shared_UserRoll", AppUtils.G_USER_ROLL);
                                        editor.putString("Shared_AdmissionNo", AppUtils.G_ADMISSION_NO);
                                        editor.putString("Shared_Name", AppUtils.G_NAME);
                                        editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                                        editor.putString("Shared_UserId", AppUtils.G_USERID);
                                        editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                                        editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                                        editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                                        editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                                        editor.putString("Shared_user_pos", AppUtils.G_DEFAULT_USER + "");
                                        editor.putString("Shared_user_payment", AppUtils.G_PAYMENT_TYPE + "");
                                        editor.putString("Shared_user_HasPayment", AppUtils.G_HAS_PENDING_PAYMENT + "");
                                        editor.putString("Shared_multi_head_payment", AppUtils.G_HAS_MULTI_HEAD_PAYMENT + "");
                                        editor.putString("Shared_payment_history", AppUtils.G_PAYMENT_HISTORY + "");
                                        editor.putString("Shared_payment_provider", AppUtils.G_PAYMENT_PROVIDER + "");
                                        editor.putString("Shared_partial_payment", AppUtils.G_ALLOW_PARTIAL_PAYMENT + "");
                                        editor.putString("Shared_school_website", AppUtils.G_SCHOOL_WEBSITE + "");
                                        editor.putString("grade category",AppUtils.G_GRADE_CATEGORY);
                                        editor.putString("father name",AppUtils.G_FATHER_NAME);
                                        editor.putString("father email",AppUtils.G_FATHER_EMAIL);
                                        editor.putString("father phone number", AppUtils.G_FATHER_PHONE_NUMBER+"");
                                        editor.putString("moodle_username", moodleUserName);
                                        editor.putString("moodle_password", moodlePassword);
                                        editor.apply();

                                        cancelLoadingDialog();
                                        // Runs the later-start branch of onStart, which loads the
                                        // just-saved row for G_USERID and fills the views.
                                        onStart();
                                    }
                                } else {
                                    // Valid status "01" but a role other than Student.
                                    cancelLoadingDialog();
                                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid user credentials..!");
                                }
                            } else if (strStatusCode.equals("02")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid Username");
                            } else if (strStatusCode.equals("03")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid Password");

                            } else if (strStatusCode.equals("04")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Already Registered");
                            } else if (strStatusCode.equals("05")) {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Student is not studying this academic year");
                            } else if (strStatusCode.equals("06")) {
                                cancelLoadingDialog();
                                // Status "06" closes the dialog, toasts and deletes the local
                                // student through the same path as the remove button.
                                String Status = "The Student is not active";
                                Toast.makeText(mContext, Status, Toast.LENGTH_SHORT).show();
                                removeStudentDetails();
                            }
                        } else if (jsonArray.length() == 0) {
                            cancelLoadingDialog();
                            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Could not login. Please try again later.");
                        }
                    } catch (JSONException e) {
                        // Malformed or incomplete JSON ends here: the dialog closes and the
                        // generic retry alert appears.
                        e.printStackTrace();
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Could not login. Please try again later.");
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (!isAdded())
                    return;
                // Transport-level failure such as no connection or timeout; no response was
                // received.
                cancelLoadingDialog();
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to login, please try again.");
            }
        });
    }

    private void gotoAddNewChildFragment() {
        // Replaces content_frame with FragmentAddNewChild and passes is_from_dashboard = true. The
        // transaction is added to the back stack under "AddNewChild", so Back returns here and
        // onStart then re-reads the stored profile.
        TAG = "gotoAddNewChildFragment";
        Log.d(MODULE, TAG);
        try {
            Fragment fragment = null;
            Bundle bundle;
            FragmentTransaction fragmentTransaction;
            fragment = new FragmentAddNewChild();
            bundle = new Bundle();
            bundle.putBoolean("is_from_dashboard", true);
            fragment.setArguments(bundle);
            fragmentTransaction = mFragmentManager.beginTransaction();
            // The order is enter, exit, pop-enter and pop-exit, so the last two play when Back
            // reverses this transaction.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.popup_enter, R.anim.popup_exit);
            fragmentTransaction.replace(R.id.content_frame, fragment, "AddNewChild");
            fragmentTransaction.addToBackStack("AddNewChild");
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
            e.printStackTrace();
        }
    }

    /**
     * EnableFields
     */

    private void enableFields() {

        // Makes the four editable fields accept input. On API 23 and above the background text
        // appearance is applied as well; below that only the enabled state changes.
        mEditTextAddress.setEnabled(true);
        mEditTextFather.setEnabled(true);
        mEditTextMother.setEnabled(true);
        mEditTextGender.setEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mEditTextGender.setTextAppearance(R.style.EditTextWithBackground);
            mEditTextFather.setTextAppearance(R.style.EditTextWithBackground);
            mEditTextMother.setTextAppearance(R.style.EditTextWithBackground);
            mEditTextAddress.setTextAppearance(R.style.EditTextWithBackground);
        }
    }

    /**
     * DisableFields
     */
    private void disableFields() {
        // Reverse of enableFields; it runs when the save item is chosen. On API 23 and above it
        // also restores the no-background appearance so the fields read as plain text.
        mEditTextAddress.setEnabled(false);
        mEditTextFather.setEnabled(false);
        mEditTextMother.setEnabled(false);
        mEditTextGender.setEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mEditTextGender.setTextAppearance(R.style.EditTextWithNoBackground);
            mEditTextFather.setTextAppearance(R.style.EditTextWithNoBackground);
            mEditTextMother.setTextAppearance(R.style.EditTextWithNoBackground);
            mEditTextAddress.setTextAppearance(R.style.EditTextWithNoBackground);
        }
    }

    private void showLoadingDialog(Context mContext) {
        // The parameter shadows the mContext field. A new dialog is created on every call and
        // replaces the stored one, so only the latest can be dismissed later.
        mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing()) mDialog.show();
    }

    private void cancelLoadingDialog() {
        // Safe to call when no dialog was created or it is already closed; it acts only on the
        // most recent dialog.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

}
