/*
 * Displays the signed-in user's profile fields as a list and lets the user send change requests
 * for some of them, and also lets them view, pick and crop a profile photo. On creation,
 * getProfileFieldsToUpdate fetches the fields and earlier request statuses, parses them into
 * mFieldValueList, and draws them with showProfileFields. If some requests need acknowledging, it
 * chains into updateRequestStatus while the loading dialog stays open. Check-box changes and
 * bottom-sheet edits write back into mFieldValueList by list position. The save menu then runs
 * uploadFieldValues, which validates the list, joins the selected ids and values, and sends them.
 * mFieldValueList and the single tracked mDialog are the state that these asynchronous callbacks
 * share.
 */
package com.alsania.view.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.FieldValueAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.CheckBoxStateListener;
import com.alsania.listeners.OnFieldStateListener;
import com.alsania.listeners.OnProfileFieldClickListener;
import com.alsania.models.FieldStatusBean;
import com.alsania.models.FieldValueBean;
import com.alsania.models.NameValueBean;
import com.alsania.models.TouchImageView;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.fragments.FragmentBottomSheet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the listener interfaces served by onFieldClick, onStateChanged, onFieldChanged and
 * onRefresh. The adapter and the bottom sheet are handed this instance, and each of these
 * callbacks edits mFieldValueList by list position.
 */
