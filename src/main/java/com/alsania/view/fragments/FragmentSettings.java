/*
 * Drives the settings screen inside the home activity. It inflates the layout, sets the shared
 * header and drawer toggle, and fills a theme radio group and two switches from saved preferences
 * and static AppUtils flags. Listeners are attached in onStart only after the saved theme is
 * checked, so restoring it opens no dialog. Choosing another theme asks for confirmation, saves it
 * and reapplies it through Utils, while cancelling quietly re-checks the old button using the
 * isChanged flag. The passcode switch and add-child button open other fragments on the back stack,
 * and loader callbacks push remote reminder values into the switch and preferences.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.R;
import com.alsania.adapters.MoreMenuAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.ThemeApplication;
import com.alsania.apputil.Utils;
import com.alsania.listeners.ChildListener;
import com.alsania.listeners.MessageReminderExamNotificationListener;
import com.alsania.models.ChildClass;
import com.alsania.models.MoreMenuModel;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.activities.ActivityHome;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentSettings extends Fragment implements ChildListener,MessageReminderExamNotificationListener{

	public static final String MODULE="FragmentSettings";
	/**
	 * Static and shared by every instance; each navigation method overwrites it and uses it both
	 * as the fragment tag and as the back stack entry name.
	 */
	public static String FRAGMENT_TITLE = "";
	/**
	 * Static log label overwritten at the start of most methods, so it names the last method
	 * entered, which is not always the one logging.
	 */
	public static String TAG="";
	static final String ARG_MY_ACCOUNT = "BusinessListMyAccount";
	static final String ARG_LAST_REC_NO = "lastRecordNo";
	static final String ARG_LAST_LIST_SIZE = "lastListSize";
	private FragmentManager mManager;
	String[] strArrayChildren;
	Context mContext;
	private RadioGroup mRadioGrp;
	Bundle mSavedInstanceState;
	RadioButton theme_red,theme_oragne,theme_green,theme_blue,theme_blue_Dark,theme_puple,theme_lavan,theme_pink,theme_rose,theme_brown;
	private Typeface tf_dosis_bold,tf_dosis_light;
	Activity mActivity;
	String Str_Url;
	private RelativeLayout lytDefaultChild;
	
	private Button mButtonAddNewChild;

	Bundle Args;
	private SwitchCompat mToggleButtonPassCode,mToggleButtonMessageReminder; 
	int mSelectedPosition = 0;
	/**
	 * Default preferences of the host activity, set in onCreate; mEditor is made from it there and
	 * used by the click handler and LoadMessageReminder.
	 */
	private SharedPreferences mPreferences = null;
	private SharedPreferences.Editor mEditor = null;
	
	private boolean passcodeStatus = false;
	private boolean eventReminderStatus = false;
	private boolean messageReminderStatus = false;
	private boolean examNotificationStatus = false;
	private int selectedStatusPosition = 0;
	/**
	 * Becomes "true" or "false" once the message switch is clicked; FormUrlMessageReminder sends
	 * this text.
	 */
	private String strMessageReminder="";
	private String strEventReminder="";
	 private AppUserHelper appUserHelper;
	 /*****************PopupuView*********************/
	PopupWindow popupWindow;
    ArrayList<MoreMenuModel> Lst_MoreMenu;
    MoreMenuAdapter _AdapterMoreMenu;
	/**
	 * Theme number 1 to 10 read once in onCreate; onStart and the cancel path pick a radio button
	 * from it, and the theme listener compares against it.
	 */
	int selectedTheme;
	String currentDate;
	int from_dash;
	Button BtnLoadMore;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "onCreate";
		Log.d(MODULE, TAG);
		try {
			// Both fields hold the same activity; an exception here is only logged and leaves the
			// later fields unset.
			mContext = getActivity();
			mActivity = getActivity();
			mSavedInstanceState=savedInstanceState;
			mManager = getFragmentManager();
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
			mEditor = mPreferences.edit();
			// With no saved value the theme is 3, which onStart maps to the green button.
			selectedTheme = mPreferences.getInt("selected_theme", 3);
			Args = getArguments();
		} catch (Exception e) {
			Log.e(MODULE, TAG + " Exception Occurs : " + e);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		TAG = "onAttach";
		Log.d(MODULE, TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		TAG = "onCreateView:";
		Log.d(MODULE, TAG);
		View view = inflater.inflate(R.layout.fragment_settings2, container, false);
		 try {
			// With false the framework does not call onCreateOptionsMenu for this fragment, so the
			// main menu is not inflated from here.
			setHasOptionsMenu(false);
			if (view != null) {
				initUI(view);
				// Header, toolbar and drawer are static members of ActivityHome, so the shared
				// toolbar is rewritten each time this view is built.
				ActivityHome.mHeader.setText("Settings");
				ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_menu);
				ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
    	            @Override
    	            public void onClick(View view) {
    	            	 ActivityHome.drawerLayout.openDrawer(Gravity.START);
    	            }
    	        });
				// Must follow initUI, because it sets the switches that initUI looked up.
				initDefaultViewToControls();
			}
			
			// Loads every stored user only to choose the default-child layout's visibility.
			appUserHelper = new AppUserHelper(mContext);
			ArrayList<UserClass> lstRegisteredUSers = appUserHelper.getAllUsersDetail();
			if(lstRegisteredUSers!=null && lstRegisteredUSers.size()>0){
				lytDefaultChild.setVisibility(View.GONE);
			}else{
				lytDefaultChild.setVisibility(View.GONE);
			}
			
			
		} catch (Exception e) {
			Log.e(MODULE, TAG+", Exception Occurs  " + e);
		}
		return view;
	}

	private void initUI(View view)
	{
		TAG = "initUI";
		Log.d(MODULE, TAG);
		
		try {
			mRadioGrp = (RadioGroup) view.findViewById(R.id.radio_grp);
			mToggleButtonPassCode = (SwitchCompat) view.findViewById(R.id.passcode_on_off);  
			mToggleButtonMessageReminder = (SwitchCompat) view.findViewById(R.id.message_reminder); 
			mButtonAddNewChild = (Button) view.findViewById(R.id.btn_add_new_child);
			BtnLoadMore = new Button(mActivity);
	} catch (Exception e) {
		Log.e(MODULE, TAG+", Exception Occurs " + e);
	}
	}

	boolean isPaused = false;
	@Override
	public void onResume() {
		super.onResume();
		// Marks Settings in the drawer each time the fragment returns to the foreground, for
		// example coming back from the passcode or add-child screens.
		ActivityHome.mNavigationView.setCheckedItem(R.id.settings);
		isPaused = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		isPaused = true;
	}
	
	
	private void initDefaultViewToControls() {
		// Starting values come from static AppUtils flags, not from the preferences; only the
		// passcode and message flags reach a control.
		passcodeStatus = AppUtils.PASSCODE_STATUS;
		eventReminderStatus = AppUtils.EVENT_REMINDER;
		messageReminderStatus = AppUtils.MESSAGE_REMINDER;
		examNotificationStatus = AppUtils.EXAM_NOTIFICATION;
		
		if(passcodeStatus){
			mToggleButtonPassCode.setChecked(true);
		}else{
			mToggleButtonPassCode.setChecked(false);
		}
		
		if(messageReminderStatus){
			mToggleButtonMessageReminder.setChecked(true);
		}else{
			mToggleButtonMessageReminder.setChecked(false);
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		TAG = "onStart:";
		Log.d(MODULE, TAG);
		
		mManager = getFragmentManager();
		// Maps the saved number to its button, e.g. 4 checks theme_blue; a value outside 1 to 10
		// leaves the group as the layout set it.
		if(selectedTheme == 1){
			mRadioGrp.check(R.id.theme_red);
		}else if(selectedTheme == 2){
			mRadioGrp.check(R.id.theme_orange);
		}else if(selectedTheme == 3){
				mRadioGrp.check(R.id.theme_green);
		}else if(selectedTheme == 4){
			mRadioGrp.check(R.id.theme_blue);
		}else if(selectedTheme == 5){
			mRadioGrp.check(R.id.theme_blue_dark);
		}else if(selectedTheme == 6){
			mRadioGrp.check(R.id.theme_purple);
		}else if(selectedTheme == 7){
			mRadioGrp.check(R.id.theme_lavondor);
		}else if(selectedTheme == 8){
			mRadioGrp.check(R.id.theme_pink);
		}else if(selectedTheme == 9){
			mRadioGrp.check(R.id.theme_rose);
		}else if(selectedTheme == 10){
			mRadioGrp.check(R.id.theme_brown);
		}
		// Set after the check above, so restoring the saved theme does not reach the change
		// listener and opens no dialog.
		SetListeners();
	}

	/**
	 * The add-child button and both switches share one click listener that branches on view id;
	 * the radio group gets its own change listener.
	 */
	public void SetListeners()
	{
		mButtonAddNewChild.setOnClickListener(_OnClickListener);
		mToggleButtonMessageReminder.setOnClickListener(_OnClickListener);
		mToggleButtonPassCode.setOnClickListener(_OnClickListener);
		
		mRadioGrp.setOnCheckedChangeListener(_OnCheckedChangeListener);
		
		
	}
	
	boolean isChanged=  true;
	
	RadioGroup.OnCheckedChangeListener _OnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, final int checkedId) {
			// Replaces the editor shared with the click handler with a new one from the same
			// preferences.
			mEditor = mPreferences.edit();
			// A programmatic re-check after cancelling the dialog only resets the flag
			if(!isChanged){
				isChanged = true;
				return;
			}
			
			int position=0;
			// Turns the checked id into the theme number used throughout: red 1 up to brown 10 in
			// case order; an unknown id leaves 0.
			switch (checkedId) {
			case R.id.theme_red:
				position = 1;
				break;
			case R.id.theme_orange:
				position = 2;
				break;
			case R.id.theme_green:
				position = 3;
				break;
			case R.id.theme_blue:
				position = 4;
				break;
			case R.id.theme_blue_dark:
				position = 5;
				break;
			case R.id.theme_purple:
				position = 6;
				break;
			case R.id.theme_lavondor:
				position = 7;
				break;
			case R.id.theme_pink:
				position = 8;
				break;
			case R.id.theme_rose:
				position = 9;
				break;
			case R.id.theme_brown:
				position = 10;
				break;

			default:
				break;
			}
			// Choosing the theme already in use stops here, so no dialog appears.
			if(selectedTheme == position) return;
				// Copied into a final local so the dialog's button listener can read it after this
				// method returns.
				final int finalPosition = position;
				new android.app.AlertDialog.Builder(mContext)
				.setTitle("App Theme")
				.setMessage("Are you sure you want to change the theme?")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// Stores the number under "theme" and the radio id under "theme_id",
						// committing synchronously before the theme is switched.
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putInt("theme", finalPosition);
						editor.putInt("theme_id", checkedId);
						editor.commit();
						// Applies the new theme to the host activity through Utils and records it
						// as the application's current position.
						Utils.changeToTheme(mActivity,finalPosition);
						ThemeApplication.currentPosition = finalPosition;
					}})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cleared before check() because check() fires onCheckedChanged again; the
						// listener sees false, resets the flag and returns. Example: saved 3, user
						// taps red and cancels, and green is re-checked with no second dialog.
						isChanged = false;
						if(selectedTheme==1){
							mRadioGrp.check(R.id.theme_red);
						}else if(selectedTheme==2){
							mRadioGrp.check(R.id.theme_orange);
						}else if(selectedTheme==3){
							mRadioGrp.check(R.id.theme_green);
						}else if(selectedTheme==4){
							mRadioGrp.check(R.id.theme_blue);
						}else if(selectedTheme==5){
							mRadioGrp.check(R.id.theme_blue_dark);
						}else if(selectedTheme==6){
							mRadioGrp.check(R.id.theme_purple);
						}else if(selectedTheme==7){
							mRadioGrp.check(R.id.theme_lavondor);
						}else if(selectedTheme==8){
							mRadioGrp.check(R.id.theme_pink);
						}else if(selectedTheme==9){
							mRadioGrp.check(R.id.theme_rose);
						}else if(selectedTheme==10){
							mRadioGrp.check(R.id.theme_brown);
						}
					}
				})
				.show();
		}
	};
	
	/**
	 * Handles picks from the popup menu list: closes the popup, then for "Job Listing" pops the
	 * top back stack entry.
	 */
	AdapterView.OnItemClickListener _OnMoreItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
			TAG = "OnItemClickListener";
			Log.d(MODULE, TAG);
			Log.d(MODULE, TAG + "More mMessageIcon Selected");
			MoreMenuModel item = (MoreMenuModel) parent.getAdapter().getItem(position);
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			String title = item.getTitle();
			if(title.equals("Job Listing")){
				FragmentManager fm = getFragmentManager();
				fm.popBackStack();
				// popBackStack is asynchronous, so the count still includes the entry just popped;
				// count minus 2 is the entry beneath it, e.g. with 3 entries index 1 is read.
				int backStackCount = getFragmentManager().getBackStackEntryCount();
				String entryName = getFragmentManager().getBackStackEntryAt(backStackCount - 2).getName();
				int entryId = getFragmentManager().getBackStackEntryAt(backStackCount - 2).getId();
				// When that entry is the search job listing, it and everything above it are popped
				// too.
				if(entryName.equals("SearchJobListing")){
					fm.popBackStack(entryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		}
	};
	
	View.OnClickListener _OnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.passcode_on_off :
				// Either switch state opens the passcode screen; the switch state itself is not
				// saved here.
				if(mToggleButtonPassCode.isChecked()){
						GotoPasscodeFragment();
				}else{
					GotoPasscodeFragment();
				}
				break;
				
			case R.id.message_reminder :
				// Keeps three copies of the setting in step: the string for
				// FormUrlMessageReminder, the static AppUtils flag and the "messageReminderStatus"
				// preference, committed synchronously.
				if(mToggleButtonMessageReminder.isChecked()){
						strMessageReminder = "true";
						AppUtils.MESSAGE_REMINDER = true;
						mEditor.putBoolean("messageReminderStatus", true);
						mEditor.commit();
				}else{
					strMessageReminder = "false";
					AppUtils.MESSAGE_REMINDER = false;
					mEditor.putBoolean("messageReminderStatus", false);
					mEditor.commit();
					
				}
				break;
			case R.id.btn_add_new_child :
				// The click animation plays even offline; the add-child screen opens only with a
				// network connection, otherwise an alert explains why.
				Utils.clickAniamtion(v);
				if(AppUtils.isOnline(mContext)){
					GotoAddNewChildFragment();
				}else{
					AppUtils.showAlert(mContext,getResources().getString(R.string.app_name), "No internet connection to add a new child.\nPlease check internet conectivity");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Replaces the content frame with a new passcode fragment and adds it to the back stack as
	 * "Passcode", so Back returns here; failures, out-of-memory included, are only logged.
	 */
	public void GotoPasscodeFragment()
	{
		TAG = "GotoMessagesListFragment";
		Log.d(MODULE, TAG);
		try {
			FRAGMENT_TITLE = "Passcode";
			FragmentPasscode _FragmentPasscode = new FragmentPasscode();
			FragmentTransaction ft = mManager.beginTransaction();
			ft.replace(R.id.content_frame, _FragmentPasscode, FRAGMENT_TITLE);
			ft.addToBackStack(FRAGMENT_TITLE);
			ft.commit();
		} catch (Exception e) {
			Log.e(MODULE, TAG+", Exception Occurs " + e);
		}catch (OutOfMemoryError e){
			e.printStackTrace();
			Log.e(MODULE, TAG+", Exception Occurs " + e);
			
		}
	}
	
	public void GotoAddNewChildFragment()
	{
		TAG = "GotoAddNewChildFragment";
		Log.d(MODULE, TAG);
		try {
				FRAGMENT_TITLE = "AddNewChild";
				FragmentAddNewChild _FragmentAddNewChild = new FragmentAddNewChild();
				FragmentTransaction ft = mManager.beginTransaction();
				// The four animations cover entering and leaving, plus the reverse pair played
				// when Back pops this transaction.
				ft.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.popup_enter, R.anim.popup_exit);
				ft.replace(R.id.content_frame, _FragmentAddNewChild, FRAGMENT_TITLE);
				ft.addToBackStack(FRAGMENT_TITLE);
				ft.commit();
		        } catch (Exception e) {
		        	Log.e(MODULE, TAG+", Exception Occurs " + e);
		        }catch (OutOfMemoryError e){
		        	Log.e(MODULE, TAG+", Exception Occurs " + e);
		        	e.printStackTrace();
		        }
	}

	/**
	 * Pairs the global user id with currentDate; an exception while adding is printed, and
	 * whatever pairs were added are still returned.
	 */
	public List<NameValuePair> FormUrl(){
		
		TAG = "FormUrl";
		Log.d(MODULE, TAG);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		try {
			nameValuePair.add(new BasicNameValuePair("UserId", AppUtils.G_USERID));
			nameValuePair.add(new BasicNameValuePair("Date", currentDate));
		} catch (Exception e) {
			System.out.println("Error Occured At Form Url Home works - " + e.getMessage());
		}
		return nameValuePair;
	}
	public List<NameValuePair> FormUrlChildren(){
		
		TAG = "FormUrlChildren";
		Log.d(MODULE, TAG);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		return nameValuePair;
	}
	
	/**
	 * Sends strMessageReminder, which is empty until the message switch is first clicked.
	 */
	public List<NameValuePair> FormUrlMessageReminder(){
		
		TAG = "FormUrlMessageReminder";
		Log.d(MODULE, TAG);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		try {
			nameValuePair.add(new BasicNameValuePair("MessageReminder", strMessageReminder));
		} catch (Exception e) {
			System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());
		}
		return nameValuePair;
	}
	
	/**
	 * Same shape as the message version, carrying strEventReminder.
	 */
	public List<NameValuePair> FormUrlEventReminder(){
		
		TAG = "FormUrlEventReminder";
		Log.d(MODULE, TAG);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		try {
			nameValuePair.add(new BasicNameValuePair("EventReminder", strEventReminder));
		} catch (Exception e) {
			System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());
		}
		return nameValuePair;
	}
	
	/**
	 * Starts a direct call through a tel: URI; ACTION_CALL needs the phone-call permission, and
	 * without it startActivity throws.
	 */
	public void CallMobile(String phNum){
		Intent call = new Intent(Intent.ACTION_CALL);
		call.setData(Uri.parse("tel:"+phNum));
		startActivity(call);

	}
	/**
	 * Needs a created view, since the window token comes from getView().
	 */
	public void HideKeyBoard(){
		TAG = "HideKeyBoard";
		Log.d(MODULE, TAG);
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		TAG = "onSaveInstanceState";
		Log.d(MODULE, TAG);
	}
	
