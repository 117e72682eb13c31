/*
 * Builds an "About Us" screen whose visible sections and texts depend on the build-wide
 * Constants.type and the school code in AppUtils.G_SCHOOLCODE. onCreate stores the context, and
 * onCreateView inflates the layout, binds every section and text view, and runs setUpView only
 * after all the bindings exist. setUpView picks one visibility setting for the five section
 * layouts, then fills the text views from string resources. One click handler serves the three
 * social icons, the email text and the phone text. The phone path opens a dialog whose call and
 * SMS buttons read the displayed number and pass it to makeCall or makeSMS.
 */
package com.alsania.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.view.activities.ActivityHome;

import java.util.Objects;

/**
 * The fragment is the single OnClickListener for five views and tells them apart by view id in
 * onClick. It keeps no state besides the bound views and the context.
 */
public class FragmentAboutUs extends Fragment implements View.OnClickListener {
    /**
     * These hold views from the inflated layout. They stay null until onCreateView runs, and both
     * setUpView and onClick dereference them, so neither may run before that.
     */
    private TextView mTvAboutUs, mTvContactAddress, mTvMission, mTvEmailId, mTvVision, mTvVisionMission, mTvPhoneNumber;
    /**
     * These are the five section containers that setUpView toggles between VISIBLE and GONE. The
     * address and phone views are not among them, so they keep the visibility the layout gives
     * them.
     */
    private LinearLayout mLytAboutUs, mLytOurVision, mLytOurMission, mLytEmail, mLytVisionMission;
    /**
     * The context is captured once in onCreate and used for the phone dialog, the toasts and the
     * AppUtils alert.
     */
    private Context mContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after the fragment is attached, so getContext returns the host here. If it
        // throws, the trace is printed and mContext stays null, and later dialogs and toasts
        // receive that null.
        try {
            mContext = getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container. Attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_fragment_aboutus, container, false);
        // The toolbar title lives in a static field of ActivityHome. The title is set each time
        // this view is created, which needs that activity to have initialised mHeader first.
        ActivityHome.mHeader.setText("About Us");
        mLytAboutUs = (LinearLayout) view.findViewById(R.id.lyt_about_us);
        mLytVisionMission = (LinearLayout) view.findViewById(R.id.lyt_our_vision_and_mission);
        mLytOurVision = (LinearLayout) view.findViewById(R.id.lyt_our_vision);
        mLytOurMission = (LinearLayout) view.findViewById(R.id.lyt_our_mission);
        mLytEmail = (LinearLayout) view.findViewById(R.id.lyt_email);
        mTvAboutUs = (TextView) view.findViewById(R.id.tv_about_us);
        mTvVision = (TextView) view.findViewById(R.id.tv_our_vision);
        mTvMission = (TextView) view.findViewById(R.id.tv_our_mission);
        mTvVisionMission = (TextView) view.findViewById(R.id.tv_our_vision_and_mission);
        mTvContactAddress = (TextView) view.findViewById(R.id.tv_contact_address);
        mTvPhoneNumber = (TextView) view.findViewById(R.id.tv_phone_number);
        mTvEmailId = (TextView) view.findViewById(R.id.tv_email);
        // The social icons are kept in locals because they are needed only to register the click
        // listener below.
        ImageView imageFb = (ImageView) view.findViewById(R.id.img_facebook);
        ImageView imgInlikedIn = (ImageView) view.findViewById(R.id.img_linkedin);
        ImageView imgTwitter = (ImageView) view.findViewById(R.id.img_twitter);
        // setUpView must run after every findViewById above, because it sets visibility or text on
        // all five layouts and all seven text views.
        setUpView();

