/*
 * Shows a swipeable pager of gallery images passed in through the fragment arguments, opening on a
 * chosen index. onCreate stores the context, preferences and argument bundle, and the framework
 * runs it before onCreateView, which reads that bundle. onCreateView hides the host activity's
 * toolbar, reads the parcelable list under "EditValue", and gives it to the inner adapter before
 * jumping to the index under "Position". The adapter builds one zoomable image page per list entry
 * on demand and loads each image with Glide. onResume marks the gallery entry as checked in the
 * host activity's navigation drawer.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.R;
import com.alsania.models.GalleryList;
import com.alsania.models.TouchImageView;
import com.alsania.view.activities.ActivityHome;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class FragmentViewGallery extends Fragment implements ViewPager.OnPageChangeListener {

    public static final String MODULE = "FragmentViewGallery";
    /**
     * Static, so every instance writes to the same field; each lifecycle method overwrites it with
     * its own name to label its log lines.
     */
    public static String TAG = "";
    public static String FRAGMENT_TITLE = "";

    Context mContext;
    Activity mActivity;
    Bundle mSavedInstanceState;
    private FragmentManager mManager;
    SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor = null;
    ProgressDialog mProgressDialog;
    private ImageView imgPrevious, imgNext, imgCancel;
    private ViewPager mPager;
    private ArrayList<GalleryList> _galleryLists;
    int ActivityFrom;
    Bundle Args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);
        try {
            mContext = getActivity();
            mActivity = getActivity();
            this.mSavedInstanceState = savedInstanceState;
            mManager = getFragmentManager();
            mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            mEditor = mPreferences.edit();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TAG = "onCreateView:";
        Log.d(MODULE, TAG);
        View view = inflater.inflate(R.layout.activity_view_images , container, false);
        try {
            setHasOptionsMenu(false);
            if (view != null) {

                // The toolbar is a static field of the home activity, so this change affects the
                // host screen as well as this fragment.
                ActivityHome.mToolbar.setVisibility(View.GONE);
                mPager = view.findViewById(R.id.pager);
                // Without arguments the pager gets no adapter and stays empty.
                if (Args != null) {
                    _galleryLists = new java.util.ArrayList<>();
                    _galleryLists = Args.getParcelableArrayList("EditValue");
                    mPager.setAdapter(new CatalogDetailsAdapter(mContext, _galleryLists));
                    // Runs after setAdapter so the index can be checked against the item count,
                    // e.g. "Position" 3 with five images opens on the fourth image; a missing key
                    // reads as 0, the first image.
                    mPager.setCurrentItem(Args.getInt("Position"));
                }
            }
            if (savedInstanceState == null) {
                TAG = "onCreateView:";
                Log.d(MODULE, TAG + " savedInstanceState null");

            }

        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityHome.mNavigationView.setCheckedItem(R.id.gallery);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Pages are created and destroyed by the pager as the user swipes, so only nearby positions
     * hold inflated views at any time.
     */
    public class CatalogDetailsAdapter extends PagerAdapter {
        private ArrayList<GalleryList> imagesListList;
        private LayoutInflater inflater;
        private Context context;

        public CatalogDetailsAdapter(Context context, ArrayList<GalleryList> imagesListList) {
            this.context = context;
            this.imagesListList = imagesListList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the layout view that instantiateItem returned, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // Inflated without attaching so that addView below controls when the page joins the
            // container.
            View myImageLayout = inflater.inflate(R.layout.item_view_image, view, false);
            TouchImageView myImage = myImageLayout.findViewById(R.id.img_android);

            GalleryList images = imagesListList.get(position);
            // The value from getGalleryName is what Glide loads; the placeholder shows while
            // loading and the error drawable shows if the load fails.
            Glide.with(context).load(imagesListList.get(position).getGalleryName())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_default_image).error(R.drawable.ic_no_image))
                    .into(myImage);


            view.addView(myImageLayout, 0);
            // The view itself is the page key, which is why isViewFromObject compares it with the
            // view.
            return myImageLayout;
        }

        @Override
        public int getCount() {
            return imagesListList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the adapter keeps no state of its own when the pager is saved and
         * restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