public class ActivityProfileUpdate extends AppCompatActivity implements View.OnClickListener,
        OnProfileFieldClickListener, CheckBoxStateListener, OnFieldStateListener, SwipeRefreshLayout.OnRefreshListener {

    public static final int IMAGE_REQUEST_CODE = 201;
    public static final int CAMERA_IMAGE_REQUEST_CODE = 202;
    /**
     * Request code used when the edit-photo icon asks for both storage permissions and camera
     * together; onRequestPermissionsResult does not branch on it.
     */
    public static final int CAMERA_PERMISSION_CODE = 101;
    public static final int IMAGE_PERMISSION_CODE = 102;
    /**
     * Shared request code for both the camera and gallery launches of ActivityImageCrop;
     * onActivityResult acts only on this code together with RESULT_OK.
     */
    public static final int REQUEST_IMAGE = 100;
    /**
     * One bean per field, in the order the server sent them; adapter and bottom-sheet positions
     * index into it. Each fetch replaces it, so positions taken before a refresh no longer apply.
     */
    private List<FieldValueBean> mFieldValueList;
    /**
     * Requests parsed from REQUESTSTATUS; it is read only during parsing, to stamp a status and
     * reason onto the matching fields.
     */
    private List<FieldStatusBean> mFieldStatusList;
    private RecyclerView mRecyclerView;
    private FieldValueAdapter mFieldValueAdapter;
    private Context mContext;
    private TextView mTextViewStudentName, mTextViewNoFields;
    private EditText mEditStudentName;
    private ImageView mImageViewEditPhoto, mImageViewUserPhoto;
    /**
     * Kept in fields so they can be cancelled; the loading dialog's back key cancels
     * mCallGetFields.
     */
    private Call<JsonElement> mCallGetFields, mCallUpdateRequestStatus, mCallUploadFieldValues;
    private APIPlaceHolder mAPIPlaceHolder;
    private Dialog mDialog;
    /**
     * True between the edit and save menu actions; passed as the edit-enabled flag when the name
     * field is tapped.
     */
    private boolean mShowSaveMenu = false;
    /**
     * Comma-terminated ids of requests whose STATUS is "2" or "3", rebuilt on every fetch, for
     * example "7,9,".
     */
    private StringBuilder mStrUpdateRequestIds;
    /**
     * Reasons of requests whose STATUS is "3", each followed by a newline; shown once those
     * requests are acknowledged.
     */
    private StringBuilder mStrRequestMessages;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Current photo location: it starts as the stored user image URL and becomes the cropped
     * image's URI string after loadProfile.
     */
    private String mUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        mContext = this;
        Toolbar mToolbar = findViewById(R.id.toolbarProfileUpdate);
        setSupportActionBar(mToolbar);
        mTextViewStudentName = findViewById(R.id.textViewStudentName);
        mTextViewNoFields = findViewById(R.id.textViewNoFields);
        mRecyclerView = findViewById(R.id.recyclerViewProfileUpdate);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshProfileUpdate);
        mEditStudentName = findViewById(R.id.editTextStudentName);
        mImageViewEditPhoto = findViewById(R.id.imageViewEditPhoto);
        mImageViewUserPhoto = findViewById(R.id.imageViewChild);
        // Pulling down the list calls onRefresh, which refetches everything.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mUrl = AppUtils.G_USER_IMAGEURL;
        mTextViewStudentName.setText(AppUtils.G_USERNAME);
        // Glide shows ic_no_user_image while loading and keeps it if the URL fails to load.
        Glide.with(mContext).load(mUrl).apply(new RequestOptions().placeholder(R.drawable.ic_no_user_image)
                .error(R.drawable.ic_no_user_image)).into(mImageViewUserPhoto);
        mImageViewUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the mUrl field at tap time, so after a new photo is picked the dialog
                // shows the local image, not the server one.
                showChildImageDialog(AppUtils.G_NAME, mUrl);
            }
        });

        mImageViewEditPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                // Runtime permissions exist only from API 23; on older versions the install-time
                // grant applies, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!hasPermissions(mContext, permission)) {
                        // Requests all three permissions if any one is missing. The picker is not
                        // opened from this path, so the icon has to be tapped again after a grant.
                        ActivityCompat.requestPermissions(ActivityProfileUpdate.this, permission, CAMERA_PERMISSION_CODE);
                    } else {
                        showImagePickerOptions();
                    }
                } else {
                    showImagePickerOptions();
                }
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The service must exist before the fetch below, which uses it immediately.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        // Fetches once at creation; later fetches come only from pull-to-refresh.
        getProfileFieldsToUpdate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_update, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemEditProfile: {
                // Only sets the flag and calls enableFields; nothing is sent to the server until
                // save.
                mShowSaveMenu = true;
                enableFields();
                return true;
            }
            case R.id.menuItemSaveProfile: {
                // Clears the edit flag before uploading, so it stays cleared even when validation
                // rejects the upload.
                mShowSaveMenu = false;
                disableFields();
                // upload profile field values
                uploadFieldValues();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void showEditTextDialog(EditText mEditText, String mFieldTitle, String mFieldValue, boolean mIsEditEnabled) {
    }

    private void enableFields() {

    }

    private void disableFields() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editTextStudentName: {
                showEditTextDialog(mEditStudentName, "Name", mEditStudentName.getText().toString().trim(), mShowSaveMenu);
            }
        }
    }
    @Override
    public void onRefresh() {
        // Stops the swipe spinner at once; progress is then shown by the loading dialog instead.
        // When offline, the fetch only shows a snackbar and the current list stays.
        mSwipeRefreshLayout.setRefreshing(false);
        getProfileFieldsToUpdate();
    }

    @Override
    public void onFieldClick(int position, FieldValueBean bean) {
        // Opens a bottom sheet for one field, given its list position, its bean and this activity,
        // tagged with the sheet's simple class name.
        FragmentBottomSheet mBottomSheet = new FragmentBottomSheet(position, bean, this);
        mBottomSheet.show(getSupportFragmentManager(), FragmentBottomSheet.class.getSimpleName());
    }

    @Override
    public void onStateChanged(int position, boolean isChecked) {
        // Keeps the check state on the bean itself; validation, prepareFieldIds and
        // prepareFieldIValues later read it through isSelected. The position must be an index into
        // the current list.
        mFieldValueList.get(position).setSelected(isChecked);
    }

    @Override
    public void onFieldChanged(int fieldPosition, FieldValueBean valuesBean) {
        // Replaces the whole bean at that position and redraws. Because an adapter already exists
        // at this point, showProfileFields only notifies it.
        mFieldValueList.set(fieldPosition, valuesBean);
        FieldValueBean updatedValueBean = mFieldValueList.get(fieldPosition);
        showProfileFields();
    }

    /**
     * Fetches the fields and request statuses for G_SCHOOLCODE and G_USERID, rebuilds all parsed
     * state, and shows the list. When some requests need acknowledging, it hands the still-open
     * loading dialog on to updateRequestStatus.
     */
    private void getProfileFieldsToUpdate() {
        // Runs before any state is reset, so when offline the previously loaded list stays on
        // screen.
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(findViewById(R.id.main_layout), getString(R.string.no_internet_connection));
            return;
        }
        showLoadingDialog();
        // Fresh lists and a null adapter make showProfileFields build a new adapter for the new
        // list, instead of notifying one bound to the old list.
        mFieldValueList = new ArrayList<FieldValueBean>();
        mFieldStatusList = new ArrayList<FieldStatusBean>();
        mFieldValueAdapter = null;
        mStrUpdateRequestIds = new StringBuilder("");
        mStrRequestMessages = new StringBuilder("");
        mCallGetFields = mAPIPlaceHolder.getProfileFieldsToUpdate(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
        mCallGetFields.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NotNull Call<JsonElement> call, @NotNull Response<JsonElement> response) {
                // On an HTTP error the list is still empty, so showProfileFields shows the
                // no-fields text behind the alert.
                if (!response.isSuccessful()) {
                    cancelLoadingDialog();
                    showProfileFields();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get fields to update, Please try again");
                    return;
                }
                try {
                    // The Gson JsonElement is turned back into text and reparsed with org.json. A
                    // missing key throws JSONException and ends parsing, but beans added so far
                    // are still shown by the catch block.
                    JSONObject mJsonObjectUpdate = new JSONObject(response.body().toString());
                    String mStatusCode = mJsonObjectUpdate.getString("Status Code");
                    // Any status code other than "01" closes the dialog and shows the list without
                    // an alert.
                    if (mStatusCode.equals("01")) {
                        if (mJsonObjectUpdate.has("UPDATEFIELDS")) {
                            JSONArray mJsonArrayFields = mJsonObjectUpdate.getJSONArray("UPDATEFIELDS");
                            for (int i = 0; i < mJsonArrayFields.length(); i++) {
                                JSONObject mJsonObjectPresentFilds = mJsonArrayFields.getJSONObject(i);
                                String mFieldId = mJsonObjectPresentFilds.getString("ID");
                                String mAliasName = mJsonObjectPresentFilds.getString("ALIASNAME");
                                String mValues = mJsonObjectPresentFilds.getString("VALUES");
                                String mFieldTYpe = mJsonObjectPresentFilds.getString("FIELDTYPE");
                                String mFieldValidation = mJsonObjectPresentFilds.getString("FIELDVALIDATION");
                                String mDataType = mJsonObjectPresentFilds.getString("DATATYPE");
                                String mMaxLength = mJsonObjectPresentFilds.getString("MAXLENGTH");
                                // Every key is read with getString, so one field missing any of
                                // these keys aborts the whole parse.
                                mFieldValueList.add(new FieldValueBean(mFieldId, mAliasName, mValues, mFieldTYpe, mFieldValidation, mDataType, mMaxLength));
                                // A field of type "3" takes its options from a top-level array
                                // keyed by that field's own ID; field "12", for example, reads the
                                // array under key "12". When the key is absent, the field gets an
                                // empty option list.
                                if (mFieldTYpe.equals("3")) {
                                    List<NameValueBean> mSubFieldsList = new ArrayList<>();
                                    if (mJsonObjectUpdate.has(mFieldId)) {
                                        JSONArray mJsonArraySubFields = mJsonObjectUpdate.getJSONArray(mFieldId);
                                        for (int j = 0; j < mJsonArraySubFields.length(); j++) {
                                            JSONObject mJsonObjectSubField = mJsonArraySubFields.getJSONObject(j);
                                            NameValueBean mNameValueBean = new NameValueBean(
                                                    mJsonObjectSubField.getString("FIELDVALUE"),
                                                    mJsonObjectSubField.getString("FIELDID"));
                                            // An option is marked selected when its getValue
                                            // equals the field's raw VALUES string.
                                            mNameValueBean.setSelected(mValues.equals(mNameValueBean.getValue()));
                                            mSubFieldsList.add(mNameValueBean);

                                            // Index i matches this bean because the list started
                                            // empty and gains exactly one bean per outer
                                            // iteration. A defValue equal to an option's FIELDID
                                            // is replaced by that option's FIELDVALUE, which is
                                            // the text prepareFieldIValues later matches with
                                            // getTitle.
                                            if (mFieldValueList.get(i).getDefValue().equals(mJsonObjectSubField.getString("FIELDID"))) {
                                                mFieldValueList.get(i).setDefValue(mJsonObjectSubField.getString("FIELDVALUE"));
                                            }
                                        }
                                    }
                                    mFieldValueList.get(i).setSubFieldList(mSubFieldsList);
                                }

                            }
                        }
                        if (mJsonObjectUpdate.has("REQUESTSTATUS")) {
                            JSONArray mJSONArrayRequestStatus = mJsonObjectUpdate.getJSONArray("REQUESTSTATUS");
                            for (int i = 0; i < mJSONArrayRequestStatus.length(); i++) {
                                JSONObject mJsonObjectRequestStatus = mJSONArrayRequestStatus.getJSONObject(i);
                                String mPDRequestId = mJsonObjectRequestStatus.getString("PDREQUESTID");
                                String mField = mJsonObjectRequestStatus.getString("FIELD");
                                String mFieldIds = mJsonObjectRequestStatus.getString("FIELDS");
                                String mRequestDate = mJsonObjectRequestStatus.getString("REQUESTDATE");
                                String mStatus = mJsonObjectRequestStatus.getString("STATUS");
                                String mReason = mJsonObjectRequestStatus.getString("REASON");
                                // Example: request "7" with status "3" and reason "X", and request
                                // "9" with status "2", give ids "7,9," and messages "X\n"; status
                                // "1" requests add to neither.
                                if (mStatus.equals("3") || mStatus.equals("2")) {
                                    mStrUpdateRequestIds.append(mPDRequestId).append(",");
                                }
                                if (mStatus.equals("3")) {
                                    mStrRequestMessages.append(mReason).append("\n");
                                }
                                mFieldStatusList.add(new FieldStatusBean(mPDRequestId, mField, mFieldIds, mRequestDate, mStatus, mReason));
                            }
                        }
                        // Only requests with status "1" stamp their status and reason onto fields;
                        // other statuses affect only the acknowledgement ids and messages.
                        for (FieldStatusBean mFieldStatusBean : mFieldStatusList) {
                            if (mFieldStatusBean.getFieldIds() != null && !mFieldStatusBean.getFieldIds().equals("")) {
                                String mFieldIds = mFieldStatusBean.getFieldIds();
                                // FIELDS may list several ids; "4,5" stamps both field 4 and field
                                // 5. Splitting a comma-free string would give the same single id
                                // as the else branch.
                                if (mFieldIds.contains(",")) {
                                    String[] mSplitFieldIds = mFieldIds.split(",");
                                    for (String mId : mSplitFieldIds) {
                                        for (int i = 0; i < mFieldValueList.size(); i++) {
                                            if (mFieldValueList.get(i).getFiledId().equals(mId) && mFieldStatusBean.getStatus().equals("1")) {
                                                mFieldValueList.get(i).setStatus(mFieldStatusBean.getStatus());
                                                mFieldValueList.get(i).setReason(mFieldStatusBean.getReason());
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < mFieldValueList.size(); i++) {
                                        if (mFieldValueList.get(i).getFiledId().equals(mFieldStatusBean.getFieldIds()) && mFieldStatusBean.getStatus().equals("1")) {
                                            mFieldValueList.get(i).setStatus(mFieldStatusBean.getStatus());
                                            mFieldValueList.get(i).setReason(mFieldStatusBean.getReason());
                                        }
                                    }
                                }
                            }
                        }
                        // Drawn before the acknowledgement call, so the fields appear while that
                        // second request runs.
                        showProfileFields();
                        // An empty builder means nothing needs acknowledging, so the dialog closes
                        // here; otherwise updateRequestStatus closes it.
                        if (mStrUpdateRequestIds.toString().equals("")) {
                            cancelLoadingDialog();
                        } else {
                            updateRequestStatus(mStrUpdateRequestIds.toString(), mStrRequestMessages.toString());
                        }
                    } else {
                        cancelLoadingDialog();
                        showProfileFields();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                    showProfileFields();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get fields to update, Please try again");
                }

            }

            @Override
            public void onFailure(@NotNull Call<JsonElement> call, @NotNull Throwable t) {
                cancelLoadingDialog();
                showProfileFields();
                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get fields to update, Please try again");
            }
        });
    }

    /**
     * Reports the collected request ids back to the server. On "Success" it shows the gathered
     * reasons, if any; any other Status text is shown as the alert.
     */
    private void updateRequestStatus(final String mStrUpdateRequestIds, final String mMessages) {
        String mRequestIdsToUpdate = mStrUpdateRequestIds;
        String mMessagesToDisplay = mMessages;
        // Trailing separators are removed, so "7,9," becomes "7,9" and "X\nY\n" becomes "X\nY";
        // empty strings pass through unchanged.
        if (mRequestIdsToUpdate.length() > 0 && mRequestIdsToUpdate.substring(mRequestIdsToUpdate.length() - 1).equals(",")) {
            mRequestIdsToUpdate = mRequestIdsToUpdate.substring(0, mRequestIdsToUpdate.length() - 1);
        }
        if (mMessagesToDisplay.length() > 0 && mMessagesToDisplay.substring(mMessagesToDisplay.length() - 1).equals("\n")) {
            mMessagesToDisplay = mMessagesToDisplay.substring(0, mMessagesToDisplay.length() - 1);
        }
        // The anonymous callback below needs a final copy of the trimmed message.
        final String mMsgFinal = mMessagesToDisplay;
        mCallUpdateRequestStatus = mAPIPlaceHolder.updateRequestStatus(AppUtils.G_SCHOOLCODE,
                AppUtils.G_USERID, mRequestIdsToUpdate);
        mCallUpdateRequestStatus.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(@NotNull Call<JsonElement> call, @NotNull Response<JsonElement> response) {
                if (!response.isSuccessful()) {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get fields to update, Please try again");
                    return;
                }
                try {
                    JSONObject mJsonObjectResponse = new JSONObject(response.body().toString());
                    String mStatusCode = mJsonObjectResponse.getString("Status Code");
                    if (mStatusCode.equals("01")) {
                        JSONArray mJsonArrayStatus = mJsonObjectResponse.getJSONArray("STATUS");
                        // Only the first STATUS entry is read; an empty array shows nothing.
                        if (mJsonArrayStatus.length() > 0) {
                            JSONObject mJsonObjFieldStatus = mJsonArrayStatus.getJSONObject(0);
                            String mServerStatus = mJsonObjFieldStatus.getString("Status");
                            if (mServerStatus.equals("Success")) {
                                cancelLoadingDialog();
                                if (!mMsgFinal.isEmpty()) {
                                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), mMsgFinal);
                                }
                            } else {
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), mServerStatus);
                            }
                        }
                    } else {
                        cancelLoadingDialog();
                    }
                    // This unconditional dismiss also covers a non-"01" code and an empty STATUS
                    // array; a repeat call is harmless because cancelLoadingDialog checks
                    // isShowing.
                    cancelLoadingDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get fields to update, Please try again");
                }

            }

            @Override
            public void onFailure(@NotNull Call<JsonElement> call, @NotNull Throwable t) {
                cancelLoadingDialog();
                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to get fields to update, Please try again");
            }
        });
    }

    /**
     * Validates the live list, joins the selected ids and values, and sends them with G_CLASSID.
     * On success, each sent field gets status "1", so prepareFieldIds leaves it out of later
     * uploads.
     */
    private void uploadFieldValues() {
        // This is the live list, not a copy, so the check states and bottom-sheet edits made so
        // far are exactly what gets sent.
        List<FieldValueBean> mList = mFieldValueList;
        boolean mValidationStatus = validation(mList);
        if (mValidationStatus) {
            final String mStrSelectedFieldIds = prepareFieldIds(mList);
            final String mStrSelectedFieldValues = prepareFieldIValues(mList);
            // The ids can be empty even after validation passes, when every selected field already
            // has status "1".
            if (mStrSelectedFieldIds.equals("")) {
                AppUtils.showSnackBar(findViewById(R.id.main_layout), "Please select valid fields");
                return;
            }
            // The dialog appears only after the local checks pass, so a rejected upload shows just
            // a snackbar.
            showLoadingDialog();
            mCallUploadFieldValues = mAPIPlaceHolder.uploadProfileFields(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID,
                    AppUtils.G_CLASSID, mStrSelectedFieldIds, mStrSelectedFieldValues, mStrSelectedFieldValues);
            mCallUploadFieldValues.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(@NotNull Call<JsonElement> call, @NotNull Response<JsonElement> response) {
                    if (!response.isSuccessful()) {
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to send update request, Please try again");
                        return;
                    }
                    try {
                        JSONObject mloadJsonObjectUpdate = new JSONObject(response.body().toString());
                        String mStatusCode = mloadJsonObjectUpdate.getString("Status Code");
                        if (mStatusCode.equals("01")) {
                            JSONArray mJSONArraystatus = mloadJsonObjectUpdate.getJSONArray("STATUS");
                            if (mJSONArraystatus.length() > 0) {
                                JSONObject mJsonObjFieldStatus = mJSONArraystatus.getJSONObject(0);
                                String mServerStatus = mJsonObjFieldStatus.getString("Status");
                                if (mServerStatus.equals("Success")) {
                                    // Marks every sent id; for ids "4,6", fields 4 and 6 both get
                                    // status "1" locally without a refetch.
                                    if (mStrSelectedFieldIds.contains(",")) {
                                        String[] mSelectedFieldIds = mStrSelectedFieldIds.split(",");
                                        for (String mSelectedFieldId : mSelectedFieldIds) {
                                            for (int j = 0; j < mFieldValueList.size(); j++) {
                                                if (mFieldValueList.get(j).getFiledId().equals(mSelectedFieldId)) {
                                                    mFieldValueList.get(j).setStatus("1");
                                                }
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < mFieldValueList.size(); j++) {
                                            if (mFieldValueList.get(j).getFiledId().equals(mStrSelectedFieldIds)) {
                                                mFieldValueList.get(j).setStatus("1");
                                            }
                                        }
                                    }
                                    // Redraws so the adapter can reflect the new statuses, then
                                    // confirms and closes the dialog.
                                    showProfileFields();
                                    AppUtils.showSnackBar(findViewById(R.id.main_layout), "Update request sent successfully");
                                    cancelLoadingDialog();
                                } else {
                                    cancelLoadingDialog();
                                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to send update request, Please try again");
                                }
                            } else {
                                // Unlike in updateRequestStatus, an empty STATUS array here counts
                                // as a failed upload.
                                cancelLoadingDialog();
                                AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to send update request, Please try again");
                            }
                        } else {
                            cancelLoadingDialog();
                            AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to send update request, Please try again");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cancelLoadingDialog();
                        AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to send update request, Please try again");
                    }

                }

                @Override
                public void onFailure(@NotNull Call<JsonElement> call, @NotNull Throwable t) {
                    cancelLoadingDialog();
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Failed to send update request, Please try again");
                }
            });
        }
    }

    /**
     * Returns false with a snackbar when the list is null or empty or nothing is selected. It does
     * not look at field values or statuses.
     */
    private boolean validation(List<FieldValueBean> mFieldBeanList) {
        boolean isValid = false;
        if (mFieldBeanList == null || mFieldBeanList.size() == 0) {
            AppUtils.showSnackBar(findViewById(R.id.main_layout), "No fields available to update");
            return false;
        }
        boolean isCheckFieldSelected = false;
        // The loop runs to the end even after a hit; one selected bean is enough to pass.
        for (int i = 0; i < mFieldBeanList.size(); i++) {
            if (mFieldBeanList.get(i).isSelected()) {
                isCheckFieldSelected = true;
            }
        }
        if (!isCheckFieldSelected) {
            AppUtils.showSnackBar(findViewById(R.id.main_layout), "Select fields to update");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Joins the ids of beans that are selected and not already at status "1". With 4 selected, 5
     * selected at status "1" and 6 selected, the result is "4,6"; it returns "" when none qualify.
     */
    private String prepareFieldIds(List<FieldValueBean> mFieldBeanList) {
        StringBuilder mStrSelectedIds = new StringBuilder("");
        for (int i = 0; i < mFieldBeanList.size(); i++) {
            // equals is called on getStatus, so every selected bean needs a non-null status here.
            if (mFieldBeanList.get(i).isSelected() && !mFieldBeanList.get(i).getStatus().equals("1")) {
                mStrSelectedIds.append(mFieldBeanList.get(i).getFiledId()).append(",");
            }
        }
        String mAllFieldIds = mStrSelectedIds.toString();
        if (mAllFieldIds.length() > 0 && mAllFieldIds.substring(mAllFieldIds.length() - 1).equals(",")) {
            mAllFieldIds = mAllFieldIds.substring(0, mAllFieldIds.length() - 1);
        }
        return mAllFieldIds;
    }

    /**
     * Joins the values of every selected bean not already at status "1" with "~", in list order.
     * Fields of type "3" send the value of the option whose title equals defValue; other fields
     * send defValue itself.
     */
    private String prepareFieldIValues(List<FieldValueBean> mProfileBeanList) {
        StringBuilder mStrSelectedValues = new StringBuilder();
        for (int i = 0; i < mProfileBeanList.size(); i++) {
            FieldValueBean mFieldValuesBean = mProfileBeanList.get(i);
            if (mFieldValuesBean.isSelected() && !mFieldValuesBean.getStatus().equals("1")) {
                // If no option title matches, defValue itself is appended for that field. A text field
                // "abc" followed by an option titled "A" with value "12" gives "abc~12".
                if (mFieldValuesBean.getFieldType().equals("3")) {
                    String mSelectedTitle = mFieldValuesBean.getDefValue();
                    List<NameValueBean> mSubFieldList = mFieldValuesBean.getSubFieldList();
                    boolean mIsMatched = false;
                    for (int k = 0; k < mSubFieldList.size(); k++) {
                        if (mSubFieldList.get(k).getTitle().equals(mSelectedTitle)) {
                            mStrSelectedValues.append(mSubFieldList.get(k).getValue()).append("~");
                            mIsMatched = true;
                            break;
                        }
                    }
                    if (!mIsMatched) {
                        mStrSelectedValues.append(mSelectedTitle).append("~");
                    }
                } else {
                    mStrSelectedValues.append(mProfileBeanList.get(i).getDefValue()).append("~");
                }
            }
        }
        String mAllFieldValues = mStrSelectedValues.toString();
        // Removes only the last "~", so an empty defValue in the middle still leaves its
        // separator, as in "abc~~12".
        if (mAllFieldValues.length() > 0 && mAllFieldValues.substring(mAllFieldValues.length() - 1).equals("~")) {
            mAllFieldValues = mAllFieldValues.substring(0, mAllFieldValues.length() - 1);
        }
        return mAllFieldValues;
    }

    private void showProfileFields() {
        // A null or empty list hides the RecyclerView and shows the no-fields text instead.
        if (mFieldValueList != null && mFieldValueList.size() > 0) {
            // The layout animation is attached only when a new adapter is set, so only the first
            // fill after each fetch animates.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim);
            mTextViewNoFields.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (mFieldValueAdapter != null) {
                // runOnUiThread runs the notification immediately when already on the main thread
                // and posts it otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFieldValueAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                mFieldValueAdapter = new FieldValueAdapter(mFieldValueList, this, ActivityProfileUpdate.this, mContext);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mRecyclerView.setLayoutAnimation(controller);
                mRecyclerView.setAdapter(mFieldValueAdapter);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewNoFields.setVisibility(View.VISIBLE);
        }
    }

    private void showChildImageDialog(String mChildName, String mUrl) {
        // This local dialog hides the mDialog field, so cancelLoadingDialog never dismisses the
        // photo viewer.
        final Dialog mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_view_image);
        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        if (mDialog.getWindow() != null) {
            layoutParams.copyFrom(mDialog.getWindow().getAttributes());
            // The dialog is sized to its content over a transparent window background, so only the
            // layout's own views are visible.
            layoutParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(layoutParams);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TouchImageView mImageView = mDialog.findViewById(R.id.imageViewProfile);
        TextView mTextView = mDialog.findViewById(R.id.textViewChildName);
        mTextView.setText(mChildName);
        Glide.with(mContext).load(mUrl).apply(new RequestOptions().placeholder(R.drawable.ic_no_user_image)
                .error(R.drawable.ic_no_user_image)).into(mImageView);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the zoomable image opens ActivityShowImage with the same URL and name,
                // tagged with owner "ChildInfo".
                Intent intent = new Intent(ActivityProfileUpdate.this.mContext, ActivityShowImage.class);
                intent.putExtra("filePath", mUrl);
                intent.putExtra("fileName", mChildName);
                intent.putExtra("owner", "ChildInfo");
                ActivityProfileUpdate.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                ActivityProfileUpdate.this.startActivity(intent);
            }
        });
        mDialog.show();
    }

    private void openImage(String mImageUrl) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert_dialog_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        TouchImageView mProfileImg = dialog.findViewById(R.id.img_profile_photo);
        if (mImageUrl.equals("")) {
            mProfileImg.setImageResource(R.drawable.ic_no_user_image);
        } else {
            Glide.with(mContext).load(mImageUrl).apply(new RequestOptions().placeholder(R.drawable.ic_no_user_image)
                    .error(R.drawable.ic_no_user_image)).into(mProfileImg);
        }
        dialog.show();
    }

    private void showImagePickerOptions() {
        // ActivityImageCrop shows the camera or gallery choice, and each answer launches the
        // matching crop intent.
        ActivityImageCrop.showImagePickerOptions(this, new ActivityImageCrop.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }

    private void launchCameraIntent() {
        Intent intent = new Intent(ActivityProfileUpdate.this, ActivityImageCrop.class);
        // Option 0 selects the camera path in ActivityImageCrop; the gallery launch below uses 1.
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        // An aspect ratio of 1 by 1 with lock_aspect_ratio gives a square crop.
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        // Only camera results are capped, at 1000 by 1000 pixels; the gallery launch sets no cap.
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(ActivityProfileUpdate.this, ActivityImageCrop.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // ActivityImageCrop returns the cropped image's Uri in the "path" extra; data is
            // dereferenced here without a null check.
            Uri uri = data.getParcelableExtra("path");
            try {
                // The bitmap itself is discarded; an IOException from an unreadable URI skips
                // loadProfile and leaves the old photo.
                MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                // loading the picked image into the profile view
                loadProfile(uri.toString());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the picked image and stores its URI in mUrl; nothing is uploaded here.
     */
    private void loadProfile(String url) {
        Glide.with(this)
                .load(url)
                .into(mImageViewUserPhoto);
        mUrl = url;
        // A transparent colour filter leaves the image's own colours unchanged.
        mImageViewUserPhoto.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
    }

    /**
     * Returns true below API 23, or when context or permissions is null; otherwise it returns
     * false at the first permission not granted, so one denied camera permission is enough.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to super; after the user grants access, the picker opens on the next tap
        // of the edit icon.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every call creates a new dialog from AppUtils.progressDialog and overwrites mDialog, so
     * cancelLoadingDialog can dismiss only the newest one.
     */
    private void showLoadingDialog() {
        mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing()) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back cancels the fields fetch and consumes the key. Retrofit reports a
                        // cancelled call through onFailure, which dismisses the dialog.
                        mCallGetFields.cancel();
                        return true;
                    }
                    return false;
                }
            });
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        // The null check covers a dismiss before any dialog was created; isShowing makes repeated
        // dismissals harmless.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