        // Each listener is this fragment, so every tap goes to onClick, which switches on the id
        // of the tapped view.
        mTvEmailId.setOnClickListener(this);
        mTvPhoneNumber.setOnClickListener(this);
        imageFb.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgInlikedIn.setOnClickListener(this);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawer selection is restored on every resume, including a return from the mail,
        // dialer or browser apps, so the about item stays highlighted while this screen is shown.
        ActivityHome.mNavigationView.setCheckedItem(R.id.about_us);
    }

    // Shows only the sections configured for the current school
    private void setUpView() {
        // The branches are tested in order and the first match wins. A branch matches on the build
        // type, or on a case-insensitive school code, for example "dbhydcbse" matches "DBHYDCBSE".
        // If the type matches one branch but the code matches an earlier one, the earlier branch
        // decides. G_SCHOOLCODE must be non-null whenever the first type test fails, because
        // equalsIgnoreCase is called on it.
        if (Constants.type == Constants.Type.DBBandlaguda || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBHYDCBSE")) {
            // Every branch sets all five layouts explicitly. The result therefore never depends on
            // the XML defaults or on an earlier call. In every branch, the combined
            // vision-and-mission block is never shown together with the separate vision or mission
            // blocks.
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.DonBoscoDimapur || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBDIMR")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.DonBoscoErragadda || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("HYDDBCE")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        } else if (Constants.type == Constants.Type.DonBoscoPannur || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBPNR")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPEBNRKR")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.HolyAngelMetricSalem || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPHOLYAN")) {
            // The about-us block can be hidden. Here only the separate vision and mission blocks
            // remain, and the email row is hidden too.
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.GONE);
        } else if (Constants.type == Constants.Type.HolyAngelSalem || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("HASCBSE")) {
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.StClaretEMNarasannapeta || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("CLARETNP")) {
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.StGermanBengaluru || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPGMHS") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPGMNUR") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPGMPU")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.SacredHeartInstitutions || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SHBYSH") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SHBYSHEP") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SHBYSHPA") || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SACPU")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.StJosephSalem || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPSTJOSSLM")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.MontfortGuwahati || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPMON002")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.MontfortAgartala || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPMON010")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.NirmalaMatricSchool || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("NIRCDM")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        } else if (Constants.type == Constants.Type.StSebastianMatricPallavarm || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SEBAPAL")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.StJohnsSchool || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STJOCBGDY")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        } else if (Constants.type == Constants.Type.StJosephSchoolKothanur || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STJOSEPHKOT")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBSECOVAI")) {
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBSMUNI")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.StPeterineJammu || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STPHSJA")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("KLMAUX")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        } else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("WMONFORT")) {
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        } else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEGMR")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEGMRPR")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StMarysSchoolNalagonda || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STMAYRSHYD")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.DeeptiSchoolRayagada || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDCSRAGA")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("ABESFDSPS")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBEMREXC")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.HolyFamilySchoolNagari || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("HOLYFCSJ")){
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StMarysSchoolBroadway || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STMARYSCHN")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DONBOSCOGUN")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoGunadala || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DONBOSCOCN")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEX")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoPannurTM || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBPANNURTM")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPGRNMA")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoSchoolHerma || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBHERMA")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StJosephNagercoil || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STJOSENAGER")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STPAUL")){
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StJosephWalajabad || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STJWBD")){
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.DonBoscoThalavadi || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBTLVD")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SNMSARCOT")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoErukkanchery || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBERK")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoAyanavaram || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBAVM")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.AuxiliumKattappana || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("AUXKPN")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.DonBoscoVellore || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBVLR")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.NazarethSchoolOoty || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("NCHSJCO")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.OurLadysNurserySchool || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("OLNSTN")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.StBadesSchoolChennai || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SBAIHSS")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("IJNPSBV")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.ChristTheKingPublicSchool || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("ABECTKPS")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SANPSKRG")){
            // All five sections are hidden. Only views outside these layouts, such as the address
            // and phone, can still appear.
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("FNPSM")){
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.DonBoscoPuducherry || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBPONDY")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("HANPSTGODE")){
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.StJohnsMatricSalem || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SJMHSSSA")){
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("CSCHFSTR")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StFrancisSecunderabad || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPFRASEC")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.HolyMaryLakdikapul || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("CSCHMHS")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StPhilomenaNewBhoiguda || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("CSCSTPHSNB")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.StMarysKothagudem || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("CSCSTMHSK")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.HolyAngelsTiruchengode || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("HAMHSTGODE")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("JMHSSNMEDU")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.JaiKristaPahurbel || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("JKCHSC")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StJosephAcharapakkam || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STJOSEHAP")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.AuxiliumICSEBangalore || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("AUXBAN")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.AuxiliumAngamaly || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("AUXKER")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StCharlesTharamangalam || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SCMTRM")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StVincentPallotti || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SVPSLM")){
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.PiusMemorialSchoolPune || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("CSCPMHSWK")){
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.HolyCrossMatricVellore || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("HOLYCROSS")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBTPT")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.VISIBLE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StJosephConventCoonoor || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STJOGHSS")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.VISIBLE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBEMHSGP")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.StJosephAcademyHosur || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("STJOSCBSEH")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.VISIBLE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.DonBoscoKolathur || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBKOLA")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.BethlehemOoty || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("BEGHSSO")){
            mLytAboutUs.setVisibility(View.GONE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }else if (Constants.type == Constants.Type.ImaculateCoimbatore || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("IMACULATECBE")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore || AppUtils.G_SCHOOLCODE.equalsIgnoreCase("IMAMARYCMB")){
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.VISIBLE);
        }else {
            // Any type and code not matched above, including the KnowMySchool type with an
            // unlisted code, gets only the about-us block.
            mLytAboutUs.setVisibility(View.VISIBLE);
            mLytVisionMission.setVisibility(View.GONE);
            mLytOurVision.setVisibility(View.GONE);
            mLytOurMission.setVisibility(View.GONE);
            mLytEmail.setVisibility(View.GONE);
        }

        // The about-us text is chosen separately from visibility. The KnowMySchool type is
        // included here, so a generic build with code "SHBYSH" still gets the specific text. For
        // example, type KnowMySchool with code "shbyshep" matches case-insensitively and selects
        // the english variant.
        if (Constants.type == Constants.Type.SacredHeartInstitutions ||Constants.type == Constants.Type.KnowMySchool) {
            if(AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SHBYSH")) {
                mTvAboutUs.setText(getResources().getString(R.string.str_about_sacred_boys));
            }else if(AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SHBYSHEP")) {
                mTvAboutUs.setText(getResources().getString(R.string.str_about_sacred_boys_english));
            }else if(AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SHBYSHPA")) {
                mTvAboutUs.setText(getResources().getString(R.string.str_about_sacred_boys_primary));
            }else if(AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SACPU")) {
                // "SACPU" uses the same resource as "SHBYSH", so both codes display identical
                // text.
                mTvAboutUs.setText(getResources().getString(R.string.str_about_sacred_boys));
            }else {
                // This is the fallback inside the first branch, for a matching type whose code is
                // none of the four listed.
                mTvAboutUs.setText(getResources().getString(R.string.str_about_us));
            }

        } else {
            mTvAboutUs.setText(getResources().getString(R.string.str_about_us));
        }
        // These texts are set whatever the visibility, so hidden sections still hold text. Showing
        // a section later would reveal it without another call to setUpView.
        mTvVision.setText(getResources().getString(R.string.str_vision));
        mTvMission.setText(getResources().getString(R.string.str_mission));
        mTvVisionMission.setText(getResources().getString(R.string.str_vision_mission));
        mTvContactAddress.setText(getResources().getString(R.string.str_address));
        mTvPhoneNumber.setText(getResources().getString(R.string.str_phone));
        // The email shown here comes from str_email_id, and onClick reads it back from this view,
        // so changing that resource changes the mail recipient.
        mTvEmailId.setText(getResources().getString(R.string.str_email_id));
    }

    @Override
    public void onClick(View v) {
        // Only the five ids below are handled. A click from any other view falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.img_facebook:
                // Each icon opens a fixed URL through openBrowser. The URL does not depend on the
                // school code.
                openBrowser("http://www.facebook.com");
                break;
            case R.id.img_linkedin:
                openBrowser("http://www.linkedin.com");
                break;
            case R.id.img_twitter:
                openBrowser("http://www.twitter.com");
                break;
            case R.id.tv_email:
                // The address is read from the displayed text at tap time, not from a stored
                // field, and is trimmed first.
                String email = mTvEmailId.getText().toString().trim();
                // After the trim, any non-empty text passes. For example, " " trims to "" and
                // raises the alert, while "a@b" goes on to the mail intent. The text is not
                // otherwise checked for an email format.
                if (!email.equalsIgnoreCase("") && email.length() >= 1 && (!email.equalsIgnoreCase(" "))) {
                    // ACTION_SENDTO with a mailto URI resolves only to apps that handle that
                    // scheme. Uri.fromParts places the address in the scheme-specific part and
                    // encodes it.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                    // A fixed subject and body are prefilled in the composed mail.
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    intent.putExtra(Intent.EXTRA_TEXT, "Body");
                    // createChooser shows the app picker on every tap, even when a default mail
                    // app is set.
                    startActivity(Intent.createChooser(intent, "Select an option..."));
                } else {
                    // The alert uses the app name as its title. A null mContext is passed through
                    // to AppUtils.showAlert unchanged.
                    AppUtils.showAlert(mContext, getResources().getString(R.string.app_name), "Invalid Email Id");
                }
                break;
            case R.id.tv_phone_number:
                // A new dialog is built on every tap on the phone number. It is not reused, and it
                // is not tied to the fragment's lifecycle.
                final Dialog dialog = new Dialog(mContext);
                // The title feature must be requested before setContentView. The Android framework
                // throws if a window feature is requested after content has been added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert_dialog_call);
                // The window's current attributes are copied first, so that only the width and
                // height are overridden and the other window settings are kept.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                // The modified attributes are applied after show(), so the full-width,
                // content-height sizing replaces the window's size at display time.
                dialog.show();
                dialog.getWindow().setAttributes(layoutParams);
                // These ids must exist in alert_dialog_call. A missing one would leave the button
                // null, and the setOnClickListener below would then throw.
                final Button btnMakeCall = (Button) dialog.findViewById(R.id.btn_make_call);
                final Button btnMakeSMS = (Button) dialog.findViewById(R.id.btn_send_sms);
                Button btnCancel = (Button) dialog.findViewById(R.id.btn_action_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the dialog and starts no intent.
                        dialog.dismiss();
                    }
                });

                btnMakeCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the intent is launched, so it does not
                        // remain on screen when the user comes back from the dialer.
                        dialog.dismiss();
                        // The number is read from the text view at click time, so it is whatever
                        // str_phone put there in setUpView.
                        String mobile = mTvPhoneNumber.getText().toString().trim();
                        makeCall(mobile);

                    }
                });

                btnMakeSMS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The SMS path mirrors the call path. It dismisses the dialog, trims the
                        // displayed number and hands it to makeSMS.
                        dialog.dismiss();
                        String mobile = mTvPhoneNumber.getText().toString().trim();
                        makeSMS(mobile);
                    }
                });

                break;

        }
    }

    /**
     * A number passes with more than nine characters, at least ten. Characters are counted, not
     * digits, so "0123456789" passes, while "12345" and an eight-character "044-1234" show the
     * toast.
     */
    private void makeSMS(String mobile) {
        if (mobile != null && mobile.length() > 9) {
            // ACTION_VIEW with an sms URI opens a messaging app with the recipient filled in.
            // Uri.fromParts encodes the number as the scheme-specific part.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mobile, null)));
        } else {
            Toast.makeText(mContext, "Invalid mobile number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This uses the same ten-character rule as makeSMS, so the two buttons accept and reject
     * exactly the same text.
     */
    private void makeCall(String mobile) {
        if (mobile != null && mobile.length() > 9) {
            // ACTION_DIAL only opens the dialer with the number entered and needs no call
            // permission. This URI is built by string concatenation and Uri.parse, unlike the
            // fromParts used for SMS.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
        } else {
            Toast.makeText(mContext, "Invalid mobile number", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * This sends an implicit ACTION_VIEW for the given URL and leaves the choice of app to the
     * system. startActivity throws ActivityNotFoundException when no installed app can handle the
     * URL.
     */
    private void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
