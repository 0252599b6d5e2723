/*
 * Caches JSON strings in SQLite, keyed by request URL. An insert overwrites the row with the same
 * key, a lookup returns the stored body or null, and a clear empties the table. Each method opens
 * the database from the helper and closes it before returning, so the db field only holds the last
 * handle used.
 */
package com.norroren.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CacheJsonDao {
    private static final String TABLENAME = "JSONCACHE_TB";
    private DBOpenHelper dbhelper;
    private SQLiteDatabase db;


    public CacheJsonDao(Context context) {
        this.dbhelper = new DBOpenHelper(context);
    }


    public void insertCacheData(String url, String content) {
        db = dbhelper.getWritableDatabase();
        String sql = "INSERT OR REPLACE INTO JSONCACHE_TB (CACHE_ID,JSON_CONTENT) values (?,?)";
        Object[] param = new Object[]{url, content};
        // INSERT OR REPLACE overwrites the old row only when CACHE_ID is a unique or primary key
        // in the table schema.
        db.execSQL(sql, param);
        db.close();
    }

    public String getCacheData(String url) {
        db = dbhelper.getReadableDatabase();
        String content = null;
        // String.valueOf turns a null url into the text "null", so the query looks up that text
        // instead of binding a null argument.
        Cursor c = db.rawQuery("select * from JSONCACHE_TB where CACHE_ID = ?", new String[]{String.valueOf(url)});
        if (c != null && c.getCount() > 0) {
            // If several rows match, the last one read is returned.
            while (c.moveToNext()) {
                content = c.getString(c.getColumnIndex("JSON_CONTENT"));
            }
        }
        c.close();
        db.close();
        return content;


    }

    public void clearCacheData() {
        db = dbhelper.getWritableDatabase();
        String sql = "delete from  JSONCACHE_TB";
        db.execSQL(sql);
        db.close();
    }

}
