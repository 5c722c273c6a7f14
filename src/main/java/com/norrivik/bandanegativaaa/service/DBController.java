/*
 * Stores sales and key/value properties in the SQLite database opened by DataBaseHelper. One
 * shared instance, created on the first getInstance call, owns the helper, and each method asks it
 * for a readable or writable database per call. saveSales upserts rows that getSales later reads
 * back, split into pack and non-pack card types, and deleteOldData removes rows whose end date has
 * passed. Properties live in a separate table with a unique key.
 */
package com.norrivik.bandanegativaaa.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrivik.bandanegativaaa.domains.Sale;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Controller of model database. Lets get/save sales and properties.
 */
public class DBController {

    private final DataBaseHelper dbHelper;
    private final Context context;
    /**
     * Lazily created singleton; the context passed to the first getInstance call is kept in this
     * static field, and contexts passed later are ignored.
     */
    private static DBController instance;

    private DBController(Context context) {
        this.context = context;
        dbHelper = new DataBaseHelper(context);
    }

    public static DBController getInstance(Context context) {
        if (instance == null)
            instance = new DBController(context);
        return instance;
    }

    /**
     * Save the new list of sales
     * @param sales to add
     * @return if the insertion succeded
     */
    public boolean saveSales(final List<Sale> sales) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        // All inserts run in one transaction, so the batch is committed together once
        // setTransactionSuccessful precedes endTransaction.
        for (Sale sale : sales) {
            ContentValues val = new ContentValues();
            val.put("type", sale.getType());
            val.put("origin", sale.getOrigin());
            val.put("destination", sale.getDestination());
            val.put("description", sale.getDescription());
            val.put("image_url", sale.getImageUrl());
            val.put("price", sale.getPrice());
            val.put("price1", sale.getPrice1());
            val.put("price2", sale.getPrice2());
            val.put("price_text", sale.getPriceText());
            val.put("currency", sale.getCurrency());
            val.put("currency1", sale.getCurrency1());
            val.put("currency2", sale.getCurrency2());
            val.put("card_type", sale.getCardType());
            val.put("terms", sale.getTerms());
            val.put("link", sale.getLink());
            // Booleans are stored as 1 or 0, matching the == 1 checks in getSales.
            val.put("is_ads", sale.isAds() ? 1 : 0);
            val.put("has_counter", sale.isHasCounter() ? 1 : 0);
            val.put("active", sale.isActive() ? 1 : 0);
            val.put("file_id", sale.getFileId());
            // Each sale needs a non-null end date, since getTime is called on it directly; dates
            // are stored as milliseconds since the epoch.
            val.put("end_date", sale.getEndDate().getTime());
            Date startDate = sale.getStartDate();
            if (startDate == null)
                startDate = new Date();
            val.put("start_date", startDate.getTime());
            // The sales table is unique on origin, destination and type, so saving a sale whose
            // triple already exists deletes the old row and inserts this one; no id is put, so the
            // new row gets a fresh id.
            db.insertWithOnConflict("sales",
                    null, val, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Returns true whenever the method returns normally.
        return true;
    }

    /**
     * Get the active sales: only packs, or all but packs.
     * @param packs whether to return packs instead of the other sales
     */
    public List<Sale> getSales(boolean ascendant, long date, boolean packs) {
        String query;
        // The two queries differ only in the card type test, = 'PACKS' versus != 'PACKS', and both
        // keep only rows with active = 1. A row with a null card_type matches neither query, since
        // SQL comparisons with NULL are not true.
        if (packs) {
            query = "SELECT s.id, s.origin, s.destination, s.description, s.image_url, s.price," +
                    " s.link, s.is_ads, s.end_date, s.start_date, s.type, s.price_text, s.terms, " +
                    "s.currency, s.has_counter, s.active, s.card_type, s.price1, s.price2, s.currency1," +
                    " s.currency2, s.file_id FROM sales as s "
                    + "WHERE s.card_type == 'PACKS'"
                    + " AND s.active = 1 ";
        } else {
            query = "SELECT s.id, s.origin, s.destination, s.description, s.image_url, s.price," +
                    " s.link, s.is_ads, s.end_date, s.start_date, s.type, s.price_text, s.terms, " +
                    "s.currency, s.has_counter, s.active, s.card_type, s.price1, s.price2, s.currency1," +
                    " s.currency2, s.file_id FROM sales as s "
                    + "WHERE s.card_type != 'PACKS'"
                    + " AND s.active = 1 ";
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Log.d("Query: ", query);
        Cursor cursor = db.rawQuery(query, null);
        List<Sale> sales = new ArrayList<>();
        // Columns are read by position, so these indexes must follow the SELECT list order; for
        // example, index 16 is card_type. Every matching row becomes a Sale, ad rows included.
        while (cursor.moveToNext()) {
            Sale sale = new Sale();
            sales.add(sale);
            sale.setId(cursor.getLong(0));
            sale.setOrigin(cursor.getString(1));
            sale.setDestination(cursor.getString(2));
            sale.setDescription(cursor.getString(3));
            sale.setImageUrl(cursor.getString(4));
            sale.setPrice(cursor.getString(5));
            sale.setLink(cursor.getString(6));
            sale.setAds(cursor.getInt(7) == 1);
            sale.setEndDate(new Date(cursor.getLong(8)));
            sale.setStartDate(new Date(cursor.getLong(9)));
            sale.setType(cursor.getString(10));
            sale.setPriceText(cursor.getString(11));
            sale.setTerms(cursor.getString(12));
            sale.setCurrency(cursor.getString(13));
            sale.setHasCounter(cursor.getInt(14) == 1);
            sale.setActive(cursor.getInt(15) == 1);
            sale.setCardType(cursor.getString(16));
            sale.setPrice1(cursor.getString(17));
            sale.setPrice2(cursor.getString(18));
            sale.setCurrency1(cursor.getString(19));
            sale.setCurrency2(cursor.getString(20));
            sale.setFileId(cursor.getString(21));
        }
        cursor.close();
        return sales;
    }

    /**
     * Returns the saved string of the given property.
     * @return the stored value, or null if there is none.
     */
    public String getProperty(String property) {
        String query = "SELECT properties.value FROM properties"
                + " WHERE key = ?";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Log.d("Query: ", query);
        // The key is bound as an argument; String.valueOf turns a null property into the text
        // "null".
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(property) });
        String value = null;
        // Only the first row is read; the unique key constraint allows at most one match.
        if (cursor.moveToNext())
            value = cursor.getString(0);
        cursor.close();
        return value;
    }

    /**
     * Insert or update given key/property.
     */
    public void insertOrUpdateProperty(final String key, final String property) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues val = new ContentValues();
        val.put("key", key);
        val.put("value", property);
        // With unique(key), an existing row for the key is replaced, so this both inserts new keys
        // and overwrites old values.
        db.insertWithOnConflict("properties",
                null, val, SQLiteDatabase.CONFLICT_REPLACE);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Updates the given property.
     */
    public void updateProperty(final String key, final String property) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues val = new ContentValues();
        val.put("value", property);
        // Changes only an existing row; if the key is absent, no row matches and nothing is
        // stored.
        db.update("properties", val,
                "key=?", new String[] { key });
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Delete all the old sales.
     */
    public void deleteOldData() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Compares the stored millisecond end dates with the current time, so a sale ending at
        // 1000 is deleted when now is 2000, while a row ending exactly now is kept.
        db.delete("sales", "end_date < " + new Date().getTime(), null);
    }

}
