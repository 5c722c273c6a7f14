/*
 * Checks DBController's sale and property storage and its upgrade of an older database, then the
 * date, JSON, document and reader helpers; each test stands alone under the Host rule.
 */
package com.norrivik.bandanegativaaa;

import android.database.sqlite.SQLiteDatabase;

import com.norrivik.bandanegativaaa.domains.ReaderConfig;
import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.domains.SaleContainerDTO;
import com.norrivik.bandanegativaaa.service.DBController;
import com.norrivik.bandanegativaaa.utils.ApplicationUtils;
import com.norrivik.bandanegativaaa.utils.DateUtils;
import com.norrivik.bandanegativaaa.utils.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.norrivik.bandanegativaaa.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Store, utilities.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAndUtilitiesTest {

    @Rule
    public Host host = new Host();

    @Test
    public void salesAreReplacedOnTheirKeyAndExpiredOnesDeleted() {
        DBController db = DBController.getInstance(app());
        Sale sale = Host.sale("A", "AA", "Salta", 4102444799000L, false);
        db.saveSales(Arrays.asList(sale));
        sale.setPrice("99");
        // Re-saving the first sale with a new price replaces its row, while a sale with another
        // destination and time is kept as its own row: three rows, the first priced 99.
        db.saveSales(Arrays.asList(sale, Host.sale("B", "AA", "Salta", 4102444799000L, false),
                Host.sale("A", "AA", "Jujuy", System.currentTimeMillis() - 1000, false)));
        List<Sale> sales = db.getSales(false, 0, false);
        assertEquals(3, sales.size());
        assertEquals("99", sales.get(0).getPrice());
        // The sale stamped one second in the past is removed, so two rows remain.
        db.deleteOldData();
        assertEquals(2, db.getSales(false, 0, false).size());
    }

    @Test
    public void propertiesAreInsertedUpdatedOrOnlyUpdated() {
        DBController db = DBController.getInstance(app());
        // updateProperty changes only an existing row, so on a missing key nothing is stored and
        // getProperty returns null.
        db.updateProperty("k", "1");
        assertNull(db.getProperty("k"));
        db.insertOrUpdateProperty("k", "1");
        db.insertOrUpdateProperty("k", "2");
        assertEquals("2", db.getProperty("k"));
        db.updateProperty("k", "3");
        assertEquals("3", db.getProperty("k"));
    }

    @Test
    public void upgradeFromBelowEightDropsSalesAndKeepsProperties() {
        File file = app().getDatabasePath("banda_negativa");
        file.getParentFile().mkdirs();
        // A version-7 file with a sales row and a property is written and closed before
        // DBController opens it, which then drops the sales row and keeps the property.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE sales (id INTEGER PRIMARY KEY, origin TEXT)");
        old.execSQL("INSERT INTO sales (origin) VALUES ('Salta')");
        old.execSQL("CREATE TABLE properties (id INTEGER PRIMARY KEY, key TEXT, value TEXT, unique (key))");
        old.execSQL("INSERT INTO properties (key, value) VALUES ('opened', '5')");
        old.setVersion(7);
        old.close();
        DBController db = DBController.getInstance(app());
        assertEquals("5", db.getProperty("opened"));
        assertTrue(db.getSales(false, 0, false).isEmpty());
    }

    @Test
    public void datesAreParsedAndFormatted() {
        assertEquals("2018-01-05 10:00", DateUtils.getStringDate("yyyy-MM-dd HH:mm",
                DateUtils.parseDate("05-01-2018 10:00", "dd-MM-yyyy HH:mm")));
        assertNull(DateUtils.parseDate("", "dd-MM-yyyy"));
        assertNull(DateUtils.parseDate("mañana", "dd-MM-yyyy"));
        // The weekday is dropped, the Spanish month abbreviation becomes its number, and the day
        // keeps no leading zero.
        assertEquals("5-01-2018 10:00", DateUtils.parseMonthDate("Lun 5 Ene 2018 10:00"));
        assertEquals("12", DateUtils.parseMonth("diciembre"));
        // A full Spanish month name maps to its number; an English abbreviation gives null.
        assertNull(DateUtils.parseMonth("Dec"));
    }

    @Test
    public void documentsAndJsonBecomeObjects() throws Exception {
        // Blank JSON gives null; a parsed config serialises back without spaces, fileId before
        // version.
        assertNull(JsonUtils.toObject("  ", ReaderConfig.class));
        ReaderConfig config = (ReaderConfig) JsonUtils.toObject("{\"fileId\": \"paquetes\", \"version\": 2}", ReaderConfig.class);
        assertEquals("{\"fileId\":\"paquetes\",\"version\":2}", JsonUtils.toJson(config));

        host.sample();
        assertEquals("Cancún", ApplicationUtils.readObjectsFromDocs("paquetes", SaleContainerDTO.class).getSales().get(1).getDestination());
        assertNull(ApplicationUtils.readObjectsFromDocs("missing", SaleContainerDTO.class));
        // The customSales reader returns the two sales of the paquetes sample for this config; an
        // unknown reader name gives null.
        assertEquals(2, ApplicationUtils.getReader("customSales").readSales(config).size());
        assertNull(ApplicationUtils.getReader("sheets"));
    }
}
