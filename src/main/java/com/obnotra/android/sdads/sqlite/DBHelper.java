/*
 * Manages the SQLite database that holds table_ad_model, shared as one instance obtained through
 * getInstance. onCreate builds the table, and a version increase runs a rebuild that copies the
 * rows into a fresh table inside one transaction, keeping only the columns that both schemas
 * share. The public insert, update, delById and delAll methods each open the writable database
 * themselves and match rows on the _id column.
 */
package com.obnotra.android.sdads.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance;
    private static final String DB_NAME = "sd_ads.db";
    private static final int VERSION = 1;
    public static final int PAGE_SIZE = 20;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Creates the helper on the first call only; later calls return the same object and ignore the
     * context argument.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the local row key; id is a separate text identifier, and nothing in this schema
        // makes it unique.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_ad_model (_id INTEGER PRIMARY KEY AUTOINCREMENT "
                + ",id TEXT, name TEXT,desc TEXT,icon TEXT,action_type TEXT, url TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a higher version runs the data-preserving rebuild.
        if (newVersion > oldVersion) {
            upgradeWithoutDataChanged(db);
        }
    }

    /**
     * The steps run in a fixed order: drop any leftover temp table, create the table so the rename
     * has something to move, rename it to __temp__, create the new schema, copy the shared
     * columns, drop the temp table, then remove duplicate ids. An exception is only printed.
     */
    private void upgradeWithoutDataChanged(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            dropAllTempTables(db);
            onCreate(db);
            renameAllToTemp(db);
            onCreate(db);
            insertAllFromTemp(db);
            dropAllTempTables(db);
            cleanErrorData(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Without setTransactionSuccessful a failed step rolls the whole upgrade back.
            db.endTransaction();
        }
    }

    /**
     * 对id重复的记录，删除其中_id最小的那条
     */
    private void cleanErrorData(SQLiteDatabase db) {
        // Each id that appears more than once loses only its lowest-_id row per run: rows with _id
        // 3, 7 and 9 sharing one id lose only row 3.
        String sql = "DELETE FROM table_ad_model WHERE _id IN (SELECT MIN(_id) FROM table_ad_model GROUP BY id HAVING COUNT(id) > 1)";
        db.execSQL(sql);
    }

    private void insertAllFromTemp(SQLiteDatabase db) {
        insertFromTemp(db, "table_ad_model");
    }

    private void insertFromTemp(SQLiteDatabase db, String newTableName) {
        String oldTableName = "__temp__" + newTableName;
        String columns = getCommonColumns(db, oldTableName, newTableName);
        // The same column string is used on both sides, so the values line up even though its
        // order comes from a HashMap.
        db.execSQL("INSERT INTO " + newTableName + " (" + columns + ") SELECT " + columns + " FROM " + oldTableName);
    }

    private void renameAllToTemp(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE table_ad_model RENAME TO  __temp__table_ad_model");
    }

    private void dropAllTempTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS __temp__table_ad_model");
    }

    /**
     * Builds a comma-joined list of columns present in both tables, minus _id so the new table
     * assigns fresh keys. Example: old [_id,id,name] and new [_id,id,name,desc] mark id and name
     * as 2 and give "id,name" in some order; desc is never added because only old columns become
     * keys. With no shared column the result is empty, the INSERT fails, and the upgrade rolls
     * back.
     */
    private String getCommonColumns(SQLiteDatabase db, String oldTableName, String newTableName) {
        List<String> oldTableColumns = getTableColumns(db, oldTableName);
        List<String> newTableColumns = getTableColumns(db, newTableName);
        Map<String, Integer> columnMarks = new HashMap<String, Integer>();
        // 同一个字段标记为2
        for (String oldColumn : oldTableColumns) {
            columnMarks.put(oldColumn, 1);
        }
        for (String newColumn : newTableColumns) {
            if (columnMarks.containsKey(newColumn)) {
                columnMarks.put(newColumn, 2);
            }
        }
        // 去除_id字段
        columnMarks.remove("_id");
        List<String> columns = new ArrayList<String>();
        Iterator<String> iter = columnMarks.keySet().iterator();
        while (iter.hasNext()) {
            String column = iter.next();
            if (columnMarks.get(column) == 2) {
                columns.add(column);
            }
        }
        return TextUtils.join(",", columns);
    }

    private List<String> getTableColumns(SQLiteDatabase db, String tableName) {
        List<String> columns = new ArrayList<String>();
        Cursor c = null;
        try {
            // limit 1 is enough because the cursor reports column names even when the table has no
            // rows. A query error is printed and an empty list is returned.
            c = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (c != null) {
                columns = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return columns;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * insert data into database only when no record with the same _id exists
     */
    public long insert(String tableName, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selection = "_id = ?";
        // A ContentValues without _id gives the string "null", which matches no row, so the insert
        // goes ahead and SQLite assigns the key.
        String[] selectionArgs = new String[]{String.valueOf(values.get("_id"))};

        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        // -1 marks an existing row, which is the same value SQLiteDatabase.insert returns on
        // failure.
        return exists ? -1 : db.insert(tableName, null, values);
    }

    public void update(String tableName, long rowId, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // rowId is a long written directly into the clause, so no argument binding is used.
        String selection = "_id=" + rowId;
        db.update(tableName, values, selection, null);
    }

    public int delById(String tableName, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(tableName, "_id=?", new String[]{String.valueOf(id)});
    }

    public int delAll(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row and returns how many rows were removed.
        return db.delete(tableName, null, null);

    }
}
