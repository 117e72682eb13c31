/*
 * Shows one message from the intent extra "Message", read as a MessagesWithLimitBean. A header
 * image is picked from the template name, the name becomes the title, date and time are joined on
 * one line, and the HTML body is rendered as styled text. If the extra is absent, the views stay
 * empty and only the back arrow works.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsania.R;
import com.alsania.models.MessagesWithLimitBean;

@SuppressWarnings({"unused","FieldCanBeLocal"})
public class ActivityViewFullMessage extends AppCompatActivity {

    private Context mContext;
    private Toolbar mToolbar;
    private MessagesWithLimitBean mMessage;
    private TextView mTvDateTime, mTvTitle, mTvToClass, mTvMessage;
    private ImageView mImgMessage;
    private Dialog mDialog;
    private SharedPreferences mPreferences = null;
    private SharedPreferences.Editor mEditor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_view_full_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int KEY_FULLSCREEN = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            ActivityHome.setWindowFlag(this, KEY_FULLSCREEN, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        Intent mIntent = getIntent();
        if (mIntent != null && mIntent.getExtras() != null) {
            // The extra is cast directly, so it must be a MessagesWithLimitBean; a missing intent
            // or extras bundle leaves mMessage null.
            mMessage = (MessagesWithLimitBean) mIntent.getExtras().get("Message");
        }

        mTvDateTime = findViewById(R.id.tv_date_time);
        mTvTitle = findViewById(R.id.tv_title);
        mTvToClass = findViewById(R.id.tv_to);
        mTvMessage = findViewById(R.id.tv_message);
        mImgMessage = findViewById(R.id.img_message);

        mToolbar = findViewById(R.id.toolbar_messages);
        setSupportActionBar(mToolbar);

        if (mMessage != null) {

            // Names are compared case-insensitively and getTemplateName must be non-null. Any name
            // other than these three, e.g. "Exam", gets the school announcement image.
            if (mMessage.getTemplateName().equalsIgnoreCase("BirthdayWishes")) {
                mImgMessage.setBackgroundResource(R.drawable.img_birthday);
            } else if (mMessage.getTemplateName().equalsIgnoreCase("Absentees")) {
                mImgMessage.setBackgroundResource(R.drawable.img_absent_announcement);
            } else if (mMessage.getTemplateName().equalsIgnoreCase("Announcement Parents")) {
                mImgMessage.setBackgroundResource(R.drawable.img_parent_annoucement);
            } else {
                mImgMessage.setBackgroundResource(R.drawable.img_school_annoucement);
            }

            mTvTitle.setText(mMessage.getTemplateName());
            // Date and time are shown separated by a single space.
            mTvDateTime.setText(mMessage.getDate() + " " + mMessage.getTime());

            //parsing the server sent html to textview
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                mTvMessage.setText(Html.fromHtml(mMessage.getMessage(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mTvMessage.setText(Html.fromHtml(mMessage.getMessage()));
            }
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back arrow closes the screen like the system back key.
                ActivityViewFullMessage.super.onBackPressed();
            }
        });

    }

}
