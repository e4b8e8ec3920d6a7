/*
 * Copies a prebuilt SQLite database from the app's assets into the databases directory and answers
 * the app's read and update queries against it. openDataBase must run first: it copies the asset
 * only when no file exists yet, and every later query opens its own connection through
 * getWritableDatabase. Each list query maps cursor columns by position into Category or Item
 * objects and then closes both the cursor and the database. The helpers share one static Context,
 * and the name in DATABASE_NAME serves as the asset name, the file name and the helper's database
 * name.
 */
package com.briroza.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.briroza.model.Category;
import com.briroza.model.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a database that ships as an asset rather than one built in code, which is why
 * onCreate is empty and onUpgrade recopies the asset.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Public and not final, so whatever value it holds when the constructor and the copy run
     * decides which asset is read and which file is written.
     */
    public static String DATABASE_NAME = "";

    /**
     * Static and overwritten by each constructor, so every instance uses the Context of the most
     * recently built helper.
     */
    private static Context myContext;
    private static final int DATABASE_VERSION = 1;
    private static final String DB_PATH_SUFFIX = "/databases/";

    // Copies the database bundled in assets into the app's databases directory
    public void CopyDataBaseFromAsset() throws IOException {

        // The asset is opened under the same name that the file will have on disk.
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

        String outFileName = getDatabasePath();
        File f = new File(myContext.getApplicationInfo().dataDir + DB_PATH_SUFFIX);

        // FileOutputStream cannot create missing folders, so the databases folder is made first;
        // mkdir makes only this last level, under the app's existing data directory.
        if (!f.exists())
            f.mkdir();
        // Opening the stream truncates any existing file, so a recopy replaces the old database
        // and any favourites saved in it.
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;

        // Copies in 1024-byte chunks: a 2500-byte asset is written as 1024, 1024 and 452 bytes,
        // and the next read returns -1, which ends the loop.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Builds the target path by hand from the app data directory, the databases folder and the
     * name.
     */
    private static String getDatabasePath() {
        return myContext.getApplicationInfo().dataDir + DB_PATH_SUFFIX
                + DATABASE_NAME;
    }

    /**
     * Only makes sure the file exists and opens no connection. It must run before the first query,
     * because otherwise getWritableDatabase would create an empty database through the empty
     * onCreate, the queries would find no tables, and later calls here would skip the copy since a
     * file would then exist.
     */
    public void openDataBase() throws SQLException {
        File dbFile = myContext.getDatabasePath(DATABASE_NAME);
        if (!dbFile.exists()) {

             try {
                CopyDataBaseFromAsset();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                // Wraps the IOException as unchecked, so callers such as onCreateView need no try
                // block but will crash if the asset cannot be copied.
                throw new RuntimeException("Error creating source database", e);
            }
        }

    }

    public DatabaseHelper(Context context) {
        // Passing DATABASE_VERSION lets SQLiteOpenHelper call onUpgrade when an installed file
        // carries a lower version.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myContext = context;

    }

    /**
     * Left empty because the tables come from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * On a version increase, the database is replaced by a fresh copy of the asset. A failed copy
     * is only printed, and the upgrade still goes ahead on the existing file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");

        try {
            CopyDataBaseFromAsset();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Log.w(DatabaseHelper.class.getName(), "Data base is upgraded  ");


    }

    /**
     * Returns every Category row, mapping columns 0 to 3 to id, name, image and premium flag. An
     * empty table gives an empty list.
     */
    public List<Category> getCategory() {
        Category category;
        List<Category> categoryList = new ArrayList<Category>();
        // The cast sorts text ids as numbers: "2", "9", "10" rather than the text order "10", "2",
        // "9".
        String sql = "SELECT * FROM Category ORDER BY cast(_id as REAL) ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(sql, null);
        try {
            if (c.moveToFirst()) {
                do {
                    category = new Category();
                    category.setId(c.getString(0));
                    category.setName(c.getString(1));
                    category.setImg(c.getString(2));
                    category.setIsPremium(c.getString(3));
                    categoryList.add(category);
                } while (c.moveToNext());
            }
        } finally {
            // The database is closed after each query as well, so the next method call opens a new
            // connection.
            c.close();
            db.close();
        }
        return categoryList;
    }

    /**
     * Returns the items whose id_cat matches, in numeric _id order.
     */
    public List<Item> getItemBy(String categoryId) {
        Item item;
        List<Item> itemLst = new ArrayList<Item>();
        String sql = "SELECT * FROM Itemes where id_cat = ? ORDER BY cast(_id as REAL) ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        // Bound as a parameter, so the id is sent as data and not as SQL; String.valueOf turns a
        // null id into the text "null", which matches no row.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(categoryId)});
        try {
            if (c.moveToFirst()) {
                do {
                    item = new Item();
                    // Item columns are read by position: 0 is the id, 2 to 5 fill category name,
                    // text, favourite flag and premium flag, and column 1 is not read.
                    item.setId(c.getString(0));
                    item.setCatName(c.getString(2));
                    item.setItem(c.getString(3));
                    item.setFav(c.getString(4));
                    item.setIsPremium(c.getString(5));
                    itemLst.add(item);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
            db.close();
        }
        return itemLst;
    }

    /**
     * Runs the same query with the same column mapping as getItemBy, so both return the same list
     * for the same id.
     */
    public List<Item> getItemDetails(String categoryId) {
        Item itemdtils;
        List<Item> itemDetailslst = new ArrayList<Item>();

        String sql = "SELECT * FROM Itemes where id_cat = ?  ORDER BY cast(_id as REAL) ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(categoryId)});
        try {
            if (c.moveToFirst()) {
                do {
                    itemdtils = new Item();
                    itemdtils.setId(c.getString(0));
                    itemdtils.setCatName(c.getString(2));
                    itemdtils.setItem(c.getString(3));
                    itemdtils.setFav(c.getString(4));
                    itemdtils.setIsPremium(c.getString(5));
                    itemDetailslst.add(itemdtils);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
            db.close();
        }
        return itemDetailslst;
    }

    /**
     * RANDOM() reorders the rows on each call, so repeated calls return different items; a limit
     * of 0 returns an empty list.
     */
    public List<Item> getRandomItems(int limit) {
        Item rndmItem;
        List<Item> rndmItemlst = new ArrayList<Item>();

        // limit is an int, so only a number can reach the SQL. A negative LIMIT means no limit in
        // SQLite.
        String sql = "SELECT * FROM Itemes ORDER BY RANDOM() LIMIT " + limit;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(sql, null);
        try {
            if (c.moveToFirst()) {
                do {
                    rndmItem = new Item();
                    rndmItem.setId(c.getString(0));
                    rndmItem.setCatName(c.getString(2));
                    rndmItem.setItem(c.getString(3));
                    rndmItem.setFav(c.getString(4));
                    rndmItem.setIsPremium(c.getString(5));
                    rndmItemlst.add(rndmItem);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
            db.close();
        }
        return rndmItemlst;
    }

    /**
     * Prefix search inside one category: rows must match the id and start with the keyword.
     */
    public List<Item> getItemSearch(String categoryId, String keyword) {
        Item itemSearch;
        List<Item> itemSearchLst = new ArrayList<Item>();

        String sql = "SELECT * FROM Itemes where id_cat = ? AND item LIKE ? ORDER BY cast(_id as REAL) ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        // A keyword of "ab" becomes "ab%", which matches "abc" but not "cab". Any % or _ typed by
        // the user still acts as a wildcard, and SQLite's LIKE ignores case for ASCII letters.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(categoryId), keyword + "%"});
        try {
            if (c.moveToFirst()) {
                do {
                    itemSearch = new Item();
                    itemSearch.setId(c.getString(0));
                    itemSearch.setCatName(c.getString(2));
                    itemSearch.setItem(c.getString(3));
                    itemSearch.setFav(c.getString(4));
                    itemSearch.setIsPremium(c.getString(5));
                    itemSearchLst.add(itemSearch);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
            db.close();
        }
        return itemSearchLst;
    }

    /**
     * Returns items marked as favourite, across all categories.
     */
    public List<Item> getFavorite() {
        Item fav;
        List<Item> favList = new ArrayList<Item>();
        // Descending numeric _id puts the highest ids first, the reverse of the other lists.
        String sql = "SELECT * FROM Itemes where fav = '1' ORDER BY cast(_id as REAL) DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(sql, null);
        try {
            if (c.moveToFirst()) {
                do {
                    fav = new Item();
                    fav.setId(c.getString(0));
                    fav.setCatName(c.getString(2));
                    fav.setItem(c.getString(3));
                    fav.setFav(c.getString(4));
                    fav.setIsPremium(c.getString(5));
                    favList.add(fav);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
            db.close();
        }
        return favList;
    }

    /**
     * Sets one item's favourite flag. The value is stored as text, so passing 1 writes "1", which
     * is what getFavorite selects.
     */
    public void UpdateFav(int fav, String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "UPDATE Itemes SET fav "
                + " = ? WHERE _id = ?";
        db.execSQL(sql, new Object[]{String.valueOf(fav), String.valueOf(id)});
        db.close();
    }

    /**
     * Returns a live cursor over every item in random order. Unlike the other queries, it closes
     * neither the cursor nor the database, so the caller must close the cursor.
     */
    public Cursor getItemNotify() {
        String sql = "SELECT * FROM Itemes ORDER BY RANDOM()";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql, null);

    }

}
