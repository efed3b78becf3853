/*
 * Keeps a local SQLite list of image paths grouped by a category id, in a single Directory_Walls
 * table at database version 2. saveDirectoryData first asks isDirectoryDataExists whether the same
 * category and path pair is already stored, and inserts only when it is not, so each pair is kept
 * once. loadDirectoryData reads one category's paths back, and clearDirectoryData empties the
 * table. Each public call opens the helper's database and closes it again at the end of a
 * successful run.
 */
package com.norsalix.bike.bullet.photo.frame.editor.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;

import java.util.ArrayList;

public class DirectoryDatabase extends SQLiteOpenHelper {
    private String tag = DirectoryDatabase.class.getSimpleName();

    public DirectoryDatabase(Context context) {
        super(context, "PixelDirectory", null, 2);
    }

    /**
     * The query is built with sqlEscapeString, which quotes each value and doubles inner single
     * quotes, so a path such as a'b is matched as 'a''b'. Any returned row counts as a match, and
     * a query error is logged and reported as not found. Opening the database happens outside the
     * try, so a failure to open reaches the caller.
     */
    private boolean isDirectoryDataExists(String category_id, String image_path) {
        SQLiteDatabase db = getWritableDatabase();
        boolean isExists = false;
        try {
            String selectQuery = "SELECT  * FROM Directory_Walls where category_id=" + DatabaseUtils.sqlEscapeString(category_id) + " AND " + "image_path" + " = " + DatabaseUtils.sqlEscapeString(image_path);
            Logger.debug(this.tag, "isDirectoryDataExists:" + selectQuery);
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (!(cursor == null || cursor.getCount() <= 0 || cursor == null)) {
                Logger.debug(this.tag, "isDirectoryDataExists Count:" + cursor.getCount());
                cursor.close();
                isExists = true;
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Closing here means the getWritableDatabase call in saveDirectoryData opens the database
        // again before its insert.
        db.close();
        return isExists;
    }

    public void saveDirectoryData(String categoryId, String imagePath) {
        Logger.debug(this.tag, "category_id::" + categoryId);
        Logger.debug(this.tag, "image_path::" + imagePath);
        // The early return is what keeps duplicate pairs out, since the schema has no unique
        // constraint on these columns.
        if (isDirectoryDataExists(categoryId, imagePath)) {
            return;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("category_id", categoryId);
            values.put("image_path", imagePath);
            // insert returns -1 on failure instead of throwing, so the outcome is only logged and
            // the caller is not told.
            if (db.insert("Directory_Walls", null, values) != -1) {
                Logger.debug(this.tag, "saveDirectoryData inserted");
            } else {
                Logger.debug(this.tag, "saveDirectoryData failed to insert");
            }
            db.close();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Directory_Walls(" + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "category_id" + " TEXT," + "image_path" + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(this.tag, "onUpgrade:oldVersion:" + oldVersion);
        Logger.debug(this.tag, "onUpgrade:newVersion:" + newVersion);
        // Any version change drops the table, so all stored paths are lost and the table is
        // rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS Directory_Walls");
        onCreate(db);
    }

    /**
     * Returns the non-empty paths of one category in whatever order SQLite yields, since the query
     * has no ORDER BY; an unknown category or a query error gives an empty list, never null.
     */
    public ArrayList<String> loadDirectoryData(String category_id) {
        ArrayList<String> directoryDataArrayList = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM Directory_Walls where category_id=" + DatabaseUtils.sqlEscapeString(category_id);
            Logger.debug(this.tag, "selectQuery:" + selectQuery);
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[0]);
            Logger.debug(this.tag, "cursor:" + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    String image_path = cursor.getString(cursor.getColumnIndex("image_path"));
                    if (!(image_path == null || image_path.length() == 0)) {
                        directoryDataArrayList.add(image_path);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.debug(this.tag, "directoryDataArrayList:" + directoryDataArrayList.size());
        return directoryDataArrayList;
    }

    public void clearDirectoryData() {
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Directory_Walls", null, null);
        db.close();
    }
}
