package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.alsania.Constants;
import com.alsania.R;
import com.alsania.adapters.MessageAdapterHoly;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.ConnectionUtil;
import com.alsania.apputil.MoodleUtils;
import com.alsania.apputil.TimeAgoUtil;
import com.alsania.listeners.OnMessagesWithLimitLoadedListener;
import com.alsania.models.MessagesWithLimitBean;
import com.alsania.models.Passcode;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.database.AppPasscodeHelper;
import com.alsania.thread.BaseTask;
import com.alsania.thread.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMessagesHoly extends AppCompatActivity implements OnMessagesWithLimitLoadedListener {
    private MessageAdapterHoly mRecyclerAdapter;
    private List<MessagesWithLimitBean> mMessagesList = new ArrayList<>();
    private Context mContext;
    private RecyclerView mRecyclerView;
    private String mIsFromActivity = "No";
    private boolean mIsLoading = false;
    private boolean mIsMessageAvailable = true;
    private Dialog mDialog;
    private int startLimit = 0;
    private int endLimit = 5;
    private int mLastPosition = 0;
    private SharedPreferences mPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_message_holy);
        //get intent data
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mIsFromActivity = mBundle.getString("FromActivity", "No");
        }
        if (mIsFromActivity.equalsIgnoreCase("No")) {
            getAllPreferences();
        }
        //change status bar color and flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(ActivityMessagesHoly.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        AppMessagesHelper mDbHelper = new AppMessagesHelper(mContext);
        mRecyclerView = findViewById(R.id.recycler_view);
        Toolbar toolbar = findViewById(R.id.toolbar_messages);
        setSupportActionBar(toolbar);
        int unReadMessagesCount = mDbHelper.getUnreadMessagesCountByStudent(AppUtils.G_USERID);
        if (unReadMessagesCount > 0) {
            //clear all badges and notification
            BadgeUtils.getInstance().clearBadge(mContext, unReadMessagesCount);
            AppUtils.clearNotification(mContext, 102);
        }
        //update message read status
        mDbHelper.updateMessageStatus(AppUtils.G_SCHOOLCODE, 0, AppUtils.G_USERID);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFromActivity.equalsIgnoreCase("Yes")) {
                    ActivityMessagesHoly.super.onBackPressed();
                } else {
                    Intent intent = new Intent(ActivityMessagesHoly.this, ActivityHome.class);
                    finish();
                    startActivity(intent);
                }
            }
        });
        initScrollListener();
        if (AppUtils.isOnline(mContext)) {
            if (!mIsLoading && mIsMessageAvailable) {
                mDialog = AppUtils.progressDialog(mContext);
                mDialog.show();
                loadMessages(startLimit + "," + endLimit);
            }
        } else {
            AppUtils.showAlert(mContext, "School Messages", "No internet connection");
        }
    }

   @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
       getMenuInflater().inflate(R.menu.message_menu, menu);
       SearchView mSearchView = (SearchView) (menu.findItem(R.id.menuItemSearch)).getActionView();
       mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
       mSearchView.setQueryHint("Search message,date...");
       mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
           @Override
           public boolean onQueryTextSubmit(String query) {
               return false;
           }

           @Override
           public boolean onQueryTextChange(String newText) {
               //message adapter
               if (mRecyclerAdapter != null) {
                   mRecyclerAdapter.getFilter().filter(newText);
               }
               return false;
           }
       });
       return true;
   }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                if (!mIsLoading && mIsMessageAvailable) {
                    if (!mMessagesList.isEmpty() && linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == mMessagesList.size() - 1) {
                        loadMore();
                        mIsLoading = true;
                    }
                }
            }
        });
    }

    private void loadMessages(String limit) {
        final String url = AppUtils.G_SERVICE_URL + "GetCurrentDateMessageswithlimit";
        final List<MessagesWithLimitBean> mMessagesWithLimitList = new ArrayList<>();
        TaskRunner mRunner = new TaskRunner();
        mRunner.executeAsync(new BaseTask<String>() {
            @Override
            public String call() throws Exception {
                String response;
                String pId;
                String template;
                String msgDate;
                String createdTime;
                String message;
                String msg;
                ConnectionUtil mConnectionUtil = new ConnectionUtil();
                response = mConnectionUtil.makeServiceCall(url,
                        1,
                        getMessageParams(limit),
                        ActivityMessagesHoly.this);
                if (!response.equalsIgnoreCase("") && !TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // Getting JSON Array node
                        if (jsonObj.has("CurrentDateMessages")) {
                            JSONArray jsonArray = jsonObj.getJSONArray("CurrentDateMessages");
                            // looping through All messages
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject mJsonObject = jsonArray.getJSONObject(i);
                                pId = mJsonObject.getString("PERSONID");
                                template = mJsonObject.getString("TEMPLATE");
                                msgDate = mJsonObject.getString("SMSSENTDATE");
                                createdTime = mJsonObject.getString("ENDTIME");
                                message = mJsonObject.getString("CONTENT");
                                //get time text
                                msg = TimeAgoUtil.covertTimeToText(msgDate + " " + createdTime);

                                MessagesWithLimitBean mMessages = new MessagesWithLimitBean(pId, "", template,
                                        msgDate, createdTime, "", message, msg);
                                mMessagesWithLimitList.add(mMessages);
                            }
                            return "1";//return success
                        } else {
                            return "2";//no data available
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return "3";//return error
                    }
                } else {
                    return "4";//return failed
                }
            }
            @Override
            public void onPostExecute(String response) {
                super.onPostExecute(response);
                if (response.equalsIgnoreCase("1")) {
                    onMessagesLoaded(true, mMessagesWithLimitList, "success", !mMessagesWithLimitList.isEmpty());
                } else if (response.equalsIgnoreCase("2")) {
                    onMessagesLoaded(true, mMessagesWithLimitList, "No Messages Available", false);
                } else if (response.equalsIgnoreCase("3")) {
                    onMessagesLoaded(true, mMessagesWithLimitList, "Failed to load messages", true);
                } else if (response.equalsIgnoreCase("4")) {
                    onMessagesLoaded(true, mMessagesWithLimitList, "Failed to load messages", true);
                } else {
                    onMessagesLoaded(true, mMessagesWithLimitList, "Unknown response", true);
                }
            }
        });
    }

    @Override
    public void onMessagesLoaded(boolean isSucceed, List<MessagesWithLimitBean> messages, String msg, boolean messageAvailable) {
        if (mDialog != null) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        if (isSucceed) {
            if (msg.equalsIgnoreCase("success")) {
                mIsMessageAvailable = messageAvailable;
                mMessagesList.addAll(messages);
            } else if (msg.equalsIgnoreCase("No Messages Available")) {
                mIsMessageAvailable = messageAvailable;
            } else {
                AppUtils.showAlert(mContext, "Messages", msg);
            }
        } else {
            AppUtils.showAlert(mContext, "Messages", msg);
        }
        loadIntoRecyclerView();
    }
    public List<NameValuePair> getMessageParams(String limit) {
        //creating request parameters
        List<NameValuePair> pairs = new ArrayList<>();

        try {
            pairs.add(new BasicNameValuePair("SchoolCode", AppUtils.G_SCHOOLCODE));
            pairs.add(new BasicNameValuePair("ClassId", AppUtils.G_CLASSID));
            pairs.add(new BasicNameValuePair("StudentID", AppUtils.G_USERID));
            pairs.add(new BasicNameValuePair("Limit", limit));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pairs;
    }
    //manipulate data and load Into recycler view
    private void loadIntoRecyclerView() {
        if (mMessagesList.size() == 0) {
            AppUtils.showSnackBar(findViewById(R.id.lyt_main), "No Messages Available");
        }
        if (mRecyclerAdapter != null) {
            //check is object exist on last position
            if (mMessagesList.get(mLastPosition) == null) {
                mMessagesList.remove(mLastPosition);// remove null object
                mRecyclerAdapter.notifyItemRemoved(mLastPosition + 1);
            }
        }
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new MessageAdapterHoly(mContext, mMessagesList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_left_to_right_anim);
            mRecyclerView.setLayoutAnimation(animationController);
            mRecyclerView.setAdapter(mRecyclerAdapter);
        } else {
            mRecyclerAdapter.notifyDataSetChanged();
        }
        mIsLoading = false;
    }
    //load more messages
    private void loadMore() {
        if (mIsMessageAvailable && !mIsLoading) {
            mMessagesList.add(null);
            mRecyclerAdapter.notifyItemInserted(mMessagesList.size() - 1);
            startLimit += endLimit;// Limit is "start,count": the next five after those loaded
            mDialog = null;
            mLastPosition = mMessagesList.size() - 1;
            loadMessages(startLimit + "," + endLimit);
        }

    }

    private void getAllPreferences() {
        SharedPreferences.Editor prefEditor = mPreferences.edit();
        AppUtils.G_USERID = mPreferences.getString("Shared_UserId", "NA");
        AppUtils.G_USERNAME = mPreferences.getString("Shared_Username", "NA");
        AppUtils.G_NAME = mPreferences.getString("Shared_Name", "NA");
        AppUtils.G_PASSWORD = mPreferences.getString("Shared_Password", "NA");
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
        AppUtils.G_USER_IMAGEURL = mPreferences.getString("Shared_UserImageURL", "NA");
        AppUtils.G_DEFAULT_USER = Integer.parseInt(mPreferences.getString("Shared_user_pos", "0"));
        AppUtils.G_PAYMENT_TYPE = mPreferences.getString("Shared_user_payment", "0");
        AppUtils.G_PAYMENT_HISTORY = mPreferences.getString("Shared_payment_history", "0");
        AppUtils.G_PAYMENT_PROVIDER = mPreferences.getString("Shared_payment_provider", "");
        AppUtils.G_HAS_PENDING_PAYMENT = mPreferences.getString("Shared_user_HasPayment", "0");
        AppUtils.G_HAS_MULTI_HEAD_PAYMENT = mPreferences.getString("Shared_multi_head_payment", "");
        AppUtils.G_SCHOOL_WEBSITE = mPreferences.getString("Shared_school_website", "NA");
        AppUtils.G_ACADEMIC_START_DATE = mPreferences.getString("Shared_Academic_start_date", "0");
        AppUtils.G_ACADEMIC_END_DATE = mPreferences.getString("Shared_Academic_end_date", "0");
        AppUtils.EXAM_NOTIFICATION = mPreferences.getBoolean("examNotificationStatus", true);
        AppUtils.EVENT_REMINDER = mPreferences.getBoolean("eventReminderStatus", true);
        AppUtils.MESSAGE_REMINDER = mPreferences.getBoolean("messageReminderStatus", true);
        AppUtils.G_GRADE_CATEGORY = mPreferences.getString("grade category", "");
        AppUtils.G_FATHER_NAME = mPreferences.getString("father name", "");
        AppUtils.G_FATHER_EMAIL = mPreferences.getString("father email", "");
        AppUtils.G_FATHER_PHONE_NUMBER = mPreferences.getString("father phone number", "");
        MoodleUtils.MOODLE_USER_NAME = mPreferences.getString("moodle_username", "");
        MoodleUtils.MOODLE_PASSWORD = mPreferences.getString("moodle_password", "");
        //get passcode from db
        AppPasscodeHelper mPasscodeHelper = new AppPasscodeHelper(mContext);
        Passcode passcode = mPasscodeHelper.getPasscode();
        if (passcode != null && passcode.getPasscode() != null && !passcode.getPasscode().equals("")) {
            AppUtils.PASSCODE = passcode.getPasscode();
            AppUtils.PASSCODE_STATUS = true;
        }
        prefEditor.apply();
    }

    @Override
    public void onBackPressed() {
        if (mIsFromActivity.equalsIgnoreCase("Yes")) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(ActivityMessagesHoly.this, ActivityHome.class);
            finish();
            startActivity(intent);
        }
    }

    public void loadMessages(String apiVersion, String param) {

        String URL="http://schoolservice.example/webservice/sspmobileservice.asmx/GetCurrentDateMessageswithlimit?SchoolCode=SSPHOLYAN&ClassId=957&StudentID=8444&Limit=" +param ;

        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                response.toString();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }
        });

        Volley.newRequestQueue(this).add(jsonObjReq);

    }

}
