/*
 * Shows a student's messages for one chosen day, reading today's messages from the local message
 * store first and fetching from the server through a background task when none are stored, on a
 * menu sync, on a swipe refresh, or on a date pick. When the screen is not opened from another
 * activity, it first reloads the shared session fields in AppUtils from SharedPreferences, because
 * every later helper call and request parameter reads those static values. The date shown in
 * mTvDate (dd-MM-yyyy) is the single source for each fetch. A fetch fills mMessagesList, which the
 * task's result handler saves to the store and binds to the list. The back arrow and the back
 * button share the same rule, keyed on the FromActivity extra.
 */
package com.alsania.view.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.adapters.MessageGroupAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.apputil.MoodleUtils;
import com.alsania.models.Messages;
import com.alsania.models.Passcode;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.database.AppPasscodeHelper;
import com.alsania.repository.database.AppUserHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the click listener for the calendar row and the refresh listener for the swipe
 * layout, both registered at the end of onCreate.
 */
public class ActivityMessages extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Log tag used by getParams.
     */
    public static final String MODULE = "ActivityMessages";

    /**
     * Static and public; getParams overwrites it with a fixed label on each request.
     */
    public static String TAG = "";
    private SharedPreferences mPreferences = null;
    private ListView mListView;

    /**
     * mTvDate holds the selected day as dd-MM-yyyy and is read back whenever a fetch starts;
     * mTvNoMessages is shown in place of the list whenever there is nothing to display.
     */
    private TextView mTvNoMessages, mTvDate;
    private AppMessagesHelper mMessageHelper;
    /**
     * Written by onCreate from the local store and replaced by LoadMessages on its background
     * thread; onPostExecute then reads it on the UI thread, so a fetch's results are only used
     * after the task completes.
     */
    private ArrayList<Messages> mMessagesList = new ArrayList<>();
    private Context mContext;
    /**
     * Progress dialog created in onPreExecute and dismissed in onPostExecute of the same task.
     */
    private Dialog mDialog;
    /**
     * "Yes" when the launching intent says so; otherwise "No", which triggers the preference
     * reload and makes back navigation restart the home screen.
     */
    private String isFromActivity = "No";
    private RelativeLayout mLytCalendar;
    /**
     * Supplies and records the previous sync date that decides whether stored messages are wiped
     * after a fetch.
     */
    private AppUserHelper mAppUserHelper;
    private SwipeRefreshLayout mSwipeRefreshLyt;

    /**
     * Order matters here: the session globals must be loaded before the helpers query by G_USERID,
     * and mTvDate must hold today's date before it is used both for the local query and for a
     * possible server fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_messages);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // A missing extra or missing key both leave "No", so the comparison below treats them
            // the same as an explicit "No".
            isFromActivity = extra.getString("FromActivity", "No");
        }
        // Reloads AppUtils' static session fields from preferences, so that later reads of
        // G_USERID and G_SCHOOLCODE in this activity use the stored login.
        if (isFromActivity.equalsIgnoreCase("No")) {
            getAllPreferences();
        }
        // On API 21 and above the translucent-status flag is cleared and the status bar made
        // transparent, using the helper from the home screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mAppUserHelper = new AppUserHelper(mContext);
        mMessageHelper = new AppMessagesHelper(mContext);
        mSwipeRefreshLyt = findViewById(R.id.swiperefresh);
        mLytCalendar = findViewById(R.id.cal_lyt);
        mTvDate = findViewById(R.id.txtMessageDate);
        mListView = findViewById(R.id.lst_message_group);
        mTvNoMessages = findViewById(R.id.txtMessageInfo);
        Toolbar toolbar = findViewById(R.id.toolbar_messages);
        setSupportActionBar(toolbar);
        // A positive unread count is passed to the badge helper and the message notification is
        // cleared; with zero unread, neither is touched.
        int unreadCount = mMessageHelper.getUnreadMessagesCountByStudent(AppUtils.G_USERID);
        if (unreadCount > 0) {
            BadgeUtils.getInstance().clearBadge(mContext, unreadCount);
            AppUtils.clearNotification(mContext, 102);
        }
        // Sets the message status to 0 for this school and user; messages built from server data
        // below start with status 1, and the same call is repeated after each fetch.
        mMessageHelper.updateMessageStatus(AppUtils.G_SCHOOLCODE, 0, AppUtils.G_USERID);
        // Formats today as day-month-year, the same format mTvDate keeps after a date pick, so
        // every later read of the text can go through getConvertedDate.
        SimpleDateFormat format_ymd = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String currentDate = format_ymd.format(new Date());
        mTvDate.setText(currentDate);

        // Converts the dd-MM-yyyy text to yyyy-MM-dd and appends %, so the store is asked for
        // today's messages by date prefix; if parsing fails the converted part is empty and only %
        // is passed.
        String todayDate = getConvertedDate(mTvDate.getText().toString()) + "%";
        mMessagesList = mMessageHelper.getAllMessagesByDate(AppUtils.G_USERID, todayDate);
        // Stored messages for today are shown directly; only an empty result causes a network
        // fetch, which itself shows an offline alert when there is no connection.
        if (mMessagesList.size() > 0) {
            LoadIntoListView(mMessagesList);
        } else {
            LoadMessagesFromServer(mTvDate.getText().toString().trim());
        }
        // The toolbar arrow follows the same rule as onBackPressed: a normal back when launched
        // with FromActivity "Yes", otherwise this screen is finished and the home screen started
        // fresh.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromActivity.equalsIgnoreCase("Yes")) {
                    ActivityMessages.super.onBackPressed();
                } else {
                    Intent intent = new Intent(ActivityMessages.this, ActivityHome.class);
                    finish();
                    startActivity(intent);
                }
            }
        });
        mLytCalendar.setOnClickListener(this);
        mSwipeRefreshLyt.setOnRefreshListener(this);
        Intent intent = getIntent();
        intent.getAction();
        intent.getData();
    }

    /**
     * Copies the stored login and settings into AppUtils and MoodleUtils statics; each value falls
     * back to its default only when its key is absent from preferences.
     */
    private void getAllPreferences() {
        mPreferences.getBoolean("Shared_RememberMe", false);
        AppUtils.G_USERID = mPreferences.getString("Shared_UserId", "NA");
        AppUtils.G_USERNAME = mPreferences.getString("Shared_Username", "NA");
        AppUtils.G_NAME = mPreferences.getString("Shared_Name", "NA");
        AppUtils.G_PASSWORD = mPreferences.getString("Shared_Password", "NA");
        // For BANDLAGUDA the school codec is DBHYDCBSE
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
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "DONBOSCOCN");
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
        } else if (Constants.type == Constants.Type.StPhilomenaNewBhoiguda) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "CSCSTPHSNB");
        } else if (Constants.type == Constants.Type.StMarysKothagudem) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "CSCSTMHSK");
        } else if (Constants.type == Constants.Type.StFrancisSecunderabad) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "SSPFRASEC");
        } else if (Constants.type == Constants.Type.HolyMaryLakdikapul) {
            AppUtils.G_SCHOOLCODE = mPreferences.getString("Shared_Schoolcode", "CSCHMHS");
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
        AppUtils.G_CLASSID = mPreferences.getString("Shared_ClassId", "NA");
        AppUtils.G_CLASS_NAME = mPreferences.getString("Shared_ClassName", "NA");
        AppUtils.G_USER_ROLL = mPreferences.getString("Shared_UserRoll", "NA");
        AppUtils.G_ADMISSION_NO = mPreferences.getString("Shared_AdmissionNo", "NA");
        AppUtils.G_USERTYPE = mPreferences.getString("Shared_UserType", "NA");
        String imgURL = mPreferences.getString("Shared_UserImageURL", "NA");
        AppUtils.G_USER_IMAGEURL = imgURL;
        // The stored position is kept as a string and parsed here; a missing key gives 0, and a
        // non-numeric stored value would throw NumberFormatException out of onCreate.
        AppUtils.G_DEFAULT_USER = Integer.parseInt(mPreferences.getString("Shared_user_pos", "0"));
        AppUtils.G_PAYMENT_TYPE = mPreferences.getString("Shared_user_payment", "0");
        AppUtils.G_PAYMENT_HISTORY = mPreferences.getString("Shared_payment_history", "0");
        AppUtils.G_PAYMENT_PROVIDER = mPreferences.getString("Shared_payment_provider", "");
        AppUtils.G_HAS_PENDING_PAYMENT = mPreferences.getString("Shared_user_HasPayment", "0");
        AppUtils.G_HAS_MULTI_HEAD_PAYMENT = mPreferences.getString("Shared_multi_head_payment", "");
        AppUtils.G_SCHOOL_WEBSITE = mPreferences.getString("Shared_school_website", "NA");
        AppUtils.G_ACADEMIC_START_DATE = mPreferences.getString("Shared_Academic_start_date", "0");
        AppUtils.G_ACADEMIC_END_DATE = mPreferences.getString("Shared_Academic_end_date", "0");
        // The three reminder switches default to enabled when never saved.
        AppUtils.EXAM_NOTIFICATION = mPreferences.getBoolean("examNotificationStatus", true);
        AppUtils.EVENT_REMINDER = mPreferences.getBoolean("eventReminderStatus", true);
        AppUtils.MESSAGE_REMINDER = mPreferences.getBoolean("messageReminderStatus", true);
        AppUtils.G_GRADE_CATEGORY = mPreferences.getString("grade category", "");
        AppUtils.G_FATHER_NAME = mPreferences.getString("father name", "");
        AppUtils.G_FATHER_EMAIL = mPreferences.getString("father email", "");
        AppUtils.G_FATHER_PHONE_NUMBER = mPreferences.getString("father phone number", "");
        MoodleUtils.MOODLE_USER_NAME = mPreferences.getString("moodle_username", "");
        MoodleUtils.MOODLE_PASSWORD = mPreferences.getString("moodle_password", "");

        // The passcode and its status flag are set only when a non-empty passcode is stored;
        // otherwise both static fields keep their earlier values.
        AppPasscodeHelper passcodeHelper = new AppPasscodeHelper(mContext);
        Passcode passcode = passcodeHelper.getPasscode();
        if (passcode != null && passcode.getPasscode() != null && !passcode.getPasscode().equals("")) {
            AppUtils.PASSCODE = passcode.getPasscode();
            AppUtils.PASSCODE_STATUS = true;
        }
    }

    /**
     * Inflates the sync menu whose sync_info item triggers a fetch for the shown date.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sync, menu);
        return true;
    }

    /**
     * Fetches again for the date currently in mTvDate; returns true for every item, so all menu
     * selections are treated as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sync_info) {
            LoadMessagesFromServer(mTvDate.getText().toString().trim());
        }
        return true;
    }

    /**
     * Only the calendar row is handled; it opens the picker, and picking a date both updates
     * mTvDate and starts a fetch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cal_lyt) {
            datePicker(mTvDate);

        }
    }

    /**
     * The swipe spinner is stopped at once because LoadMessages shows its own progress dialog for
     * the duration of the fetch.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLyt.setRefreshing(false);
        LoadMessagesFromServer(mTvDate.getText().toString().trim());
    }

    /**
     * Expects the date as dd-MM-yyyy text; starts a new task per call when online, otherwise shows
     * the no-connection alert and leaves the list as it is.
     */
    private void LoadMessagesFromServer(String date) {
        if (AppUtils.isOnline(mContext)) {
            new LoadMessages().execute(date);
        } else {
            AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Builds the form fields for the messages request from the session globals; the date goes out
     * as yyyy-MM-dd under PrevSyncDate, or as an empty string if the text cannot be parsed.
     */
    private List<NameValuePair> getParams(String date) {
        TAG = "FormUrlMessages";
        Log.d(MODULE, "FormUrlMessages");
        // The initial capacity is only a sizing hint; the list grows to hold all four pairs.
        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        try {
            nameValuePairs.add(new BasicNameValuePair("SchoolCode", AppUtils.G_SCHOOLCODE));
            nameValuePairs.add(new BasicNameValuePair("ClassId", AppUtils.G_CLASSID));
            nameValuePairs.add(new BasicNameValuePair("PrevSyncDate", getConvertedDate(date)));
            nameValuePairs.add(new BasicNameValuePair("StudentID", AppUtils.G_USERID));
        } catch (Exception ex) {
            System.out.println("Error Occured At Form Url Registration  - " + ex.getMessage());
        }
        return nameValuePairs;
    }

    /**
     * Runs one fetch: onPreExecute shows a dialog, doInBackground posts the request and parses the
     * reply into mMessagesList, and onPostExecute acts on the returned code (1 loaded, 2 no
     * messages, 3 empty reply, 4 exception, 0 any other status).
     */
    class LoadMessages extends AsyncTask<String, Void, Integer> {

        /**
         * The first argument is the dd-MM-yyyy date passed by LoadMessagesFromServer; it is
         * converted inside getParams on this background thread.
         */
        @Override
        protected Integer doInBackground(String... Url) {
            int iErrlog = 0;
            String result;
            try {
                ConnectionUtil connectionUtil = new ConnectionUtil();
                result = connectionUtil.makeServiceCall(AppUtils.G_SERVICE_URL + "GetCurrentDateMessages", 1, getParams(Url[0]), ActivityMessages.this);
                // A null or empty reply skips parsing and returns 3, so onPostExecute shows the
                // failure alert.
                if (null != result && !result.equals("")) {

                    JSONObject json = new JSONObject(result);
                    String sMsg = json.getString("Status Code");
                    // Status "01" replaces mMessagesList with a fresh list built from
                    // CurrentDateMessages; an empty array still returns 1 and results in the
                    // no-messages view.
                    if (sMsg.equalsIgnoreCase("01")) {
                        mMessagesList = new ArrayList<>();
                        JSONArray jsonArray = json.getJSONArray("CurrentDateMessages");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            String Msg = jobj.getString("CONTENT");
                            // The message time is the sent-date text and the end-time text joined
                            // by one space; onPostExecute relies on the part before that space
                            // when reading the previous sync date, and on the full text when
                            // checking for duplicates.
                            String messageTime = jobj.getString("SMSSENTDATE") + " " + jobj.getString("ENDTIME");
                            Messages messages = new Messages(jobj.getString("ID"), Msg, messageTime, 1, AppUtils.G_SCHOOLCODE, AppUtils.G_USERID);
                            mMessagesList.add(messages);
                        }
                        iErrlog = 1;
                    } else if (sMsg.equalsIgnoreCase("02") || sMsg.equalsIgnoreCase("00")) {
                        iErrlog = 2;
                    }
                } else {
                    iErrlog = 3;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                iErrlog = 4;
            }

            return iErrlog;
        }


        /**
         * The dialog is kept in mDialog so the matching onPostExecute can dismiss it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = AppUtils.progressDialog(mContext);
            mDialog.show();
        }

        /**
         * The dialog is dismissed before any result handling, so every code including 0 closes it.
         */
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (integer == 1) {
                // Today in yyyy-MM-dd is compared with the date part of the stored previous sync
                // time; when they differ, the whole local message table is cleared before saving,
                // so the store keeps one day of messages.
                String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                String previousSyncDate = mAppUserHelper.getPreviousSyncDate().split(" ")[0];
                if (!currentDate.equalsIgnoreCase(previousSyncDate)) {
                    mMessageHelper.deleteAllMessages();
                }
                // For each fetched message, a timestamp already stored for this user is skipped,
                // so refetching the same day adds no duplicates.
                for (int i = 0; i < mMessagesList.size(); i++) {
                    Messages messageList = mMessagesList.get(i);
                    int count = mMessageHelper.getAllMessageCountbyTimeStamp(AppUtils.G_USERID, messageList.getMessageDate());
                    if (count == 0) {
                        // Only today's messages are stored locally
                        String tstamp = messageList.getMessageDate();
                        // Only timestamps whose text contains today's yyyy-MM-dd are stored;
                        // messages fetched for an earlier picked date are shown but not saved.
                        if (tstamp.contains(currentDate)) {
                            mMessageHelper.addMessage(messageList);
                        }
                    }
                    // Records the last fetched message's user and timestamp as the previous sync
                    // date read by the next fetch, then repeats the status update from onCreate;
                    // both run inside the loop, so with an empty list they are not called.
                    mAppUserHelper.updateUserPrevsyncDt(mMessagesList.get(mMessagesList.size() - 1).getUserId(), mMessagesList.get(mMessagesList.size() - 1).getMessageDate());
                    mMessageHelper.updateMessageStatus(AppUtils.G_SCHOOLCODE, 0, AppUtils.G_USERID);
                }
                // The list shows every fetched message, whether or not it was stored.
                LoadIntoListView(mMessagesList);
            } else if (integer == 2) {
                mTvNoMessages.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else if (integer == 3) {
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to load, Please try again");
                mTvNoMessages.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else if (integer == 4) {
                AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Failed to load, Please try again");
                mTvNoMessages.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With FromActivity "Yes" the normal back stack is used; otherwise this screen is finished and
     * the home screen is started as a new activity.
     */
    @Override
    public void onBackPressed() {
        if (isFromActivity.equalsIgnoreCase("Yes")) {
            super.onBackPressed();
        } else {
            Intent intMainActivity = new Intent(ActivityMessages.this, ActivityHome.class);
            finish();
            startActivity(intMainActivity);
        }
    }

    /**
     * A null or empty list shows the no-messages text and hides the list; otherwise a new adapter
     * is bound on each call.
     */
    private void LoadIntoListView(ArrayList<Messages> assessmentslist) {
        if (assessmentslist != null && assessmentslist.size() > 0) {
            mTvNoMessages.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            MessageGroupAdapter adapter = new MessageGroupAdapter(mContext, assessmentslist);
            mListView.setAdapter(adapter);
        } else {
            mTvNoMessages.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Reorders a day-month-year text into year-month-day, for example 07-09-yyyy becomes
     * yyyy-09-07; if the text cannot be parsed the trace is printed and an empty string is
     * returned.
     */
    public static String getConvertedDate(String date) {
        String result = "";
        try {
            Date getDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date);
            result = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(getDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens a picker that starts on the current day rather than on the date already shown, and
     * forbids dates after today via setMaxDate.
     */
    public void datePicker(final TextView textView) {
        new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        final Calendar today = Calendar.getInstance();
        int mYear = today.get(Calendar.YEAR);
        int mMonth = today.get(Calendar.MONTH);
        int mDay = today.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = null;

        if (mYear != 0) {
            datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(Calendar.YEAR, year);
                    newDate.set(Calendar.MONTH, month);
                    newDate.set(Calendar.DAY_OF_MONTH, day);
                    // The text is updated before the fetch so that later refreshes and syncs use
                    // the picked date too.
                    textView.setText(dateFormatter.format(newDate.getTime()));
                    LoadMessagesFromServer(textView.getText().toString().trim());
                }

            }, mYear, mMonth, mDay);
            datePickerDialog.getDatePicker().setMaxDate(today.getTimeInMillis());
            datePickerDialog.show();
        }
    }
}
