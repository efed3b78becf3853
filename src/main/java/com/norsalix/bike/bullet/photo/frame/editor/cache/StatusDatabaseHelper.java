/*
 * Caches status categories and statuses in a local SQLite database and keeps favourite statuses in
 * a separate table. Each save method first runs an existence query, which opens and closes its own
 * connection. It then opens a fresh connection to insert the row or update it in place, so a save
 * acts as an upsert. Readers filter by parent and category, map each row back to a data object,
 * and return an empty list when the query throws. Every public method opens the database itself
 * and closes it on its normal path, so callers only need to construct the helper with a Context.
 */
package com.norsalix.bike.bullet.photo.frame.editor.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.objects.StatusCategoryData;
import com.android.objects.StatusData;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Favourites live in their own table, so clearing the category and status cache leaves them
 * untouched; only a schema upgrade removes them.
 */
public class StatusDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The class's simple name, used as the log tag for every debug line this helper writes.
     */
    private String tag = StatusDatabaseHelper.class.getSimpleName();
    public StatusDatabaseHelper(Context context) {
        // Version 2 of the "PixelStatus" database; raising this number makes the framework call
        // onUpgrade on the next open, which discards every table, favourites included.
        super(context, "PixelStatus", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid and only integer-valued
        // id strings can be stored; parent_id groups categories under a parent for
        // getStatusCategories.
        String CREATE_CATEGORY_TABLE = "CREATE TABLE Status_Category(id INTEGER PRIMARY KEY,name TEXT,category_image_url TEXT,parent_id TEXT)";


        // The primary key is story_id alone, while lookups and updates match story_id, category_id
        // and parent_id together; the shayari_category column is never written or read by this
        // helper.
        String CREATE_WALL_TABLE = "CREATE TABLE Status_Walls(story_id INTEGER PRIMARY KEY,category_id TEXT,parent_id TEXT,title TEXT,image TEXT,short_description TEXT,description TEXT,shayari_category TEXT)";


        // Favourites keep their own copy of the display fields with no category or parent columns,
        // so there is at most one favourite per story_id.
        String CREATE_WALL_FAV_TABLE = "CREATE TABLE Status_Favourite(story_id INTEGER PRIMARY KEY,title TEXT,image TEXT,short_description TEXT,description TEXT,shayari_category TEXT)";

        db.execSQL(CREATE_CATEGORY_TABLE);
        db.execSQL(CREATE_WALL_TABLE);
        db.execSQL(CREATE_WALL_FAV_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(tag, "onUpgrade:oldVersion:" + oldVersion);
        Logger.debug(tag, "onUpgrade:newVersion:" + newVersion);
        // Drops all three tables instead of migrating them, then recreates the current schema, so
        // any version change starts from empty tables.
        db.execSQL("DROP TABLE IF EXISTS Status_Favourite");
        db.execSQL("DROP TABLE IF EXISTS Status_Category");
        db.execSQL("DROP TABLE IF EXISTS Status_Walls");
        onCreate(db);
    }


    /**
     * Reports whether a category row with the given id exists. The id is quoted with
     * sqlEscapeString, which wraps it in single quotes and doubles any quote inside, so an id of 7
     * becomes '7'. Any query error is logged and yields false, which sends saveStatusCategory down
     * the insert path.
     */
    private boolean isStatusCategoryExists(StatusCategoryData categoryData) {
        boolean status = false;
        SQLiteDatabase database = getWritableDatabase();
        try {
            String query = "SELECT id  FROM Status_Category where id=" + DatabaseUtils.sqlEscapeString(categoryData.id);
            Logger.debug(tag, "isStatusCategoryDataExists:" + query);
            Cursor matchCursor = database.rawQuery(query, null);
            if (matchCursor != null && matchCursor.getCount() > 0) {
                status = true;
                Logger.debug(tag, "isStatusCategoryDataExists Count:" + matchCursor.getCount());
                matchCursor.close();
            } else if (matchCursor != null) {
                matchCursor.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // Closed here before returning; saveStatusCategory calls getWritableDatabase again right
        // after this check.
        database.close();
        return status;
    }


    /**
     * Adding or updating a category
     */


    public void saveStatusCategory(StatusCategoryData categoryData, String parent_id) {
        // The parent_id argument, not categoryData.parent_id, is what gets stored, so the same
        // category data can be filed under whichever parent the caller names. The Gson
        // serialisation of the whole object only feeds the debug log.
        Logger.debug(tag, "saveStatusCategoryData::" + new Gson().toJson(categoryData, StatusCategoryData.class));
        SQLiteDatabase db;
        if (!isStatusCategoryExists(categoryData)) {

            try {
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("id", categoryData.id); // Category id
                values.put("name", categoryData.name); // Category Name
                values.put("category_image_url", categoryData.category_image_url);
                values.put("parent_id", parent_id);
                // insert returns the new rowid, or -1 when SQLite rejects the row; the failure is
                // only logged and not reported to the caller.
                long status = db.insert("Status_Category", null, values);
                if (status != -1) {
                    Logger.debug(tag, "saveStatusCategoryData inserted");
                } else {
                    Logger.debug(tag, "saveStatusCategoryData failed to insert");
                }

                db.close(); // Closing database connection
            } catch (Exception e) {
                Logger.error(e);
            }

        } else {
            try {
                //If the row exists, update it.
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("name", categoryData.name); // Category Name
                values.put("category_image_url", categoryData.category_image_url);
                values.put("parent_id", parent_id);
                // update returns the number of rows changed; 0 means no row had this id, for
                // example if it was deleted between the existence check and this call.
                long status = db.update("Status_Category", values, "id = ?",
                        new String[]{String.valueOf(categoryData.id)});

                if (status != 0) {
                    Logger.debug(tag, "saveStatusCategoryData updated");
                } else {
                    Logger.debug(tag, "saveStatusCategoryData failed to update");
                }

                db.close();

            } catch (Exception e) {
                Logger.error(e);
            }

        }

    }


    /**
     * Matches on all three keys, so a story saved under category A is reported as missing when
     * checked for category B. Query errors are logged and give false.
     */
    private boolean isStatusExists(StatusData statusData, String category_id, String parent_id) {
        boolean status = false;
        SQLiteDatabase database = getWritableDatabase();
        try {
            String query = "SELECT story_id  FROM Status_Walls where story_id = " + DatabaseUtils.sqlEscapeString(statusData.story_id) + " AND category_id = " + DatabaseUtils.sqlEscapeString(category_id) + " AND parent_id = " + DatabaseUtils.sqlEscapeString(parent_id);
            Logger.debug(tag, "isStatusDataExists:" + query);
            Cursor matchCursor = database.rawQuery(query, new String[]{});
            if (matchCursor != null && matchCursor.getCount() > 0) {
                Logger.debug(tag, "isStatusDataExists Count:" + matchCursor.getCount());
                status = true;
                matchCursor.close();
            } else if (matchCursor != null) {
                matchCursor.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        database.close();

        return status;

    }


    /**
     * Returns categories whose parent_id equals the argument, sorted by name; an empty list comes
     * back when none match or the query throws.
     */
    public ArrayList<StatusCategoryData> getStatusCategories(String parent_id) {
        ArrayList<StatusCategoryData> statusCategoryArrayList = new ArrayList<>();
        try {
            String query = "SELECT  * FROM Status_Category where parent_id=" + DatabaseUtils.sqlEscapeString(parent_id) + " ORDER BY name ASC";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, new String[]{});
            // moveToFirst is false for an empty result, so the loop body never runs on a cursor
            // with no rows.
            if (cursor.moveToFirst()) {
                do {
                    StatusCategoryData statusCategoryData = new StatusCategoryData();
                    statusCategoryData.id = cursor.getString(cursor.getColumnIndex("id"));
                    statusCategoryData.name = cursor.getString(cursor.getColumnIndex("name"));
                    statusCategoryData.parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
                    statusCategoryData.category_image_url = cursor.getString(cursor.getColumnIndex("category_image_url"));
                    statusCategoryArrayList.add(statusCategoryData);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        return statusCategoryArrayList;
    }

    /**
     * Removes every cached category and status row but leaves Status_Favourite, so favourites
     * survive a cache refresh. This method has no try block, so a database error propagates to the
     * caller.
     */
    public void clearCategoriesAndStatuses() {
        SQLiteDatabase database = getReadableDatabase();
        database.delete("Status_Category", null, null);
        database.delete("Status_Walls", null, null);
        database.close();
    }


    //Status

    /**
     * Adding or updating a status
     */

    public void saveStatus(StatusData statusData, String category_id, String parent_id) {
        // Upserts a status under the given category and parent. Because the check uses all three
        // keys but story_id alone is the primary key, a story already stored under another
        // category or parent fails the check. The insert is then refused, -1 is logged as a failed
        // insert, and the existing row keeps its old category.
        Logger.debug(tag, "saveStatusData::" + new Gson().toJson(statusData, StatusData.class));
        SQLiteDatabase db;
        if (!isStatusExists(statusData, category_id, parent_id)) {

            try {
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("story_id", statusData.story_id);
                values.put("title", statusData.title);
                values.put("image", statusData.image);
                values.put("short_description", statusData.short_description);
                values.put("description", statusData.description);
                // category_id and parent_id come from the arguments rather than the status object,
                // tying the row to the listing it was fetched for.
                values.put("category_id", category_id); // Category id
                values.put("parent_id", parent_id);
                long status = db.insert("Status_Walls", null, values);
                if (status != -1) {
                    Logger.debug(tag, "saveStatusData inserted");
                } else {
                    Logger.debug(tag, "saveStatusData failed to insert");
                }

                db.close(); // Closing database connection
            } catch (Exception e) {
                Logger.error(e);
            }

        } else {
            try {
                //If the row exists, update it.
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("title", statusData.title);
                values.put("image", statusData.image);
                values.put("short_description", statusData.short_description);
                values.put("description", statusData.description);

                // Only the display fields change; the whereArgs repeat the three keys used by
                // isStatusExists, so the update targets the same row the check found.
                long status = db.update("Status_Walls", values, "story_id = ? AND  category_id = ? AND parent_id = ?",
                        new String[]{String.valueOf(statusData.story_id), category_id, parent_id});

                if (status != 0) {
                    Logger.debug(tag, "saveStatusData updated");
                } else {
                    Logger.debug(tag, "saveStatusData failed to update");
                }

                db.close();

            } catch (Exception e) {
                Logger.error(e);
            }

        }

    }


    /**
     * Lists statuses for one category under one parent, sorted by title. It returns an empty list
     * if none match or the query throws, and the logged cursor count and final list size can be
     * compared in the debug output.
     */
    public ArrayList<StatusData> getStatuses(String category_id, String parent_id) {
        ArrayList<StatusData> statusDataArrayList = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM Status_Walls where parent_id=" + DatabaseUtils.sqlEscapeString(parent_id) + " AND category_id = " + DatabaseUtils.sqlEscapeString(category_id) + " ORDER BY title ASC";
            Logger.debug(tag, "selectQuery:" + selectQuery);
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{});
            Logger.debug(tag, "cursor:" + cursor.getCount());
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    StatusData statusData = new StatusData();
                    statusData.story_id = cursor.getString(cursor.getColumnIndex("story_id"));
                    statusData.title = cursor.getString(cursor.getColumnIndex("title"));
                    statusData.image = cursor.getString(cursor.getColumnIndex("image"));
                    statusData.short_description = cursor.getString(cursor.getColumnIndex("short_description"));
                    statusData.description = cursor.getString(cursor.getColumnIndex("description"));
                    // a plain cached status; the caller looks up whether it is a favourite
                    statusData.is_favourite = false;
                    statusDataArrayList.add(statusData);
                } while (cursor.moveToNext());
            }

            // close cursor and database
            cursor.close();
            db.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.debug(tag, "statusDataArrayList:" + statusDataArrayList.size());
        return statusDataArrayList;
    }


    //Favourites

    public boolean isStatusFavouriteExists(StatusData statusData) {
        // Public so callers can check whether a cached status is a favourite. It looks up story_id
        // only, because favourites carry no other key, and returns false on any query error.
        boolean status = false;
        SQLiteDatabase database = getWritableDatabase();
        try {
            String query = "SELECT story_id  FROM Status_Favourite where story_id=" + DatabaseUtils.sqlEscapeString(statusData.story_id);
            Logger.debug(tag, "isStatusFavouriteDataExists:" + query);
            Cursor matchCursor = database.rawQuery(query, null);
            if (matchCursor != null && matchCursor.getCount() > 0) {
                status = true;
                Logger.debug(tag, "isStatusFavouriteDataExists Count:" + matchCursor.getCount());
                matchCursor.close();
            } else if (matchCursor != null) {
                matchCursor.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        database.close();
        return status;
    }


    /**
     * Adding or updating a status in the favourite table.
     */

    public void saveStatusFavourite(StatusData statusData) {
        // Upserts into the favourite table by story_id; saving an existing favourite refreshes its
        // title, image and descriptions from the given object instead of adding a second row.
        Logger.debug(tag, "saveStatusFavouriteData::" + new Gson().toJson(statusData, StatusData.class));
        SQLiteDatabase db;
        if (!isStatusFavouriteExists(statusData)) {

            try {
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("story_id", statusData.story_id);
                values.put("title", statusData.title);
                values.put("image", statusData.image);
                values.put("short_description", statusData.short_description);
                values.put("description", statusData.description);
                long status = db.insert("Status_Favourite", null, values);
                if (status != -1) {
                    Logger.debug(tag, "saveStatusFavouriteData inserted");
                } else {
                    Logger.debug(tag, "saveStatusFavouriteData failed to insert");
                }

                db.close(); // Closing database connection
            } catch (Exception e) {
                Logger.error(e);
            }

        } else {
            try {
                //If the row exists, update it.
                db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("title", statusData.title);
                values.put("image", statusData.image);
                values.put("short_description", statusData.short_description);
                values.put("description", statusData.description);

                long status = db.update("Status_Favourite", values, "story_id = ?",
                        new String[]{String.valueOf(statusData.story_id)});

                if (status != 0) {
                    Logger.debug(tag, "saveStatusFavouriteData updated");
                } else {
                    Logger.debug(tag, "saveStatusFavouriteData failed to update");
                }

                db.close();

            } catch (Exception e) {
                Logger.error(e);
            }

        }

    }

    /**
     * Returns every favourite with is_favourite set to true. The query has no ORDER BY, so the
     * order is whatever SQLite yields and should not be relied on.
     */
    public ArrayList<StatusData> getStatusFavourites() {
        ArrayList<StatusData> statusDataArrayList = new ArrayList<>();

        try {
            String selectQuery = "SELECT  * FROM Status_Favourite";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    StatusData statusData = new StatusData();
                    statusData.story_id = cursor.getString(cursor.getColumnIndex("story_id"));
                    statusData.title = cursor.getString(cursor.getColumnIndex("title"));
                    statusData.image = cursor.getString(cursor.getColumnIndex("image"));
                    statusData.short_description = cursor.getString(cursor.getColumnIndex("short_description"));
                    statusData.description = cursor.getString(cursor.getColumnIndex("description"));
                    statusData.is_favourite = true;
                    statusDataArrayList.add(statusData);
                } while (cursor.moveToNext());
            }

            // close cursor and database
            cursor.close();
            db.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        return statusDataArrayList;
    }

    /**
     * Removes the favourite with this story_id; deleting one that is not stored changes no rows
     * and raises no error. Any exception is logged, not thrown.
     */
    public void deleteStatusFavourite(StatusData statusData) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            database.delete("Status_Favourite", "story_id = ?",
                    new String[]{String.valueOf(statusData.story_id)});
            database.close();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
