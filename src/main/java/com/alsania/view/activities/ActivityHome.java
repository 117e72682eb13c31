/*
 * Runs the main screen after sign-in. It applies the stored colour theme before any view is
 * inflated, then builds a toolbar and a navigation drawer whose items swap fragments into a single
 * content frame. On resume it shows a four-digit passcode dialog when a global flag is set. Drawer
 * taps go through replaceFragment, which pushes every screen onto the back stack;
 * setNavigationItem re-checks the drawer item that matches the fragment now in the frame; and
 * onBackPressed pops entries until the dashboard is reached, then asks before closing. Logout
 * deletes the current user row, and LoadUsers then either makes the next stored user active or
 * resets everything to "NA" and opens registration.
 */
package com.alsania.view.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.apputil.Utils;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.view.fragments.FragmentAboutUs;
import com.alsania.view.fragments.FragmentAddNewChild;
import com.alsania.view.fragments.FragmentChangePassword;
import com.alsania.view.fragments.FragmentCirculars;
import com.alsania.view.fragments.FragmentDashBoard;
import com.alsania.view.fragments.FragmentGallery;
import com.alsania.view.fragments.FragmentSettings;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends AppCompatActivity {
    public static final String MODULE = "ActivityHome";
    public static String FRAGMENT_TITLE = "";
    /**
     * Title view inside the toolbar. It is cleared in onCreate; visible titles are set later on
     * the toolbar itself by replaceFragment.
     */
    public static TextView mHeader;
    public static NavigationView mNavigationView;
    public static Toolbar mToolbar;
    /**
     * Overwritten by most methods just before logging, so it holds the name of the last logged
     * step. Because it is static, all instances share the one value.
     */
    public static String TAG = "";
    public static LayerDrawable icon;
    static final String ARG_POSITION = "position";
    /**
     * Set to this instance in onCreate. replaceFragment and setUpHomeFragment take their fragment
     * manager from it.
     */
    private static AppCompatActivity mAppCompatActivity;
    /**
     * Assigned in initUI. The home button, every drawer branch and onBackPressed all dereference
     * it, so they need initUI to have reached that line.
     */
    public static DrawerLayout drawerLayout;
    public Vibrator vibrator;
    ActionBar actionBar;
    /**
     * Stays null until setUpHomeFragment runs from initUI. setNavigationItem and onBackPressed
     * read from it and therefore need that setup to have completed.
     */
    FragmentManager fragmentManager = null;
    private Context mContext;
    private Menu menuNav;
    /**
     * Filled by setupMenu. Of these, only menuGallery and menuAboutUs have their visibility
     * changed in this class.
     */
    private MenuItem menuChangePass, menuDashBoard, menuSettings, menuCirculars, menuAboutUs, menuGallery, menuAppUpdates;
    /**
     * Record for the global user id, looked up in onCreate. The logout dialog uses its id when
     * AppUtils.G_USERID is null or empty.
     */
    private UserClass objUserInfo;
    private SharedPreferences mpreferences;
    private AppUserHelper appUserHelper = null;
    /**
     * Read from the launching intent's "autosync" boolean extra; false when the extra is absent.
     */
    private boolean autosync = false;
    private InputMethodManager imm;
    /**
     * Re-bound to new views every time showPasswordField builds a dialog. PasscodeTextWatcher
     * always reads and writes the latest set.
     */
    private EditText editPasscode1, editPasscode2, editPasscode3, editPasscode4;
    private TextView txtEnterPasscode, txtIncorrectPasscode;
    /**
     * Holds the most recent passcode dialog. onResume checks whether it is showing so that a
     * second dialog is not stacked on top of a visible one.
     */
    private Dialog showPasswordDialogCustom;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the inflated views
        // keep the manifest theme. Stored values 1 to 10 each map to one style, for example 4
        // gives AppThemeBlue. A missing key, or any other number, leaves the default theme
        // untouched. Because contains() is checked first, the fallback of 3 is used only when
        // getInt cannot read a stored value.
        mpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (mpreferences.contains("theme")) {
            int mTheme = mpreferences.getInt("theme", 3);

            if (mTheme == 1) {
                setTheme(R.style.AppThemeRed);
            } else if (mTheme == 2) {
                setTheme(R.style.AppThemeOrange);
            } else if (mTheme == 3) {
                setTheme(R.style.AppTheme);
            } else if (mTheme == 4) {
                setTheme(R.style.AppThemeBlue);
            }
            else if (mTheme == 5) {
                setTheme(R.style.AppThemeBlueDark);
            }
            else if (mTheme == 6) {
                setTheme(R.style.AppThemePurple);
            }
            else if (mTheme == 7) {
                setTheme(R.style.AppThemeLavondor);
            }
            else if (mTheme == 8) {
                setTheme(R.style.AppThemePink);
            }
            else if (mTheme == 9) {
                setTheme(R.style.AppThemeRose);
            }
            else if (mTheme == 10) {
                setTheme(R.style.AppThemeBrown);
            }
        }

        // Called only after setTheme, so the chosen style is in effect when the layout below is
        // inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These three fields all refer to this activity; different helpers below read different
        // ones.
        mAppCompatActivity = this;
        mContext = this;
        mActivity = this;

        appUserHelper = new AppUserHelper(mActivity);

        // Looks up the user for the current global id before any UI is built, so the logout path
        // has a fallback id ready.
        objUserInfo = appUserHelper.getUserDetails(AppUtils.G_USERID);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // On API 21 and above, clears the translucent-status flag and paints the status bar
        // transparent.
        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // The title starts empty. Each screen's title is later written to the toolbar by
        // replaceFragment.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mHeader = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mHeader.setText("");
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        ActionBar supportActionBar = getSupportActionBar();
        // Shows the menu icon as the home button. A tap arrives as android.R.id.home in
        // onOptionsItemSelected, which opens the drawer.
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // The extra is read once here; a later intent does not refresh it.
        autosync = getIntent().getBooleanExtra("autosync", false);

        // Runs last because it finds views in the content layout and relies on the toolbar being
        // ready for replaceFragment.
        initUI();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only logs, then defers to the default menu preparation.
        TAG = "onPrepareOptionsMenu";
        Log.d(MODULE, TAG);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button opens the drawer from the start edge, and returning true consumes the
        // event. Every other item goes to the default handling.
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onStart() {
        // LoadUsers also calls this method directly after switching the active user, so these
        // start-up checks run again for that user.
        TAG = "onStart:";
        Log.d(MODULE, TAG);
        super.onStart();
        // Checks the service state through AppUtils on every start.
        AppUtils.isMyServiceRunning(mContext);
        mpreferences.getBoolean("messageReminderStatus", true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        TAG = "onResume:";
        Log.d(MODULE, TAG);
        // Runs after any return to this screen, including from other activities. The passcode is
        // demanded only while AppUtils.PASSCODE_STATUS is true and no dialog from an earlier call
        // is currently visible.
        if (AppUtils.PASSCODE_STATUS && (showPasswordDialogCustom == null || !showPasswordDialogCustom.isShowing())) {
            showPasswordField();
        }
    }

    private void initUI() {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        try {
            // An exception anywhere in this block is logged at the end and skips every later step,
            // including loading the dashboard.
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            NavigationView mNavVersion = (NavigationView) findViewById(R.id.navigation_app_version);
            TextView txvAppVersion = (TextView) mNavVersion.findViewById(R.id.tv_app_version);
            // getAppVersion returns an empty string on failure, which makes the label read just
            // "Version ".
            String version = getAppVersion();
            String appVersion = "";
            appVersion = "Version " + version;
            txvAppVersion.setText(appVersion);

            mNavigationView = (NavigationView) findViewById(R.id.nav_view);
            // setupMenu must run before the About Us visibility line below, because that line
            // dereferences the item cached there.
            if (mNavigationView != null) {
                menuNav = mNavigationView.getMenu();
                setupMenu(menuNav);
                setupDrawerContent(mNavigationView);
            }

            // The header view is fetched here, but the result is not kept.
            mNavigationView.getHeaderView(0);

            // About Us is hidden for one build type and shown for all others.
            if (Constants.type == Constants.Type.KnowMySchool)
            {
                menuAboutUs.setVisible(false);
            }
            else {
                menuAboutUs.setVisible(true);
            }

            // Loads the dashboard as the first screen and marks its drawer item as checked.
            setUpHomeFragment();
            mNavigationView.setCheckedItem(R.id.dash_board);


            // The vibrator gives feedback on a wrong or out-of-order passcode entry in
            // PasscodeTextWatcher.
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

            // The listener reacts to drawer movement. Its version checks and catch blocks contain
            // no further actions.
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {

                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });


        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }
    }

    /**
     * Caches the drawer items by id so that later code can toggle them without searching the menu
     * again.
     */
    private void setupMenu(Menu menu) {

        menuDashBoard = menu.findItem(R.id.dash_board);
        menuGallery = menu.findItem(R.id.gallery);

        // The gallery entry is hidden for one build type only.
        if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore)
        {
            menuGallery.setVisible(false);
        }

        menuSettings = menu.findItem(R.id.settings);
        menuCirculars = menu.findItem(R.id.circulars);
        menuChangePass = menu.findItem(R.id.change_password);
        menuAboutUs = menu.findItem(R.id.about_us);
        menuAppUpdates = menu.findItem(R.id.check_updates);
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView
                .setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The tapped item is checked immediately. Branches that do not open a
                        // fragment later call setNavigationItem to move the check back to the
                        // screen that is actually shown.
                        menuItem.setChecked(true);
                        switch (menuItem.getItemId()) {
                            // Every fragment branch follows the same order: close the drawer,
                            // build the fragment, swap it in with a title that doubles as the
                            // toolbar text and back-stack name, then check the item.
                            case R.id.add_child:
                                drawerLayout.closeDrawers();
                                Bundle mBundle = new Bundle();
                                // Add Child, Circulars and Gallery are opened with
                                // "is_from_dashboard" set to false; the dashboard and settings get
                                // no arguments.
                                mBundle.putBoolean("is_from_dashboard", false);
                                Fragment mFragmentAddNewChild = new FragmentAddNewChild();
                                mFragmentAddNewChild.setArguments(mBundle);
                                replaceFragment(mFragmentAddNewChild, "Add Child");
                                mNavigationView.setCheckedItem(R.id.add_child);
                                break;

                            case R.id.dash_board:
                                drawerLayout.closeDrawers();
                                FragmentDashBoard mFragmentDashBoard = new FragmentDashBoard();
                                replaceFragment(mFragmentDashBoard, "Dashboard");
                                mNavigationView.setCheckedItem(R.id.dash_board);
                                break;


                            case R.id.circulars:
                                drawerLayout.closeDrawers();
                                Bundle mBundle2 = new Bundle();
                                mBundle2.putBoolean("is_from_dashboard", false);
                                Fragment mFragmentCirculars = new FragmentCirculars();
                                mFragmentCirculars.setArguments(mBundle2);
                                replaceFragment(mFragmentCirculars, "Circulars");
                                mNavigationView.setCheckedItem(R.id.circulars);
                                break;

                            case R.id.gallery:
                                drawerLayout.closeDrawers();
                                Bundle mBundle3 = new Bundle();
                                mBundle3.putBoolean("is_from_dashboard", false);
                                Fragment mFragmentGallery= new FragmentGallery();
                                mFragmentGallery.setArguments(mBundle3);
                                replaceFragment(mFragmentGallery, "Gallery");
                                mNavigationView.setCheckedItem(R.id.gallery);
                                break;

                            case R.id.settings:
                                drawerLayout.closeDrawers();
                                // Copies the current "theme" value (3 if none is stored) into
                                // "selected_theme" before the settings screen opens.
                                mpreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                                SharedPreferences.Editor editor = mpreferences.edit();
                                editor.putInt("selected_theme", mpreferences.getInt("theme", 3));
                                editor.apply();

                                FragmentSettings mFragmentSettings = new FragmentSettings();
                                replaceFragment(mFragmentSettings, "Settings");
                                mNavigationView.setCheckedItem(R.id.settings);
                                break;

                            case R.id.change_password:
                                drawerLayout.closeDrawers();
                                FragmentChangePassword mFragmentChangePassword = new FragmentChangePassword();
                                replaceFragment(mFragmentChangePassword, "Change Password");
                                mNavigationView.setCheckedItem(R.id.change_password);
                                break;

                            case R.id.about_us:
                                drawerLayout.closeDrawers();
                                FragmentAboutUs mFragmentAboutUs = new FragmentAboutUs();
                                replaceFragment(mFragmentAboutUs, "About Us");
                                mNavigationView.setCheckedItem(R.id.about_us);
                                break;

                            // Check Updates and Rate Us behave the same way. They restore the
                            // checked item to the fragment on screen, because setChecked above
                            // marked the tapped entry, and then open the store page.
                            case R.id.check_updates:
                                drawerLayout.closeDrawers();
                                setNavigationItem();
                                gotoAppPage();
                                break;

                            case R.id.rate_us:
                                drawerLayout.closeDrawers();
                                setNavigationItem();
                                gotoAppPage();
                                break;

                            // Nothing is removed here. Deletion happens only if the Remove button
                            // in the confirmation dialog is pressed.
                            case R.id.logout:
                                drawerLayout.closeDrawers();
                                logoutConfirmAlert();
                                break;

                            // Any other item just closes the drawer, although the item was already
                            // checked above.
                            default:
                                drawerLayout.closeDrawers();
                                break;
                        }
                        // Returning true tells NavigationView to show the item as selected.
                        return true;
                    }
                });
    }

    private void replaceFragment(Fragment fragment, String title) {
        // A null fragment is ignored, so neither the title nor the back stack changes.
        if (null != fragment) {
            mToolbar.setTitle(title);
            fragmentManager = mAppCompatActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            // Every call adds a new entry named after the title. Tapping the same drawer item
            // twice therefore stacks two entries, and back presses pop them one at a time.
            transaction.addToBackStack(title);
            // commit() is asynchronous, so findFragmentById may still return the previous fragment
            // until the transaction has executed.
            transaction.commit();
        }
    }

    private void setUpHomeFragment() {
        // The dashboard is also tagged and pushed onto the back stack. onBackPressed stops popping
        // when the frame holds a FragmentDashBoard, so this first entry stays in place.
        Fragment mDashBoardFragment = new FragmentDashBoard();
        fragmentManager = mAppCompatActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, mDashBoardFragment, "Dashboard");
        transaction.addToBackStack("Dashboard");
        transaction.commit();
    }

    private String getAppVersion() {
        // Returns the package's versionName. If the package lookup throws, the empty initial value
        // is returned instead.
        String versionNumber = "";
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionNumber;
    }

    private void gotoAppPage() {
        // Selects the store listing address that matches Constants.type through one branch per
        // build type. A type with no branch leaves the string empty.
        String playpage = "";

        if (Constants.type == Constants.Type.KnowMySchool) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.knowmyschool";
        } else if (Constants.type == Constants.Type.DBBandlaguda) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.bandlaguda";
        } else if (Constants.type == Constants.Type.HolyAngelSalem) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.holyangelpublicsalem";
        }
        else if (Constants.type == Constants.Type.HolyAngelMetricSalem) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.holyangelsmatricsalem";
        }
        else if (Constants.type == Constants.Type.StJosephSalem) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stjosephschoolgugai";
        }
        else if (Constants.type == Constants.Type.StClaretEMNarasannapeta) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.saintclaretschoolnptap";
        }
        else if (Constants.type == Constants.Type.SacredHeartPUCollege) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.sacredheartpuCollege";
        }
        else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.ebenezerSchoolKorattur";
        }
        else if (Constants.type == Constants.Type.DonBoscoDimapur) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donboscodimapur";
        }
        else if (Constants.type == Constants.Type.DonBoscoErragadda) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donboscoerragadda";
        }
        else if (Constants.type == Constants.Type.DonBoscoPannur) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donboscopannur";
        }
        else if (Constants.type == Constants.Type.MontfortGuwahati) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.montfortguwahati";
        }
        else if (Constants.type == Constants.Type.StSebastianMatricPallavarm) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stSebastianSchool";
        }
        else if (Constants.type == Constants.Type.NirmalaMatricSchool) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.nirmalaMatricSchool";
        }
        else if (Constants.type == Constants.Type.StJohnsSchool) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stJohnsSchool";
        }
        else if (Constants.type == Constants.Type.StJosephSchoolKothanur) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stJosephSchoolKothanur";
        }
        else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolCoimbatore";
        }
        else if (Constants.type == Constants.Type.MontfortAgartala) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.montfortAgartala";
        }
        else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolMuniguda";
        }
        else if (Constants.type == Constants.Type.StPeterineJammu) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stPeterineJammu";
        }
        else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumSchoolKunnamangalam";
        }
        else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.wisdomMontfortSchoolBengaluru";
        }
        else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolEgmore";
        }
        else if (Constants.type == Constants.Type.StMarysSchoolNalagonda) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stMarysSchoolNalagonda";
        }
        else if (Constants.type == Constants.Type.DeeptiSchoolRayagada) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.deeptiSchoolRayagada";
        }
        else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.sfsPublicSchoolKumbalgodu";
        }
        else if (Constants.type == Constants.Type.StGermanBengaluru) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stgermainschoolbengaluru";
        }
        else if (Constants.type == Constants.Type.SacredHeartInstitutions) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.sacredheartinstitution";
        }
        else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoExcellenceChennai";
        }
        else if (Constants.type == Constants.Type.HolyFamilySchoolNagari) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.holyFamilySchoolNagari";
        }
        else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoPrimaryEgmore";
        }
        else if (Constants.type == Constants.Type.StMarysSchoolBroadway) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stMarysBroadway";
        }
        else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolGuntupalli";
        }
        else if (Constants.type == Constants.Type.DonBoscoGunadala) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoGunadala";
        }
        else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoExcellenceTirupattur";
        }
        else if (Constants.type == Constants.Type.DonBoscoPannurTM) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoPannurTM";
        }
        else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.nirmalaHighSchoolGarla";
        }
        else if (Constants.type == Constants.Type.DonBoscoSchoolHerma) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolHerma";
        }
        else if (Constants.type == Constants.Type.StJosephNagercoil) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stJosephNagercoil";
        }
        else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stPaulsSchoolNeyveli";
        }
        else if (Constants.type == Constants.Type.StJosephWalajabad) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stJosephWalajabad";
        }
        else if (Constants.type == Constants.Type.DonBoscoThalavadi) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoThalavadi";
        }
        else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.shanthinikethanSchoolArcot";
        }
        else if (Constants.type == Constants.Type.DonBoscoErukkanchery) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoErukkanchery";
        }
        else if (Constants.type == Constants.Type.DonBoscoAyanavaram) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoAyanavaram";
        }
        else if (Constants.type == Constants.Type.AuxiliumKattappana) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumKattappana";
        }
        else if (Constants.type == Constants.Type.DonBoscoVellore) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoVellore";
        }
        else if (Constants.type == Constants.Type.NazarethSchoolOoty) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.nazarethSchoolOoty";
        }
        else if (Constants.type == Constants.Type.OurLadysNurserySchool) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.ourLadysNurserySchool";
        }
        else if (Constants.type == Constants.Type.StBadesSchoolChennai) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stBedesSchoolChennai";
        }
        else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.infantJesusSchoolEdayansathu";
        }
        else if (Constants.type == Constants.Type.ChristTheKingPublicSchool) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.christTheKingPublicSchool";
        }
        else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stAnnesNurserySchoolKrishnagiri";
        }
        else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.fathimaNurserySchoolMathigiri";
        }
        else if (Constants.type == Constants.Type.DonBoscoPuducherry) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoPuducherry";
        }
        else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.holyAngelsNurseryTiruchengode";
        }
        else if (Constants.type == Constants.Type.StJohnsMatricSalem) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stJohnsMatricSalam";
        }
        else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.holyFamilySchoolTrimulgherry";
        }
        else if (Constants.type == Constants.Type.StFrancisSecunderabad) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stFrancisSecunderabad";
        }
        else if (Constants.type == Constants.Type.HolyMaryLakdikapul) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.holyMaryLakdikapul";
        }
        else if (Constants.type == Constants.Type.StPhilomenaNewBhoiguda) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stPhilomenaNewBhoiguda";
        }
        else if (Constants.type == Constants.Type.StMarysKothagudem) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stMarysKothagudem";
        }
        else if (Constants.type == Constants.Type.HolyAngelsTiruchengode) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.holyAngelsTiruchengode";
        }
        else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.jeyaraniMatricNethimedu";
        }
        else if (Constants.type == Constants.Type.JaiKristaPahurbel) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.jaiKristaPahurbel";
        }
        else if (Constants.type == Constants.Type.StJosephAcharapakkam) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stJosephAcharapakkam";
        }
        else if (Constants.type == Constants.Type.AuxiliumICSEBangalore) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumICSEBangalore";
        }
        else if (Constants.type == Constants.Type.AuxiliumAngamaly) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumAngamaly";
        }
        else if (Constants.type == Constants.Type.StCharlesTharamangalam) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stCharlesTharamangalam";
        }
        else if (Constants.type == Constants.Type.StVincentPallotti) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stVincentPallotti";
        }
        else if (Constants.type == Constants.Type.PiusMemorialSchoolPune) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.piusMemorialSchoolPune";
        }
        else if (Constants.type == Constants.Type.HolyCrossMatricVellore) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.holyCrossMatricVellore";
        }
        else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoMatricTirupattur";
        }
        else if (Constants.type == Constants.Type.StJosephConventCoonoor) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stJosephConventCoonoor";
        }
        else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoCBSEGuntupalli";
        }
        else if (Constants.type == Constants.Type.StJosephAcademyHosur) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.stJosephAcademyHosur";
        }
        else if (Constants.type == Constants.Type.DonBoscoKolathur) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoKolathur";
        }
        else if (Constants.type == Constants.Type.BethlehemOoty) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.bethlehemOoty";
        }
        else if (Constants.type == Constants.Type.ImaculateCoimbatore) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.imaculateCoimbatore";
        }
        else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore) {
            playpage = "https://play.google.com/store/apps/details?id=com.alsania.imaculateCBSECoimbatore";
        }

        // An empty address shows a "Failed to check updates" alert instead of starting an
        // activity. Otherwise ACTION_VIEW lets the system choose an app that can open the address.
        if (playpage.equals("")) {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to check updates");
        } else {
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse(playpage));
            startActivity(mIntent);
        }
    }


    public void exit_confirmation() {
        // Uses a standard AlertDialog. "Close" finishes this activity; "No" has an empty handler,
        // and the button press closes the dialog anyway.
        AlertDialog.Builder quitDialog = new AlertDialog.Builder(this);
        quitDialog.setMessage("Are you sure, You want to close the application?");

        quitDialog.setPositiveButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });

        quitDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        quitDialog.create().show();
    }

    private void logoutConfirmAlert() {
        TAG = "showAlert-Static";
        Log.d(MODULE, TAG);
        try {
            // Builds a custom, untitled dialog. The current window attributes are copied first so
            // that only width and height change: full width, height wrapped to the content.
            final Dialog alertDialog = new Dialog(mContext);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.confimation_dialog);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            alertDialog.getWindow().setAttributes(layoutParams);
            TextView textViewTitle = (TextView) alertDialog.findViewById(R.id.textViewATitle);
            textViewTitle.setText(getResources().getString(R.string.app_name));
            TextView textViewMessage = (TextView) alertDialog.findViewById(R.id.textViewAMessage);
            textViewMessage.setText(getResources().getString(R.string.str_remove_confirmation));

            Button buttonRemove = (Button) alertDialog.findViewById(R.id.buttonARemove);
            Button buttonCancel = (Button) alertDialog.findViewById(R.id.buttonACancel);
            // Remove dismisses the dialog and restores the drawer check before deleting. The
            // global id is preferred; objUserInfo's id is used only when the global id is null or
            // empty. If neither id is available, nothing is deleted.
            buttonRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utils.clickAniamtion(v);
                    alertDialog.dismiss();
                    setNavigationItem();
                    if (AppUtils.G_USERID != null && !AppUtils.G_USERID.equals("")) {

                        int row = appUserHelper.DeleteUser(AppUtils.G_USERID);
                        // A result of exactly one deleted row counts as success. LoadUsers then
                        // selects the next stored user or, when none are left, resets to
                        // registration.
                        if (row == 1) {
                            AppUtils.showSnackBar(findViewById(R.id.main_content), "Student details removed successfully..!");
                            LoadUsers();
                        } else {
                            // On failure this branch shows a Toast, while the fallback branch
                            // below shows a snackbar.
                            Toast.makeText(mContext, "Please try again", Toast.LENGTH_SHORT).show();
                        }

                    } else if (objUserInfo != null && objUserInfo.getUserId() != null) {

                        int row = appUserHelper.DeleteUser(objUserInfo.getUserId());
                        if (row == 1) {
                            AppUtils.showSnackBar(findViewById(R.id.main_content), "Student details removed successfully..!");
                            LoadUsers();
                        } else {
                            AppUtils.showSnackBar(findViewById(R.id.main_content), "Please try again");
                        }
                    }
                }
            });
            // Cancel only closes the dialog and moves the drawer check back to the current
            // fragment.
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utils.clickAniamtion(v);
                    alertDialog.dismiss();
                    setNavigationItem();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
            System.gc();
        }
    }

    private void LoadUsers() {
        TAG = "LoadUsers";
        Log.d(MODULE, TAG);
        try {
            // Moodle preferences are cleared before the next user is chosen, whichever branch
            // follows.
            MoodleUtils.clearMoodlePreferences(mContext);
            ArrayList<UserClass> mUserDetails = appUserHelper.getAllUsersDetail();
            // The first stored user becomes the active one. Its fields are copied into the
            // AppUtils and MoodleUtils globals and mirrored to preferences under the "Shared_*"
            // keys, plus the two Moodle keys.
            if (mUserDetails != null && mUserDetails.size() > 0) {
                UserClass userClass = mUserDetails.get(0);
                AppUtils.G_USERID = userClass.getUserId();
                AppUtils.G_NAME = userClass.getName();
                AppUtils.G_USERNAME = userClass.getUsername();
                AppUtils.G_CLASSID = userClass.getClassId();
                AppUtils.G_CLASS_NAME = userClass.getClassNumber();
                AppUtils.G_PASSWORD = userClass.getPassword();
                AppUtils.G_USER_IMAGEURL = userClass.getUserImageUrl();
                AppUtils.G_SCHOOLCODE = userClass.getSchoolCode();
              AppUtils.G_SCHOOL_WEBSITE= userClass.getSchoolWebSite();
                MoodleUtils.MOODLE_USER_NAME = userClass.getMoodleUsername();
                MoodleUtils.MOODLE_PASSWORD = userClass.getMoodlePassword();
                // Logs the newly selected user id and username at error level.
                Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                Log.e(MODULE, TAG + " UserName : " + AppUtils.G_USERNAME);
                mpreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = mpreferences.edit();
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
                // Calls onStart directly to repeat the start-up checks for the newly selected
                // user.
                onStart();
            } else {
                // No users remain, so every user global is set to the literal "NA". The school
                // code is then chosen by build type. A type with no branch here keeps whatever
                // G_SCHOOLCODE held before.
                AppUtils.G_USERID = "NA";
                AppUtils.G_NAME = "NA";
                AppUtils.G_USERNAME = "NA";
                AppUtils.G_CLASSID = "NA";
                AppUtils.G_CLASS_NAME = "NA";
                AppUtils.G_PASSWORD = "NA";
                AppUtils.G_USER_IMAGEURL = "NA";
               AppUtils.G_SCHOOL_WEBSITE="NA";
                if (Constants.type == Constants.Type.KnowMySchool) {
                    AppUtils.G_SCHOOLCODE = "NA";
                } else if (Constants.type == Constants.Type.DBBandlaguda) {
                    AppUtils.G_SCHOOLCODE = "DBHYDCBSE";
                } else if (Constants.type == Constants.Type.HolyAngelSalem) {
                    AppUtils.G_SCHOOLCODE = "HASCBSE";
                } else if (Constants.type == Constants.Type.StJosephSalem) {
                    AppUtils.G_SCHOOLCODE = "SSPSTJOSSLM";
                } else if (Constants.type == Constants.Type.StClaretEMNarasannapeta) {
                    AppUtils.G_SCHOOLCODE = "CLARETNP";
                } else if (Constants.type == Constants.Type.StGermanBengaluru) {
                    AppUtils.G_SCHOOLCODE = "NA";
                } else if (Constants.type == Constants.Type.SacredHeartPUCollege) {
                    AppUtils.G_SCHOOLCODE = "SACPU";
                } else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur) {
                    AppUtils.G_SCHOOLCODE = "SSPEBNRKR";
                } else if (Constants.type == Constants.Type.SacredHeartInstitutions) {
                    AppUtils.G_SCHOOLCODE = "NA";
                } else if (Constants.type == Constants.Type.DonBoscoDimapur) {
                    AppUtils.G_SCHOOLCODE = "DBDIMR";
                } else if (Constants.type == Constants.Type.DonBoscoErragadda) {
                    AppUtils.G_SCHOOLCODE = "HYDDBCE";
                } else if (Constants.type == Constants.Type.MontfortGuwahati) {
                    AppUtils.G_SCHOOLCODE = "SSPMON002";
                } else if (Constants.type == Constants.Type.StSebastianMatricPallavarm) {
                    AppUtils.G_SCHOOLCODE = "SEBAPAL";
                } else if (Constants.type == Constants.Type.NirmalaMatricSchool) {
                    AppUtils.G_SCHOOLCODE = "NIRCDM";
                } else if (Constants.type == Constants.Type.StJohnsSchool) {
                    AppUtils.G_SCHOOLCODE = "STJOCBGDY";
                } else if (Constants.type == Constants.Type.StJosephSchoolKothanur) {
                    AppUtils.G_SCHOOLCODE = "STJOSEPHKOT";
                } else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
                    AppUtils.G_SCHOOLCODE = "DBSECOVAI";
                } else if (Constants.type == Constants.Type.MontfortAgartala) {
                    AppUtils.G_SCHOOLCODE = "SSPMON010";
                } else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda) {
                    AppUtils.G_SCHOOLCODE = "DBSMUNI";
                } else if (Constants.type == Constants.Type.StPeterineJammu) {
                    AppUtils.G_SCHOOLCODE = "STPHSJA";
                } else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam) {
                    AppUtils.G_SCHOOLCODE = "KLMAUX";
                } else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru) {
                    AppUtils.G_SCHOOLCODE = "WMONFORT";
                } else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore) {
                    AppUtils.G_SCHOOLCODE = "SSPDBEGMR";
                } else if (Constants.type == Constants.Type.DeeptiSchoolRayagada) {
                    AppUtils.G_SCHOOLCODE = "SSPDCSRAGA";
                } else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu) {
                    AppUtils.G_SCHOOLCODE = "ABESFDSPS";
                } else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai) {
                    AppUtils.G_SCHOOLCODE = "DBEMREXC";
                } else if (Constants.type == Constants.Type.HolyFamilySchoolNagari) {
                    AppUtils.G_SCHOOLCODE = "HOLYFCSJ";
                } else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore) {
                    AppUtils.G_SCHOOLCODE = "SSPDBEGMRPR";
                } else if (Constants.type == Constants.Type.StMarysSchoolBroadway) {
                    AppUtils.G_SCHOOLCODE = "STMARYSCHN";
                } else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli) {
                    AppUtils.G_SCHOOLCODE = "DONBOSCOGUN";
                } else if (Constants.type == Constants.Type.DonBoscoGunadala) {
                    AppUtils.G_SCHOOLCODE = "DONBOSCOCN";
                } else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur) {
                    AppUtils.G_SCHOOLCODE = "SSPDBEX";
                } else if (Constants.type == Constants.Type.DonBoscoPannurTM) {
                    AppUtils.G_SCHOOLCODE = "DBPANNURTM";
                } else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla) {
                    AppUtils.G_SCHOOLCODE = "SSPGRNMA";
                } else if (Constants.type == Constants.Type.DonBoscoSchoolHerma) {
                    AppUtils.G_SCHOOLCODE = "DBAGARTALA";
                } else if (Constants.type == Constants.Type.StJosephNagercoil) {
                    AppUtils.G_SCHOOLCODE = "STJOSENAGER";
                } else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli) {
                    AppUtils.G_SCHOOLCODE = "STPAUL";
                } else if (Constants.type == Constants.Type.StJosephWalajabad) {
                    AppUtils.G_SCHOOLCODE = "STJWBD";
                } else if (Constants.type == Constants.Type.DonBoscoThalavadi) {
                    AppUtils.G_SCHOOLCODE = "DBTLVD";
                } else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot) {
                    AppUtils.G_SCHOOLCODE = "SNMSARCOT";
                } else if (Constants.type == Constants.Type.DonBoscoErukkanchery) {
                    AppUtils.G_SCHOOLCODE = "DBERK";
                } else if (Constants.type == Constants.Type.DonBoscoAyanavaram) {
                    AppUtils.G_SCHOOLCODE = "SSPDBAVM";
                } else if (Constants.type == Constants.Type.AuxiliumKattappana) {
                    AppUtils.G_SCHOOLCODE = "AUXKPN";
                } else if (Constants.type == Constants.Type.DonBoscoVellore) {
                    AppUtils.G_SCHOOLCODE = "SSPDBVLR";
                } else if (Constants.type == Constants.Type.NazarethSchoolOoty) {
                    AppUtils.G_SCHOOLCODE = "NCHSJCO";
                } else if (Constants.type == Constants.Type.OurLadysNurserySchool) {
                    AppUtils.G_SCHOOLCODE = "OLNSTN";
                } else if (Constants.type == Constants.Type.StBadesSchoolChennai) {
                    AppUtils.G_SCHOOLCODE = "SBAIHSS";
                } else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu) {
                    AppUtils.G_SCHOOLCODE = "IJNPSBV";
                } else if (Constants.type == Constants.Type.ChristTheKingPublicSchool) {
                    AppUtils.G_SCHOOLCODE = "ABECTKPS";
                } else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri) {
                    AppUtils.G_SCHOOLCODE = "SANPSKRG";
                } else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri) {
                    AppUtils.G_SCHOOLCODE = "FNPSM";
                } else if (Constants.type == Constants.Type.DonBoscoPuducherry) {
                    AppUtils.G_SCHOOLCODE = "SSPDBPONDY";
                } else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode) {
                    AppUtils.G_SCHOOLCODE = "HANPSTGODE";
                } else if (Constants.type == Constants.Type.StJohnsMatricSalem) {
                    AppUtils.G_SCHOOLCODE = "SJMHSSSA";
                } else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry) {
                    AppUtils.G_SCHOOLCODE = "CSCHFSTR";
                } else if (Constants.type == Constants.Type.StFrancisSecunderabad) {
                    AppUtils.G_SCHOOLCODE = "SSPFRASEC";
                } else if (Constants.type == Constants.Type.HolyMaryLakdikapul) {
                    AppUtils.G_SCHOOLCODE = "CSCHMHS";
                } else if (Constants.type == Constants.Type.StPhilomenaNewBhoiguda) {
                    AppUtils.G_SCHOOLCODE = "CSCSTPHSNB";
                } else if (Constants.type == Constants.Type.StMarysKothagudem) {
                    AppUtils.G_SCHOOLCODE = "CSCSTMHSK";
                } else if (Constants.type == Constants.Type.HolyAngelsTiruchengode) {
                    AppUtils.G_SCHOOLCODE = "HAMHSTGODE";
                } else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu) {
                    AppUtils.G_SCHOOLCODE = "JMHSSNMEDU";
                } else if (Constants.type == Constants.Type.JaiKristaPahurbel) {
                    AppUtils.G_SCHOOLCODE = "JKCHSC";
                } else if (Constants.type == Constants.Type.StJosephAcharapakkam) {
                    AppUtils.G_SCHOOLCODE = "STJOSEHAP";
                } else if (Constants.type == Constants.Type.AuxiliumICSEBangalore) {
                    AppUtils.G_SCHOOLCODE = "AUXBAN";
                } else if (Constants.type == Constants.Type.AuxiliumAngamaly) {
                    AppUtils.G_SCHOOLCODE = "AUXKER";
                } else if (Constants.type == Constants.Type.StCharlesTharamangalam) {
                    AppUtils.G_SCHOOLCODE = "SCMTRM";
                } else if (Constants.type == Constants.Type.StVincentPallotti) {
                    AppUtils.G_SCHOOLCODE = "SVPSLM";
                } else if (Constants.type == Constants.Type.PiusMemorialSchoolPune) {
                    AppUtils.G_SCHOOLCODE = "CSCPMHSWK";
                } else if (Constants.type == Constants.Type.HolyCrossMatricVellore) {
                    AppUtils.G_SCHOOLCODE = "HOLYCROSS";
                } else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur) {
                    AppUtils.G_SCHOOLCODE = "SSPDBTPT";
                } else if (Constants.type == Constants.Type.StJosephConventCoonoor) {
                    AppUtils.G_SCHOOLCODE = "STJOGHSS";
                } else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli) {
                    AppUtils.G_SCHOOLCODE = "DBEMHSGP";
                } else if (Constants.type == Constants.Type.StJosephAcademyHosur) {
                    AppUtils.G_SCHOOLCODE = "STJOSCBSEH";
                } else if (Constants.type == Constants.Type.DonBoscoKolathur) {
                    AppUtils.G_SCHOOLCODE = "SSPDBKOLA";
                } else if (Constants.type == Constants.Type.BethlehemOoty) {
                    AppUtils.G_SCHOOLCODE = "BEGHSSO";
                } else if (Constants.type == Constants.Type.ImaculateCoimbatore) {
                    AppUtils.G_SCHOOLCODE = "IMACULATECBE";
                } else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore) {
                    AppUtils.G_SCHOOLCODE = "IMAMARYCMB";
                }
                // In this branch, the Moodle keys are not rewritten, unlike the branch above.
                mpreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = mpreferences.edit();
                editor.putString("Shared_Username", AppUtils.G_USERNAME);
                editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                editor.putString("Shared_UserId", AppUtils.G_USERID);
                editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                editor.putString("Shared_Name", AppUtils.G_NAME);
                editor.apply();
                // Clears local events, student info, messages and homework. It then clears
                // notifications 102 and 103 and the badge, blanks the push tags, opens
                // registration and finishes this activity, so the user cannot navigate back to
                // this screen.
                appUserHelper.deleteAllSchoolEvents();
                appUserHelper.deleteAllStudentsInfo();
                new AppMessagesHelper(mContext).deleteAllMessages();
                new AppHomeworksHelper(mContext).deleteAllHomeworks();
                AppUtils.clearNotification(mContext, 103);
                AppUtils.clearNotification(mContext, 102);
                BadgeUtils.getInstance().clearBadge(mContext);
                removeNotificationTags();
                startActivity(new Intent(mActivity, ActivityRegistration.class));
                mActivity.finish();
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void removeNotificationTags() {
        // Tags are sent only when AppUtils reports the device as online. When offline, nothing is
        // sent.
        boolean mIsNetwork = AppUtils.isOnline(mContext);
        if (mIsNetwork) {
            JSONObject mObject = new JSONObject();
            try {
                // Sends the three tag keys with empty values. If a put throws, the object is sent
                // with only the keys added before the failure.
                mObject.put("school_code", "");
                mObject.put("student_id", "");
                mObject.put("class_id", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OneSignal.sendTags(mObject);
        }
    }


    private void setNavigationItem() {
        // Asks which fragment currently sits in the content frame and checks the matching drawer
        // item. A null result, or a fragment type not listed here, leaves the checked state
        // unchanged. fragmentManager must already have been set by setUpHomeFragment.
        Fragment mFragment = fragmentManager
                .findFragmentById(R.id.content_frame);

        if (mFragment instanceof FragmentDashBoard) {
            mNavigationView.setCheckedItem(R.id.dash_board);
        } else if (mFragment instanceof FragmentAddNewChild) {
            mNavigationView.setCheckedItem(R.id.add_child);
        } else if (mFragment instanceof FragmentChangePassword) {
            mNavigationView.setCheckedItem(R.id.change_password);
        } else if (mFragment instanceof FragmentAboutUs) {
            mNavigationView.setCheckedItem(R.id.about_us);
        } else if (mFragment instanceof FragmentCirculars) {
            mNavigationView.setCheckedItem(R.id.circulars);
        } else if (mFragment instanceof FragmentGallery) {
            mNavigationView.setCheckedItem(R.id.gallery);
        } else if (mFragment instanceof FragmentSettings) {
            mNavigationView.setCheckedItem(R.id.settings);
        }
    }

    public void HideKeyBoard() {
        TAG = "HideKeyBoard";
        Log.d(MODULE, TAG);
        try {
            // Uses the currently focused view's window token. With no focused view,
            // getCurrentFocus returns null, and the resulting exception is caught and logged.
            InputMethodManager mInputManager = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignored) {
            TAG = "HideKeyBoard";
            Log.d(MODULE, TAG + " Exception Occurs " + ignored);
        }
    }

    /**
     * Sets or clears the given window flag bits and writes the attributes back to the window.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // OR sets the bits and AND with the complement clears them. For example, flags 0x0C with
        // bits 0x04 and on=false becomes 0x0C & ~0x04 = 0x08; other bits are untouched.
        if (on) {
            layoutParams.flags |= bits;
        } else {
            layoutParams.flags &= ~bits;
        }
        window.setAttributes(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // Reapplies the stored theme using the same mapping of 1 to 10 as onCreate. Views that
        // have already been inflated are not re-styled by setTheme.
        mpreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (mpreferences.contains("theme")) {
            int mTheme = mpreferences.getInt("theme", 3);

            if (mTheme == 1) {
                setTheme(R.style.AppThemeRed);
            } else if (mTheme == 2) {
                setTheme(R.style.AppThemeOrange);
            } else if (mTheme == 3) {
                setTheme(R.style.AppTheme);
            } else if (mTheme == 4) {
                setTheme(R.style.AppThemeBlue);
            }
            else if (mTheme == 5) {
                setTheme(R.style.AppThemeBlueDark);
            }

            else if (mTheme == 6) {
                setTheme(R.style.AppThemePurple);
            }
            else if (mTheme == 7) {
                setTheme(R.style.AppThemeLavondor);
            }
            else if (mTheme == 8) {
                setTheme(R.style.AppThemePink);
            }
            else if (mTheme == 9) {
                setTheme(R.style.AppThemeRose);
            }
            else if (mTheme == 10) {
                setTheme(R.style.AppThemeBrown);
            }
        }
        // Handling order: an open drawer is closed first; any fragment other than the dashboard
        // pops one back-stack entry; the dashboard asks whether to close. For example, dashboard
        // then Circulars then Settings takes two presses to return to the dashboard, and a third
        // opens the quit prompt.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!(fragmentManager.findFragmentById(R.id.content_frame) instanceof FragmentDashBoard)) {
            fragmentManager.popBackStack();
        } else {
            exit_confirmation();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    public void showPasswordField() {
        // Builds a new dialog on every call and replaces the previous reference. The four
        // one-character fields each display an asterisk and get a watcher bound to their own view.
        showPasswordDialogCustom = new Dialog(mContext, R.style.DialogAnimation);
        showPasswordDialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showPasswordDialogCustom.setContentView(R.layout.fragment_passcode);

        txtIncorrectPasscode = (TextView) showPasswordDialogCustom.findViewById(R.id.txt_no_matching_passcode);
        txtEnterPasscode = (TextView) showPasswordDialogCustom.findViewById(R.id.txt_passcode);
        editPasscode1 = (EditText) showPasswordDialogCustom.findViewById(R.id.txt_passcode_1);
        editPasscode2 = (EditText) showPasswordDialogCustom.findViewById(R.id.txt_passcode_2);
        editPasscode3 = (EditText) showPasswordDialogCustom.findViewById(R.id.txt_passcode_3);
        editPasscode4 = (EditText) showPasswordDialogCustom.findViewById(R.id.txt_passcode_4);
        editPasscode1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPasscode4.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        editPasscode1.addTextChangedListener(new PasscodeTextWatcher(editPasscode1));
        editPasscode2.addTextChangedListener(new PasscodeTextWatcher(editPasscode2));
        editPasscode3.addTextChangedListener(new PasscodeTextWatcher(editPasscode3));
        editPasscode4.addTextChangedListener(new PasscodeTextWatcher(editPasscode4));

        // Back while the passcode dialog is open finishes the whole activity, not just the dialog.
        // Returning false leaves the key event unconsumed.
        showPasswordDialogCustom.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    showPasswordDialogCustom.dismiss();
                }
                return false;
            }
        });

        showPasswordDialogCustom.show();
    }

    /**
     * Masks every character as '*' while keeping the real text in the field, so reading getText
     * still returns the digits entered.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Wraps the real text. length and subSequence come from the source, so the cursor and
         * selection line up, while every displayed character reads as an asterisk.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public int length() {
                return mSource.length(); // Return default
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }

            @Override
            public char charAt(int index) {
                return '*'; // This is the important part
            }
        }
    }

    /**
     * One instance is created per passcode field, and view records which field it watches.
     * onTextChanged switches on that field's id. A count above 0 means characters were inserted,
     * as opposed to a pure deletion.
     */
    private class PasscodeTextWatcher implements TextWatcher {

        private View view;

        PasscodeTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int count) {
            switch (view.getId()) {

                case R.id.txt_passcode_1:
                    // trim() means a space counts as empty, so typing a space does not advance the
                    // focus.
                    if (editPasscode1.getText().toString().trim().length() == 1) {
                        editPasscode2.requestFocus();
                    }

                    break;

                // The second field only advances when the first already holds a character; if the
                // second field is emptied, focus goes back to the first. If the first is empty and
                // something is typed into the second, that input is cleared and focus returns to
                // the first. That clearing fires this watcher again with count 0, which does
                // nothing, so it does not loop.
                case R.id.txt_passcode_2:

                    if (editPasscode1.getText().toString().trim().length() == 1) {

                        if (editPasscode2.getText().toString().trim().length() == 1) {
                            editPasscode3.requestFocus();
                        } else {
                            editPasscode1.requestFocus();
                        }
                    } else if (count > 0) {
                        editPasscode2.setText("");
                        editPasscode1.requestFocus();
                    }

                    break;

                // The same cascade applies one level deeper. Typing into the third field while an
                // earlier one is empty clears the third field and everything after it, then
                // focuses the first empty field. If the third field is emptied, focus moves back
                // to the second.
                case R.id.txt_passcode_3:

                    if (editPasscode1.getText().toString().trim().length() == 1) {

                        if (editPasscode2.getText().toString().trim().length() == 1) {

                            if (editPasscode3.getText().toString().trim().length() == 1) {
                                editPasscode4.requestFocus();
                            } else {
                                editPasscode2.requestFocus();
                            }
                        } else if (count > 0) {
                            editPasscode4.setText("");
                            editPasscode3.setText("");
                            editPasscode2.requestFocus();
                        }
                    } else if (count > 0) {
                        editPasscode4.setText("");
                        editPasscode3.setText("");
                        editPasscode2.setText("");
                        editPasscode1.requestFocus();
                    }

                    break;

                case R.id.txt_passcode_4:

                    if (editPasscode1.getText().toString().trim().length() == 1) {

                        if (editPasscode2.getText().toString().trim().length() == 1) {

                            if (editPasscode3.getText().toString().trim().length() == 1) {

                                if (editPasscode4.getText().toString().trim().length() == 1) {

                                    // All four fields hold one character each, so their text is
                                    // joined in order and compared with AppUtils.PASSCODE. For
                                    // example, fields 1, 2, 3 and 4 give "1234".
                                    String enteredPasscode = editPasscode1.getText().toString() + editPasscode2.getText().toString()
                                            + editPasscode3.getText().toString() + editPasscode4.getText().toString();

                                    if (AppUtils.PASSCODE.equals(enteredPasscode)) {
                                        // On a match, the dialog closes and the keyboard is
                                        // hidden, so the screen becomes usable.
                                        showPasswordDialogCustom.dismiss();
                                        HideKeyBoard();

                                    } else {
                                        // On a mismatch, all fields are cleared. Each setText
                                        // fires its watcher with count 0, and since the first
                                        // field is already empty, no branch acts. Focus then
                                        // returns to the first field, the device vibrates for 600
                                        // ms and the error text is shown.
                                        editPasscode1.setText("");
                                        editPasscode2.setText("");
                                        editPasscode3.setText("");
                                        editPasscode4.setText("");
                                        editPasscode1.requestFocus();
                                        vibrator.vibrate(600);
                                        txtIncorrectPasscode.setVisibility(View.VISIBLE);
                                        txtIncorrectPasscode.setText(R.string.passcode_did_not_match);

                                    }

                                } else {
                                    // The fourth field was emptied while the first three are
                                    // filled, so focus steps back to the third.
                                    editPasscode3.requestFocus();
                                }
                            } else if (count > 0) {
                                editPasscode4.setText("");
                                editPasscode3.requestFocus();
                            }

                        } else if (count > 0) {
                            editPasscode4.setText("");
                            editPasscode3.setText("");
                            editPasscode2.requestFocus();
                        }

                    } else if (count > 0) {
                        // Typing into the fourth field while the first is empty resets the later
                        // fields, sends focus to the first and vibrates for 600 ms.
                        editPasscode1.requestFocus();
                        editPasscode4.setText(null);
                        editPasscode3.setText("");
                        editPasscode2.setText("");
                        vibrator.vibrate(600);
                    }

                    break;

            }
        }
    }

}
