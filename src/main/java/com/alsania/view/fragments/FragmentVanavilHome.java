/*
 * Hosts six content tabs in a `ViewPager` linked to a `TabLayout`, and takes over the host
 * activity's header and toolbar back arrow, which pops this screen. Pages are created by the inner
 * `ViewPageAdapter` on the child fragment manager, which records each page's fragment tag so a
 * page can be looked up later. A `DownloadReceiver` for the download service's broadcast action is
 * registered in `onStart` and unregistered in `onStop`, so it only receives broadcasts while this
 * screen is started. The tab and page listeners are attached but their callbacks are empty.
 */
package com.alsania.view.fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.R;
import com.alsania.receiver.DownloadReceiver;
import com.alsania.view.activities.ActivityHome;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FragmentVanavilHome extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    public static final String TAG = "Fragment_Vanavil";
    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPageAdapter mAdapter;
    private FragmentManager mFragmentManager;
    private DownloadReceiver mDownloadReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The manager that holds this fragment itself, which the toolbar back arrow pops.
        mFragmentManager = getFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vanavil_home, container, false);
        // The header, toolbar and view lookups run only when inflation produced a view.
        if (view != null) {
            // Update the header name.
            ActivityHome.mHeader.setText("Vanavil");
            // Change navigation icon.
            ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
            // The shared toolbar's back arrow is pointed at this screen's back stack. Its earlier
            // click listener is replaced.
            ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFragmentManager.popBackStack();
                }
            });
            mViewPager = view.findViewById(R.id.viewPagerVanavil);
            mTabLayout = view.findViewById(R.id.tabLayoutVanavil);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViewPager();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterReceiver();
    }

    private void setUpViewPager(){
        // Pages are children of this fragment, hence the child manager. With this behaviour, only
        // the visible page reaches the resumed state, so a page's `onResume` runs when it is
        // selected.
        mAdapter = new ViewPageAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mViewPager.setAdapter(mAdapter);
        // Tabs are generated from the adapter's `getPageTitle` values.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    private void setTabIcons(){

    }

    private void registerReceiver() {
        // A new receiver is created on each start and paired with the unregister in `onStop`.
        mDownloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alsania.downloadservice");
        // The receiver is registered on the activity, and `unRegisterReceiver` removes it through
        // the context captured in `onCreate`.
        Objects.requireNonNull(getActivity()).registerReceiver(mDownloadReceiver, filter);
    }

    private void unRegisterReceiver() {
        if (mDownloadReceiver != null) {
            mContext.unregisterReceiver(mDownloadReceiver);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Maps the six page positions to new content fragments and titles, and remembers each created
     * fragment's tag by position.
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {

        private FragmentManager mFragmentManager;
        /**
         * Filled in `instantiateItem`. It is read by `getFragment`.
         */
        private Map<Integer, String> mFragmentTags;

        ViewPageAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
            mFragmentManager = fm;
            mFragmentTags = new HashMap<>();
        }

        @Nullable
        @Override
        public Fragment getItem(int position) {
            // The position order must match `getPageTitle` and the count of 6. Positions outside
            // 0–5 return null.
            if (position == 0) {
                return new FragmentDrawing();
            } else if (position == 1) {
                return new FragmentStory();
            } else if (position == 2) {
                return new FragmentEssay();
            } else if (position == 3) {
                return new FragmentPoem();
            } else if (position == 4) {
                return new FragmentInformativeNews();
            } else if (position == 5) {
                return new FragmentScientificNews();
            }
            return null;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass may hand back an existing restored fragment instead of calling
            // `getItem`, so the tag is recorded from whatever is returned.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                mFragmentTags.put(position, tag);
            }
            return obj;
        }

        /**
         * Returns null for a page that was never instantiated.
         */
        public Fragment getFragment(int position) {
            String tag = mFragmentTags.get(position);
            if (tag != null) {
                return mFragmentManager.findFragmentByTag(tag);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must equal the number of branches in `getItem` and `getPageTitle`.
            return 6;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Drawings";
            } else if (position == 1) {
                return "Story";
            } else if (position == 2) {
                return "Essay";
            } else if (position == 3) {
                return "Poem";
            } else if (position == 4) {
                return "Informative NEWS";
            } else if (position == 5) {
                return "Scientific NEWS";
            }
            return null;
        }
    }

}
