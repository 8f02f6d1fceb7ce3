/*
 * Checks the purchase database's quantity bookkeeping and the MD5 helper's output format: a
 * product keeps one row whose quantity is overwritten and the row goes when the quantity reaches
 * zero, and digests are uppercase hex compared case-sensitively.
 */
package com.common.android.iap_googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDatabaseTest {

    @Test
    public void quantityIsInsertedReplacedAndDeletedAtZero() {
        PurchaseDatabase db = new PurchaseDatabase(RuntimeEnvironment.getApplication());
        db.updatePurchasedItem("gem_pack", 1);
        // A second update for the same product replaces the quantity (1 becomes 3) rather than
        // adding a row or summing.
        db.updatePurchasedItem("gem_pack", 3);
        try (Cursor cursor = db.queryAllPurchasedItems()) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("gem_pack", cursor.getString(0));
            assertEquals(3, cursor.getInt(1));
        }
        // Quantity zero deletes the row, so the next query has nothing to move to.
        db.updatePurchasedItem("gem_pack", 0);
        try (Cursor cursor = db.queryAllPurchasedItems()) {
            assertFalse(cursor.moveToFirst());
        }
        db.close();
    }

    @Test
    public void md5IsUppercaseHexAndVerifies() {
        // The expected value is the digest of "abc" in uppercase hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.encodeByMD5("abc"));
        assertTrue(MD5Util.verify("900150983CD24FB0D6963F7D28E17F72", "abc"));
        // The same digest in lowercase is refused, so verify compares the text exactly.
        assertFalse(MD5Util.verify("900150983cd24fb0d6963f7d28e17f72", "abc"));
    }
}
