/*
 * Keeps a local SQLite table that maps product ids to owned quantities. The constructor opens one
 * writable connection through a private SQLiteOpenHelper, which creates the table the first time
 * the database file is opened. Callers read every row through a cursor and set or remove single
 * items. The connection stays open until close is called.
 */
package com.common.android.iap_googleplay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PurchaseDatabase {
    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;
    static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";
    static final String HISTORY_ORDER_ID_COL = "_id";
    static final String HISTORY_PRODUCT_ID_COL = "productId";
    static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
    static final String HISTORY_STATE_COL = "state";
    private static final String PURCHASED_ITEMS_TABLE_NAME = "purchased";
    static final String PURCHASED_PRODUCT_ID_COL = "_id";
    static final String PURCHASED_QUANTITY_COL = "quantity";
    private static final String TAG = "PurchaseDatabase";
    private static final String[] HISTORY_COLUMNS = {"_id", "productId", "state", "purchaseTime", "developerPayload"};
    private static final String[] PURCHASED_COLUMNS = {"_id", "quantity"};
    private DatabaseHelper mDatabaseHelper;
    /**
     * One writable handle, opened once in the constructor and used by both the query and the
     * update.
     */
    private SQLiteDatabase mDb;

    public PurchaseDatabase(Context context) {
        this.mDatabaseHelper = new DatabaseHelper(context);
        // Opening the database here runs the helper's onCreate when the file does not yet exist,
        // so the table is present before any query.
        this.mDb = this.mDatabaseHelper.getWritableDatabase();
    }

    public void close() {
        this.mDatabaseHelper.close();
    }

    public Cursor queryAllPurchasedItems() {
        // Returns every row with no filter or ordering; the caller owns the returned cursor.
        return this.mDb.query("purchased", PURCHASED_COLUMNS, null, null, null, null, null);
    }

    // A quantity of zero removes the item, otherwise the row is inserted or replaced.
    public void updatePurchasedItem(String productId, int quantity) {
        if (quantity == 0) {
            // Deleting an id that has no row removes nothing and is not an error.
            this.mDb.delete("purchased", "_id=?", new String[]{productId});
        } else {
            ContentValues values = new ContentValues();
            values.put("_id", productId);
            values.put("quantity", Integer.valueOf(quantity));
            // Because _id is the primary key, replace overwrites any existing row, so the stored
            // quantity is set rather than added to; for example, storing 3 and then 2 leaves 2.
            this.mDb.replace("purchased", null, values);
        }
    }

    /**
     * Creates the purchased table on first open and rebuilds it on a version change.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, "purchase.db", null, DATABASE_VERSION);
        }

        private void createPurchaseTable(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE purchased(_id TEXT PRIMARY KEY, quantity INTEGER)");
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            createPurchaseTable(database);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            if (newVersion != DATABASE_VERSION) {
                Log.w(PurchaseDatabase.TAG, "Database upgrade from old: " + oldVersion + " to: " + newVersion);
                // Dropping and recreating the table discards all stored quantities.
                database.execSQL("DROP TABLE IF EXISTS purchased");
                createPurchaseTable(database);
            }
        }
    }
}
