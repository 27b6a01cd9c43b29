/*
 * Keeps offline location points in one SQLite table of text columns and hands them back for
 * upload. Callers insert with addLocation, read all points with getLocation, check totalCount, and
 * delete each accepted point with removeSingleRowData. Each of these four opens the database and
 * closes it before returning.
 */
package zenlazo.servicegenie.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location points taken while offline. ScheduledJobService adds them; MainActivity and
 * MainActivityManager upload them and remove each one the server accepted.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops the table, so points not yet uploaded at that
     * moment are lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "servicegenie_location";
    private static final String TABLE_LOCATION = "location";

    private static final String KEY_ID = "id";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    private static final String KEY_EMPCODE = "empcode";
    private static final String KEY_COMPANYCODE = "companycode";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_BATTERY = "batterylevel";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids only grow, which gives getLocation its insertion order; every other
        // column is TEXT, so coordinates and battery are kept as the exact strings given.
        db.execSQL("CREATE TABLE " + TABLE_LOCATION + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_LAT + " TEXT, "
                + KEY_LON + " TEXT, "
                + KEY_EMPCODE + " TEXT, "
                + KEY_COMPANYCODE + " TEXT, "
                + KEY_DATE + " TEXT, "
                + KEY_TIME + " TEXT, "
                + KEY_ADDRESS + " TEXT, "
                + KEY_BATTERY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
        onCreate(db);
    }

    /**
     * A null address arrives here as "", since Getterssetterslatlon replaces it in its
     * constructor.
     */
    public void addLocation(Getterssetterslatlon point) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_LAT, point.getLat());
        values.put(KEY_LON, point.getLon());
        values.put(KEY_EMPCODE, point.getEmpcode());
        values.put(KEY_COMPANYCODE, point.getCompanycode());
        values.put(KEY_DATE, point.getDate());
        values.put(KEY_TIME, point.getTime());
        values.put(KEY_ADDRESS, point.getAddress());
        values.put(KEY_BATTERY, point.getBatterylevel());
        db.insert(TABLE_LOCATION, null, values);
        db.close();
    }

    /**
     * Every stored point, oldest first.
     */
    public List<Getterssetterslatlon> getLocation() {
        List<Getterssetterslatlon> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The projection order matches the constructor's parameter order, so cursor index i feeds
        // parameter i (index 7 is batterylevel); since all are strings, reordering either side
        // only shows as swapped data.
        Cursor cursor = db.query(TABLE_LOCATION, new String[]{KEY_LAT, KEY_LON, KEY_EMPCODE,
                KEY_COMPANYCODE, KEY_DATE, KEY_TIME, KEY_ADDRESS, KEY_BATTERY}, null, null, null, null, KEY_ID);
        try {
            while (cursor.moveToNext()) {
                list.add(new Getterssetterslatlon(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7)));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    public int totalCount() {
        SQLiteDatabase db = getReadableDatabase();
        // COUNT(*) always returns one row, so an empty table gives 0; the moveToFirst guard also
        // leaves 0 if no row comes back.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_LOCATION, null);
        int count = 0;
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return count;
    }

    /**
     * Removes the points with these coordinates and date.
     */
    public void removeSingleRowData(String lat, String lon, String date) {
        SQLiteDatabase db = getWritableDatabase();
        // Matching is exact string equality on text, so "12.97" and "12.970" differ; time is not
        // compared, so every point with these coordinates on that date is removed together.
        db.delete(TABLE_LOCATION, KEY_LAT + " = ? AND " + KEY_LON + " = ? AND " + KEY_DATE + " = ?",
                new String[]{lat, lon, date});
        db.close();
    }
}
