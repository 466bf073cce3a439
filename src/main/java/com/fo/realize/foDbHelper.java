/*
 * An abstract SQLiteOpenHelper that only passes its constructor arguments through; subclasses
 * still supply onCreate and onUpgrade.
 */
package com.fo.realize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class foDbHelper extends SQLiteOpenHelper {

    public foDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
