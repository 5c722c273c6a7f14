/*
 * Drives the main screen under Robolectric with the Host rule. Each test either copies the sample
 * documents into the served folder before launching, so the reader service saves them when
 * runServices executes it, or stores sales straight through DBController before launch. Launch
 * only queues the reader service, so its sales appear after Host.runServices. Tests then inspect
 * views, the latest toast, stored properties, notifications and started services.
 */
package com.norrivik.bandanegativaaa;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.service.DBController;
import com.norrivik.bandanegativaaa.service.MainServiceHelper;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static com.norrivik.bandanegativaaa.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch, reader results, choosing a promotion, countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Promotion names; each is also passed to Host.sale as the type, and the spinner lists
     * promotions by this text.
     */
    private static final String AA = "Aerolineas Argentinas Banda Negativa";
    private static final String LATAM = "LATAM Ultimo llamado";
    private static final String PACKS = "Paquetes vacaciones completas!";

    @Rule
    public Host host = new Host();

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Casts the list adapter's item to Sale, so it assumes the list is backed by Sale rows.
     */
    private static String destinationAt(MainActivity activity, int position) {
        return ((Sale) ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(position)).getDestination();
    }

    @Test
    public void launchShowsTheSalesThatTheReaderSaves() throws Exception {
        // Copies the samples before launch; the reader reads them only when runServices executes
        // the service that launch queued.
        host.sample();
        MainActivity activity = Host.launch();
        assertEquals("Banda Negativa", activity.getSupportActionBar().getTitle());
        // Before the reader runs, the database is empty, so the empty-state view and its toast
        // show.
        assertEquals(View.VISIBLE, visibility(activity, R.id.no_sales));
        assertEquals(app().getString(R.string.no_sales_message), ShadowToast.getTextOfLatestToast());
        // The launch counter reads "1" after the first launch of a fresh process.
        assertEquals("1", DBController.getInstance(app()).getProperty("opened"));
        // peek leaves the intent queued, so runServices below still runs it; its silence extra is
        // true for this launch-time refresh.
        assertTrue(shadowOf(app()).peekNextStartedService().getBooleanExtra("silence", false));

        Host.runServices();
        ListAdapter names = ((BetterSpinner) activity.findViewById(R.id.spinner)).getAdapter();
        // Exactly two names, in this order, from the sample files.
        assertEquals(Arrays.asList(AA, LATAM), Arrays.asList(names.getItem(0), names.getItem(1)));
        assertEquals(2, names.getCount());
        assertEquals(2, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("Bariloche", destinationAt(activity, 0));
        assertEquals(View.GONE, visibility(activity, R.id.progress_bar));
        assertEquals(View.GONE, visibility(activity, R.id.no_sales));
    }

    @Test
    public void launchDeletesExpiredSalesAndShowsPacksWhenThereAreNoFlights() throws Exception {
        // The AA sale ended one second ago; the PACKS sale ends one day, 86400000 ms, from now.
        long now = System.currentTimeMillis();
        DBController.getInstance(app()).saveSales(Arrays.asList(
                Host.sale(AA, "AA", "Salta", now - 1000, true),
                Host.sale(PACKS, "PACKS", "Cancún", now + 86400000L, false)));
        MainActivity activity = Host.launch();
        // With the expired flight sale removed, the list opens on the packs sale.
        assertEquals("Cancún", destinationAt(activity, 0));
        assertEquals(app().getString(R.string.sales_for) + "\n" + PACKS, ShadowToast.getTextOfLatestToast());
        // The two getSales calls differ only in their last argument; together they count one row
        // left in the database.
        assertEquals(1, DBController.getInstance(app()).getSales(false, 0, true).size()
                + DBController.getInstance(app()).getSales(false, 0, false).size());
    }

    @Test
    public void backgroundRefreshNamesThePromotionsItFinds() throws Exception {
        MainActivity activity = Host.launch();
        DBController.getInstance(app()).saveSales(Arrays.asList(Host.sale(PACKS, "PACKS", "Cancún", System.currentTimeMillis() + 86400000L, false)));
        // Calling the helper directly after saving shows the toast naming what the database now
        // holds.
        MainServiceHelper.getInstance(activity).updateViewsInMain(true, true);
        assertEquals(app().getString(R.string.sales_for) + "\n" + PACKS, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readerResultsReachTheUser() throws Exception {
        host.sample();
        MainActivity activity = Host.launch();
        Host.runServices();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app());
        Intent failed = new Intent("com.norrivik.bandanegativaaa.BROADCAST").putExtra("title", "Sin conexión");
        // A broadcast without success shows its title as a toast.
        broadcasts.sendBroadcast(failed);
        Host.idle();
        assertEquals("Sin conexión", ShadowToast.getTextOfLatestToast());

        // new Intent(failed) copies the action and extras; with success and from_main set, the
        // toast lists every promotion instead of the title.
        broadcasts.sendBroadcast(new Intent(failed).putExtra("success", true).putExtra("from_main", true));
        Host.idle();
        assertEquals(app().getString(R.string.sales_for) + "\n" + AA + "\n" + LATAM, ShadowToast.getTextOfLatestToast());

        // Success without from_main posts a notification carrying the title rather than showing a
        // toast.
        broadcasts.sendBroadcast(new Intent(failed).putExtra("success", true).putExtra("title", "Nuevas promos"));
        Host.idle();
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Nuevas promos", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void choosingAPromotionListsItsRows() throws Exception {
        host.sample();
        MainActivity activity = Host.launch();
        Host.runServices();
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true); // shown, as on a device
        Host.idle();
        BetterSpinner spinner = (BetterSpinner) activity.findViewById(R.id.spinner);
        spinner.performClick();
        Thread.sleep(200);
        Host.idle();
        assertTrue(spinner.isPopupShowing());
        // The drop-down list is read from the spinner's private mPopup field.
        ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(spinner, "mPopup")).getListView();
        assertEquals(Arrays.asList(AA, LATAM), Arrays.asList(dropDown.getItemAtPosition(0), dropDown.getItemAtPosition(1)));

        // Clicking position 1 selects LATAM; the list then starts with Lima and hides the
        // end-of-sale line.
        dropDown.performItemClick(dropDown.getChildAt(1), 1, 1);
        assertEquals(LATAM, spinner.getText().toString());
        assertEquals("Lima", destinationAt(activity, 0));
        assertEquals(View.GONE, visibility(activity, R.id.tv_sales_end));
    }

    @Test
    public void countdownTicksToTheEndOfTheFirstSaleThenReadsTheListsAgain() throws Exception {
        // The app counts from the wall clock, which runs on while the app starts.
        long end = System.currentTimeMillis() + 5000;
        // A single sale ending five seconds ahead.
        DBController.getInstance(app()).saveSales(Arrays.asList(Host.sale(AA, "AA", "Salta", end, true)));
        MainActivity activity = Host.launch();
        // Days, hours and minutes are "00" for a gap under a minute; seconds are read, not fixed,
        // since launch uses part of the gap.
        assertEquals(Arrays.asList("00", "00", "00"), counter(activity).subList(0, 3));
        int seconds = Integer.parseInt(counter(activity).get(3));
        // Advancing the looper clock one second runs one tick: for example "04" becomes "03",
        // zero-padded by %02d.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.format("%02d", seconds - 1), counter(activity).get(3));

        // Sleeps until the wall clock is 10 ms past the end, so the app's next reading finds the
        // sale over.
        Thread.sleep(Math.max(0, end - System.currentTimeMillis() + 10));
        // Five looper seconds let the last tick fire; the lists are read again, the sale has
        // expired, and the empty view shows.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, visibility(activity, R.id.no_sales));
    }

    /**
     * Counter texts in order: days, hours, minutes, seconds.
     */
    private static java.util.List<String> counter(MainActivity activity) {
        return Arrays.asList(text(activity, R.id.tv_days), text(activity, R.id.tv_hours),
                text(activity, R.id.tv_min), text(activity, R.id.tv_sec));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
