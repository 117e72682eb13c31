/*
 * Shows a remote file in a WebView, either directly or, when the intent's "url_type" extra is "1",
 * through the Google Docs viewer's embed prefix placed before the "file_url" extra. onCreate wires
 * the views and calls loadWebView, which configures the WebView, builds mStrUrl and starts loading
 * behind a progress dialog. MyWebViewClient closes that dialog and reveals the WebView once a page
 * finishes or fails; in viewer mode the first finish triggers one extra loadWebView, guarded by
 * shouldReLoad. MyWebClient sends pop-up navigation back into mWebView and lays HTML5 fullscreen
 * video over the window's decor view.
 */
package com.alsania.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.apputil.AppUtils;

@SuppressWarnings({"ResultOfMethodCallIgnored", "SpellCheckingInspection", "ConstantConditions", "unused"})
public class ActivityViewFile extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView mWebView;
    private Dialog mDialog;
    // Rebuilt from the intent on every loadWebView call; onRefresh reuses the value from the last
    // build.
    private String mStrUrl = "";
    // Allows exactly one extra loadWebView after the first finished page in viewer mode;
    // onPageFinished clears it, so the second finish closes the dialog instead of reloading again.
    private boolean shouldReLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_file);
        // The translucent-status flag is cleared before the colour is set, because a translucent
        // status bar ignores setStatusBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int KEY_FULLSCREEN = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            ActivityHome.setWindowFlag(this, KEY_FULLSCREEN, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mContext = this;

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayoutViewFile);
        mWebView = findViewById(R.id.webViewFile);
        Toolbar toolbar = findViewById(R.id.toolbarViewFile);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityViewFile.super.onBackPressed();
            }
        });
        // On recreation the WebView state saved under "webViewState" is restored instead of the
        // first load.
        if (savedInstanceState != null) {

            mWebView.restoreState(savedInstanceState.getBundle("webViewState"));
        } else {

            loadWebView();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle mBundle = new Bundle();
        mWebView.saveState(mBundle);
        outState.putBundle("webViewState", mBundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Bundle bundle = new Bundle();
        mWebView.saveState(bundle);
        savedInstanceState.putBundle("webViewState", bundle);
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (AppUtils.isOnline(mContext)) {
            mWebView.loadUrl(mStrUrl);
            loadWebView();
        } else {
            AppUtils.showSnackBar(findViewById(R.id.layoutMenuRoot), getResources().getString(R.string.no_internet_connection));
        }
    }

    // Safe to call repeatedly from onCreate, onRefresh and onPageFinished: each call rebuilds
    // mStrUrl from the same intent extras, so it always targets the same file and re-applies the
    // same settings and clients.
    private void loadWebView() {
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebClient());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        // Together with the next setting, this routes window.open requests to
        // MyWebClient.onCreateWindow instead of replacing the current page.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int htvalue = metrics.heightPixels;

        // Wraps the URL in an iframe sized to the display in pixels, e.g. width=' 1080'
        // height='1920' on a 1080 x 1920 screen.
        String htmlText = "<!DOCTYPE html>" + "<html> <head>" + "<meta charset=\"UTF-8\">" + "<meta name=\"viewport\" content=\"target-densitydpi=high-dpi\" />" + " <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" + " <link rel=\"stylesheet\" media=\"screen and (-webkit-device-pixel-ratio:1.5)\" href=\"hdpi.css\" />" + "</head> " + "<body style=\"background:black;margin:0 0 0 0; padding:0 0 0 0;\">" + " <iframe style=\"background:black;\" width=' " + metrics.widthPixels + "' height='" + htvalue + "' src=\"" + mStrUrl + "\" frameborder=\"0\"></iframe> </body>" + " </html> ";

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // A WebView blocks third-party cookies by default from API 21, so they are enabled for
        // this view explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // getExtras() must be non-null here. A "url_type" of "1" selects the viewer prefix; any
        // other value, or a missing extra (read as ""), loads "file_url" as is. For file_url F and
        // type "1", the result is the prefix followed directly by F, not URL-encoded.
        if (getIntent().getExtras().getString("url_type", "").equals("1")) {
            mStrUrl = "https://docs.google.com/gview?embedded=true&url=";
        } else {
            mStrUrl = "";
        }
        mStrUrl += getIntent().getExtras().getString("file_url", "");
        // When offline, no dialog is shown and nothing is loaded.
        if (AppUtils.isOnline(mContext)) {
            showLoadingDialog();
            mWebView.loadUrl(mStrUrl);
        } else {
            AppUtils.showSnackBar(findViewById(R.id.layoutMenuRoot), getResources().getString(R.string.no_internet_connection));
        }
    }

    // The dialog is created once and reused, and showing is skipped while it is visible, so
    // repeated calls from reloads and pop-up redirects never stack dialogs. Back while it is
    // showing dismisses only the dialog and consumes the key; the page keeps loading.
    private void showLoadingDialog() {
        if (mDialog == null)
            mDialog = AppUtils.progressDialog(mContext);
        if (!mDialog.isShowing()) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        mDialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            mDialog.show();
        }
    }

    // Guarded for null and visibility, so the finish and error callbacks can call it any number of
    // times.
    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    // The fields hold state captured when fullscreen video starts, so onHideCustomView can put the
    // window back as it was.
    public class MyWebClient extends WebChromeClient {

        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;


        @Override
        public Bitmap getDefaultVideoPoster() {
            if (null == ActivityViewFile.this) {
                return null;
            }
            // Poster shown before an HTML5 video starts, decoded from an app resource given by
            // numeric id.
            return BitmapFactory.decodeResource(ActivityViewFile.this.getApplicationContext().getResources(), 2130837573);
        }


        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(ActivityViewFile.this);
            newWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.addView(newWebView);
            newWebView.setVisibility(View.GONE);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            // The transport must hold the new WebView before sendToTarget delivers the message
            // back to WebView.
            resultMsg.sendToTarget();

            // Pop-up windows are redirected into the main web view
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    showLoadingDialog();
                    mWebView.loadUrl(url);
                    return true;

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
            return true;
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) ActivityViewFile.this.getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            ActivityViewFile.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            ActivityViewFile.this.setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            this.mOriginalSystemUiVisibility = ActivityViewFile.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = ActivityViewFile.this.getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) ActivityViewFile.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
            ActivityViewFile.this.getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (getIntent().getExtras().getString("url_type", "").equals("1") && shouldReLoad) {
                loadWebView();
                shouldReLoad = false;
            } else {
                cancelLoadingDialog();
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            cancelLoadingDialog();

            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            cancelLoadingDialog();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            cancelLoadingDialog();
            mWebView.setVisibility(View.VISIBLE);

        }
    }
}
