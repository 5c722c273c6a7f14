/*
 * Creates and versions the app's SQLite database through SQLiteOpenHelper, which calls onCreate
 * for a new file and onUpgrade when the stored version is lower than DATABASE_VERSION. The sales
 * table holds promotions, with dates as integer milliseconds and a unique origin, destination and
 * type triple. The properties table stores values under unique string keys.
 */
package com.norrivik.bandanegativaaa.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper for the application.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 8;

    // Database Name
    private static final String DATABASE_NAME = "banda_negativa";

    // SQL
    private static final String PROPERTIES_TABLE = "CREATE TABLE properties (id " +
            " INTEGER PRIMARY KEY, key TEXT, value TEXT, unique (key))";

    private static final String SALES_DB = "CREATE TABLE sales (id  INTEGER " +
            "PRIMARY KEY, type TEXT, origin TEXT, destination TEXT, description TEXT, " +
            "image_url TEXT, price TEXT,price1 TEXT, price2 TEXT, price_text TEXT, " +
            "link TEXT, is_ads INTEGER, terms TEXT, currency TEXT, currency1 TEXT, currency2 TEXT, " +
            "active integer, card_type TEXT, file_id TEXT, " +
            "end_date INTEGER, start_date INTEGER, has_counter INTEGER, " +
            "unique (origin, destination, type))";

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL(SALES_DB);
        db.execSQL(PROPERTIES_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the sales table is dropped and rebuilt, so saved sales are lost on upgrade while
        // stored properties are kept.
        if (oldVersion < DATABASE_VERSION) {
            db.execSQL("DROP TABLE sales");
            db.execSQL(SALES_DB);
        }
	}

}
