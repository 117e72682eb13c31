/*
 * Opens an external payment page inside a WebView, choosing the page from the build-wide
 * Constants.type value. onCreate sets up the toolbar and the WebView settings, with JavaScript and
 * DOM storage on, no cache and zoom enabled. It then shows a loading dialog and loads the chosen
 * page. MyBrowser keeps link navigation inside the WebView and closes the dialog when a page
 * finishes. For one type, the page loads only when the "Term" extra sent by PaymentTermActivity is
 * "one" or "two". Back presses from the toolbar, the key listener or the system first step back
 * through the WebView history and only then leave the activity.
 */
package com.alsania.view.activities.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.view.activities.ActivityHome;

import java.util.Objects;

public class ActivityPaymentWebPage extends AppCompatActivity implements View.OnClickListener {

    public static final String MODULE = "ActivityPayment";
    public static String TAG = "";
    Context mContext;
    Activity mActivity;
    private WebView mWebView;
    /**
     * Created lazily by showLoadingDialog and reused after that; cancelLoadingDialog dismisses it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        mContext  = ActivityPaymentWebPage.this;
        mActivity = ActivityPaymentWebPage.this;
        // The returned preferences are not kept.
        PreferenceManager.getDefaultSharedPreferences(this);
        // This flag will make the status bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityHome.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        Toolbar toolbar=findViewById(R.id.toolbar);
        TextView textView=toolbar.findViewById(R.id.toolbar_title);
        textView.setText("Payment");
        setSupportActionBar(toolbar);
        // Fetched after the toolbar is installed as the action bar, so it refers to that toolbar
        // and is used again below.
        ActionBar actionBar=getSupportActionBar();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.setDisplayHomeAsUpEnabled(true);
        mWebView=findViewById(R.id.webview);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new MyBrowser());
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Caching is turned off and the history and cache are cleared before any load, so each
        // visit fetches the payment page from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Each branch shows the loading dialog before loadUrl, so the dialog covers the load until
        // MyBrowser.onPageFinished closes it. A type that matches no branch loads nothing and
        // shows no dialog.
        if (Constants.type == Constants.Type.HolyAngelSalem){
            showLoadingDialog();
            mWebView.loadUrl("https://epay.federalbank.co.in/easypayments/");
        } else if (Constants.type == Constants.Type.StJosephSalem){
            // requireNonNull throws if the activity was started with no extras at all, while a
            // missing "Term" key yields "". Only "one" or "two" lead to a load, so any other value
            // leaves the WebView empty.
            String term = Objects.requireNonNull(getIntent().getExtras()).getString("Term", "");
            if (!term.equals("") && (term.equals("one") || term.equals("two"))) {
                showLoadingDialog();
                mWebView.loadUrl("https://www.payumoney.com/customer/paymentOptionsGroup/#/YOUR_MERCHANT_ID/YOUR_PAYMENT_GROUP");
            }
        } else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam){
            showLoadingDialog();
            mWebView.loadUrl("https://epay.federalbank.co.in/easypayments/");
        } else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru){
            showLoadingDialog();
            mWebView.loadUrl("https://instapay.csb.co.in/PatternsConsoleInstance/CSBInstaPay/session/feecoll/enewpayment?typeCode=01&cifNum=YOUR_CIF_NUMBER");
        }
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On back, the listener steps back through the page history. With no history, it
                // calls the superclass back handling directly, bypassing this class's
                // onBackPressed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        ActivityPaymentWebPage.super.onBackPressed();
                    }
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }



    @Override
    public void onClick(View v) {
        // The click goes through onBackPressed, so it also steps back in the WebView history
        // first.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the WebView has no earlier page to return to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps link navigation inside
            // this WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This fires for every finished page, so the dialog closes after the first load and is
            // not shown again for later navigation.
            cancelLoadingDialog();
        }
    }

    private void showLoadingDialog() {
        if (mDialog == null) {
            mDialog = AppUtils.progressDialog(mContext);
        }
        // The dialog is not shown a second time while already visible. A back key while it shows
        // dismisses only the dialog and is consumed, leaving the page loading underneath.
        if (!mDialog.isShowing()) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mDialog.dismiss();
                        return true; // Consumed
                    }
                    return false;
                }
            });
            mDialog.show();
        }
    }

    private void cancelLoadingDialog() {
        // Does nothing when no dialog was ever created or when it is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
