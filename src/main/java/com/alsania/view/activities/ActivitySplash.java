/*
 * Runs the launch screen. While a logo animation plays, it copies the saved login into static
 * fields of AppUtils, asks a web service for this school's service base URL, then asks that URL
 * for the latest app version and the account status. It then opens either the home screen or the
 * registration screen. Two flags, isAnimActive and mIsWebServiceProgress, link the animation
 * listener to the asynchronous Retrofit and Volley callbacks, so that whichever side finishes
 * later does the routing. A newer server version hands routing to an update dialog instead. A left
 * or deactivated account has its saved identity, local tables, notifications and push tags cleared
 * before going to registration.
 */
package com.alsania.view.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.models.Passcode;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.database.AppPasscodeHelper;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.google.gson.JsonElement;
import com.onesignal.OneSignal;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Per-launch state shared between the animation listener, the network callbacks and the dialog
 * buttons. Routing depends on the flag fields below being set before a request starts and cleared
 * before each routing check, so any new exit path must keep both updated.
 */
public class ActivitySplash extends AppCompatActivity {
    /**
     * Static and overwritten by onCreate and checkUserLoginStatus just before they log, so it
     * holds the name of the method that logged last and is shared by every instance of this
     * activity.
     */
    public static String TAG = "";
    /**
     * Used as the log tag, with TAG as the message.
     */
    public static final String MODULE = "ActivitySplash";
    private Context mContext;
    private Activity mActivity;
    /**
     * Built in onCreate from the RetrofitApp singleton; getServiceURL creates its request through
     * it.
     */
    private APIPlaceHolder mAPIPlaceHolder;
    /**
     * Holds the most recent base-URL request created by getServiceURL.
     */
    private Call<JsonElement> mGetServiceURL;
    /**
     * Reused by both navigation methods, so it holds whichever screen was started last.
     */
    private Intent mIntent;
    private SharedPreferences mPreferences;
    /**
     * Stays null until checkUserLoginStatus runs. gotoMainActivity writes First_Sync through it,
     * so that method must not be reached before the login state has been loaded.
     */
    private SharedPreferences.Editor mEditor = null;
    /**
     * True from just before a request is enqueued until its callback chain reaches a routing
     * decision, and onAnimationEnd routes only while it is false. It also stays true while the
     * update dialog is showing, so the animation ending cannot bypass the dialog.
     */
    private boolean mIsWebServiceProgress= false;
    /**
     * True only between onAnimationStart and onAnimationEnd. Callbacks that finish while it is
     * true skip routing and leave that job to onAnimationEnd.
     */
    private boolean isAnimActive = false;
    /**
     * Installed version code. checkAppVersionAndStudentStatus compares it with the server's
     * APPCODE to decide whether to show the update dialog.
     */
    private int mAppCurrentVersionCode = 0;
    private String mAppCurrentVersion = "";
    /**
     * Created once in onCreate. clearUserPreferences uses it to delete the stored school events
     * and student info.
     */
    private AppUserHelper mAppUserHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate only prepares the layout, preferences, API client and footer text; all loading
        // and network work starts from the animation listener set up in animation().
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(ActivitySplash.MODULE, TAG);

        setContentView(R.layout.activity_splash);
        mContext = this;
        mActivity = this;

        mAppUserHelper = new AppUserHelper(mActivity);

        // The default shared preferences hold every Shared_* key read in checkUserLoginStatus.
        // clearUserPreferences rewrites the same store.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        TextView tv_copyright = findViewById(R.id.tv_copyright);

        Calendar calendar = Calendar.getInstance();
        tv_copyright.setText(getResources().getString(R.string.str_copy_right1) + " " + calendar.get(Calendar.YEAR) + " " + getResources().getString(R.string.str_copy_right2));

