/*
 * Shows the images of one album in a two-column grid, for the album whose id and name were stored
 * earlier in the default shared preferences. onCreate reads those preferences, onCreateView builds
 * the grid and sets up the shared home toolbar, and onStart (or the sync menu item, when online)
 * starts a LoadImages request carrying the school code and album id. That request is handed this
 * fragment as its GalleryListener, and onGalleryLoaded then either installs a new
 * GalleryDataAdapter or shows the empty-text view with a message chosen by method_id. Tapping a
 * grid cell replaces the content frame with FragmentViewGallery, passing the tapped position and a
 * copy of the list, and puts that change on the back stack.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.R;
import com.alsania.adapters.OnLoadMoreListener;
import com.alsania.apputil.AppUtils;
import com.alsania.asyncprocesses.LoadImages;
import com.alsania.listeners.GalleryListener;
import com.alsania.models.GalleryList;
import com.alsania.view.activities.ActivityHome;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <h1>FragmentGalleryList</h1>
 * It is used to fetch the album's images from the server and display them in a grid
 */

public class FragmentGalleryList extends Fragment implements GalleryListener {

    public static final String MODULE = "FragmentGalleryList";
    private Activity mActivity;
    private Context mContext;
    private FragmentManager mManager;
    /**
     * TAG is static, so it is shared by every instance; each lifecycle method overwrites it so
     * that log lines name the current step.
     */
    public static String TAG = "";
    /**
     * Static; set just before the viewer opens and used both as the fragment tag and as the back
     * stack entry name.
     */
    public static String FRAGMENT_TITLE = "";
    private RecyclerView galleryRecyclerView;
    private TextView mTextViewNoGallery;
    /**
     * Falls back to "NA" when the preference is absent; this value is sent to the server as
     * AlbumId.
     */
    private String galleryId;

