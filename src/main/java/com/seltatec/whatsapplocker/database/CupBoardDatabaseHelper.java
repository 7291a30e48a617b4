/*
 * Opens the SQLite file applock.db through SQLiteOpenHelper and lets Cupboard build its tables
 * from the three model classes. The static block registers the models when the class loads, before
 * any constructor call, so createTables and upgradeTables know about them. onCreate runs when the
 * file does not yet exist, and onUpgrade runs when DATABASE_VERSION exceeds the stored version.
 */
package com.seltatec.whatsapplocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltatec.whatsapplocker.cupboard.models.ApplicationDetails;
import com.seltatec.whatsapplocker.cupboard.models.Intruder;
import com.seltatec.whatsapplocker.cupboard.models.LockOptions;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class CupBoardDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "applock.db";
    /**
     * Raising this number makes onUpgrade run once on an existing database, letting Cupboard bring
     * its tables in line with the registered models.
     */
    private static final int DATABASE_VERSION = 1;

    static {
        cupboard().register(ApplicationDetails.class);
        cupboard().register(Intruder.class);
        cupboard().register(LockOptions.class);
    }

    public CupBoardDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cupboard().withDatabase(db).upgradeTables();
    }
}
