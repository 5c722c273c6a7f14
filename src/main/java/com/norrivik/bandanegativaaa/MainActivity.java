/*
 * Main screen that lists sales, with a countdown, a filter spinner and a navigation drawer.
 * onCreate looks up the views and hands them, together with the list adapter, to the shared
 * MainServiceHelper instance. Refreshes are requested by starting SalesReaderIntentService, and a
 * local broadcast receiver registered here is removed again in onDestroy. A key-value store in
 * DBController keeps a launch counter that triggers a rating prompt, plus the time the promotional
 * dialog was last shown. Firebase Remote Config flags decide whether banners, interstitials and
 * that dialog appear.
 */
package com.norrivik.bandanegativaaa;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrivik.bandanegativaaa.adapters.SaleAdapter;
import com.norrivik.bandanegativaaa.domains.Constants;
import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.service.DBController;
import com.norrivik.bandanegativaaa.service.MainServiceHelper;
import com.norrivik.bandanegativaaa.service.SalesReaderIntentService;
import com.norrivik.bandanegativaaa.service.broadcast.ReaderStateReceiver;
import com.norrivik.bandanegativaaa.utils.ApplicationConstants;
import com.norrivik.bandanegativaaa.utils.ApplicationUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.squareup.picasso.Picasso;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ApplicationConstants {

    private ListView listView;
    private TextView days;
    private TextView hours;
    private TextView min;
    private TextView sec;
    private TextView promo;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Obtained through getInstance and given this screen's views and adapter by createMainHelper.
     */
    private MainServiceHelper mainHelper;
    private LinearLayout updateView;
    private LinearLayout timerView;
    private LinearLayout progressBar;
    private FirebaseRemoteConfig mRemoteConfig;
    private DBController db;
    private SaleAdapter adapter;
    /**
     * Set to this near the end of onCreate. showAdsDialog builds its image loader from it, so it
     * must be assigned before that call.
     */
    private Context context;
    private BetterSpinner spinner;
    /**
     * One ad object is reused for the whole screen. It is loaded in onCreate and reloaded after
     * each show.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Kept so that onDestroy unregisters the same instance that settingBroadcast registered.
     */
    private ReaderStateReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts loading the interstitial early so it may be ready by the time addAds or a list
        // tap tries to show it. Until loading finishes, showInterstitial shows nothing.
        mInterstitialAd = ApplicationUtils.getInterstitial(this,getString(R.string.int_ads_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Views must be looked up before the adapters are attached and before createMainHelper
        // passes them on. Otherwise the helper and the listeners would get null references.
        getViewsFromXml();
        // Also creates db, which showAdsDialog reads later in onCreate.
        setConfigurationApp();
        // The spinner starts with an empty list; no entries are added to it here.
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, new ArrayList());
        spinner.setAdapter(spinnerAdapter);
        adapter = new SaleAdapter(this, new ArrayList<Sale>());
        listView.setAdapter(adapter);
        createMainHelper();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Must follow createMainHelper, since the helper only has the views and adapter after that
        // call.
        mainHelper.updateAvailability(null, false, true);
        setListenersToList();
        settingBroadcast();
        // The first read passes all three flags as true, whereas the refresh button passes silence
        // as false.
        update(true, true, true);
        // Must run before addAds and showAdsDialog, because both read mRemoteConfig. At that
        // moment they see the XML defaults or values activated earlier, since a fetch completes
        // later and asynchronously.
        fetchingRemoteConfiguration();
        addAds();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Must stay before showAdsDialog, which passes this field to Picasso.
        context = this;
        showAdsDialog();

    }


    /**
     * Order matters: the database instance and launch counter come first, then deleteOldData runs
     * on that same instance, then the topic subscription.
     */
    private void setConfigurationApp() {
        createDBInstanceAndUpdateProperties();
        db.deleteOldData();
        subscribeToFirebaseMessage(getResources().getString(R.string.topic_firebase_message));
    }

    private void subscribeToFirebaseMessage(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    private void createDBInstanceAndUpdateProperties() {
        db = DBController.getInstance(this);
        String propertyOpened = db.getProperty(OPENED_PROPERTY);
        if (propertyOpened == null) {
            propertyOpened = "0";
        }
        // A missing property counts as "0", so the first launch stores 1. Example: a stored "29"
        // becomes 30, which is in the list below, so the rating dialog opens. Text that is not a
        // number makes Integer.parseInt throw.
        int open = Integer.parseInt(propertyOpened) + 1;
        db.insertOrUpdateProperty(OPENED_PROPERTY, open + "");
        // Ask for a rating only on certain launch counts
        if (Arrays.asList(10, 30, 50, 70, 90, 120, 150).contains(open)) {
            showRateDialog();
        }
    }

    private void createMainHelper() {
        // Because the helper is shared, the setters run on every onCreate so that it refers to the
        // current screen's views. Calling setPacks(false) starts it with the same setting that the
        // flights drawer entry selects.
        mainHelper = MainServiceHelper.getInstance(this);
        mainHelper.setAdapter(adapter);
        mainHelper.setDays(days);
        mainHelper.setHours(hours);
        mainHelper.setMin(min);
        mainHelper.setSec(sec);
        mainHelper.setUpdateView(updateView);
        mainHelper.setTimerView(timerView);
        mainHelper.setListView(listView);
        mainHelper.setPromo(promo);
        mainHelper.setSpinner(spinner);
        mainHelper.setProgressBar(progressBar);
        mainHelper.setPacks(false);
    }

    private void getViewsFromXml() {
        listView = (ListView) findViewById(R.id.listView);
        days = (TextView) findViewById(R.id.tv_days);
        hours = (TextView) findViewById(R.id.tv_hours);
        min = (TextView) findViewById(R.id.tv_min);
        sec = (TextView) findViewById(R.id.tv_sec);
        updateView = (LinearLayout) findViewById(R.id.no_sales);
        timerView = (LinearLayout) findViewById(R.id.with_sales);
        promo = (TextView) findViewById(R.id.tv_promo);
        spinner = (BetterSpinner) findViewById(R.id.spinner);
        progressBar = (LinearLayout) findViewById(R.id.progress_bar);
    }

    /**
     * The cancel button has an empty handler, so it only dismisses the dialog. The rate button
     * opens the application_url resource followed by this package name.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message)
                .setTitle(R.string.dialog_title)
                .setIcon(R.mipmap.ic_star_black_36dp)
                .setNegativeButton(getResources().getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.rate_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.application_url)
                        + getPackageName())));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void fetchingRemoteConfiguration() {

        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mRemoteConfig.setConfigSettings(configSettings);
        mRemoteConfig.setDefaults(R.xml.remote_firebase_config);
        // The value is in seconds, so 3600 is one hour. Developer mode uses 0, so every fetch goes
        // to the server.
        long cacheExpiration = 3600;
        if (mRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // Fetched values take effect only when the fetch succeeds. The listener is bound to this
        // activity and activates them at that point.
        mRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    mRemoteConfig.activateFetched();
                }
            }
        });
        mRemoteConfig.fetch();

    }

    private void addAds() {
        // The banner is inserted at index 0, so it sits above every other child of main_layout.
        if (mRemoteConfig.getBoolean(getResources().getString(R.string.banner_main_activity))) {
            AdView mAdView = ApplicationUtils.getBanner(this,
                    getResources().getString(R.string.banner_ads_id));
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_layout);
            linearLayout.addView(mAdView, 0);
        }
        // Shows the interstitial on opening only if the flag is set and the ad has finished
        // loading.
        if (mRemoteConfig.getBoolean(getResources().getString(R.string.fullscreen_open_addmob))) {
            showInterstitial();
        }

    }

    private void settingBroadcast() {

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app with
        // Constants.BROADCAST_ACTION reach the receiver.
        IntentFilter intentFilter = new IntentFilter(Constants.BROADCAST_ACTION);
        broadcastReceiver = new ReaderStateReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with settingBroadcast. It must be given the same receiver instance to unregister
        // it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Public with a View parameter so a layout onClick can call it. The view is ignored, which is
     * why the drawer passes null.
     */
    public void update(View view) {
        update(true, false, true);
    }

    /**
     * The three flags travel as boolean extras under ApplicationConstants keys. startService hands
     * the intent to SalesReaderIntentService.
     */
    private void update(boolean fromMain, boolean silence, boolean firstRead) {
        Intent intent = new Intent(this, SalesReaderIntentService.class);
        intent.putExtra(FROM_MAIN, fromMain);
        intent.putExtra(SILENCE, silence);
        intent.putExtra(FIRST_READ, firstRead);
        this.startService(intent);
    }

    private void setListenersToList() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes straight into the adapter. The origin, destination
                // and type are logged to analytics before Preview opens.
                final Sale sale = (Sale) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("origin", sale.getOrigin());
                bundle.putString("destination", sale.getDestination());
                bundle.putString("type", sale.getType());
                mFirebaseAnalytics.logEvent("selected_promotion", bundle);
                Intent intent = new Intent(view.getContext(), Preview.class);
                intent.putExtra(SALE, sale);
                // When this flag is on, the interstitial is shown just before the detail screen
                // starts.
                if(mRemoteConfig.getBoolean(getResources().getString(R.string.fullscreen_open_sale))){
                    showInterstitial();
                }
                startActivity(intent);
            }
        });
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is passed to the helper unchanged.
                mainHelper.updateViews(position);

            }
        });

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // While the drawer is open, Back only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The first two checks are separate ifs and the packs check starts an else-if chain. Each
        // id still matches at most one branch. For every item the drawer is closed and true is
        // returned.
        if (id == R.id.nav_update) {
            // Does the same as the refresh button.
            update(null);

        }
        if (id == R.id.nav_flights) {
            // Flights and packs differ only in the setPacks value set before availability is
            // refreshed.
            mainHelper.setPacks(false);
            mainHelper.updateAvailability(null, true);
        }
        if (id == R.id.nav_packs) {
            mainHelper.setPacks(true);
            mainHelper.updateAvailability(null, true);

        } else if (id == R.id.nav_credits) {
            startActivity(new Intent(this, Credits.class));

        } else if (id == R.id.nav_rateapp) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.application_url)
                    + getPackageName())));

        } else if (id == R.id.nav_info) {
            startActivity(new Intent(this, Terms.class));

        } else if (id == R.id.nav_privacy) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://developer.example/privacy-policy/app.html"));
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            // The body is share_body followed by the store URL and package name, offered through a
            // chooser.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(TEXT_PLAIN);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_body) +
                    getResources().getString(R.string.application_url) + getPackageName());
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_by)));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showInterstitial() {
        // If the ad has not loaded yet, the call does nothing. After a show, a new request is made
        // so that a later call can show again.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

        }
    }

    public void adsClick() {
        // The target URL is read from Remote Config under the key held in the url_my_ads resource.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mRemoteConfig.getString(getResources().getString(R.string.url_my_ads)))));
    }

    /**
     * Shows the promotional dialog only when the show_my_ads flag is on. SHOWN holds milliseconds
     * since the epoch.
     */
    public void showAdsDialog() {
        if (mRemoteConfig.getBoolean(getResources().getString(R.string.show_my_ads))) {
            String propertyShown = db.getProperty(SHOWN);
            // Show the ads dialog at most once a day
            if (propertyShown == null || ((new Date().getTime() - Long.parseLong(propertyShown)) > (1000 * 60 * 60 * 24))) {
                // 1000*60*60*24 is 86,400,000 ms and fits in an int. Example: shown at T and
                // opened again at T+90,000,000, the difference exceeds the limit, so the dialog is
                // shown. The time is saved before the image loads, so a failed load still uses up
                // the day.
                db.insertOrUpdateProperty(SHOWN, Long.toString(new Date().getTime()));
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_ads);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.image);
                String urlImage = mRemoteConfig.getString(getResources().getString(R.string.img_my_ads));
                // Tapping the image dismisses the dialog and opens the promoted URL. The OK button
                // only dismisses.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        adsClick();
                    }
                });
                Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Picasso.with(context).load(urlImage).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The dialog appears only after its image has loaded, so it never shows
                        // without the image. onError leaves it hidden.
                        dialog.show();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

        }
    }
}
