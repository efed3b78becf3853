/*
 * Caches categories and their images in a local SQLite database at version 2, in two tables:
 * PixelCategory, keyed by an integer category_id and also holding a parent_id and a total_count,
 * and PixelImages, keyed by an integer id and tagged with the category and parent it was saved
 * under. Each save method first runs a private existence query, then either updates the matching
 * row or inserts a new one, so saving the same key twice replaces its values. Category details and
 * total_count live in the same row but are written by separate methods, so either may be saved
 * first. Load methods turn rows back into DashboardCategoryData, ImageData or an int, and
 * clearDashboardData empties both tables.
 */
package com.norsalix.bike.bullet.photo.frame.editor.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.objects.DashboardCategoryData;
import com.android.objects.ImageData;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;

public class WallpaperDatabase extends SQLiteOpenHelper {
    private String tag = WallpaperDatabase.class.getSimpleName();

    public WallpaperDatabase(Context context) {
        super(context, "PixelWallpaper", null, 2);
    }

    /**
     * Looks for this category under this particular parent, so a category stored under another
     * parent gives false. The escaped values are quoted text, and SQLite converts them to numbers
     * when comparing them with the INTEGER category_id column, so '7' matches 7. A query error is
     * logged and read as false.
     */
    private boolean isDashboardCategoryTotalCountExists(String category_id, String parent_id) {
        SQLiteDatabase db = getWritableDatabase();
        boolean isExists = false;
        try {
            String selectQuery = "SELECT " + "total_count" + "  FROM PixelCategory where " + "category_id" + "=" + DatabaseUtils.sqlEscapeString(category_id) + " AND " + "parent_id" + " = " + DatabaseUtils.sqlEscapeString(parent_id);
            Logger.debug(this.tag, "isDashboardCategoryDataTotalCountExists:" + selectQuery);
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (!(cursor == null || cursor.getCount() <= 0 || cursor == null)) {
                Logger.debug(this.tag, "isDashboardCategoryDataTotalCountExists Count:" + cursor.getCount());
                cursor.close();
                isExists = true;
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        db.close();
        return isExists;
    }

    /**
     * When the category and parent pair exists, only total_count is updated and the other columns
     * stay as they are. Otherwise a row is inserted holding just the ids and the count, leaving
     * slug, name and image url null until saveDashboardCategory fills them. If the category_id is
     * already stored under another parent_id, the insert collides with the primary key and returns
     * -1, which is only logged.
     */
    public void saveDashboardCategoryTotalCount(String category_id, String parent_id, String total_count) {
        if (isDashboardCategoryTotalCountExists(category_id, parent_id)) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("total_count", total_count);
                // The update uses bound arguments instead of escaped text, but matches the same
                // two columns as the existence check.
                int count = db.update("PixelCategory", values, "category_id = ? AND " + "parent_id" + " = ?", new String[]{category_id, parent_id});
                if (count != 0) {
                    Logger.debug(this.tag, "updateDashboardCategoryDataTotalCount updated");
                } else {
                    Logger.debug(this.tag, "updateDashboardCategoryDataTotalCount failed to update");
                }
                db.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                SQLiteDatabase writableDb = getWritableDatabase();
                ContentValues rowValues = new ContentValues();
                rowValues.put("category_id", category_id);
                rowValues.put("parent_id", parent_id);
                rowValues.put("total_count", total_count);
                if (writableDb.insert("PixelCategory", null, rowValues) != -1) {
                    Logger.debug(this.tag, "updateDashboardCategoryDataTotalCount inserted");
                } else {
                    Logger.debug(this.tag, "updateDashboardCategoryDataTotalCount failed to insert");
                }
                writableDb.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Reads total_count as text and parses it; no row, a null value or an empty value gives 0. For
     * example, a stored "42" returns 42, while "4x" makes parseInt throw, which is logged and also
     * leaves 0.
     */
    public int loadDashboardCategoryTotalCount(String category_id, String parent_id) {
        int count = 0;
        try {
            String selectQuery = "SELECT " + "total_count" + "  FROM PixelCategory where " + "category_id" + "=" + DatabaseUtils.sqlEscapeString(category_id) + " AND " + "parent_id" + " = " + DatabaseUtils.sqlEscapeString(parent_id);
            Logger.debug(this.tag, "selectQuery:" + selectQuery);
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[0]);
            Logger.debug(this.tag, "cursor:" + cursor.getCount());
            String total_count = "";
            // The loop keeps the value of the last row read, though the primary key allows at most
            // one match.
            if (cursor.moveToFirst()) {
                do {
                    total_count = cursor.getString(cursor.getColumnIndex("total_count"));
                    Logger.debug(this.tag, "total_count:" + total_count);
                } while (cursor.moveToNext());
            }
            if (!(total_count == null || total_count.length() == 0)) {
                count = Integer.parseInt(total_count);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.debug(this.tag, "count:" + count);
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id alone is the primary key of PixelImages, so one image id can have only one row, even
        // though lookups and updates also match on category_id and parent_id.
        db.execSQL("CREATE TABLE PixelImages(id INTEGER PRIMARY KEY,name TEXT,hash TEXT,category_id TEXT,parent_id TEXT,width TEXT,height TEXT)");
        // category_id is an INTEGER PRIMARY KEY, so each category id is stored once whatever its
        // parent, and a value that is not an integer makes insert fail with -1. total_count is
        // kept as TEXT and only parsed on load.
        db.execSQL("CREATE TABLE PixelCategory(" + "category_id" + " INTEGER PRIMARY KEY," + "category_slug" + " TEXT," + "category_name" + " TEXT," + "category_image_url" + " TEXT," + "total_count" + " TEXT," + "parent_id" + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them empty, discarding every cached
        // category and image.
        db.execSQL("DROP TABLE IF EXISTS PixelCategory");
        db.execSQL("DROP TABLE IF EXISTS PixelImages");
        onCreate(db);
    }

    /**
     * Matches on id, category and parent together. Because id alone is the primary key, an image
     * already saved under a different category returns false here, and the insert that follows
     * then fails on the key and is only logged.
     */
    private boolean isDashboardImageExists(ImageData imageData, String category_id, String parent_id) {
        SQLiteDatabase db = getWritableDatabase();
        boolean isExists = false;
        try {
            String selectQuery = "SELECT id  FROM PixelImages where id = " + DatabaseUtils.sqlEscapeString(imageData.id) + " AND category_id = " + DatabaseUtils.sqlEscapeString(category_id) + " AND parent_id = " + DatabaseUtils.sqlEscapeString(parent_id);
            Logger.debug(this.tag, "isDashboardImageDataExists:" + selectQuery);
            Cursor cursor = db.rawQuery(selectQuery, new String[0]);
            if (!(cursor == null || cursor.getCount() <= 0 || cursor == null)) {
                Logger.debug(this.tag, "isDashboardImageDataExists Count:" + cursor.getCount());
                cursor.close();
                isExists = true;
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        db.close();
        return isExists;
    }

    /**
     * Unlike the total-count check, this matches on category_id alone, so a category saved under
     * any parent counts as existing.
     */
    private boolean isDashboardCategoryExists(DashboardCategoryData dashboardCategoryData) {
        SQLiteDatabase db = getWritableDatabase();
        boolean isExists = false;
        try {
            String selectQuery = "SELECT " + "category_id" + "  FROM PixelCategory where " + "category_id" + "=" + DatabaseUtils.sqlEscapeString(dashboardCategoryData.category_id);
            Logger.debug(this.tag, "isDashboardCategoryDataExists:" + selectQuery);
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (!(cursor == null || cursor.getCount() <= 0 || cursor == null)) {
                Logger.debug(this.tag, "isDashboardCategoryDataExists Count:" + cursor.getCount());
                cursor.close();
                isExists = true;
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        db.close();
        return isExists;
    }

    /**
     * For an existing category, rewrites slug, name, image url and parent_id, which moves it under
     * the new parent and leaves total_count alone. Otherwise it inserts the row with total_count
     * null, which loadDashboardCategoryTotalCount reads as 0. The Gson call only turns the object
     * into JSON for the debug log.
     */
    public void saveDashboardCategory(DashboardCategoryData categoryData, String parent_id) {
        Logger.debug(this.tag, "saveDashboardCategoryData::" + new Gson().toJson(categoryData, DashboardCategoryData.class));
        if (isDashboardCategoryExists(categoryData)) {
            try {
                ContentValues values = new ContentValues();
                values.put("category_slug", categoryData.category_slug);
                values.put("category_name", categoryData.category_name);
                values.put("category_image_url", categoryData.category_image_url);
                values.put("parent_id", parent_id);
                SQLiteDatabase db = getWritableDatabase();
                int count = db.update("PixelCategory", values, "category_id = ?", new String[]{String.valueOf(categoryData.category_id)});
                if (count != 0) {
                    Logger.debug(this.tag, "saveDashboardCategoryData updated");
                } else {
                    Logger.debug(this.tag, "saveDashboardCategoryData failed to update");
                }
                db.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                SQLiteDatabase writableDb = getWritableDatabase();
                ContentValues rowValues = new ContentValues();
                rowValues.put("category_id", categoryData.category_id);
                rowValues.put("category_slug", categoryData.category_slug);
                rowValues.put("category_name", categoryData.category_name);
                rowValues.put("category_image_url", categoryData.category_image_url);
                rowValues.put("parent_id", parent_id);
                if (writableDb.insert("PixelCategory", null, rowValues) != -1) {
                    Logger.debug(this.tag, "saveDashboardCategoryData inserted");
                } else {
                    Logger.debug(this.tag, "saveDashboardCategoryData failed to insert");
                }
                writableDb.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Returns the categories of one parent sorted by category_name with SQLite's default binary
     * text order, so uppercase names sort before lowercase ones. total_count and parent_id are not
     * read into the objects, and category_id comes back as text, for example a stored 7 reads as
     * "7". An error returns whatever rows were read before it.
     */
    public ArrayList<DashboardCategoryData> loadDashboardCategories(String parent_id) {
        ArrayList<DashboardCategoryData> categoryListArray = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM PixelCategory where parent_id=" + DatabaseUtils.sqlEscapeString(parent_id) + " ORDER BY " + "category_name" + " ASC";
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[0]);
            if (cursor.moveToFirst()) {
                do {
                    DashboardCategoryData categoryData = new DashboardCategoryData();
                    categoryData.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                    categoryData.category_slug = cursor.getString(cursor.getColumnIndex("category_slug"));
                    categoryData.category_name = cursor.getString(cursor.getColumnIndex("category_name"));
                    categoryData.category_image_url = cursor.getString(cursor.getColumnIndex("category_image_url"));
                    categoryListArray.add(categoryData);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        return categoryListArray;
    }

    /**
     * The update keeps the three key columns and rewrites name, hash, width and height, while the
     * insert stores all seven columns.
     */
    public void saveDashboardImage(ImageData imageData, String category_id, String parent_id) {
        if (isDashboardImageExists(imageData, category_id, parent_id)) {
            try {
                ContentValues values = new ContentValues();
                values.put("name", imageData.name);
                values.put("hash", imageData.hash);
                values.put("width", imageData.width);
                values.put("height", imageData.height);
                SQLiteDatabase db = getWritableDatabase();
                int count = db.update("PixelImages", values, "id = ? AND  " + "category_id" + " = ? AND " + "parent_id" + " = ?", new String[]{String.valueOf(imageData.id), category_id, parent_id});
                if (count != 0) {
                    Logger.debug(this.tag, "saveDashboardImageData updated");
                } else {
                    Logger.debug(this.tag, "saveDashboardImageData failed to update");
                }
                db.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                SQLiteDatabase writableDb = getWritableDatabase();
                ContentValues rowValues = new ContentValues();
                rowValues.put("id", imageData.id);
                rowValues.put("name", imageData.name);
                rowValues.put("hash", imageData.hash);
                rowValues.put("width", imageData.width);
                rowValues.put("height", imageData.height);
                rowValues.put("category_id", category_id);
                rowValues.put("parent_id", parent_id);
                if (writableDb.insert("PixelImages", null, rowValues) != -1) {
                    Logger.debug(this.tag, "saveDashboardImageData inserted");
                } else {
                    Logger.debug(this.tag, "saveDashboardImageData failed to insert");
                }
                writableDb.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Returns the images of one category under one parent sorted by name. The category and parent
     * ids are not copied into the ImageData objects, and id comes back as text from the integer
     * column.
     */
    public ArrayList<ImageData> loadDashboardImages(String category_id, String parent_id) {
        ArrayList<ImageData> imageListArray = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM PixelImages where parent_id=" + DatabaseUtils.sqlEscapeString(parent_id) + " AND " + "category_id" + " = " + DatabaseUtils.sqlEscapeString(category_id) + " ORDER BY " + "name" + " ASC";
            Logger.debug(this.tag, "selectQuery:" + selectQuery);
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[0]);
            if (cursor.moveToFirst()) {
                do {
                    ImageData imageData = new ImageData();
                    imageData.id = cursor.getString(cursor.getColumnIndex("id"));
                    imageData.name = cursor.getString(cursor.getColumnIndex("name"));
                    imageData.hash = cursor.getString(cursor.getColumnIndex("hash"));
                    imageData.width = cursor.getString(cursor.getColumnIndex("width"));
                    imageData.height = cursor.getString(cursor.getColumnIndex("height"));
                    imageListArray.add(imageData);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        return imageListArray;
    }

    /**
     * Deletes every row of both tables but keeps the schema; there is no try here, so database
     * errors reach the caller.
     */
    public void clearDashboardData() {
        SQLiteDatabase db = getReadableDatabase();
        db.delete("PixelImages", null, null);
        db.delete("PixelCategory", null, null);
        db.close();
    }
}
