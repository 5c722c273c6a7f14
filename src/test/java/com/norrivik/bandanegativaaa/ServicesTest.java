/*
 * Drives the sales reader service and the push-message service inside Robolectric and checks what
 * they broadcast, store and post. Each read() clears the collected broadcasts, starts the reader
 * with the main screen's extras, runs the services through Host and turns the broadcasts into
 * titles. destinations() then reads the saved sales back from DBController. The reader test
 * depends on call order: each step edits the sample documents and checks the reader against the
 * state that earlier reads left.
 */
package com.norrivik.bandanegativaaa;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.service.DBController;
import com.norrivik.bandanegativaaa.service.SalesReaderIntentService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.norrivik.bandanegativaaa.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading sales, push message.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Rule
    public Host host = new Host();

    /**
     * Filled by the receiver from setUp and cleared by each read(), so it holds only the latest
     * read's broadcasts.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.norrivik.bandanegativaaa.BROADCAST"));
    }

    /**
     * Runs the reader as the main screen starts it; gives the titles of the per-file broadcasts
     * ("only_update") and of the final one.
     */
    private List<String> read() throws Exception {
        broadcasts.clear();
        app().startService(new Intent(app(), SalesReaderIntentService.class)
                .putExtra("from_main", true).putExtra("silence", true).putExtra("first_read", true));
        Host.runServices();
        List<String> titles = new ArrayList<>();
        for (Intent intent : broadcasts) {
            // A per-file broadcast counts as "only_update" whatever its title; any other gives its
            // title, so the final one reads as the sales_for text plus one line per file read.
            titles.add(intent.getBooleanExtra("only_update", false) ? "only_update" : intent.getStringExtra("title"));
        }
        return titles;
    }

    private static List<String> destinations(boolean packs) {
        List<String> destinations = new ArrayList<>();
        // The pack flag picks non-pack or pack sales, in the store's order; the other arguments
        // stay false and 0 here.
        for (Sale sale : DBController.getInstance(app()).getSales(false, 0, packs)) {
            destinations.add(sale.getDestination());
        }
        return destinations;
    }

    /**
     * A literal replace of every occurrence; text that does not match leaves the file unchanged
     * with no error, so an edit whose spacing differs from the sample silently does nothing.
     */
    private static void edit(Path file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        Files.write(file, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readerSavesNewerFilesAndRetiresSalesThatAreGone() throws Exception {
        host.sample();
        Path docs = host.docs.getRoot().toPath();
        String salesFor = app().getString(R.string.sales_for);
        String noSales = app().getString(R.string.no_sales_message);

        // Three files newer than the store give one only_update broadcast each, then a final one
        // naming all three, at index 3 with success set.
        assertEquals(Arrays.asList("only_update", "only_update", "only_update", salesFor
                + "\nAerolineas Argentinas Banda Negativa\nLATAM Ultimo llamado\nPaquetes vacaciones completas!"), read());
        assertTrue(broadcasts.get(3).getBooleanExtra("success", false));
        assertEquals(Arrays.asList("Bariloche", "Iguazú", "Lima", "Santiago"), destinations(false));
        assertEquals(Arrays.asList("Punta Cana", "Cancún"), destinations(true));

        // With no version raised, no file is read again: only the no-sales title, and the saved
        // sales stay.
        assertEquals(Arrays.asList(noSales), read());
        assertEquals(Arrays.asList("Bariloche", "Iguazú", "Lima", "Santiago"), destinations(false));

        Path config = docs.resolve("1dk0MDNlXyHpGL-S26H3FUDnu5iGxER9g5OE8jazBvss.json");
        // Raising one entry's version in the config document makes the reader fetch that file
        // again, and its Montevideo sale replaces the Santiago one.
        edit(config, "\"latam-ultimo-llamado\", \"version\": 1", "\"latam-ultimo-llamado\", \"version\": 2");
        edit(docs.resolve("latam-ultimo-llamado.json"), "\"destination\": \"Santiago\"", "\"destination\": \"Montevideo\"");
        assertEquals(Arrays.asList("only_update", salesFor + "\nLATAM Ultimo llamado"), read());
        assertEquals(Arrays.asList("Bariloche", "Iguazú", "Lima", "Montevideo"), destinations(false));

        // A newer file that can't be fetched is read again once it can.
        Files.move(docs.resolve("aa-banda-negativa.json"), docs.resolve("aside"));
        edit(config, "\"aa-banda-negativa\", \"version\": 1", "\"aa-banda-negativa\", \"version\": 2");
        // This read cannot fetch the moved file and is not checked; the next read, with the file
        // back, still treats version 2 as new.
        read();
        Files.move(docs.resolve("aside"), docs.resolve("aa-banda-negativa.json"));
        assertEquals(Arrays.asList("only_update", salesFor + "\nAerolineas Argentinas Banda Negativa"), read());

        host.server.stop(0);
        // Every remaining version 1 becomes 3 while the server is stopped; the read reports no
        // sales and the four destinations stay, in the order asserted.
        edit(config, "\"version\": 1", "\"version\": 3");
        assertEquals(Arrays.asList(noSales), read());
        assertEquals(Arrays.asList("Lima", "Montevideo", "Bariloche", "Iguazú"), destinations(false));
    }

    /**
     * Delivers an Intent with the action to the service that the manifest registers for it.
     */
    private static void deliver(Intent intent) throws Exception {
        // Limiting the Intent to the app's package finds the manifest's service for the action;
        // with no match get(0) throws. The explicit component lets startService reach that class.
        ServiceInfo service = app().getPackageManager().queryIntentServices(intent.setPackage(app().getPackageName()), 0)
                .get(0).serviceInfo;
        app().startService(intent.setComponent(new ComponentName(service.packageName, service.name)));
        Host.runServices();
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheApp() throws Exception {
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/sales").putExtra("body", "Vuelos a Salta"));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Banda Negativa", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vuelos a Salta", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        // The instance-id event is checked only through the log: the first entry under the
        // ContentValues tag must end with "received".
        assertTrue(ShadowLog.getLogsForTag("ContentValues").get(0).msg.endsWith("received"));
    }
}
