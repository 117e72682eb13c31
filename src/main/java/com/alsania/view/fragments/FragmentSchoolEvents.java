/*
 * Shows a school's events in a list, fetched through the asynchronous LoadEvents task with the
 * school code as its only request parameter. Loading starts in onStart, from pull-to-refresh or
 * from the sync menu item, and each path first checks connectivity. The result returns through
 * onEventsLoaded, which passes the list to LoadSchoolEvents. That method stores the list in
 * objEventsList and attaches a new EventsAdapter, which formats each event's date range. initUI
 * must have found the views in onCreateView before onStart sets the refresh listener and a result
 * arrives, because both use those views.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.MoreMenuAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.asyncprocesses.LoadEvents;
import com.alsania.listeners.EventsListener;
import com.alsania.models.Events;
import com.alsania.models.MoreMenuModel;
import com.alsania.view.activities.ActivityHome;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentSchoolEvents extends Fragment implements EventsListener {

	Activity mActivity;
	Context mContext;
	/**
	 * Args holds the fragment arguments and mSavedInstanceState the bundle given to onCreate; both
	 * are only stored here.
	 */
	Bundle Args, mSavedInstanceState;
	public static final String MODULE = "FragmentTimetable";
	private FragmentManager mManager;
	static final String ARG_MY_ACCOUNT = "BusinessListMyAccount";
	static final String ARG_LAST_REC_NO = "lastRecordNo";
	static final String ARG_LAST_LIST_SIZE = "lastListSize";

	/**
	 * Static, so it is shared by every instance; each method reassigns it first and uses it as a
	 * log prefix.
	 */
	public static String TAG = "";
	public static String FRAGMENT_TITLE = "";

	Button Btn_More, BtnLoadMore;

	int mSelectedPosition = 0;
	TextView Txt_Date;
	String Str_Url;
	RelativeLayout layoutDatePicker;
	ListView mEventListView;
	Calendar dateTime;
	String currentDate;
	SimpleDateFormat dateFormatter;
	TableLayout tableLayout;
	private String strExamCode = "";
	private String strExamName = "";

	private Typeface tf_dosis_bold, tf_dosis_light;
	private TextView mTextViewSelectExam;

	/**
	 * Starts empty, so the adapter reports zero items until a result arrives; LoadSchoolEvents
	 * replaces the reference rather than copying into it.
	 */
	private ArrayList<Events> objEventsList = new ArrayList<Events>();

	PopupWindow popupWindow;
	MoreMenuAdapter _AdapterMoreMenu;
	ArrayList<MoreMenuModel> Lst_MoreMenu;

	private RecyclerView.Adapter _AdapterMessageGroups = null;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	RecyclerView.LayoutManager mLayoutManager;
	TextView txtNoTimetable, txtExamTimetablename;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "onCreate";
		Log.d(MODULE, TAG);
		try {

			// Both fields point to the hosting activity; any exception here is only logged,
			// leaving the fields null.
			mContext = getActivity();
			mActivity = getActivity();

			mSavedInstanceState = savedInstanceState;
			mManager = getFragmentManager();
			Args = getArguments();

		} catch (Exception e) {
			Log.e(MODULE,
					TAG + " Exception Occurs : " + e);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		TAG = "onAttach";
		Log.d(MODULE, TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		TAG = "onCreateView:";
		Log.d(MODULE, TAG);
		View rootView;

		rootView = inflater.inflate(R.layout.fragment_school_events,
				container, false);

		try {
			// Without this, onCreateOptionsMenu is not called and the sync item never appears.
			setHasOptionsMenu(true);
			if (rootView != null) {
				initUI(rootView);

				// The header and toolbar are static members of ActivityHome, so this assumes that
				// activity hosts the fragment; the back arrow pops this fragment off the back
				// stack.
				ActivityHome.mHeader.setText("Events");
				ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
				ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mManager.popBackStack();
					}
				});
			}
			if (savedInstanceState == null) {
				TAG = "onCreateView:";
				Log.d(MODULE, TAG + " savedInstanceState null");
			}
		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		}
		return rootView;
	}

	private void initUI(View rootView) {
		TAG = "initUI";
		Log.d(MODULE, TAG);

		try {
			// If a view is missing, the setVisibility call below throws, and the exception is
			// caught and logged.
			mSwipeRefreshLayout = (SwipeRefreshLayout) rootView
					.findViewById(R.id.swiperefresh);
			mRecyclerView = (RecyclerView) rootView
					.findViewById(R.id.exam_timetable);
			txtNoTimetable = (TextView) rootView
					.findViewById(R.id.txtNoTimetable);
			txtExamTimetablename = (TextView) rootView
					.findViewById(R.id.txt_examname);

			txtNoTimetable.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		TAG = "onStart:";
		Log.d(MODULE, TAG);

		// onStart runs each time the fragment becomes visible, so the listener is set and the
		// events are fetched again on every start.
		mManager = getFragmentManager();
		SetListeners();

		if (AppUtils.isOnline(mContext)) {
			CallSchoolEvents();
		} else {
			AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.toast_no_wifi));
		}
	}

	public void CallSchoolEvents() {
		// LoadEvents receives the activity, this fragment as listener, the request pairs, the
		// endpoint and two flags; it runs asynchronously and reports back through onEventsLoaded.
		new LoadEvents(mActivity, this, FormEventsURL(), "https://www.school-portal.example/Mobileapp/Events.php?", true, true).execute();
	}

	public void SetListeners() {
		mSwipeRefreshLayout.setOnRefreshListener(_OnRefreshListener);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Resets the four counters to zero on every resume.
		upcoming_count = 0;
		tomorrow_count = 0;
		today_count = 0;
		previous_count = 0;
	}

	public List<NameValuePair> FormEventsURL() {

		TAG = "FormUrl";
		Log.d(MODULE, TAG);
		// Holds a single SchoolCode pair taken from AppUtils.G_SCHOOLCODE; if adding it throws,
		// the message is printed and an empty list is returned.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		try {
			nameValuePairs.add(new BasicNameValuePair("SchoolCode", AppUtils.G_SCHOOLCODE ));
		} catch (Exception E) {
			System.out.println("Error Occured At Form Url Events" + " - " + E.getMessage());
		}
		return nameValuePairs;
	}

	public void CallMobile(String mobileno) {

		// ACTION_CALL dials immediately instead of opening the dialer, and Android requires the
		// CALL_PHONE permission for it.
		Intent call_intent = new Intent(Intent.ACTION_CALL);
		call_intent.setData(Uri.parse("tel:" + mobileno));
		startActivity(call_intent);
	}

	public void HideKeyBoard() {
		TAG = "HideKeyBoard";
		Log.d(MODULE, TAG);
		// Uses the fragment root view's window token, so it can only be called while the view
		// exists.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_sync, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns true for every item, so all menu selections are reported as handled even when
		// nothing matches.
		switch (item.getItemId()) {
		case R.id.sync_info:
			if (AppUtils.isOnline(mContext)) {
				CallSchoolEvents();
			}else
				AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "No internet connection to menu_sync events.\nPlease check internet conectivity");
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		TAG = "onSaveInstanceState";
		Log.d(MODULE, TAG);
	}

	public void LoadSchoolEvents(ArrayList<Events> examTimetableList) {
		TAG = "LoadSchoolEvents";
		Log.d(MODULE, TAG);
		// A non-empty list gets a fresh layout manager and adapter on each call. An empty list
		// hides the recycler and header and shows the no-data text instead.
		if (examTimetableList.size() > 0) {
			this.objEventsList = examTimetableList;
			txtExamTimetablename.setVisibility(View.VISIBLE);
			mRecyclerView.setHasFixedSize(true);
			// we are using linear layout at the moment but we can customise by using GridLayout
			mLayoutManager = new LinearLayoutManager(mContext);
			mRecyclerView.setLayoutManager(mLayoutManager);

			_AdapterMessageGroups = new EventsAdapter();
			mRecyclerView.setAdapter(_AdapterMessageGroups);
			txtNoTimetable.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		} else {
			mRecyclerView.setVisibility(View.GONE);
			txtNoTimetable.setVisibility(View.VISIBLE);
			txtExamTimetablename.setVisibility( View.GONE );
		}
	}

	@Override
	public void onEventsLoaded(boolean success, ArrayList<Events> objEventsList, int errorCode) {
		TAG = "onTimetableLoaded";
		Log.d(MODULE, TAG);
		// Code 1 with success shows the list. Code 2 shows a no-events alert. Codes 3 to 6 show
		// the same retry alert. Any other code, or code 1 without success, changes nothing on
		// screen.
		if (success && errorCode == 0x001) {
			Log.d(MODULE, TAG + " Successfully loaded the Events");
			LoadSchoolEvents( objEventsList );
		} else if (errorCode == 0x002) {
			Log.d(MODULE, TAG + " Successfully loaded the Events but size is");
			AppUtils.showAlert( mContext, "Events", "No events available" );
		} else if (errorCode == 0x003) {
			AppUtils.showAlert( mContext, "Events", "Couldn't load events, Try again" );
		} else if (errorCode == 0x004) {
			AppUtils.showAlert( mContext, "Events", "Couldn't load events, Try again" );
		} else if (errorCode == 0x005) {
			AppUtils.showAlert( mContext, "Events", "Couldn't load events, Try again" );
		} else if (errorCode == 0x006) {
			AppUtils.showAlert( mContext, "Events", "Couldn't load events, Try again" );
		}

	}

	SwipeRefreshLayout.OnRefreshListener _OnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The spinner is stopped at once rather than when the load finishes.
			mSwipeRefreshLayout.setRefreshing(false);
			if (AppUtils.isOnline(mContext)) {
				CallSchoolEvents();
			} else {
				AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.toast_no_wifi));
			}
		}
	};

	/**
	 * Reads the outer objEventsList at bind time, so it sees whatever list LoadSchoolEvents last
	 * stored.
	 */
	private class EventsAdapter extends
			RecyclerView.Adapter<EventsAdapter.ViewHolder> {

		private View view;

		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View itemView) {
				super(itemView);
				mTxtDate = itemView.findViewById(R.id.event_date);
				mTxtName = itemView.findViewById(R.id.event_name);
				mTxtMonth = itemView.findViewById(R.id.month_name);
			}

			TextView mTxtDate, mTxtMonth, mTxtName;

		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// view keeps only the most recently inflated row; each holder keeps its own reference.
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_school_events_new, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {

			try {
				// Both dates are parsed as day-month-year. The month name comes only from the
				// from-date, while day numbers and weekday names come from both.
				String strFrom = objEventsList.get(position).getFromDate();
				String strTo = objEventsList.get(position).getToDate();

				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				Date d1 = new Date();
				Date d2 = new Date();
				// If either parse fails, the stack trace is printed and that date keeps the
				// current time from new Date(), so the row shows today's values.
				try {
					d1 = sdf.parse(strFrom);
					d2 = sdf.parse(strTo);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// d1.getMonth() // Get the month, index 0 - 11
				// d1.getDate() // Get the day of the month
				// d1.getDay() // Get the day,- index 0 - 6, 0-Sunday
				String Date1 = String.valueOf( d1.getDate() );
				String Date2 = String.valueOf( d2.getDate() );
				int Month = d1.getMonth();
				String MonthName = Months[ Month ];
				String Date;
				String Day;
				// Different from and to strings give a range: days 5 and 7 with month index 2 give
				// "Mar 5-7" and two weekday names joined by a hyphen; equal strings give one day
				// and one name.
				if( !strFrom.equals( strTo )){
					Date = Date1 + "-" + Date2;
				}else{
					Date = Date1;
				}

				if (strFrom.equals( strTo )) {
					Day = getDayName( d1.getDay() );
				} else {
					Day = getDayName( d1.getDay() ) + "-" + getDayName( d2.getDay() );
				}
				viewHolder.mTxtDate.setText( MonthName+ " " + Date );
				viewHolder.mTxtMonth.setText( Day );
				viewHolder.mTxtName.setText(objEventsList.get(position).getDescription() );

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		/**
		 * Maps Date.getDay values, where 0 is Sunday and 6 is Saturday, to short names; any other
		 * index returns null.
		 */
		private String getDayName(int index){
			String name = null;
			switch (index){
				case 0:
					name = "Sun";
					break;
				case 1:
					name = "Mon";
					break;
				case 2:
					name = "Tue";
					break;
				case 3:
					name = "Wed";
					break;
				case 4:
					name = "Thu";
					break;
				case 5:
					name = "Fri";
					break;
				case 6:
					name = "Sat";
					break;
			}
			return name;
		}

		@Override
		public int getItemCount() {
			// Counts the list set by LoadSchoolEvents, or the initial empty list.
			return objEventsList.size();
		}

	}

	View.OnClickListener _OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the clicked view's id and discards it, so a click has no effect.
			v.getId();
		}
	};


	AdapterView.OnItemClickListener _OnMoreItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TAG = "OnItemClickListener";
			Log.d(MODULE, TAG);

			Log.d(MODULE, TAG + "More mMessageIcon Selected");
			// The clicked row's item is cast to MoreMenuModel, and the popup is dismissed before
			// the title is checked.
			MoreMenuModel result = (MoreMenuModel) parent.getAdapter().getItem(
					position);

			// NOTE: Only hide the menu if the user has selected any one of the
			// menu options
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			switch (result.getTitle()) {
			case "Job Listing":

				// pop once more if the entry below is the search job listing
				FragmentManager manager = getFragmentManager();
				manager.popBackStack();

				int count = getFragmentManager().getBackStackEntryCount();
				String name = getFragmentManager().getBackStackEntryAt(
						count - 2).getName();
				int id1 = getFragmentManager().getBackStackEntryAt(count - 2)
						.getId();
				if (name.equals("SearchJobListing")) {
					manager.popBackStack(id1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				break;


			}
		}
	};

	/**
	 * Reset in onResume.
	 */
	int today_count = 0, tomorrow_count = 0, upcoming_count = 0,
			previous_count = 0;

	/**
	 * Indexed by Date.getMonth, which runs from 0 for January to 11 for December.
	 */
	String Months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

}
