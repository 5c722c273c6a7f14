/*
 * Shows the link of a Sale, received as a parcelable extra, in an embedded WebView with JavaScript
 * and DOM storage enabled. The screen offers text-zoom buttons, opening the link in an external
 * app, and sharing a summary. Links clicked inside the page stay in the WebView, and Back walks
 * its history before leaving the screen. A Remote Config flag may add a banner above the page.
 */
package com.norrivik.bandanegativaaa;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.utils.ApplicationConstants;
import com.norrivik.bandanegativaaa.utils.ApplicationUtils;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MyWebView extends AppCompatActivity implements ApplicationConstants {

    private WebView webView;
    private Sale sale;
    private FirebaseRemoteConfig mRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        Bundle b = getIntent().getExtras();
        // The extras must carry a Sale under SALE; both the toolbar title and the loaded URL come
        // from it.
        sale = b.getParcelable(SALE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(sale.getToolbarTitle());
        webView = (WebView) findViewById(R.id.wescrollView2);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(sale.getLink());

        addAds();
    }

    private void addAds() {
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        mRemoteConfig.fetch();
        mRemoteConfig.activateFetched();
        // The banner goes at index 0 of the WebView's parent, which must be a LinearLayout for the
        // cast to succeed.
        if (mRemoteConfig.getBoolean(getResources().getString(R.string.banner_main_activity_sale))) {
            AdView mAdView = ApplicationUtils.getBanner(this,
                    getResources().getString(R.string.banner_ads_id));
            LinearLayout linearLayout = (LinearLayout) webView.getParent();
            linearLayout.addView(mAdView, 0);
        }

    }

    public void zoomOut(View view) {
        // Steps down by 10 while the zoom is above 70. Example: 100, 90, 80, 70, then it stops.
        int zoom = webView.getSettings().getTextZoom();
        if (zoom <= 70) {
            return;
        }
        webView.getSettings().setTextZoom(zoom - 10);
    }

    public void zoomIn(View view) {
        // Steps up by 10 until it reaches 200. Example: 190 becomes 200, and further taps do
        // nothing.
        int zoom = webView.getSettings().getTextZoom();
        if (zoom >= 200) {
            return;
        }
        webView.getSettings().setTextZoom(zoom + 10);

    }

    public void openWeb(View view) {
        // Unlike in-page navigation, this hands the sale link to an outside app through
        // ACTION_VIEW.
        Uri uri = Uri.parse(sale.getLink());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void share(View view) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TEXT_PLAIN);
        // The format arguments are origin, destination, price, then the store URL with this
        // package name appended.
        String text = String.format(getResources().getString(R.string.share_body_preview), sale.getOrigin(), sale.getDestination(), sale.getPrice(),
                getResources().getString(R.string.application_url) + getPackageName());
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_by)));
    }

    /**
     * Loads every clicked URL in this same WebView. Returning true tells the WebView that the app
     * has handled the navigation, so no other app is opened.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }
    }

    @Override
    public void onBackPressed() {
        // Goes back a page while the WebView has history, and leaves the screen only after that.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
