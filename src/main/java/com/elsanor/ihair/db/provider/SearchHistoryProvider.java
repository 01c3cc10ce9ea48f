/*
 * Reads, upserts and deletes search history rows in the SearchHistroy table, opening a new
 * DBHelper on every call and closing the database and helper in finally. Every method is static
 * synchronized, so calls through this class run one at a time within the process. queryAll passes
 * all-null filters to query, which maps each row into a SearchHistory. replace looks for a row
 * with the same name, type and projectType and either updates it or inserts a new one. Exceptions
 * are printed and swallowed, so callers get an empty or partial list, or an unchanged table,
 * instead of an error.
 */
package com.elsanor.ihair.db.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elsanor.ihair.db.DBHelper;
import com.elsanor.ihair.model.SearchHistory;

import java.util.ArrayList;

public class SearchHistoryProvider {

    public static synchronized ArrayList<SearchHistory> queryAll(Context context){
        // All-null arguments mean no WHERE clause, no ordering and no limit, so every row comes
        // back in no guaranteed order.
        String selections = null;
        String[] selectionArgs = null;
        String orderBy = null;
        String limit = null;
        return query(context,selections,selectionArgs,orderBy,limit);
    }

    public static synchronized ArrayList<SearchHistory> query(Context context,String selections,String[] selectionArgs,String orderBy,String limit){

        // Created before the try, so a null cursor or an exception still returns a non-null list,
        // holding whatever rows were read before the failure.
        ArrayList<SearchHistory> returnValues = new ArrayList<SearchHistory>();
        DBHelper dbHelper = new DBHelper(context);
        // A writable handle is opened even for reads. It is released in finally, together with the
        // helper.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Null columns selects every column, and the loop below then looks each one up by
            // name.
            String[] columns = null;
            Cursor cursor = db.query("SearchHistroy", columns, selections, selectionArgs, null, null, orderBy, limit);
            if (cursor == null) {
                return returnValues;
            }
            // The cursor starts before the first row, so an empty result skips the loop and leaves
            // the list empty.
            while (cursor.moveToNext()) {
                SearchHistory data = new SearchHistory();
                data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                data.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
                data.setProjectType(cursor.getInt(cursor.getColumnIndex("projectType")));
                data.setType(cursor.getInt(cursor.getColumnIndex("type")));
                data.setName(cursor.getString(cursor.getColumnIndex("name")));

                returnValues.add(data);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            dbHelper.close();
        }

        return returnValues;
    }

    public static synchronized void replace(Context context, SearchHistory data) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // A row counts as the same search only when name, type and projectType all match.
            // Differing in any one of them leads to an insert.
            String sql = "select * from SearchHistroy where " + " name=?"
                    + " and type=?" + " and projectType=? " ;
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(data.getName()),
                    String.valueOf(data.getType()), String.valueOf(data.getProjectType()) });
            // A null cursor or an empty match falls through to the insert branch.
            if (cursor != null && cursor.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("projectType", data.getProjectType());
                contentValues.put("type", data.getType());
                // In effect only updateTime changes here, because type and projectType are
                // rewritten with the same values the WHERE clause matched on.
                contentValues.put("updateTime", data.getUpdateTime());
                // The update filters on name, type and projectType, so only rows matched above
                // are changed.
                db.update("SearchHistroy", contentValues, "name=? and type=? and projectType=?",
                        new String[] { data.getName() + "", String.valueOf(data.getType()),
                                String.valueOf(data.getProjectType()) });
            } else {
                // A new row needs the name as well, which the update branch never writes because
                // name is part of its match.
                ContentValues contentValues = new ContentValues();
                contentValues.put("projectType", data.getProjectType());
                contentValues.put("type", data.getType());
                contentValues.put("name", data.getName());
                contentValues.put("updateTime", data.getUpdateTime());
                db.insert("SearchHistroy", null, contentValues);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            dbHelper.close();
        }
    }

    /**
     * The selection is passed straight to SQLite, so a null selection deletes every row. Failures
     * are printed and otherwise ignored.
     */
    public static synchronized void delete(Context context, String selection, String[] selectionArgs) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("SearchHistroy", selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing both the database and the helper on each call means no handle outlives the
            // method.
            db.close();
            dbHelper.close();
        }
    }

}
