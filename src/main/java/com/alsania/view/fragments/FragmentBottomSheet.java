/*
 * Shows a bottom sheet that edits one profile field and reports the edited field back to the
 * screen that opened it. The field's type string picks one of four panels: free text ("1"), date
 * ("2"), a single-choice list with search ("3") or a "Yes" checkbox ("4"). Save validates the
 * input, creates the upload call, writes the new value into the field bean and passes the original
 * position and bean to the listener before closing. For the list panel, the inner adapter and the
 * fragment share two lists: the full option list and the list currently on screen, which the
 * search filter replaces.
 */
package com.alsania.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.OnFieldStateListener;
import com.alsania.models.FieldValueBean;
import com.alsania.models.NameValueBean;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;

/**
 * The field bean and listener come only from the three-argument constructor; setupDialog and Save
 * read them without null checks.
 */
public class FragmentBottomSheet extends BottomSheetDialogFragment {
    private View contentView;
    private RelativeLayout mLayoutTitle;
    private RelativeLayout mLayoutSearch;
    private EditText mEditTextSearch;
    private ImageView mImageSearch;
    private ImageView mImageClose;
    private TextView mTextViewField;
    private TextView mButtonSave;
    private TextView mButtonCancel;
    private ProgressBar mProgressBar;

    private LinearLayout mLayoutEditText, mLayoutDatePicker, mLayoutRadioButton, mLayoutCheckBox;

    private TextInputLayout mEditTextLayoutField;
    private TextInputEditText mEditTextValue;

    private DatePicker mDatePicker;
    private RecyclerView mRecyclerView;
    private CheckBox mCheckBox;

    /**
     * mSubFieldValueList is what the adapter displays and is replaced by filter results;
     * mOriginalFieldList is always the full option list, assigned by the adapter constructor.
     */
    private List<NameValueBean> mSubFieldValueList, mOriginalFieldList;

    /**
     * Index of the edited field in the caller's list, handed back unchanged to onFieldChanged.
     */
    private int mPosition;
    private FieldValueBean mFieldValueBean;
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Holds the call created by the most recent successful Save; it is replaced on each Save.
     */
    private Call<JsonElement> mCallUploadFieldValues;
    private Context mContext;

    private OnFieldStateListener mOnFieldStateListener;

    /**
     * Returns an instance with no field bean, so onCreate dismisses it straight away.
     */
    public static FragmentBottomSheet getInstance() {
        return new FragmentBottomSheet();
    }

    public FragmentBottomSheet() {

    }