    /**
     * Shown as the toolbar header text in onCreateView.
     */
    private String galleryName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);
        // A failure here is only logged, so the fields after the failing line stay null.
        try {
            mContext = getActivity();
            mActivity = getActivity();
            mManager = getFragmentManager();
            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            galleryId = mPreferences.getString("GalleryId", "NA");
            galleryName = mPreferences.getString("GalleryName", "NA");
        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }
    }

    public FragmentGalleryList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = "onCreateView:";
        Log.d(MODULE, TAG);
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_gallery_list, container, false);
        try {
            // Lets onCreateOptionsMenu run, which adds the sync item.
            setHasOptionsMenu(true);
            if (rootView != null) {
                initUI(rootView);
                // The toolbar, header and navigation view are static fields on ActivityHome; the
                // back arrow pops the back stack to return to the previous fragment.
                ActivityHome.mToolbar.setVisibility(View.VISIBLE);
                ActivityHome.mHeader.setText(galleryName);
                ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
                ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mManager.popBackStack();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the image viewer, so the gallery item
        // stays checked in the drawer.
        ActivityHome.mNavigationView.setCheckedItem(R.id.gallery);
    }

    /**
     * This method is used to initialize views and attributes of views
     */
    private void initUI(View rootView) {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        try {
            galleryRecyclerView = (RecyclerView) rootView.findViewById(R.id.gallery_list);
            mTextViewNoGallery = (TextView) rootView.findViewById(R.id.textViewNoGallery);
            galleryRecyclerView.setHasFixedSize(true);
            // Two cells per row; GridLayoutManager extends LinearLayoutManager, which the adapter
            // constructor relies on.
            int mNoOfColumns = 2;
            GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, mNoOfColumns);
            galleryRecyclerView.setLayoutManager(mLayoutManager);
            galleryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sync, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item returns true below, including unhandled ones, so this fragment consumes all
        // menu selections.
        if (id == R.id.sync_info) {
            if (AppUtils.isOnline(mContext)) {
                // A reload builds a new adapter when the result arrives, replacing the old one.
                getAlbumImages();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        TAG = "onStart:";
        Log.d(MODULE, TAG);
        // Fetched again on each start; the back arrow and item clicks both use it.
        mManager = getFragmentManager();
        // Runs on every start, so coming back from the viewer through the back stack loads the
        // album again.
        getAlbumImages();
    }

    private void getAlbumImages() {
        // The request gets the hosting activity, this fragment as listener, and the form built by
        // FormImageInfo, then is started with execute.
        LoadImages mTask = new LoadImages(mActivity, FragmentGalleryList.this, FormImageInfo(),
                "https://www.school.example/Mobileapp/MobileApp.php?MethodName=GetAlbumImageDetails");
        mTask.execute();
    }

    /**
     * Builds the request form as SchoolCode followed by AlbumId; if adding fails, the error is
     * printed and the partly filled list is still returned.
     */
    private List<NameValuePair> FormImageInfo() {
        List<NameValuePair> wordList = new ArrayList<NameValuePair>();
        try {
            wordList.add(new BasicNameValuePair("SchoolCode", AppUtils.G_SCHOOLCODE));
            wordList.add(new BasicNameValuePair("AlbumId", galleryId));
        } catch (Exception e) {
            System.out.println("Error Occured At Form Url Registration  - " + e.getMessage());
        }
        return wordList;
    }

    @Override
    public void onGalleryLoaded(boolean isProdLoaded, ArrayList<GalleryList> mArrayGallery, int method_id) {
        // Only method_id 1 with isProdLoaded true shows the grid; method_id 1 with false, or an id
        // outside 1 to 6, leaves both views as they were.
        if (isProdLoaded && method_id == 1) {
            GalleryDataAdapter galleryDataAdapter = new GalleryDataAdapter(mActivity, mArrayGallery, galleryRecyclerView);
            galleryRecyclerView.setAdapter(galleryDataAdapter);
            mTextViewNoGallery.setVisibility(View.GONE);
            galleryRecyclerView.setVisibility(View.VISIBLE);
        } else if (method_id == 2) {
            galleryRecyclerView.setVisibility(View.GONE);
            mTextViewNoGallery.setVisibility(View.VISIBLE);
            Log.d(MODULE, TAG + " Successfully loaded the recyclerGallery but size is");
        } else if (method_id == 3 || method_id == 4) {
            galleryRecyclerView.setVisibility(View.GONE);
            mTextViewNoGallery.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, " Turn on your network connection.", Toast.LENGTH_SHORT).show();
        } else if (method_id == 5 || method_id == 6) {
            galleryRecyclerView.setVisibility(View.GONE);
            mTextViewNoGallery.setVisibility(View.VISIBLE);
            Toast.makeText(mContext, " Sorry,could not load recyclerGallery.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each GalleryList to a grid cell whose image is loaded by Glide, and watches scrolling
     * to raise a load-more event near the end of the list.
     */
    public class GalleryDataAdapter extends RecyclerView.Adapter {
        List<GalleryList> galleryLists;
        private Activity mContext;
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        /**
         * Load-more fires when the total count is at most the last visible position plus this
         * value; with 12 items and position 7 visible, 12 <= 7 + 5 triggers it.
         */
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        /**
         * Once set, it stays true until setLoaded is called, so onLoadMore fires at most once per
         * load.
         */
        private boolean loading;
        private OnLoadMoreListener onLoadMoreListener;


        public GalleryDataAdapter(Activity mContext, List<GalleryList> galleryLists, RecyclerView mRecyclerView) {
            this.galleryLists = galleryLists;
            this.mContext = mContext;
            // The grid from initUI passes this check; clearing earlier scroll listeners leaves
            // only the newest adapter's listener reacting to scrolls.
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                mRecyclerView.clearOnScrollListeners();
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries report VIEW_PROG, but onCreateViewHolder inflates the same item layout
            // for both types.
            return galleryLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final GalleryList product = galleryLists.get(position);

            // The value from getGalleryName is the load source; each image is resized to 200 by
            // 200 and center-cropped, with a placeholder while loading and a fallback drawable on
            // error.
            RequestBuilder<Drawable> imageRequestBuilder = Glide.
                    with(mContext)
                    .load(product.getGalleryName())
                    .apply(new RequestOptions().override(200, 200).centerCrop().placeholder(R.drawable.ic_default_image).error(R.drawable.ic_no_image));

            ((ProductViewHolder) holder).postion = position;
            ((ProductViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Copied into an ArrayList because Bundle.putParcelableArrayList takes that
                    // type; the position is the one captured when this cell was bound.
                    ArrayList<GalleryList> galleryLists1 = new ArrayList<GalleryList>();
                    for (int i = 0; i < galleryLists.size(); i++) {
                        galleryLists1.add(galleryLists.get(i));
                    }
                    FRAGMENT_TITLE = "FragmentViewGallery";
                    FragmentViewGallery mFragment = new FragmentViewGallery();
                    Bundle args = new Bundle();
                    args.putInt("Position", position);
                    args.putParcelableArrayList("EditValue", galleryLists1);
                    mFragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = mManager.beginTransaction();
                    // The four animations are, in order, enter, exit, pop-enter and pop-exit.
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
                    fragmentTransaction.replace(R.id.content_frame, mFragment, FRAGMENT_TITLE);
                    // Putting the change on the back stack lets the toolbar arrow's popBackStack
                    // return to this grid.
                    fragmentTransaction.addToBackStack(FRAGMENT_TITLE).commit();
                }
            });
            // Glide clears any earlier request on a recycled ImageView before starting this one.
            imageRequestBuilder.into(((ProductViewHolder) holder).mImgCatalogImage);
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            public int postion;
            private ImageView mImgCatalogImage;
            private TextView mTxtCatalogOffer;

            public ProductViewHolder(View view) {
                super(view);
                rootView = view;
                // itemView is the same view that was passed in, set by the superclass constructor.
                mImgCatalogImage = (ImageView) itemView.findViewById(R.id.img_android);
            }
        }

        public void setLoaded() {
            // Clears the flag so that a later scroll near the end can raise load-more again.
            loading = false;
        }

        @Override
        public int getItemCount() {
            // A null list yields zero items instead of an exception.
            return galleryLists != null ? galleryLists.size() : 0;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }
    }
}
