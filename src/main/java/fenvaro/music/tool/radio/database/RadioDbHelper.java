/*
 * Creates the SQLite database file and its three tables: listen for play history, favorite for
 * saved stations, and record for saved records. RadioDao uses these tables. Every column is NOT
 * NULL, so each insert must supply every value.
 */
package fenvaro.music.tool.radio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RadioDbHelper extends SQLiteOpenHelper {

    public RadioDbHelper(Context context) {
        // The schema version is 1. Raising it is what makes the framework call onUpgrade.
        super(context, "radio_pod.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS makes this statement a no-op for a table that already exists, so running
        // onCreate again does not fail.
        sb.append("create table IF NOT EXISTS listen(")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("title varchar(100) not null,")
                .append("url varchar(150) not null,")
                .append("type varchar(10) not null,")
                .append("listeners varchar(20) not null,")
                .append("description varchar(150) not null,")
                .append("onAir varchar(150) not null,")
                .append("tags varchar(150) not null,")
                .append("m3uUrl varchar(100) not null")
                .append(")");
        db.execSQL(sb.toString());

        // The same builder is reused for the next statement, so it is reset to empty first.
        sb.setLength(0);
        // Has the same columns as listen plus radioType, which RadioDao fills with an empty
        // string.
        sb.append("create table IF NOT EXISTS favorite(")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("title varchar(100) not null,")
                .append("url varchar(150) not null,")
                .append("type varchar(10) not null,")
                .append("listeners varchar(20) not null,")
                .append("description varchar(150) not null,")
                .append("onAir varchar(150) not null,")
                .append("tags varchar(150) not null,")
                .append("m3uUrl varchar(100) not null,")
                .append("radioType varchar(50) not null")
                .append(")");
        db.execSQL(sb.toString());

        sb.setLength(0);
        // duration is the only integer column here. createtime holds epoch milliseconds as text,
        // as written by RadioDao.insertRecord.
        sb.append("create table IF NOT EXISTS record(")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("title varchar(200) not null,")
                .append("data varchar(200) not null,")
                .append("duration int not null,")
                .append("createtime varchar(20) not null,")
                .append("artist varchar(200) not null")
                .append(")");
        db.execSQL(sb.toString());
    }

    /**
     * With the version at 1 no older schema exists, so there is nothing to migrate yet. Any later
     * change to the columns above needs steps here, because onCreate does not run on an existing
     * database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
