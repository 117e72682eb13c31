/*
 * Lets the user pick one of three fee terms and opens ActivityPaymentWebPage with the choice
 * passed as the "Term" extra: "one", "two" or "three". The web page activity reads that extra to
 * decide whether to load a payment page.
 */
package com.alsania.view.activities.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsania.R;
import com.alsania.view.activities.ActivityHome;

public class PaymentTermActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String MODULE = "PAYMENT_TERM_ACTIVITY";
    public static String TAG = "";
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_term);
        mContext = PaymentTermActivity.this;
        // This flag will make the status bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        findViewById(R.id.btn_term1).setOnClickListener(this);
        findViewById(R.id.btn_term2).setOnClickListener(this);
        findViewById(R.id.btn_term3).setOnClickListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar_payment_term);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow calls the superclass back handling directly, which closes this
                // screen.
                PaymentTermActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each button starts a new ActivityPaymentWebPage, and this activity stays on the back
        // stack, so leaving the web page returns here. The extra strings must match the values
        // ActivityPaymentWebPage compares against. A click from any other view does nothing.
        switch (v.getId()) {
            case R.id.btn_term1:
                intent = new Intent(mContext, ActivityPaymentWebPage.class);
                intent.putExtra("Term", "one");
                startActivity(intent);
                break;
            case R.id.btn_term2:
                intent = new Intent(mContext, ActivityPaymentWebPage.class);
                intent.putExtra("Term", "two");
                startActivity(intent);
                break;
            case R.id.btn_term3:
                intent = new Intent(mContext, ActivityPaymentWebPage.class);
                intent.putExtra("Term", "three");
                startActivity(intent);
                break;
        }
    }
}