/**
 * Copies each child's name, in list order, into strArrayChildren; a null or empty list keeps the
 * previous array.
 */
public void LoadChildren(ArrayList<ChildClass> lstChildren){
	TAG = "LoadChildren";
	Log.d(MODULE, TAG);
	if(lstChildren!=null){
		if(lstChildren.size()>0){
			try {
				strArrayChildren = new String[lstChildren.size()];
				for (int i=0;i<lstChildren.size();i++){
					strArrayChildren[i]=lstChildren.get(i).getChildName();
				}
			} catch (Exception e) {
				Log.e(MODULE, TAG+", Exception Occurs " + e);
			}catch(java.lang.OutOfMemoryError e){
				e.printStackTrace();
			}
			
		}
	}
}

/**
 * "1" turns the switch on and "2" off, and any other value changes nothing. setChecked does not
 * fire the click listener, so the preference is written here directly, while the AppUtils flag is
 * left as it was.
 */
public void LoadMessageReminder(String strValue){
	
	if(strValue.equals("1")){

		mToggleButtonMessageReminder.setChecked(true);
		mEditor.putBoolean("messageReminderStatus", true);
		mEditor.commit();
		
	}else if(strValue.equals("2")){
		mToggleButtonMessageReminder.setChecked(false);
		mEditor.putBoolean("messageReminderStatus", false);
		mEditor.commit();
	}
}

	/**
	 * Child loader status codes: 1 with success loads the names, 2 only logs, 3 or 4 asks for a
	 * network connection, 5 or 6 reports failure, and other codes do nothing. Statuses 2 to 6 are
	 * handled whatever isSuccess is.
	 */
	@Override
	public void onChildLoaded(boolean isSuccess,ArrayList<ChildClass> childs, int status) {
		TAG = "onChildLoaded";
		Log.d(MODULE, TAG);
		if (isSuccess && status == 1) {
			Log.d(MODULE, TAG + " Successfully loaded the ChildList");
			LoadChildren(childs);
		} else if (status == 2) {
			Log.d(MODULE, TAG + " Successfully loaded the Children but size is");

		} else if (status == 3 || status==4) {

			Toast.makeText(mContext, " Turn on your network connection.", Toast.LENGTH_SHORT).show();

		} else if (status == 5 || status==6) {
			Toast.makeText(mContext, " Sorry,could not load Children.", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Same status handling as onChildLoaded; a successful status 1 passes the returned value to
	 * LoadMessageReminder.
	 */
	@Override
	public void onMessageReminderLoaded(boolean isSuccess, String reminderStatus, int status) {
		TAG = "onMessageReminderLoaded";
		Log.d(MODULE, TAG);
		if (isSuccess && status == 1) {
			Log.d(MODULE, TAG + " Successfully loaded the MessageReminder");
			LoadMessageReminder(reminderStatus);
		} else if (status == 2) {
			Log.d(MODULE, TAG + " Successfully loaded the MessageReminder but size is");

		} else if (status == 3 || status==4) {

			Toast.makeText(mContext, " Turn on your network connection.", Toast.LENGTH_SHORT).show();

		} else if (status == 5 || status==6) {
			Toast.makeText(mContext, " Sorry,could not load MessageReminder.", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Same status scheme, but success only logs; the log and toast texts speak of event reminders
	 * and the received value is not applied.
	 */
	@Override
	public void onExamNotificationLoaded(boolean isSuccess, String EventStatus, int status) {
		TAG = "onEventsReminderLoaded";
		Log.d(MODULE, TAG);
		if (isSuccess && status == 1) {
			Log.d(MODULE, TAG + " Successfully loaded the EventReminder");
		} else if (status == 2) {
			Log.d(MODULE, TAG + " Successfully loaded the EventReminder but size is");

		} else if (status == 3 || status==4) {

			Toast.makeText(mContext, " Turn on your network connection.", Toast.LENGTH_SHORT).show();

		} else if (status == 5 || status==6) {
			Toast.makeText(mContext, " Sorry,could not load EventReminder.", Toast.LENGTH_SHORT).show();
		}
	}
}
