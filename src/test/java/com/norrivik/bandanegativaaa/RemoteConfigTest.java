/*
 * Publishes a config document from the Host's served folder and checks that remote config values
 * change the main screen only once a fetch has finished and been activated. Each test launches the
 * main screen several times within one process, using Host.waitFor to let the background fetch end
 * between launches.
 */
package com.norrivik.bandanegativaaa;

import android.app.Dialog;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrivik.bandanegativaaa.service.DBController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.norrivik.bandanegativaaa.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In-house promo dialog, remote config.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Rule
    public Host host = new Host();

    /**
     * Writes config.json with HOST replaced by the served base URL, then points the
     * remote.config.url property at it; Host clears that property after each test.
     */
    private void publish(String json) throws Exception {
        Path file = host.docs.getRoot().toPath().resolve("config.json");
        Files.write(file, json.replace("HOST", System.getProperty("docs.host")).getBytes(StandardCharsets.UTF_8));
        System.setProperty("remote.config.url", System.getProperty("docs.host") + "/config.json");
    }

    private static boolean hasBanner(MainActivity activity) {
        return ((LinearLayout) activity.findViewById(R.id.main_layout)).getChildAt(0) instanceof AdView;
    }

    @Test
    public void fetchedValuesWinOverDefaultsOnceActivated() throws Exception {
        // With nothing published, the default keeps the banner.
        assertTrue(hasBanner(Host.launch()));

        publish("{\"banner_main_activity\": \"false\"}");
        // The fetched false is not active on this launch yet, so the banner stays.
        assertTrue(hasBanner(Host.launch()));
        Host.waitFor(() -> !FirebaseRemoteConfig.getInstance().getBoolean("banner_main_activity"));
        assertFalse(hasBanner(Host.launch()));

        // With the server stopped, the activated value persists and the banner stays off.
        host.server.stop(0);
        Host.waitFor(() -> false); // lets the fetch end
        assertFalse(hasBanner(Host.launch()));
    }

    @Test
    public void promoDialogShowsOnceADayAfterItsImageLoads() throws Exception {
        host.sample();
        publish("{\"show_my_ads\": \"true\", \"img_my_ads\": \"HOST/promo.png\", \"url_my_ads\": \"http://developer.example/promo.html\"}");
        Host.launch();
        Host.waitFor(() -> FirebaseRemoteConfig.getInstance().getBoolean("show_my_ads"));
        // The first launch only fetches, so there is no dialog yet.
        assertNull(ShadowDialog.getLatestDialog());

        Host.launch();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());
        Host.launch();
        Host.waitFor(() -> false); // lets the fetch end
        // A later launch on the same day adds no dialog; the latest is still the dismissed one.
        assertTrue(dialog == ShadowDialog.getLatestDialog());

        // SHOWN set to one day plus 1 ms ago lets the next launch show the dialog again.
        DBController.getInstance(app()).insertOrUpdateProperty("SHOWN", String.valueOf(System.currentTimeMillis() - 86400001L));
        MainActivity activity = Host.launch();
        Host.waitFor(() -> dialog != ShadowDialog.getLatestDialog());
        // Tapping the image dismisses the dialog and opens url_my_ads.
        ShadowDialog.getLatestDialog().findViewById(R.id.image).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("http://developer.example/promo.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