    /**
     * Values are kept only in fields, not in fragment arguments.
     */
    public FragmentBottomSheet(int mPosition, FieldValueBean mFieldValueBean, OnFieldStateListener mOnFieldStateListener) {
        this.mPosition = mPosition;
        this.mFieldValueBean = mFieldValueBean;
        this.mOnFieldStateListener = mOnFieldStateListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is set in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle);
        mContext = getContext();
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        // Recreated by the system after a rotation or process restore, the sheet has no field or
        // listener to edit, so it closes and the field is tapped again.
        if (mFieldValueBean == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        contentView = View.inflate(getContext(), R.layout.layout_profile_edit_text_dialog, null);
        dialog.setContentView(contentView);
        // The inflated view's parent is the sheet container; clearing its background lets the
        // layout's own background and shape show.
        View parent = (View) contentView.getParent();
        parent.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        mLayoutTitle = contentView.findViewById(R.id.layoutTitle);
        mLayoutSearch = contentView.findViewById(R.id.layoutSearch);
        mEditTextSearch = contentView.findViewById(R.id.editTextSearch);
        mImageSearch = contentView.findViewById(R.id.imageViewSearch);
        mImageClose = contentView.findViewById(R.id.imageViewClose);
        mTextViewField = contentView.findViewById(R.id.textViewField);
        mButtonSave = contentView.findViewById(R.id.textViewSave);
        mButtonCancel = contentView.findViewById(R.id.textViewCancel);
        mProgressBar = contentView.findViewById(R.id.progressBarProfileUpdate);

        mLayoutEditText = contentView.findViewById(R.id.layoutEditField);
        mLayoutDatePicker = contentView.findViewById(R.id.layoutDatePickerField);
        mLayoutRadioButton = contentView.findViewById(R.id.layoutRadioButton);
        mLayoutCheckBox = contentView.findViewById(R.id.layoutCheckBox);

        mEditTextLayoutField = contentView.findViewById(R.id.textInputLayout);
        mEditTextValue = contentView.findViewById(R.id.editTextStudentName);

        mDatePicker = contentView.findViewById(R.id.datePickerField);
        mRecyclerView = contentView.findViewById(R.id.recyclerViewField);
        mCheckBox = contentView.findViewById(R.id.checkboxField);

        // The sheet starts in title mode with the search bar and search icon hidden; only the list
        // type makes the icon visible again.
        mLayoutSearch.setVisibility(View.GONE);
        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutSearch.setVisibility(View.GONE);
        mImageSearch.setVisibility(View.GONE);
        mLayoutTitle.setVisibility(View.VISIBLE);

        mTextViewField.setText(mFieldValueBean.getFieldName());

        // A type outside "1" to "4" leaves the panels as the layout defines them, and Save then
        // skips straight to notifying the listener and dismissing.
        switch (mFieldValueBean.getFieldType()) {

            case "1": // Edit Text field

                mLayoutDatePicker.setVisibility(View.GONE);
                mLayoutRadioButton.setVisibility(View.GONE);
                mLayoutCheckBox.setVisibility(View.GONE);
                mLayoutEditText.setVisibility(View.VISIBLE);

                mEditTextValue.setText(mFieldValueBean.getDefValue());

                // A missing or non-numeric max length falls back to Integer.MAX_VALUE; for example
                // "25" allows 25 characters, while "" or "abc" allows any length.
                int maxLength = Integer.MAX_VALUE;
                try {
                    maxLength = Integer.valueOf(mFieldValueBean.getMaxLength());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mEditTextLayoutField.setCounterMaxLength(maxLength);
                // The LengthFilter truncates typing and pasting at maxLength, so a 15-character
                // paste into a 10-character field keeps only 10 characters.
                mEditTextValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

                mEditTextValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The live check uses the untrimmed text, so "   " clears the error here
                        // but is still rejected on Save, which trims first.
                        if (s.toString().isEmpty()) {
                            mEditTextLayoutField.setError("* Please enter the value");
                        } else if (s.length() > mEditTextLayoutField.getCounterMaxLength()) {
                            mEditTextLayoutField.setError("Max character length is " + mEditTextLayoutField.getCounterMaxLength());
                        } else {
                            mEditTextLayoutField.setError(null);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                break;

            case "2": //Date picker field
                mLayoutEditText.setVisibility(View.GONE);
                mLayoutRadioButton.setVisibility(View.GONE);
                mLayoutCheckBox.setVisibility(View.GONE);
                mLayoutDatePicker.setVisibility(View.VISIBLE);

                // Sets the latest selectable date to the same day three years before today; the
                // picker's starting date is not set from the saved value.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 3);
                mDatePicker.setMaxDate(calendar.getTimeInMillis());

                break;

            case "3": //Radio button field
                mLayoutEditText.setVisibility(View.GONE);
                mLayoutDatePicker.setVisibility(View.GONE);
                mLayoutCheckBox.setVisibility(View.GONE);

                mImageSearch.setVisibility(View.VISIBLE);

                mLayoutRadioButton.setVisibility(View.VISIBLE);

                // The adapter constructor stores this same list as mOriginalFieldList, so the
                // shown list and the full list are one object until a search creates a new list.
                mSubFieldValueList = mFieldValueBean.getSubFieldList();
                RecyclerAdapter adapter = new RecyclerAdapter(mSubFieldValueList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                mRecyclerView.setAdapter(adapter);

                // Swaps the title bar for the search bar and focuses the search box so the
                // keyboard opens on it.
                mImageSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLayoutTitle.setVisibility(View.GONE);
                        mLayoutSearch.setVisibility(View.VISIBLE);
                        mEditTextSearch.requestFocus();
                        openKeyBoard();
                    }
                });

                // Clearing the text fires the search watcher with an empty query, which restores
                // the full list before the search bar hides.
                mImageClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditTextSearch.setText("");
                        mLayoutSearch.setVisibility(View.GONE);
                        mLayoutTitle.setVisibility(View.VISIBLE);
                        hideKeyBoard(mEditTextSearch);
                    }
                });

                mEditTextSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filter.filter runs performFiltering off the UI thread and then delivers
                        // the results to publishResults on the UI thread, once for each keystroke.
                        if (adapter != null) {
                            adapter.getFilter().filter(s.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;

            case "4": //checkbox field
                mLayoutEditText.setVisibility(View.GONE);
                mLayoutDatePicker.setVisibility(View.GONE);
                mLayoutRadioButton.setVisibility(View.GONE);
                mLayoutCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setText("Yes");
                // The saved value "1" means checked and any other value means unchecked;
                // getDefValue must not be null here.
                mCheckBox.setChecked(mFieldValueBean.getDefValue().equals("1"));
                break;
        }

        // Cancel closes the sheet without changing the bean or calling the listener.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each failed check returns early, which keeps the sheet open and skips the listener.
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mFieldValueBean.getFieldType()) {
                    case "1": //EditText
                        // The checks run in order: empty, too long, email format when validation
                        // is "1", then digits only when the input type is "INTEGER". For example,
                        // "  42 " becomes "42" and passes, while "12a" fails the INTEGER check.
                        String editTextValue = mEditTextValue.getText().toString().trim();

                        if (editTextValue.isEmpty()) {
                            mEditTextLayoutField.setError("* Please enter the value");
                            return;
                        } else if (editTextValue.length() > mEditTextLayoutField.getCounterMaxLength()) {
                            mEditTextLayoutField.setError("Max character length is " + mEditTextLayoutField.getCounterMaxLength());
                            return;
                        } else if (mFieldValueBean.getFieldValidation().equals("1")) {
                            if (!Patterns.EMAIL_ADDRESS.matcher(editTextValue).matches()) {
                                mEditTextLayoutField.setError("* Please enter valid email id");
                                return;
                            }
                        }
                        if (mFieldValueBean.getInputType().equals("INTEGER")) {
                            if (!editTextValue.matches("\\d+")) {
                                mEditTextLayoutField.setError("* Please enter valid values");
                                return;
                            }
                        }

                        // The same value goes into both of the last two arguments, and the bean is
                        // updated locally before the listener sees it.
                        mCallUploadFieldValues = mAPIPlaceHolder.uploadProfileFields(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, AppUtils.G_CLASSID,
                                mFieldValueBean.getFiledId(), editTextValue, editTextValue);
                        mFieldValueBean.setDefValue(editTextValue);
                        break;

                    case "2": //DatePicker

                        // DatePicker months are zero-based, so 1 is added, and only the month is
                        // zero-padded; day 5 with month index 2 gives "5/03/" followed by the
                        // year.
                        int date = mDatePicker.getDayOfMonth();
                        int month = mDatePicker.getMonth();
                        int year = mDatePicker.getYear();
                        String selectedDate = "";
                        if ((month + 1) < 10) {
                            selectedDate = date + "/0" + (month + 1) + "/" + year;
                        } else {
                            selectedDate = date + "/" + (month + 1) + "/" + year;
                        }

                        mCallUploadFieldValues = mAPIPlaceHolder.uploadProfileFields(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, AppUtils.G_CLASSID,
                                mFieldValueBean.getFiledId(), selectedDate, selectedDate);
                        mFieldValueBean.setDefValue(selectedDate);
                        break;

                    case "3": //RadioButton

                        // A search may leave a shorter filtered list on screen, so the full list
                        // is used for the scan; the click handler mirrors selection flags into the
                        // full list, so the selected item is still found.
                        if (mSubFieldValueList.size() < mOriginalFieldList.size()) {
                            mSubFieldValueList = mOriginalFieldList;
                        }

                        // With no options, Save does nothing and the sheet stays open.
                        if (mSubFieldValueList == null || mSubFieldValueList.size() == 0) {
                            return;
                        }

                        String radioButtonValue = "";

                        // The first flagged item's title, not its value, becomes the saved value.
                        for (int i = 0; i < mSubFieldValueList.size(); i++) {
                            if (mSubFieldValueList.get(i).isSelected()) {
                                radioButtonValue = mSubFieldValueList.get(i).getTitle();

                                break;
                            }
                        }

                        if(radioButtonValue.equals("")){

                            AppUtils.showSnackBar(contentView.findViewById(R.id.layoutRoot), "Please select a value");
                            return;
                        }

                        mCallUploadFieldValues = mAPIPlaceHolder.uploadProfileFields(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, AppUtils.G_CLASSID,
                                mFieldValueBean.getFiledId(), radioButtonValue, radioButtonValue);
                        mFieldValueBean.setDefValue(radioButtonValue);
                        // The full list with its updated selection flags is written back, so the
                        // same sheet shows the choice when it is opened again.
                        mFieldValueBean.setSubFieldList(mSubFieldValueList);
                        break;

                    case "4": //Checkbox

                        // Uses the same "1"/"0" convention that the checkbox's initial state is
                        // read from.
                        String checkBoxTitle = mCheckBox.isChecked() ? "1" : "0";

                        mCallUploadFieldValues = mAPIPlaceHolder.uploadProfileFields(AppUtils.G_SCHOOLCODE, AppUtils.G_USERID, AppUtils.G_CLASSID,
                                mFieldValueBean.getFiledId(), checkBoxTitle, checkBoxTitle);
                        mFieldValueBean.setDefValue(checkBoxTitle);
                        break;
                }
                // Reached after any successful type branch, and also for unknown types, which skip
                // the switch.
                mOnFieldStateListener.onFieldChanged(mPosition, mFieldValueBean);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void openKeyBoard() {

        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is already
        // showing.
        Objects.requireNonNull((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hideKeyBoard(EditText editText) {
        // Hiding uses the search field's window token, which is valid while the sheet is attached.
        Objects.requireNonNull((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void uploadProfileFieldValue() {

    }

    /*Recycler Adapter for radio button*/
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        /**
         * Adapter position of the last tapped button, or -1 before any tap; it is read only inside
         * the click handler.
         */
        private int mLastCheckedPosition = -1;

        /**
         * The constructor sets the outer fragment's mOriginalFieldList, which later filtering
         * reads.
         */
        RecyclerAdapter(List<NameValueBean> fieldValueList) {
            mOriginalFieldList = fieldValueList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_field_rb, parent, false);
            return new RadioButtonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The checked state comes from the bean's selected flag, not from the RadioButton, so
            // recycled rows always match the model.
            NameValueBean fieldValue = mSubFieldValueList.get(position);
            ((RadioButtonViewHolder) holder).radioButton.setText(fieldValue.getTitle());
            if (fieldValue.isSelected()) {
                ((RadioButtonViewHolder) holder).radioButton.setChecked(true);
            } else {
                ((RadioButtonViewHolder) holder).radioButton.setChecked(false);
            }

        }

        @Override
        public int getItemCount() {
            // The count follows whichever list publishResults last set, filtered or full.
            return mSubFieldValueList.size();
        }

        class RadioButtonViewHolder extends RecyclerView.ViewHolder {
            RadioButton radioButton;

            RadioButtonViewHolder(@NonNull View itemView) {
                super(itemView);
                radioButton = itemView.findViewById(R.id.radioButtonField);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tapped row is flagged in the shown list, then the full list is
                        // matched by value, so the choice survives clearing the search. For
                        // example, with full list A, B, C and search showing only C, tapping C
                        // flags C in both lists and clears A and B. Items that share a value are
                        // all flagged.
                        mLastCheckedPosition = getAdapterPosition();

                        NameValueBean s = mSubFieldValueList.get(mLastCheckedPosition);

                        for (int i = 0; i < mSubFieldValueList.size(); i++) {
                            if (i == mLastCheckedPosition) {
                                mSubFieldValueList.get(i).setSelected(true);
                            } else {
                                mSubFieldValueList.get(i).setSelected(false);
                            }
                        }

                        for (int i = 0; i < mOriginalFieldList.size(); i++) {
                            if (mOriginalFieldList.get(i).getValue().equals(s.getValue())) {
                                mOriginalFieldList.get(i).setSelected(true);
                            } else {
                                mOriginalFieldList.get(i).setSelected(false);
                            }
                        }

                        // Rebinding every row unchecks the button that was checked before, so only
                        // one row looks checked.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public Filter getFilter() {

            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {

                    FilterResults filterResults = new FilterResults();
                    // The match is a lowercase substring test, so "ma" matches both "Maths" and
                    // "Grammar".
                    String searchString = charSequence.toString().toLowerCase();
                    //If there's nothing to filter on, return the original data for your list
                    if (searchString.isEmpty()) {
                        // An empty query returns the full list object itself, so the shown list
                        // and the full list become the same object again.
                        filterResults.values = mOriginalFieldList;

                    } else {
                        List<NameValueBean> filteredList = new ArrayList<>();

                        for (int i = 0; i < mOriginalFieldList.size(); i++) {
                            String item = mOriginalFieldList.get(i).getTitle().toLowerCase();
                            if (item.contains(searchString)) {
                                filteredList.add(mOriginalFieldList.get(i));
                            }
                        }
                        filterResults.values = filteredList;

                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                    // With no matches the RecyclerView is hidden; with matches it is shown and
                    // rebound from the new list.
                    mSubFieldValueList = (List<NameValueBean>) filterResults.values;
                    if (mSubFieldValueList.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            };

        }

    }
}
