/*
 * Checks list rows, the navigation drawer, the preview, the web page, credits, terms and the rate
 * dialog. Most tests store sales straight into DBController, launch MainActivity through Host and
 * open each started intent with Host.open, so the reader service is not needed. Started activities
 * are read through the shadow's next started intent, and each read removes it from the queue.
 * Share actions are checked by unwrapping the chooser intent with chosen.
 */
package com.norrivik.bandanegativaaa;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norrivik.bandanegativaaa.adapters.SaleAdapter;
import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.service.DBController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static com.norrivik.bandanegativaaa.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sale rows, drawer, opening a sale, preview, web page, credits, terms, rate dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * End time in milliseconds given to every sale these tests build.
     */
    private static final long FAR = 4102444799000L;

    @Rule
    public Host host = new Host();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the intent is a chooser, then returns the intent it wraps.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void rowsAreFilledByCardType() throws Exception {
        // The samples provide promo.png, which row 1 loads from the served folder.
        host.sample();
        // Four card types plus a fifth AA row that serves only as the ad row.
        List<Sale> sales = Arrays.asList(Host.sale("L", "LATAM", "Lima", FAR, false), Host.sale("A", "AA", "Salta", FAR, false),
                Host.sale("C", "COMMON", "Jujuy", FAR, false), Host.sale("P", "PACKS", "Cancún", FAR, false),
                Host.sale("X", "AA", "-", FAR, false));
        sales.get(0).setPriceText("Ida y vuelta");
        sales.get(1).setImageUrl(System.getProperty("docs.host") + "/promo.png");
        sales.get(4).setAds(true);
        MainActivity activity = Host.launch();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        SaleAdapter adapter = new SaleAdapter(activity, sales);
        // Rows 0 to 3 all carry Host.sale's price and currency; row 4 is checked separately as the
        // ad row.
        for (int i = 0; i < 4; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(sales.get(i).getDestination(), text(row, R.id.tv_destination));
            assertEquals("120", text(row, R.id.tv_price));
            assertEquals("USD", text(row, R.id.tv_currency));
        }
        View latam = adapter.getView(0, null, list);
        assertEquals("Buenos Aires", text(latam, R.id.tv_origin));
        assertEquals("Ida y vuelta", text(latam, R.id.tv_price_text));
        final ImageView withImage = (ImageView) adapter.getView(1, null, list).findViewById(R.id.image);
        ImageView without = (ImageView) adapter.getView(2, null, list).findViewById(R.id.image);
        // The image loads off the main thread, so the test waits for the drawable.
        Host.waitFor(() -> withImage.getDrawable() != null);
        assertTrue(withImage.getDrawable() != null);
        assertNull(without.getDrawable());
        // A sale with ads set renders an AdView as its row's first child.
        assertTrue(((ViewGroup) adapter.getView(4, null, list)).getChildAt(0) instanceof AdView);
    }

    /**
     * Draws the drawer's frames, as the host would, until it is closed.
     */
    private static boolean closes(DrawerLayout drawer) throws InterruptedException {
        Host.waitFor(() -> {
            // computeScroll steps the drawer's closing animation; without it the drawer would stay
            // open.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        return !drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void drawerItemsDoWhatTheMainScreenSaysAndClose() throws Exception {
        DBController.getInstance(app()).saveSales(Arrays.asList(Host.sale("A", "AA", "Salta", FAR, true),
                Host.sale("P", "PACKS", "Cancún", FAR, false)));
        MainActivity activity = Host.launch();
        // Drops the refresh started at launch, so the next started service is the one nav_update
        // starts.
        shadowOf(app()).clearStartedServices();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.nav_view);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Opened without animation, so the menu actions run with the drawer fully open.
        drawer.openDrawer(GravityCompat.START, false);

        // nav_packs switches the list to the packs sale and closes the drawer.
        navigation.getMenu().performIdentifierAction(R.id.nav_packs, 0);
        assertEquals("Cancún", ((Sale) list.getAdapter().getItem(0)).getDestination());
        assertTrue(closes(drawer));
        navigation.getMenu().performIdentifierAction(R.id.nav_flights, 0);
        assertEquals("Salta", ((Sale) list.getAdapter().getItem(0)).getDestination());
        navigation.getMenu().performIdentifierAction(R.id.nav_update, 0);
        // With true as the default, this passes only if the extra is present and false: the
        // refresh is not silent.
        assertFalse(shadowOf(app()).getNextStartedService().getBooleanExtra("silence", true));

        // Store link: the application_url string followed by the package name.
        String store = app().getString(R.string.application_url) + app().getPackageName();
        navigation.getMenu().performIdentifierAction(R.id.nav_credits, 0);
        assertEquals(Credits.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.nav_info, 0);
        assertEquals(Terms.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.nav_rateapp, 0);
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals("http://developer.example/privacy-policy/app.html", shadowOf(activity).getNextStartedActivity().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // The share text ends with the store link after ": ".
        assertTrue(chosen(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + store));

        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back closes it instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(closes(drawer));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void creditsOpenTheirPagesAndTermsHaveTheirToolbar() throws Exception {
        Activity credits = Host.open(new Intent(app(), Credits.class));
        // Credits opens with the right-to-left enter animation.
        assertEquals(R.anim.activity_open_translate_right_left, shadowOf(credits).getPendingTransitionEnterAnimationResourceId());
        credits.findViewById(R.id.txt_no).performClick();
        assertEquals(app().getString(R.string.facebook_app_page), shadowOf(credits).getNextStartedActivity().getDataString());
        credits.findViewById(R.id.txt_company).performClick();
        assertEquals(app().getString(R.string.facebook_company_page), shadowOf(credits).getNextStartedActivity().getDataString());

        Terms terms = (Terms) Host.open(new Intent(app(), Terms.class));
        assertEquals("Banda Negativa", terms.getSupportActionBar().getTitle());
    }

    @Test
    public void rateDialogShowsOnTheTenthLaunchOnly() throws Exception {
        // With the counter at 9, this launch shows the rate dialog.
        DBController.getInstance(app()).insertOrUpdateProperty("opened", "9");
        MainActivity activity = Host.launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the store link.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(app().getString(R.string.application_url) + app().getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        DBController.getInstance(app()).insertOrUpdateProperty("opened", "29");
        activity = Host.launch();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button dismisses the dialog and starts no activity.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Host.launch();
        // The next launch adds no dialog; the latest is still the one just dismissed.
        assertTrue(dialog == ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void tappingARowOpensItsPreview() throws Exception {
        Sale stored = Host.sale("A", "AA", "Salta", FAR, true);
        // Only price1 and its currency are added; price2, description, price text and image stay
        // empty, so their views are gone.
        stored.setPrice1("USD 99");
        stored.setCurrency1("USD");
        DBController.getInstance(app()).saveSales(Arrays.asList(stored));
        MainActivity activity = Host.launch();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The row tap logs a selected_promotion analytics event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("selected_promotion"));

        Preview preview = (Preview) Host.open(shadowOf(activity).getNextStartedActivity());
        assertEquals("Buenos Aires - Salta", preview.getSupportActionBar().getTitle());
        assertEquals("Salta", text(preview.getWindow().getDecorView(), R.id.tv_destination));
        // Price shows currency, then amount: "USD" and "120" give "USD 120".
        assertEquals("USD 120", text(preview.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("USD 99", text(preview.getWindow().getDecorView(), R.id.tv_price1));
        for (int id : new int[]{R.id.tv_price2, R.id.tv_description, R.id.tv_price_text, R.id.image}) {
            assertEquals(View.GONE, preview.findViewById(id).getVisibility());
        }
        LinearLayout main = (LinearLayout) preview.findViewById(R.id.ly_main);
        // The ad sits third from the end of the main layout; the last child opens the web page.
        assertTrue(main.getChildAt(main.getChildCount() - 3) instanceof AdView);

        preview.share(null);
        // share_body_preview takes origin, destination, price and store link in that order.
        assertEquals(app().getString(R.string.share_body_preview, "Buenos Aires", "Salta", "120",
                app().getString(R.string.application_url) + app().getPackageName()),
                chosen(shadowOf(preview).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        main.getChildAt(main.getChildCount() - 1).performClick();
        Intent buy = shadowOf(preview).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), buy.getComponent().getClassName());
        // Sale equality compares origin, destination and type, so the parceled copy equals the
        // stored sale.
        assertEquals(stored, buy.getParcelableExtra("sale"));
    }

    @Test
    public void webPageLoadsTheSaleAndStepsBackThroughItsHistory() throws Exception {
        Host.launch();
        Sale sale = Host.sale("A", "AA", "Salta", FAR, true);
        MyWebView page = (MyWebView) Host.open(new Intent(app(), MyWebView.class).putExtra("sale", sale));
        WebView web = (WebView) page.findViewById(R.id.wescrollView2);
        // The page loads the sale's link when it opens.
        assertEquals(sale.getLink(), shadowOf(web).getLastLoadedUrl());
        assertEquals("Buenos Aires - Salta", page.getSupportActionBar().getTitle());
        assertTrue(((ViewGroup) web.getParent()).getChildAt(0) instanceof AdView);
        // Fifteen steps each way reach the bounds: text zoom stops at 200 going up and at 70 going
        // down.
        for (int i = 0; i < 15; i++) {
            page.zoomIn(null);
        }
        assertEquals(200, web.getSettings().getTextZoom());
        for (int i = 0; i < 15; i++) {
            page.zoomOut(null);
        }
        assertEquals(70, web.getSettings().getTextZoom());
        page.openWeb(null);
        assertEquals(sale.getLink(), shadowOf(page).getNextStartedActivity().getDataString());
        page.share(null);
        assertTrue(chosen(shadowOf(page).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT).contains("Salta"));

        // With history, back moves the WebView back once and keeps the page; without it, back
        // finishes the page.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
