/*
 * Lists photo albums grouped under their parent name in an expandable sectioned RecyclerView.
 * Album data comes from a LoadGallery task, which reports back through onGalleryLoaded with an
 * error status code. onStart reuses the cached mGalleryList when it is non-empty and otherwise
 * fetches from the web; the sync menu item and swipe-to-refresh always fetch. Clicking an album
 * saves its id and name in default shared preferences and then replaces the content frame with
 * FragmentGalleryList.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.ItemClickListener;
import com.alsania.adapters.Section;
import com.alsania.adapters.SectionedExpandableLayoutHelper;
import com.alsania.apputil.AppUtils;
import com.alsania.asyncprocesses.LoadGallery;
import com.alsania.listeners.GalleryListener;
import com.alsania.models.GalleryList;
import com.alsania.models.Item;
import com.alsania.view.activities.ActivityHome;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentGallery extends Fragment implements
		GalleryListener, ItemClickListener {

	/**
	 * Static and mutable, so the value is shared by every instance. It becomes the transaction tag
	 * and back-stack name when the album list is opened.
	 */
	public static String FRAGMENT_TITLE = "";
	/**
	 * Reassigned at the start of several methods, so log lines carry the name of the method that
	 * last set it.
	 */
	public static String TAG = "";

	public static final String MODULE = "FragmentGallery";

	private TextView mTVNoGallery;
	private RecyclerView mRecyclerViewGallery;
	private Context mContext;

	private Activity mActivity;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private FragmentManager mManager;
	/**
	 * Survives view recreation for as long as the fragment instance lives, which lets onStart
	 * redraw without a network call.
	 */
	private ArrayList<GalleryList> mGalleryList;
	private SharedPreferences mPreferences = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TAG = "onCreate";
		Log.d(MODULE, TAG);
		
		try {
			mContext=getActivity();
			mActivity = getActivity();
			mManager = getFragmentManager();
			// If this fails, the exception is only logged; itemClicked fetches the preferences
			// again itself.
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
		} catch (Exception e) {
			Log.e(MODULE, TAG + " Exception Occurs : " + e);
		}

	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		TAG = "onCreateView:";
		Log.d(MODULE, TAG);
		
		View lv_view = inflater.inflate(R.layout.fragment_gallery, container, false);

		try {
			
			setHasOptionsMenu(true);
			
			if (lv_view != null) {
				initUI(lv_view);
				ActivityHome.mHeader.setText("Gallery");

				Bundle bundle = getArguments();
				// getArguments() must be non-null here. Otherwise the call throws, the catch below
				// logs it, and the views are already bound but the toolbar navigation is left
				// unchanged.
				boolean isFromDashBoard = bundle.getBoolean("is_from_dashboard", false);

				// If is from dash board show back arrow else menu icon
				if (isFromDashBoard) {
					ActivityHome.mToolbar.setNavigationIcon(
							R.drawable.ic_arrow_back_24dp);
					ActivityHome.mToolbar.setNavigationOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									mManager.popBackStack();
								}
					});
				} else {
					ActivityHome.mToolbar.setNavigationIcon(
							R.drawable.ic_menu);
					ActivityHome.mToolbar.setNavigationOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									ActivityHome.drawerLayout.openDrawer(
											GravityCompat.START);
								}
					});
				}
			}
			
		} catch (Exception e) {
			Log.e(MODULE,
					TAG + ", Exception Occurs " + e);
		}
		return lv_view;
	}

	/**
	 * initUI method is used to initialize the components
	 */
	
	private void initUI(View lv_view) {
		TAG ="initUI";
		Log.d(MODULE, TAG);
		
		try {

			mRecyclerViewGallery =(RecyclerView)lv_view.findViewById(R.id.recyclerview);
			mTVNoGallery = (TextView) lv_view.findViewById(R.id.txtNoGallery);
			
			mSwipeRefreshLayout = (SwipeRefreshLayout) lv_view.findViewById(R.id.swiperefresh);
			// _OnRefreshListener is initialised at declaration, so it is already non-null when
			// attached here.
			mSwipeRefreshLayout.setOnRefreshListener(_OnRefreshListener);

		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		TAG = "onStart:";
		Log.d(MODULE, TAG);
		// Refreshed on each start so the transaction in gotoFragmentGalleryList uses the current
		// manager.
		mManager = getFragmentManager();
		if (mGalleryList != null
				&& mGalleryList.size() > 0) {
			initViews();
		} else {
			if (AppUtils.isOnline(mContext)) {
				getGalleryFromWeb();
			} else {
				AppUtils.showSnackBar(getView(), getResources()
						.getString(R.string.no_internet_connection));
				// With no cached data and no connection, both the list and the empty text are
				// hidden and only the snackbar explains the state.
				mRecyclerViewGallery.setVisibility(View.GONE);
				mTVNoGallery.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Mark gallery as checked in the navigation menu
		ActivityHome.mNavigationView.setCheckedItem(R.id.gallery);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_sync, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.sync_info) {
			if (AppUtils.isOnline(mContext)) {
				getGalleryFromWeb();
			} else {
				AppUtils.showSnackBar(getView(), getResources()
						.getString(R.string.no_internet_connection));
			}
		}
		// Returns true for every item, including ids other than sync_info.
		return true;
	}

	/**
	 * This method initializes layouts and sets values
	 */

	private void initViews() {
		mRecyclerViewGallery.setVisibility(View.VISIBLE);
		mTVNoGallery.setVisibility(View.GONE);

		showGallery();
	}

	// Code to add grouping to gallery
	private void showGallery() {
		mRecyclerViewGallery.setHasFixedSize(true);
		// Receives this fragment as the click listener, so album and section taps arrive at the
		// itemClicked overloads below.
		SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(
				mContext, mRecyclerViewGallery, this, 3);

		ArrayList<String> list = new ArrayList<>();
		String group = "";
		for (GalleryList galleryList : mGalleryList) {
			// A group name is added whenever it differs from the previous item's parent. Names are
			// therefore distinct only when albums of one parent arrive next to each other; for
			// example, parents [A, A, B] give sections [A, B].
			if (!group.equals(galleryList.getGalleryParent())) {
				group = galleryList.getGalleryParent();
				list.add(group);
			}
		}
		for (String listName : list) {
			ArrayList<Item> itemArrayList = new ArrayList<>();
			// Each section collects every album whose parent matches, in the original list order.
			for (GalleryList galleryList : mGalleryList) {
				if (listName.equals(galleryList.getGalleryParent())) {
					itemArrayList.add(new Item(galleryList.getGalleryName(),
							galleryList.getGalleryId()));
				}
			}
			sectionedExpandableLayoutHelper.addSection(listName, itemArrayList);
		}
		sectionedExpandableLayoutHelper.notifyDataSetChanged();

	}

	private void getGalleryFromWeb() {
		String mUrl = "https://www.school.example/Mobileapp/MobileApp.php?MethodName=GetAlbumDetails";
		// Runs asynchronously; results come back through onGalleryLoaded, with this fragment
		// passed as the listener.
		new LoadGallery(mActivity, this, this.FormUrlUserInfo(), mUrl).execute();
	}

	private List<NameValuePair> FormUrlUserInfo() {
		List<NameValuePair> ls_NameValues = new ArrayList<>();
		try {
			// The school code is the only request parameter.
			ls_NameValues.add(new BasicNameValuePair("SchoolCode",AppUtils.G_SCHOOLCODE));
		} catch (Exception e) {
			System.out.println("Error Occured At Form Url Registration  - "
					+ e.getMessage());
		}
		return ls_NameValues;
	}

	@Override
	public void onGalleryLoaded(boolean loadedFromWeb,
			ArrayList<GalleryList> galleryList, int errorStatus) {

		// Status 1 with loadedFromWeb is the success path. Statuses 2, 3 and 4 show the empty text
		// silently, and 5 or 6 also show a retry snackbar. Any other value, including 1 when
		// loadedFromWeb is false, leaves the views unchanged.
		if (loadedFromWeb && (errorStatus == 1)) {
			// Successfully loaded
			if (galleryList != null && galleryList.size() > 0) {
				// The result is cached only when it is non-empty, so an empty response keeps any
				// earlier list for the next onStart.
				mGalleryList = galleryList;
				initViews();
			} else {
				// No gallery
				mRecyclerViewGallery.setVisibility(View.GONE);
				mTVNoGallery.setVisibility(View.VISIBLE);
			}
		} else if (errorStatus == 2) {
			// No data available
			mTVNoGallery.setVisibility(View.VISIBLE);
			mRecyclerViewGallery.setVisibility(View.GONE);
			Log.d(MODULE, TAG + " Successfully loaded the mRecyclerViewGallery but size is");
		} else if (errorStatus == 3 || errorStatus == 4) {
			mTVNoGallery.setVisibility(View.VISIBLE);
			mRecyclerViewGallery.setVisibility(View.GONE);
		} else if ((errorStatus == 5 || errorStatus == 6)) {
			mTVNoGallery.setVisibility(View.VISIBLE);
			mRecyclerViewGallery.setVisibility(View.GONE);
			AppUtils.showSnackBar(getView(), "Couldn't load gallery, Please try again");
		}
	}

	@Override
	public void itemClicked(Item item) {
		// Fetched again here so the write succeeds even if onCreate failed to set mPreferences.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("GalleryId", item.getId());
		editor.putString("GalleryName", item.getName());
		editor.apply();
		gotoFragmentGalleryList();
	}

	@Override
	public void itemClicked(Section section) {

	}

	private void gotoFragmentGalleryList() {
		TAG = "gotoFragmentGalleryList";
		Log.d(MODULE, TAG);
		
		try {
			FRAGMENT_TITLE = "Task Notifications";
			Fragment fragment = new FragmentGalleryList();
			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
			FragmentManager fragmentManager = mManager;
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
			transaction.replace(R.id.content_frame, fragment, FRAGMENT_TITLE);
			// Added to the back stack so back returns to this fragment; its onStart then redraws
			// from the cached list.
			transaction.addToBackStack(FRAGMENT_TITLE);
			transaction.commit();
		} catch (Exception e) {
			Log.e(MODULE, TAG + ", Exception Occurs " + e);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private SwipeRefreshLayout.OnRefreshListener _OnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		public void onRefresh() {
			if (AppUtils.isOnline(mContext)) {
				// The refresh spinner is stopped immediately in both branches; LoadGallery's own
				// progress is left to that task.
				mSwipeRefreshLayout.setRefreshing(false);
				getGalleryFromWeb();
			} else {
				mSwipeRefreshLayout.setRefreshing(false);
				AppUtils.showSnackBar(getView(), getResources().
						getString(R.string.no_internet_connection));
			}
		}

	};
}