        // Starting the animations is what triggers the login load and the network checks, through
        // the logo animation's start callback.
        animation();
    }

    /**
     * Runs two animations: a fade on the root layout, and a translate on the logo whose listener
     * drives the whole launch flow. The fade has no listener and does not affect routing.
     */
    private void animation() {
        // reset() rewinds the freshly loaded animation, and clearAnimation() removes anything
        // still attached to the view, so the fade always starts from its first frame.
        Animation animation = AnimationUtils.loadAnimation(ActivitySplash.this, R.anim.alpha);
        animation.reset();
        ConstraintLayout constraintLayout = findViewById(R.id.parent_lyt);
        constraintLayout.clearAnimation();
        constraintLayout.startAnimation(animation);

        // The same local variable is reused for the logo animation. Only this second animation
        // gets the listener that decides where the app goes next.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.translate);
        animation.reset();
        RelativeLayout linearLayoutLeft = findViewById(R.id.logo);
        linearLayoutLeft.clearAnimation();
        // onAnimationStart starts the work and onAnimationEnd routes if that work is already done.
        // Otherwise the last network callback routes, because by then isAnimActive is false.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set before any request is made, so a reply that arrives during the animation
                // does not route early.
                isAnimActive = true;
                // Reset here. getServiceURL sets it back to true once a request is created, and
                // the offline branch leaves it false.
                mIsWebServiceProgress = false;
                // Must run before getServiceURL, because it fills G_SCHOOLCODE (passed in just
                // below) and G_USERID (used by the version check), and it creates mEditor for
                // gotoMainActivity.
                checkUserLoginStatus();
                // The installed version code and name are read here; getServiceURL reads them
                // again before the version comparison uses the code.
                mAppCurrentVersionCode = getAppCode();
                mAppCurrentVersion = getAppVersion();

                // When online, the base URL is looked up for the saved or build-default school
                // code. This happens even when that code is "NA", because nothing here checks it
                // first.
                if (AppUtils.isOnline(mActivity)) {
                    getServiceURL(AppUtils.G_SCHOOLCODE);
                } else {
                    // Offline start: the fixed default base URL is set and no request is made. The
                    // flag stays false, so onAnimationEnd routes as soon as the animation
                    // finishes.
                    AppUtils.G_SERVICE_URL = "https://test.service.example/webservice/mobileservice.asmx/";
                    mIsWebServiceProgress = false;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing this before the routing check lets a network callback that completes
                // afterwards route by itself.
                isAnimActive = false;
                // Read again from preferences at the end. apply() updates the in-memory
                // preferences at once, so a reset written by clearUserPreferences during the
                // animation shows up here as "NA".
                AppUtils.G_USERNAME = mPreferences.getString("Shared_Username", "NA");

                // When a request or the update dialog is still pending, nothing happens here; the
                // callback or a dialog button does the routing later.
                if (!mIsWebServiceProgress) {
                    // "NA" is the default stored for a missing value. For example, a saved user id
                    // with no saved class id still sends the user to registration.
                    if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                        gotoActivityLogin();
                    } else {
                        gotoMainActivity();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Starting this animation calls onAnimationStart, which begins the whole launch sequence.
        linearLayoutLeft.startAnimation(animation);
    }

    /**
     * Copies each saved value into AppUtils statics, replacing whatever they held. Keys never
     * written fall back to "NA", "0", "" or true depending on the field, and the rest of the app
     * reads those statics.
     */
    public void checkUserLoginStatus() {
        TAG = "checkUserLoginStatus";
        Log.d(ActivitySplash.MODULE, TAG);

        // The editor is kept in a field rather than used here. gotoMainActivity later commits
        // First_Sync through it, which is why this method must run before any routing.
        mEditor = mPreferences.edit();

        AppUtils.G_USERID = mPreferences.getString("Shared_UserId", "NA");
        AppUtils.G_USERNAME = mPreferences.getString("Shared_Username", "NA");
        AppUtils.G_NAME = mPreferences.getString("Shared_Name", "NA");
        AppUtils.G_PASSWORD = mPreferences.getString("Shared_Password", "NA");

        // The saved Shared_Schoolcode always wins, and the build-specific default is used only
        // when none was saved. Three of the build types default to "NA". If Constants.type matches
        // no branch, G_SCHOOLCODE keeps its previous static value.
        if (Constants.type == Constants.Type.KnowMySchool) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "NA");
        } else if (Constants.type == Constants.Type.DBBandlaguda) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DBHYDCBSE");
        } else if (Constants.type == Constants.Type.HolyAngelSalem) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "HASCBSE");
        } else if (Constants.type == Constants.Type.HolyAngelMetricSalem) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPHOLYAN");
        } else if (Constants.type == Constants.Type.StJosephSalem) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPSTJOSSLM");
        } else if (Constants.type == Constants.Type.StGermanBengaluru) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "NA");
        } else if (Constants.type == Constants.Type.StClaretEMNarasannapeta) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "CLARETNP");
        } else if (Constants.type == Constants.Type.SacredHeartPUCollege) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SACPU");
        } else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPEBNRKR");
        } else if (Constants.type == Constants.Type.SacredHeartInstitutions) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "NA");
        } else if (Constants.type == Constants.Type.DonBoscoDimapur) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DBDIMR");
        } else if (Constants.type == Constants.Type.DonBoscoErragadda) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "HYDDBCE");
        } else if (Constants.type == Constants.Type.DonBoscoPannur) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPDBPNR");
        } else if (Constants.type == Constants.Type.MontfortGuwahati) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPMON002");
        } else if (Constants.type == Constants.Type.StSebastianMatricPallavarm) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SEBAPAL");
        } else if (Constants.type == Constants.Type.NirmalaMatricSchool) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "NIRCDM");
        } else if (Constants.type == Constants.Type.StJohnsSchool) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STJOCBGDY");
        } else if (Constants.type == Constants.Type.StJosephSchoolKothanur) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STJOSEPHKOT");
        } else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DBSECOVAI");
        } else if (Constants.type == Constants.Type.MontfortAgartala) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPMON010");
        } else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DBSMUNI");
        } else if (Constants.type == Constants.Type.StPeterineJammu) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STPHSJA");
        } else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "KLMAUX");
        } else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "WMONFORT");
        } else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPDBEGMR");
        } else if (Constants.type == Constants.Type.StMarysSchoolNalagonda) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STMAYRSHYD");
        } else if (Constants.type == Constants.Type.DeeptiSchoolRayagada) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPDCSRAGA");
        } else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "ABESFDSPS");
        } else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DBEMREXC");
        } else if (Constants.type == Constants.Type.HolyFamilySchoolNagari) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "HOLYFCSJ");
        } else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPDBEGMRPR");
        } else if (Constants.type == Constants.Type.StMarysSchoolBroadway) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STMARYSCHN");
        } else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DONBOSCOGUN");
        } else if (Constants.type == Constants.Type.DonBoscoGunadala) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DONBOSCOCN");
        } else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPDBEX");
        } else if (Constants.type == Constants.Type.DonBoscoPannurTM) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DBPANNURTM");
        } else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPGRNMA");
        } else if (Constants.type == Constants.Type.DonBoscoSchoolHerma) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DBHERMA");
        } else if (Constants.type == Constants.Type.StJosephNagercoil) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STJOSENAGER");
        } else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STPAUL");
        } else if (Constants.type == Constants.Type.StJosephWalajabad) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STJWBD");
        } else if (Constants.type == Constants.Type.DonBoscoThalavadi) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DBTLVD");
        } else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SNMSARCOT");
        } else if (Constants.type == Constants.Type.DonBoscoErukkanchery) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DBERK");
        } else if (Constants.type == Constants.Type.DonBoscoAyanavaram) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPDBAVM");
        } else if (Constants.type == Constants.Type.AuxiliumKattappana) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "AUXKPN");
        } else if (Constants.type == Constants.Type.DonBoscoVellore) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPDBVLR");
        } else if (Constants.type == Constants.Type.NazarethSchoolOoty) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "NCHSJCO");
        } else if (Constants.type == Constants.Type.OurLadysNurserySchool) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "OLNSTN");
        } else if (Constants.type == Constants.Type.StBadesSchoolChennai) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SBAIHSS");
        } else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "IJNPSBV");
        } else if (Constants.type == Constants.Type.ChristTheKingPublicSchool) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "ABECTKPS");
        } else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SANPSKRG");
        } else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "FNPSM");
        } else if (Constants.type == Constants.Type.DonBoscoPuducherry) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPDBPONDY");
        } else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "HANPSTGODE");
        } else if (Constants.type == Constants.Type.StJohnsMatricSalem) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SJMHSSSA");
        } else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "CSCHFSTR");
        } else if (Constants.type == Constants.Type.StFrancisSecunderabad) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPFRASEC");
        } else if (Constants.type == Constants.Type.HolyMaryLakdikapul) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "CSCHMHS");
        } else if (Constants.type == Constants.Type.StPhilomenaNewBhoiguda) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "CSCSTPHSNB");
        } else if (Constants.type == Constants.Type.StMarysKothagudem) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "CSCSTMHSK");
        } else if (Constants.type == Constants.Type.HolyAngelsTiruchengode) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "HAMHSTGODE");
        } else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "JMHSSNMEDU");
        } else if (Constants.type == Constants.Type.JaiKristaPahurbel) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "JKCHSC");
        } else if (Constants.type == Constants.Type.StJosephAcharapakkam) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STJOSEHAP");
        } else if (Constants.type == Constants.Type.AuxiliumICSEBangalore) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "AUXBAN");
        } else if (Constants.type == Constants.Type.AuxiliumAngamaly) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "AUXKER");
        } else if (Constants.type == Constants.Type.StCharlesTharamangalam) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SCMTRM");
        } else if (Constants.type == Constants.Type.StVincentPallotti) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SVPSLM");
        } else if (Constants.type == Constants.Type.PiusMemorialSchoolPune) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "CSCPMHSWK");
        } else if (Constants.type == Constants.Type.HolyCrossMatricVellore) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "HOLYCROSS");
        } else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPDBTPT");
        } else if (Constants.type == Constants.Type.StJosephConventCoonoor) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STJOGHSS");
        } else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DBEMHSGP");
        } else if (Constants.type == Constants.Type.StJosephAcademyHosur) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "STJOSCBSEH");
        } else if (Constants.type == Constants.Type.DonBoscoKolathur) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPDBKOLA");
        } else if (Constants.type == Constants.Type.BethlehemOoty) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "BEGHSSO");
        } else if (Constants.type == Constants.Type.ImaculateCoimbatore) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "IMACULATECBE");
        } else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "IMAMARYCMB");
        }

        // Together with G_USERID, this class id decides between the home and registration screens
        // in every routing check.
        AppUtils.G_CLASSID = mPreferences.getString("Shared_ClassId", "NA");
        AppUtils.G_CLASS_NAME = mPreferences.getString("Shared_ClassName", "NA");

        AppUtils.G_USER_ROLL = mPreferences.getString("Shared_UserRoll", "NA");
        AppUtils.G_ADMISSION_NO = mPreferences.getString("Shared_AdmissionNo", "NA");
        AppUtils.G_USERTYPE = mPreferences.getString("Shared_UserType", "NA");
        AppUtils.G_USER_IMAGEURL = mPreferences.getString("Shared_UserImageURL", "NA");

        // Stored as a string and parsed here. The stored value must be a decimal integer string,
        // because Integer.parseInt throws NumberFormatException otherwise; when missing, the "0"
        // default gives 0.
        AppUtils.G_DEFAULT_USER = Integer.parseInt(mPreferences.getString("Shared_user_pos", "0"));
        // The payment flags stay strings with "0" or "" defaults and are not parsed here, so
        // readers compare them as text.
        AppUtils.G_PAYMENT_TYPE = mPreferences.getString("Shared_user_payment", "0");
        AppUtils.G_PAYMENT_HISTORY = mPreferences.getString("Shared_payment_history", "0");
        AppUtils.G_PAYMENT_PROVIDER = mPreferences.getString("Shared_payment_provider", "");
        AppUtils.G_HAS_PENDING_PAYMENT = mPreferences.getString("Shared_user_HasPayment", "0");
        AppUtils.G_HAS_MULTI_HEAD_PAYMENT = mPreferences.getString("Shared_multi_head_payment", "");

        AppUtils.G_ALLOW_PARTIAL_PAYMENT = mPreferences.getString("Shared_partial_payment", "");
        AppUtils.G_SCHOOL_WEBSITE = mPreferences.getString("Shared_school_website", "NA");

        // Academic dates default to the string "0" when never saved.
        AppUtils.G_ACADEMIC_START_DATE = mPreferences.getString("Shared_Academic_start_date", "0");
        AppUtils.G_ACADEMIC_END_DATE = mPreferences.getString("Shared_Academic_end_date", "0");

        // The three reminder switches default to true, so reminders count as enabled until a false
        // value is stored.
        AppUtils.EXAM_NOTIFICATION = mPreferences.getBoolean("examNotificationStatus", true);
        AppUtils.EVENT_REMINDER = mPreferences.getBoolean("eventReminderStatus", true);
        AppUtils.MESSAGE_REMINDER = mPreferences.getBoolean("messageReminderStatus", true);

        // These keys contain spaces, so whatever writes them must use exactly the same strings or
        // these reads fall back to "".
        AppUtils.G_GRADE_CATEGORY = mPreferences.getString("grade category", "");
        AppUtils.G_FATHER_NAME = mPreferences.getString("father name", "");
        AppUtils.G_FATHER_EMAIL = mPreferences.getString("father email", "");
        AppUtils.G_FATHER_PHONE_NUMBER = mPreferences.getString("father phone number", "");
        // The Moodle credentials default to empty. clearUserPreferences clears them through
        // MoodleUtils rather than through these keys.
        MoodleUtils.MOODLE_USER_NAME = mPreferences.getString("moodle_username", "");
        MoodleUtils.MOODLE_PASSWORD = mPreferences.getString("moodle_password", "");
        // The passcode comes from the local database, not from preferences. Only a non-null,
        // non-empty value sets PASSCODE and turns PASSCODE_STATUS on. Otherwise both statics keep
        // their earlier values, and nothing here switches the status off.
        Passcode passcode = new AppPasscodeHelper(mContext).getPasscode();
        if (passcode != null && passcode.getPasscode() != null && !passcode.getPasscode().equals("")) {
            AppUtils.PASSCODE = passcode.getPasscode();
            AppUtils.PASSCODE_STATUS = true;
        }
        // No values were put through this editor in this method, so this apply writes nothing new.
        mEditor.apply();
    }

    /**
     * Opens the home screen for an already logged-in user. commit() writes First_Sync=false to
     * disk synchronously before the home screen starts. The autosync extra is false, and finish()
     * removes the splash from the back stack.
     */
    public void gotoMainActivity() {
        mEditor.putBoolean("First_Sync", false);
        mEditor.commit();
        mIntent = new Intent(mContext, ActivityHome.class);
        mIntent.putExtra("autosync", false);
        startActivity(mIntent);
        finish();
    }

    /**
     * Opens registration and finishes the splash, so pressing back does not return to the launch
     * animation.
     */
    public void gotoActivityLogin() {
        mIntent = new Intent(mContext, ActivityRegistration.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * Looks up the service base URL for the school code. Each outcome sets G_SERVICE_URL: a
     * non-2xx reply, a JSON error and a transport failure use the fixed default, and success uses
     * the server's value. When online, each outcome then starts the version check; when offline,
     * it routes directly.
     */
    private void getServiceURL(String schoolcode) {
        mAppCurrentVersionCode = getAppCode();
        mAppCurrentVersion = getAppVersion();
        // Worked out once here and captured by the callbacks. It is sent as AppId in the version
        // check, which then compares the server's APPID with a fresh getAppId() call.
        String packageId = getAppId();
        mGetServiceURL = mAPIPlaceHolder.getServiceURL(schoolcode);

        // Set before enqueue, so an onAnimationEnd that fires before the reply arrives sees a
        // pending request and leaves routing to these callbacks.
        mIsWebServiceProgress = true;
        mGetServiceURL.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A non-2xx HTTP status is not treated as fatal. The default URL is used and the
                // flow continues exactly as after a successful lookup.
                if (!response.isSuccessful()) {
                    AppUtils.G_SERVICE_URL = "https://test.service.example/webservice/mobileservice.asmx/";
                    // Connectivity is checked again inside the callback, because it may have
                    // changed while the request was in flight.
                    if (AppUtils.isOnline(mActivity)) {
                        checkAppVersionAndStudentStatus(packageId, schoolcode, AppUtils.G_USERID);
                    } else {
                        mIsWebServiceProgress = false;
                        // The routing rule used throughout: route here only when the animation has
                        // already ended. Otherwise clearing the flag is enough, and onAnimationEnd
                        // does the routing.
                        if (!isAnimActive) {
                            if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                                gotoActivityLogin();
                            } else {
                                gotoMainActivity();
                            }
                        }
                    }
                    // Returns so that the error body is never parsed as a service entry.
                    return;
                }

                try {
                    // The Gson body is turned back into text and parsed with org.json. It must be
                    // an object whose MOBILESERVICE array has at least one element; an empty array
                    // makes getJSONObject(0) throw JSONException, which is handled below.
                    JSONObject mobileService = new JSONObject(Objects.requireNonNull(response.body()).toString()).getJSONArray("MOBILESERVICE").getJSONObject(0);
                    String response1 = mobileService.getString("MOBILESERVICEURL");
                    // Missing fields are treated like a missing service URL
                    mobileService.getString("WEBSITEURL");
                    mobileService.getString("DBNAME");
                    // A slash is appended so that method names can be joined directly. For
                    // example, a returned value ending in "mobileservice.asmx" becomes
                    // "mobileservice.asmx/", and the version check adds "GetAppVersions?..." after
                    // it.
                    AppUtils.G_SERVICE_URL = response1 + "/";

                    Log.d("Splash", response1);

                    // Same continuation as in the error branch: online goes on to the version
                    // check, offline routes now or leaves routing to the animation end.
                    if (AppUtils.isOnline(mActivity)) {
                        checkAppVersionAndStudentStatus(packageId, schoolcode, AppUtils.G_USERID);
                    } else {
                        mIsWebServiceProgress = false;
                        if (!isAnimActive) {
                            if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                                gotoActivityLogin();
                            } else {
                                gotoMainActivity();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Reached when a key is missing, a value has the wrong type or the array is
                    // empty. The lookup is then handled like an HTTP error, using the default base
                    // URL.
                    e.printStackTrace();
                    Log.d("Splash", "Client Exception");
                    AppUtils.G_SERVICE_URL = "https://test.service.example/webservice/mobileservice.asmx/";
                    if (AppUtils.isOnline(mActivity)) {
                        checkAppVersionAndStudentStatus(packageId, schoolcode, AppUtils.G_USERID);
                    } else {
                        mIsWebServiceProgress = false;
                        if (!isAnimActive) {
                            if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                                gotoActivityLogin();
                            } else {
                                gotoMainActivity();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Transport failures such as no route or a timeout take the same path as an HTTP
                // error: default URL, then the version check if still online.
                Log.d("Splash", "Server Exception");
                AppUtils.G_SERVICE_URL = "https://test.service.example/webservice/mobileservice.asmx/";
                if (AppUtils.isOnline(mActivity)) {
                    checkAppVersionAndStudentStatus(packageId, schoolcode, AppUtils.G_USERID);
                } else {
                    mIsWebServiceProgress = false;
                    if (!isAnimActive) {
                        if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                            gotoActivityLogin();
                        } else {
                            gotoMainActivity();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the service for the latest version of this app and the account's status, then routes,
     * clears the account or shows the update dialog. Every branch either clears
     * mIsWebServiceProgress before its routing check or shows the dialog that takes over routing.
     */
    private void checkAppVersionAndStudentStatus(String appId, String schoolcode, String userId) {
        // Set again because getServiceURL's callback may run after the animation ended. This keeps
        // a late onAnimationEnd from routing before this reply is handled.
        mIsWebServiceProgress = true;
        String getAppVersionURL = "";
        // "NA" becomes an empty string, so a device with no saved login sends "UserId=" with
        // nothing after it.
        if (userId.equals("NA")) {
            userId = "";
        }
        // Shape: base URL + "GetAppVersions?AppId=<package
        // id>&SchoolCode=<code>&UserType=0&UserId=<id>". This relies on G_SERVICE_URL ending in
        // "/", which every assignment in getServiceURL provides.
        getAppVersionURL = AppUtils.G_SERVICE_URL + "GetAppVersions?AppId=" + appId + "&SchoolCode=" + schoolcode + "&UserType=0&UserId=" + userId;
        // Only spaces are encoded; other reserved characters pass through as they are. For
        // example, a school code "AB C" is sent as "AB%20C".
        getAppVersionURL = getAppVersionURL.replace(" ", "%20");
        // A GET with no request body. Volley parses the reply as a JSONObject and hands it to the
        // listener below, or calls the error listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getAppVersionURL, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("Splash", "Response successful");
                            // The key contains a space. "01" is the only value handled as success,
                            // and any other code routes normally without checking the version or
                            // the account.
                            String result = response.getString("Status Code");
                            if (result.equals("01")) {
                                // Only the first APPVERSION entry is considered.
                                JSONObject jsonObject = response.getJSONArray("APPVERSION").getJSONObject(0);
                                // Reused as scratch space for both account-status checks below.
                                String status = "0";

                                // Values read without being stored still require their keys. A
                                // reply missing SCHOOLCODE, APPVERSION, APPDESCRIPTION or DATE
                                // throws JSONException and falls to the catch, which routes
                                // without any version or account decision.
                                jsonObject.getString("SCHOOLCODE");
                                String currentAppId = jsonObject.getString("APPID");
                                jsonObject.getString("APPVERSION");
                                String appVersionCode = jsonObject.getString("APPCODE");
                                jsonObject.getString("APPDESCRIPTION");
                                jsonObject.getString("DATE");
                                // Kept as a string; only the exact value "1" later forces the
                                // update.
                                String forceToUpdate = jsonObject.getString("FORCETOUPDATE");

                                // This block is optional in the reply. STATUS "0" ends the launch
                                // with the account cleared, and any other value continues to the
                                // portal check.
                                if (response.has("LEAVINGSTATUS")) {
                                    jsonObject = response.getJSONArray("LEAVINGSTATUS").getJSONObject(0);
                                    status = jsonObject.getString("STATUS");
                                    Log.d("Splash", status);
                                    if (status.equals("0")) {
                                        //clear user details and goto login activity (at once, or when the animation ends)
                                        clearUserPreferences();
                                        // After clearUserPreferences, G_USERID is "NA". If the
                                        // animation is still running, onAnimationEnd therefore
                                        // also picks registration once it sees this flag cleared.
                                        mIsWebServiceProgress = false;
                                        if (!isAnimActive) gotoActivityLogin();
                                        return;
                                    }
                                }

                                // Same handling as the leaving status, checked second. Both checks
                                // come before the version comparison, so a cleared account never
                                // sees the update dialog.
                                if (response.has("PORTALACTIVESTATUS")) {
                                    jsonObject = response.getJSONArray("PORTALACTIVESTATUS").getJSONObject(0);
                                    status = jsonObject.getString("ISACTIVATED");
                                    Log.d("Splash", status);
                                    if (status.equals("0")) {
                                        clearUserPreferences();
                                        mIsWebServiceProgress = false;
                                        if (!isAnimActive) gotoActivityLogin();
                                        return;
                                    }
                                }

                                // The 0 default applies when APPCODE is empty. An installed code
                                // of 10 then gives 10 < 0, which is false, so no update prompt is
                                // shown.
                                int versionCode = 0;
                                try {
                                    if (!appVersionCode.equals("")) {
                                        versionCode = Integer.parseInt(appVersionCode);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mIsWebServiceProgress = false;
                                    if (!isAnimActive) {
                                        if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                                            gotoActivityLogin();
                                        } else {
                                            gotoMainActivity();
                                        }
                                    }
                                    return;
                                }

                                // An update is only offered when the server's APPID is this
                                // build's package id; a different id is treated as nothing to
                                // update.
                                if (currentAppId.equals(getAppId())) {
                                    // Worked example: installed code 10 and APPCODE "12" give 10 <
                                    // 12, so the dialog opens. Installed code 12 or higher routes
                                    // normally, so equal codes never prompt.
                                    if (mAppCurrentVersionCode < versionCode) {
                                        boolean isForce = false;
                                        // Only the exact string "1" forces the update; "0", "true"
                                        // or an empty string leave it optional.
                                        if (forceToUpdate.equals("1")) {
                                            isForce = true;
                                        }
                                        //Update app
                                        showUpdateDialog(isForce);
                                    } else {
                                        mIsWebServiceProgress = false;
                                        if (!isAnimActive) {
                                            if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                                                gotoActivityLogin();
                                            } else {
                                                gotoMainActivity();
                                            }
                                        }
                                    }

                                } else {
                                    // APPID mismatch: route as if the installed version were
                                    // current.
                                    mIsWebServiceProgress = false;
                                    if (!isAnimActive) {
                                        if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                                            gotoActivityLogin();
                                        } else {
                                            gotoMainActivity();
                                        }
                                    }
                                }

                            } else {
                                // A "Status Code" other than "01" skips both account checks and
                                // the version comparison.
                                mIsWebServiceProgress = false;
                                if (!isAnimActive) {
                                    if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                                        gotoActivityLogin();
                                    } else {
                                        gotoMainActivity();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Any missing key or wrong type in the reply ends up here and routes
                            // normally, so a malformed reply never blocks the launch.
                            e.printStackTrace();
                            mIsWebServiceProgress = false;
                            if (!isAnimActive) {
                                if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                                    gotoActivityLogin();
                                } else {
                                    gotoMainActivity();
                                }
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mIsWebServiceProgress = false;
                if (!isAnimActive) {
                    if (AppUtils.G_USERID.equals("NA") || AppUtils.G_CLASSID.equals("NA")) {
                        gotoActivityLogin();
                    } else {
                        gotoMainActivity();
                    }
                }
            }
        });

        // Three arguments: the first attempt times out after 3000 ms, one retry is allowed, and
        // with a backoff multiplier of 1.0 the retry's timeout grows by 3000 × 1.0 to 6000 ms.
        // Only after both attempts fail does the error listener run.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
        // A new Volley request queue is created for this single request.
        Volley.newRequestQueue(mContext).add(jsonObjectRequest);
    }

    /**
     * Shows the update prompt once the server reports a higher version code. setCancelable(false)
     * stops the back key and outside touches from dismissing it, so routing waits for a button.
     */
    private void showUpdateDialog(boolean forceToUpdate) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(getResources().getString(R.string.app_name));

        getAppId();
        getAppVersion();
        getAppCode();

        // The message is fixed text; the server's APPDESCRIPTION is not shown.
        String message = "Newer version of the application is available, Click update to upgrade now";

        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The Update button clears the flag and opens the store page. It does not start
                // the home or registration screen and does not finish the splash.
                dialog.cancel();
                mIsWebServiceProgress = false;
                gotoAppPage();
            }
        });

        // Without the Cancel button, a forced update can only leave the dialog through Update.
        if (!forceToUpdate) {
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    mIsWebServiceProgress = false;
                    // Unlike the other routing checks, this one also sends the user to
                    // registration when the school code is "NA".
                    if (AppUtils.G_USERID.equals("NA") || AppUtils.G_SCHOOLCODE.equals("NA")
                            || AppUtils.G_CLASSID.equals("NA")) {
                        gotoActivityLogin();
                    } else {
                        gotoMainActivity();
                    }
                }
            });
        }

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns the installed version name from the package manager, or "" when the lookup of this
     * package throws NameNotFoundException.
     */
    private String getAppVersion() {
        String version = "";
        try {
            version = mContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the installed version code, or 0 when the lookup fails. With 0, any positive APPCODE
     * from the server counts as newer.
     */
    private int getAppCode() {
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Maps the build type to its package id. The result is sent as AppId in the version request
     * and compared with the server's APPID.
     */
    private String getAppId() {
        String id = "";
        // A new build type needs its own branch here, in checkUserLoginStatus and in gotoAppPage.
        // Without one, this method returns "" and the APPID comparison fails unless the server
        // also sends "".
        if (Constants.type == Constants.Type.KnowMySchool) {
            id = "com.alsania.knowmyschool";
        } else if (Constants.type == Constants.Type.DBBandlaguda) {
            id = "com.alsania.bandlaguda";
        } else if (Constants.type == Constants.Type.HolyAngelSalem) {
            id = "com.alsania.holyangelpublicsalem";
        } else if (Constants.type == Constants.Type.HolyAngelMetricSalem) {
            id = "com.alsania.holyangelsmatricsalem";
        } else if (Constants.type == Constants.Type.StJosephSalem) {
            id = "com.alsania.stjosephschoolgugai";
        } else if (Constants.type == Constants.Type.StClaretEMNarasannapeta) {
            id = "com.alsania.saintclaretschoolnptap";
        } else if (Constants.type == Constants.Type.SacredHeartPUCollege) {
            id = "com.alsania.sacredheartpuCollege";
        } else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur) {
            id = "com.alsania.ebenezerSchoolKorattur";
        } else if (Constants.type == Constants.Type.DonBoscoDimapur) {
            id = "com.alsania.donboscodimapur";
        } else if (Constants.type == Constants.Type.DonBoscoErragadda) {
            id = "com.alsania.donboscoerragadda";
        } else if (Constants.type == Constants.Type.DonBoscoPannur) {
            id = "com.alsania.donboscopannur";
        } else if (Constants.type == Constants.Type.MontfortGuwahati) {
            id = "com.alsania.montfortguwahati";
        } else if (Constants.type == Constants.Type.StSebastianMatricPallavarm) {
            id = "com.alsania.stSebastianSchool";
        } else if (Constants.type == Constants.Type.NirmalaMatricSchool) {
            id = "com.alsania.nirmalaMatricSchool";
        } else if (Constants.type == Constants.Type.StJohnsSchool) {
            id = "com.alsania.stJohnsSchool";
        } else if (Constants.type == Constants.Type.StJosephSchoolKothanur) {
            id = "com.alsania.stJosephSchoolKothanur";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
            id = "com.alsania.donBoscoSchoolCoimbatore";
        } else if (Constants.type == Constants.Type.MontfortAgartala) {
            id = "com.alsania.montfortAgartala";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda) {
            id = "com.alsania.donBoscoSchoolMuniguda";
        } else if (Constants.type == Constants.Type.StPeterineJammu) {
            id = "com.alsania.stPeterineJammu";
        } else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam) {
            id = "com.alsania.auxiliumSchoolKunnamangalam";
        } else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru) {
            id = "com.alsania.wisdomMontfortSchoolBengaluru";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore) {
            id = "com.alsania.donBoscoSchoolEgmore";
        } else if (Constants.type == Constants.Type.StMarysSchoolNalagonda) {
            id = "com.alsania.stMarysSchoolNalagonda";
        } else if (Constants.type == Constants.Type.DeeptiSchoolRayagada) {
            id = "com.alsania.deeptiSchoolRayagada";
        } else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu) {
            id = "com.alsania.sfsPublicSchoolKumbalgodu";
        } else if (Constants.type == Constants.Type.StGermanBengaluru) {
            id = "com.alsania.stgermainschoolbengaluru";
        } else if (Constants.type == Constants.Type.SacredHeartInstitutions) {
            id = "com.alsania.sacredheartinstitution";
        } else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai) {
            id = "com.alsania.donBoscoExcellenceChennai";
        } else if (Constants.type == Constants.Type.HolyFamilySchoolNagari) {
            id = "com.alsania.holyFamilySchoolNagari";
        } else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore) {
            id = "com.alsania.donBoscoPrimaryEgmore";
        } else if (Constants.type == Constants.Type.StMarysSchoolBroadway) {
            id = "com.alsania.stMarysBroadway";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli) {
            id = "com.alsania.donBoscoSchoolGuntupalli";
        } else if (Constants.type == Constants.Type.DonBoscoGunadala) {
            id = "com.alsania.donBoscoGunadala";
        } else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur) {
            id = "com.alsania.donBoscoExcellenceTirupattur";
        } else if (Constants.type == Constants.Type.DonBoscoPannurTM) {
            id = "com.alsania.donBoscoPannurTM";
        } else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla) {
            id = "com.alsania.nirmalaHighSchoolGarla";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolHerma) {
            id = "com.alsania.donBoscoSchoolHerma";
        } else if (Constants.type == Constants.Type.StJosephNagercoil) {
            id = "com.alsania.stJosephNagercoil";
        } else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli) {
            id = "com.alsania.stPaulsSchoolNeyveli";
        } else if (Constants.type == Constants.Type.StJosephWalajabad) {
            id = "com.alsania.stJosephWalajabad";
        } else if (Constants.type == Constants.Type.DonBoscoThalavadi) {
            id = "com.alsania.donBoscoThalavadi";
        } else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot) {
            id = "com.alsania.shanthinikethanSchoolArcot";
        } else if (Constants.type == Constants.Type.DonBoscoErukkanchery) {
            id = "com.alsania.donBoscoErukkanchery";
        } else if (Constants.type == Constants.Type.DonBoscoAyanavaram) {
            id = "com.alsania.donBoscoAyanavaram";
        } else if (Constants.type == Constants.Type.AuxiliumKattappana) {
            id = "com.alsania.auxiliumKattappana";
        } else if (Constants.type == Constants.Type.DonBoscoVellore) {
            id = "com.alsania.donBoscoVellore";
        } else if (Constants.type == Constants.Type.NazarethSchoolOoty) {
            id = "com.alsania.nazarethSchoolOoty";
        } else if (Constants.type == Constants.Type.OurLadysNurserySchool) {
            id = "com.alsania.ourLadysNurserySchool";
        } else if (Constants.type == Constants.Type.StBadesSchoolChennai) {
            id = "com.alsania.stBedesSchoolChennai";
        } else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu) {
            id = "com.alsania.infantJesusSchoolEdayansathu";
        } else if (Constants.type == Constants.Type.ChristTheKingPublicSchool) {
            id = "com.alsania.christTheKingPublicSchool";
        } else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri) {
            id = "com.alsania.stAnnesNurserySchoolKrishnagiri";
        } else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri) {
            id = "com.alsania.fathimaNurserySchoolMathigiri";
        } else if (Constants.type == Constants.Type.DonBoscoPuducherry) {
            id = "com.alsania.donBoscoPuducherry";
        } else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode) {
            id = "com.alsania.holyAngelsNurseryTiruchengode";
        } else if (Constants.type == Constants.Type.StJohnsMatricSalem) {
            id = "com.alsania.stJohnsMatricSalam";
        } else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry) {
            id = "com.alsania.holyFamilySchoolTrimulgherry";
        } else if (Constants.type == Constants.Type.StFrancisSecunderabad) {
            id = "com.alsania.stFrancisSecunderabad";
        } else if (Constants.type == Constants.Type.HolyMaryLakdikapul) {
            id = "com.alsania.holyMaryLakdikapul";
        } else if (Constants.type == Constants.Type.StPhilomenaNewBhoiguda) {
            id = "com.alsania.stPhilomenaNewBhoiguda";
        } else if (Constants.type == Constants.Type.StMarysKothagudem) {
            id = "com.alsania.stMarysKothagudem";
        } else if (Constants.type == Constants.Type.HolyAngelsTiruchengode) {
            id = "com.alsania.holyAngelsTiruchengode";
        } else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu) {
            id = "com.alsania.jeyaraniMatricNethimedu";
        } else if (Constants.type == Constants.Type.JaiKristaPahurbel) {
            id = "com.alsania.jaiKristaPahurbel";
        } else if (Constants.type == Constants.Type.StJosephAcharapakkam) {
            id = "com.alsania.stJosephAcharapakkam";
        } else if (Constants.type == Constants.Type.AuxiliumICSEBangalore) {
            id = "com.alsania.auxiliumICSEBangalore";
        } else if (Constants.type == Constants.Type.AuxiliumAngamaly) {
            id = "com.alsania.auxiliumAngamaly";
        } else if (Constants.type == Constants.Type.StCharlesTharamangalam) {
            id = "com.alsania.stCharlesTharamangalam";
        } else if (Constants.type == Constants.Type.StVincentPallotti) {
            id = "com.alsania.stVincentPallotti";
        } else if (Constants.type == Constants.Type.PiusMemorialSchoolPune) {
            id = "com.alsania.piusMemorialSchoolPune";
        } else if (Constants.type == Constants.Type.HolyCrossMatricVellore) {
            id = "com.alsania.holyCrossMatricVellore";
        } else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur) {
            id = "com.alsania.donBoscoMatricTirupattur";
        } else if (Constants.type == Constants.Type.StJosephConventCoonoor) {
            id = "com.alsania.stJosephConventCoonoor";
        } else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli) {
            id = "com.alsania.donBoscoCBSEGuntupalli";
        } else if (Constants.type == Constants.Type.StJosephAcademyHosur) {
            id = "com.alsania.stJosephAcademyHosur";
        } else if (Constants.type == Constants.Type.DonBoscoKolathur) {
            id = "com.alsania.donBoscoKolathur";
        } else if (Constants.type == Constants.Type.BethlehemOoty) {
            id = "com.alsania.bethlehemOoty";
        } else if (Constants.type == Constants.Type.ImaculateCoimbatore) {
            id = "com.alsania.imaculateCoimbatore";
        } else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore) {
            id = "com.alsania.imaculateCBSECoimbatore";
        }
        // "" when Constants.type matched no branch.
        return id;
    }

    /**
     * Picks the store listing page for the build type and opens it with ACTION_VIEW, so the system
     * chooses which app handles the link.
     */
    private void gotoAppPage() {
        String url = "";

        if (Constants.type == Constants.Type.KnowMySchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.knowmyschool";
        } else if (Constants.type == Constants.Type.DBBandlaguda) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.bandlaguda";
        } else if (Constants.type == Constants.Type.HolyAngelSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyangelpublicsalem";
        } else if (Constants.type == Constants.Type.HolyAngelMetricSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyangelsmatricsalem";
        } else if (Constants.type == Constants.Type.StJosephSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stjosephschoolgugai";
        } else if (Constants.type == Constants.Type.StClaretEMNarasannapeta) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.saintclaretschoolnptap";
        } else if (Constants.type == Constants.Type.SacredHeartPUCollege) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.sacredheartpuCollege";
        } else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.ebenezerSchoolKorattur";
        } else if (Constants.type == Constants.Type.DonBoscoDimapur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donboscodimapur";
        } else if (Constants.type == Constants.Type.DonBoscoErragadda) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donboscoerragadda";
        } else if (Constants.type == Constants.Type.DonBoscoPannur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donboscopannur";
        } else if (Constants.type == Constants.Type.MontfortGuwahati) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.montfortguwahati";
        } else if (Constants.type == Constants.Type.StSebastianMatricPallavarm) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stSebastianSchool";
        } else if (Constants.type == Constants.Type.NirmalaMatricSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.nirmalaMatricSchool";
        } else if (Constants.type == Constants.Type.StJohnsSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJohnsSchool";
        } else if (Constants.type == Constants.Type.StJosephSchoolKothanur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephSchoolKothanur";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolCoimbatore";
        } else if (Constants.type == Constants.Type.MontfortAgartala) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.montfortAgartala";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolMuniguda";
        } else if (Constants.type == Constants.Type.StPeterineJammu) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stPeterineJammu";
        } else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumSchoolKunnamangalam";
        } else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.wisdomMontfortSchoolBengaluru";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolEgmore";
        } else if (Constants.type == Constants.Type.StMarysSchoolNalagonda) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stMarysSchoolNalagonda";
        } else if (Constants.type == Constants.Type.DeeptiSchoolRayagada) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.deeptiSchoolRayagada";
        } else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.sfsPublicSchoolKumbalgodu";
        } else if (Constants.type == Constants.Type.StGermanBengaluru) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stgermainschoolbengaluru";
        } else if (Constants.type == Constants.Type.SacredHeartInstitutions) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.sacredheartinstitution";
        } else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoExcellenceChennai";
        } else if (Constants.type == Constants.Type.HolyFamilySchoolNagari) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyFamilySchoolNagari";
        } else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoPrimaryEgmore";
        } else if (Constants.type == Constants.Type.StMarysSchoolBroadway) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stMarysBroadway";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolGuntupalli";
        } else if (Constants.type == Constants.Type.DonBoscoGunadala) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoGunadala";
        } else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoExcellenceTirupattur";
        } else if (Constants.type == Constants.Type.DonBoscoPannurTM) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoPannurTM";
        } else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.nirmalaHighSchoolGarla";
        } else if (Constants.type == Constants.Type.DonBoscoSchoolHerma) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoSchoolHerma";
        } else if (Constants.type == Constants.Type.StJosephNagercoil) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephNagercoil";
        } else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stPaulsSchoolNeyveli";
        } else if (Constants.type == Constants.Type.StJosephWalajabad) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephWalajabad";
        } else if (Constants.type == Constants.Type.DonBoscoThalavadi) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoThalavadi";
        } else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.shanthinikethanSchoolArcot";
        } else if (Constants.type == Constants.Type.DonBoscoErukkanchery) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoErukkanchery";
        } else if (Constants.type == Constants.Type.DonBoscoAyanavaram) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoAyanavaram";
        } else if (Constants.type == Constants.Type.AuxiliumKattappana) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumKattappana";
        } else if (Constants.type == Constants.Type.DonBoscoVellore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoVellore";
        } else if (Constants.type == Constants.Type.NazarethSchoolOoty) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.nazarethSchoolOoty";
        } else if (Constants.type == Constants.Type.OurLadysNurserySchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.ourLadysNurserySchool";
        } else if (Constants.type == Constants.Type.StBadesSchoolChennai) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stBedesSchoolChennai";
        } else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.infantJesusSchoolEdayansathu";
        } else if (Constants.type == Constants.Type.ChristTheKingPublicSchool) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.christTheKingPublicSchool";
        } else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stAnnesNurserySchoolKrishnagiri";
        } else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.fathimaNurserySchoolMathigiri";
        } else if (Constants.type == Constants.Type.DonBoscoPuducherry) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoPuducherry";
        } else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyAngelsNurseryTiruchengode";
        } else if (Constants.type == Constants.Type.StJohnsMatricSalem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJohnsMatricSalam";
        } else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyFamilySchoolTrimulgherry";
        } else if (Constants.type == Constants.Type.StFrancisSecunderabad) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stFrancisSecunderabad";
        } else if (Constants.type == Constants.Type.HolyMaryLakdikapul) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyMaryLakdikapul";
        } else if (Constants.type == Constants.Type.StPhilomenaNewBhoiguda) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stPhilomenaNewBhoiguda";
        } else if (Constants.type == Constants.Type.StMarysKothagudem) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stMarysKothagudem";
        } else if (Constants.type == Constants.Type.HolyAngelsTiruchengode) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyAngelsTiruchengode";
        } else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.jeyaraniMatricNethimedu";
        } else if (Constants.type == Constants.Type.JaiKristaPahurbel) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.jaiKristaPahurbel";
        } else if (Constants.type == Constants.Type.StJosephAcharapakkam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephAcharapakkam";
        } else if (Constants.type == Constants.Type.AuxiliumICSEBangalore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumICSEBangalore";
        } else if (Constants.type == Constants.Type.AuxiliumAngamaly) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.auxiliumAngamaly";
        } else if (Constants.type == Constants.Type.StCharlesTharamangalam) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stCharlesTharamangalam";
        } else if (Constants.type == Constants.Type.StVincentPallotti) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stVincentPallotti";
        } else if (Constants.type == Constants.Type.PiusMemorialSchoolPune) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.piusMemorialSchoolPune";
        } else if (Constants.type == Constants.Type.HolyCrossMatricVellore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.holyCrossMatricVellore";
        } else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoMatricTirupattur";
        } else if (Constants.type == Constants.Type.StJosephConventCoonoor) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephConventCoonoor";
        } else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoCBSEGuntupalli";
        } else if (Constants.type == Constants.Type.StJosephAcademyHosur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.stJosephAcademyHosur";
        } else if (Constants.type == Constants.Type.DonBoscoKolathur) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.donBoscoKolathur";
        } else if (Constants.type == Constants.Type.BethlehemOoty) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.bethlehemOoty";
        } else if (Constants.type == Constants.Type.ImaculateCoimbatore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.imaculateCoimbatore";
        } else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore) {
            url = "https://play.google.com/store/apps/details?id=com.alsania.imaculateCBSECoimbatore";
        }

        // A build type with no branch gets only an alert and no intent. By then the update dialog
        // has already been cancelled, so the splash stays on screen with nothing else to route it.
        if (url.equals("")) {
            AppUtils.showAlert(mContext, getString(R.string.app_name), "Failed to check updates");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    /**
     * Resets the saved identity to "NA" in both the statics and preferences, while keeping the
     * school code. It then deletes the local events, student info, messages and homeworks, clears
     * notifications and the badge, and blanks the push tags. Values such as the payment flags and
     * the passcode are not touched.
     */
    private void clearUserPreferences() {
        MoodleUtils.clearMoodlePreferences(mContext);

        // These statics are set first so that the preference writes below copy them, and so that
        // routing checks made afterwards see "NA".
        AppUtils.G_USERID = "NA";
        AppUtils.G_NAME = "NA";
        AppUtils.G_USERNAME = "NA";
        AppUtils.G_CLASSID = "NA";
        AppUtils.G_CLASS_NAME = "NA";
        AppUtils.G_PASSWORD = "NA";
        AppUtils.G_USER_IMAGEURL = "NA";

        // Fetched again and edited through a local editor that shadows the field. The field editor
        // used by gotoMainActivity is left untouched.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString("Shared_Username", AppUtils.G_USERNAME);
        mEditor.putString("Shared_Password", AppUtils.G_PASSWORD);
        mEditor.putString("Shared_UserId", AppUtils.G_USERID);
        // The current school code is written back instead of being reset, so the next launch still
        // knows the school even though the user is logged out.
        mEditor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
        mEditor.putString("Shared_ClassId", AppUtils.G_CLASSID);
        mEditor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
        mEditor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
        mEditor.putString("Shared_Name", AppUtils.G_NAME);
        // apply() writes to disk in the background but updates the in-memory values at once, so
        // onAnimationEnd's re-read of Shared_Username sees "NA".
        mEditor.apply();

        // Local tables are emptied so that the next account does not see the previous one's data.
        mAppUserHelper.deleteAllSchoolEvents();
        mAppUserHelper.deleteAllStudentsInfo();

        AppMessagesHelper appMessagesHelper = new AppMessagesHelper(mContext);
        appMessagesHelper.deleteAllMessages();

        AppHomeworksHelper appHomeworksHelper = new AppHomeworksHelper(mContext);
        appHomeworksHelper.deleteAllHomeworks();

        // Notifications 103 and 102 and the badge from BadgeUtils are cleared, so nothing posted
        // for the cleared account stays visible.
        AppUtils.clearNotification(mContext, 103);
        AppUtils.clearNotification(mContext, 102);
        BadgeUtils.getInstance().clearBadge(mContext);

        // Runs last; if the device is offline, it does nothing and the earlier local cleanup still
        // stands.
        removeNotificationTags();
    }

    /**
     * Only when online, sends the three tags school_code, student_id and class_id as empty strings
     * through OneSignal. Offline, nothing is sent and nothing here retries later.
     */
    private void removeNotificationTags() {
        if (AppUtils.isOnline(mContext)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("school_code", "");
                obj.put("student_id", "");
                obj.put("class_id", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OneSignal.sendTags(obj);
        }
    }
}
