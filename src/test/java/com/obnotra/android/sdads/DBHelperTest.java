/*
 * Exercises DBHelper's helpers on table_ad_model and its upgrade path. Rows are given explicit _id
 * values, so insert returns that row id, or -1 when the id is taken. update and delById address
 * rows by _id, and delAll returns the number of rows removed. The second test checks that an
 * upgrade that fails closes its transaction and keeps the existing rows.
 */
package com.obnotra.android.sdads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.obnotra.android.sdads.sqlite.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Local ad records in sd_ads.db. */
public class DBHelperTest extends SdkTestCase {

    private static final String TABLE = "table_ad_model";

    private static ContentValues ad(long rowId, String id) {
        ContentValues values = new ContentValues();
        values.put("_id", rowId);
        values.put("id", id);
        values.put("name", "ad " + id);
        return values;
    }

    @Test
    public void insertSkipsAnExistingRowIdAndDeletesRemoveRows() {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1, db.insert(TABLE, ad(1, "2001")));
        // The duplicate _id 1 is rejected and the first row stays, as its name "ad 2001" confirms
        // below.
        assertEquals(-1, db.insert(TABLE, ad(1, "2002")));
        assertEquals(2, db.insert(TABLE, ad(2, "2003")));
        assertEquals(3, db.insert(TABLE, ad(3, "2004")));

        ContentValues renamed = new ContentValues();
        renamed.put("name", "renamed");
        db.update(TABLE, 2, renamed);
        assertEquals("renamed", DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "SELECT name FROM table_ad_model WHERE _id = ?", new String[] {"2"}));
        assertEquals("ad 2001", DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "SELECT name FROM table_ad_model WHERE _id = ?", new String[] {"1"}));

        // Deleting _id 2 twice returns 1 and then 0; delAll then removes the two rows left, 1 and
        // 3.
        assertEquals(1, db.delById(TABLE, "2"));
        assertEquals(0, db.delById(TABLE, "2"));
        assertEquals(2, db.delAll(TABLE));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), TABLE));
    }

    @Test
    public void aFailedUpgradeEndsItsTransactionAndKeepsTheOldRows() {
        DBHelper helper = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Swaps in a table with a different schema that holds one row, so onUpgrade from 1 to 2
        // fails against it.
        db.execSQL("DROP TABLE table_ad_model");
        db.execSQL("CREATE TABLE table_ad_model (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
        db.execSQL("INSERT INTO table_ad_model (title) VALUES ('kept')");
        helper.onUpgrade(db, 1, 2);
        assertFalse(db.inTransaction());
        assertEquals("kept", DatabaseUtils.stringForQuery(db, "SELECT title FROM table_ad_model", null));
    }
}
