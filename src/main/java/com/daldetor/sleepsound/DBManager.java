/*
 * Single shared access point to a SQLite database that is copied from a raw resource the first
 * time it is opened. openDatabase must run before any query or update, because those methods use
 * the database field directly. The OPTIONAL table lists the available sounds. CUSTOMIZE holds user
 * mixes, and CUSTOM holds each mix's sounds, linked by customizeid. Icon and sound names stored as
 * text are turned into generated resource ids by reflection, and playback URLs are built as
 * android.resource URIs from those ids. destroy closes the file and clears the singleton, so the
 * next getInstance call creates a fresh manager.
 */
package com.daldetor.sleepsound;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.daldetor.sleepsound.models.Customize;
import com.daldetor.sleepsound.models.Item;
import com.daldetor.sleepsound.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class DBManager {

    private SQLiteDatabase database;
    private Context pContext;

    /**
     * Chunk size in bytes for copying the bundled database file.
     */
    private final int BUFFER_SIZE = 400000;
    public static final String PACKAGE_NAME = "com.daldetor.sleepsound";
    public static final String DB_PATH = "/data/data/" + PACKAGE_NAME + "/databases";
    public static final String DB_NAME = "sleepsound.db";

    private DBManager(Context context) {
        this.pContext = context;
    }

    private static DBManager _instance;

    /**
     * Double-checked creation. The Context from the first call is kept until destroy, and Contexts
     * passed to later calls are ignored.
     */
    public static DBManager getInstance(Context ctx) {
        if (_instance == null) {
            synchronized (DBManager.class) {
                if (_instance == null)
                    _instance = new DBManager(ctx);
            }
        }
        return _instance;
    }

    public void destroy() {
        closeDatabase();
        pContext = null;
        // Clearing _instance makes the next getInstance call build a new manager with a new
        // Context; openDatabase must then be called again.
        _instance = null;
    }

    public void openDatabase() {
        // Opens the file sleepsound3.db inside DB_PATH, copying it in first if it is absent.
        database = openDatabase(DB_PATH + "/sleepsound3.db");
    }

    /**
     * If the target file already exists, no copy is made, so existing user mixes survive later
     * opens. Returns null on an I/O failure, which leaves the database field null.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        try {
            File dbpath = new File(DB_PATH);
            if (!dbpath.exists()) {
                dbpath.mkdirs();
            }
            if (!(new File(dbfile).exists())) {
                // copy the bundled database out of the raw resources on first use
                InputStream is = pContext.getResources().openRawResource(R.raw.whitenoise);
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // Copies until read reports no more bytes. Each write covers only the count
                // actually read, so the last partial chunk is not padded.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            // Opens the copied file, or creates an empty database at that path if the copy was
            // skipped.
            return SQLiteDatabase.openOrCreateDatabase(dbfile, null);

        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        return null;
    }

    public void closeDatabase() {
        if (database != null)
            database.close();
    }

    /**
     * Scans the public fields of the generated R.mipmap class for one with this exact name and
     * returns its int value. getInt's argument is ignored because the fields are static. Returns 0
     * when there is no match or reflection fails.
     */
    private int getMipmapFileByName(String name) {
        Field[] fields = R.mipmap.class.getFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().equals(name))
                    return fields[i].getInt(fields[i]);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Same lookup as getMipmapFileByName, but over R.raw. A name with no match yields 0, and the
     * resulting URL then ends in "/0".
     */
    private int getRawFileByName(String name) {
        Field[] fields = R.raw.class.getFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().equals(name))
                    return fields[i].getInt(fields[i]);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Replaces underscores with spaces and capitalizes the first character, so "deep_sleep"
     * becomes "Deep sleep". An empty string makes substring throw.
     */
    private String getName(String text) {
        text = text.replace("_", " ");
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public ArrayList<Item> getAllSounds() {
        ArrayList<Item> items = new ArrayList<>();
        // Every catalog sound, sorted by title. The icon and res columns hold resource names that
        // are resolved to ids below.
        Cursor cursor = database.rawQuery("select * from OPTIONAL ORDER BY title", new String[]{});
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                item.picID = getMipmapFileByName(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
                item.premium = cursor.getInt(cursor.getColumnIndexOrThrow("premium"));
                item.volume = cursor.getInt(cursor.getColumnIndexOrThrow("volume"));
                item.res = cursor.getString(cursor.getColumnIndexOrThrow("res"));
                item.url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + pContext.getPackageName() + "/" + getRawFileByName(item.res);
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    public ArrayList<Item> getPaySounds() {
        ArrayList<Item> items = new ArrayList<>();
        // Same mapping as getAllSounds, but limited to rows with premium = 1 and in no specified
        // order.
        Cursor cursor = database.rawQuery("select * from OPTIONAL WHERE premium=?", new String[]{1 + ""});
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                item.picID = getMipmapFileByName(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
                item.premium = cursor.getInt(cursor.getColumnIndexOrThrow("premium"));
                item.volume = cursor.getInt(cursor.getColumnIndexOrThrow("volume"));
                item.res = cursor.getString(cursor.getColumnIndexOrThrow("res"));
                item.url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + pContext.getPackageName() + "/" + getRawFileByName(item.res);
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    //----- customize -------- //
    public String createCustomize(String title, String cover, String bigCover) {
        // The id is generated before the insert and returned even if the insert fails, so callers
        // cannot tell that a failure occurred.
        String id = Util.getRandomString();
        try {
            database.execSQL("insert into CUSTOMIZE (id, title, cover, bigCover) values(?,?,?,?)", new String[]{id, title, cover, bigCover});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void updateCustomize(String id, String title, String cover, String bigCover) {
        try {
            database.execSQL("update CUSTOMIZE set title=?, cover=?, bigCover=? where id=?", new String[]{title, cover, bigCover, id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Customize> getCustomize() {
        ArrayList<Customize> customizes = new ArrayList<>();
        // The cover columns hold mipmap names; here they become id strings, with "0" for unknown
        // names. CustomizePlayerActivity parses bigCover back into an int.
        Cursor cursor = database.rawQuery("select * from CUSTOMIZE", new String[]{});
        if (cursor.moveToFirst()) {
            do {
                Customize customize = new Customize();
                customize.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                customize.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                customize.cover = getMipmapFileByName(cursor.getString(cursor.getColumnIndexOrThrow("cover"))) + "";
                customize.bigCover = getMipmapFileByName(cursor.getString(cursor.getColumnIndexOrThrow("bigCover"))) + "";
                customizes.add(customize);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return customizes;
    }

    public void deleteCustomize(String customizeID) {
        try {
            database.execSQL("delete from CUSTOMIZE where id=?", new String[]{customizeID});
            // Removes the mix, then its sound rows. Exceptions are swallowed, and if the first
            // delete fails the second is not attempted.
            database.execSQL("delete from CUSTOM where customizeid=?", new String[]{customizeID});
        } catch (Exception e) {
        }

    }

    public void insertItemToCustom(String customizeID, Item item) {
        try {
            int volume = item.volume;
            // picID is stored in the icon column as a numeric string, unlike OPTIONAL where icon
            // is a name. This is why getSoundsFromCustom reads icon with getInt and performs no
            // lookup.
            database.execSQL("insert into CUSTOM(soundid, customizeid, title, icon, res, volume) values(?,?,?,?,?,?)", new String[]{item.id, customizeID, item.title, item.picID + "", item.res, volume + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Item> getSoundsFromCustom(String customizeID) {
        ArrayList<Item> items = new ArrayList<>();
        // Item ids come from the soundid column. The url is rebuilt from res on every read rather
        // than stored.
        Cursor cursor = database.rawQuery("select * from CUSTOM where customizeid=?", new String[]{customizeID});
        if (cursor.moveToFirst()) {
            do {
                Item item = new Item();
                item.id = cursor.getString(cursor.getColumnIndexOrThrow("soundid"));
                item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                item.picID = cursor.getInt(cursor.getColumnIndexOrThrow("icon"));
                item.res = cursor.getString(cursor.getColumnIndexOrThrow("res"));
                item.url = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + pContext.getPackageName() + "/" + getRawFileByName(item.res);
                item.volume = cursor.getInt(cursor.getColumnIndexOrThrow("volume"));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    public void deleteItemFromCustom(String customizeID, String soundID) {
        try {
            // Removes a single sound from one mix; other mixes that contain the same sound keep
            // their rows.
            database.execSQL("delete from CUSTOM where customizeid=? and soundid=?", new String[]{customizeID, soundID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every sound row of the mix but keeps its CUSTOMIZE row.
     */
    public void deleteItemFromCustom(String customizeID) {
        try {
            database.execSQL("delete from CUSTOM where customizeid=?", new String[]{customizeID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
