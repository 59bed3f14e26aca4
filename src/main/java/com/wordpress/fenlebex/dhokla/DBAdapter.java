/*
 * Wraps one SQLite database file: on first use it copies a prebuilt database from the app assets
 * to the platform database path, then opens it read-write and runs the app's queries against it.
 * Callers construct it, call createDatabase, then openDatabase before any query or create-table
 * method, because those all use the handle that openDatabase stores; close releases it. Query
 * helpers take raw SQL text and turn cursor rows into strings, lists or counts, closing each
 * cursor before returning. The create-table methods add the daily menu, milk and units tables when
 * they are missing, and seed units only once.
 */
package com.wordpress.fenlebex.dhokla;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class DBAdapter  extends SQLiteOpenHelper
{
    private final Context myContext;
    /**
     * Static and reassigned in every constructor from the context's path for DBNAME, so all
     * instances share the last value written.
     */
    private static String DBPATH;
    private static String DBNAME = "simplechef.db";
    /**
     * Set by openDatabase and null until then; every query and create-table method dereferences
     * it.
     */
    private SQLiteDatabase myDatabase;
    private static final Logger DBADAPTER_LOGGER = Logger.getLogger(DBAdapter.class.getName());

    public DBAdapter(Context context)
    {
        // Version is fixed at 1 and onCreate/onUpgrade are empty, so the helper never builds a
        // schema itself; tables come from the copied asset and the create-table methods.
        super(context, DBNAME, null, 1);
        this.myContext = context;
        DBPATH = myContext.getDatabasePath(DBNAME).getPath();
    }

    /**
     * The copy happens only when no readable database exists at DBPATH. getWritableDatabase first
     * lets the helper create the file and its directory, so the FileOutputStream in copyDatabase
     * has somewhere to write, and the copy then overwrites that file. A failed copy is turned into
     * an Error rather than the declared IOException.
     */
    public void createDatabase() throws IOException
    {
        boolean databaseExist = checkDatabase();
        if (!databaseExist)
        {
            this.getWritableDatabase();
            try
            {
                copyDatabase();
            } catch (IOException e)
            {
                throw new Error("Error copying database from system assets");

            }
        }
    }

    /**
     * Probes by opening read-only; an open failure is logged and reported as false, and a
     * successful probe handle is closed at once so only the boolean leaves this method.
     */
    private boolean checkDatabase()
    {
        SQLiteDatabase db = null;
        try
        {
            db = SQLiteDatabase.openDatabase(DBPATH, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e)
        {
            ModifiedLogger.warning(DBADAPTER_LOGGER, e.getMessage(), e);

        }
        if (db != null)
        {
            db.close();
        }
        return db != null;
    }

    /**
     * Streams the asset named DBNAME to DBPATH in 1024-byte chunks until read returns a
     * non-positive count, then flushes and closes both streams.
     */
    private void copyDatabase() throws IOException
    {
        InputStream myInput = myContext.getAssets().open(DBNAME);
        OutputStream myOutput = new FileOutputStream(DBPATH);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0)
        {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Must follow createDatabase so the file exists; an open failure surfaces as an SQLException.
     */
    public void openDatabase() throws SQLException
    {
        String myPath = DBPATH;
        myDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2)
    {

    }

    /**
     * Closes the handle from openDatabase as well as any the helper opened itself, such as the one
     * from createDatabase.
     */
    @Override
    public synchronized void close() {

        if (myDatabase != null)
            myDatabase.close();
        super.close();
    }

    /**
     * "if not exists" makes repeat calls harmless; menudate is the integer key used by
     * getDailyMenu and deleteRow. It returns true whatever happens, and SQL errors are only
     * printed.
     */
    public boolean createTableDailyMenu()
    {
        try
        {
            myDatabase.execSQL("create table if not exists dailymenu " +
                    "(_id integer primary key autoincrement," +
                    " menudate integer, breakfast text, lunch text, tiffin text, dinner text)");
        } catch (SQLException e)
        {
            e.printStackTrace();
        }


        return true;
    }

    /**
     * Creates the units table if it is missing, then seeds twelve unit names through insertRow.
     * One ContentValues is reused, and each put replaces the previous "unit" value, so every
     * insert carries exactly one name. A failed insert is logged and the loop goes on.
     */
    public boolean createTableUnits()
    {
        try
        {
            myDatabase.execSQL("create table if not exists units " +
                    "(_id integer primary key autoincrement, unit text)");
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        Cursor cursor = myDatabase.rawQuery("select * from units", null);
        String[] units = {"કિલો", "ગ્રામ", "લીટર", "મિલી", "જોડ", "સેટ કરો", "નંબર", "મીટર", "Centi મીટર", "બોક્સ", "બોટલ", "પેકેટ"};
        ContentValues unitval = new ContentValues();
        // Seeds only an empty table, so later starts add no second copy of the units.
        if (cursor.getCount() == 0)
        {
            for (int i = 0; i < units.length; i++)
            {
                unitval.put("unit", units[i]);
                if (this.insertRow("units", null, unitval) < 0)
                    Log.e("dbunit", "insert error");
            }
        }
        cursor.close();
        return true;
    }

    /**
     * The milk table holds an integer purdate with float qty and rate; it returns true whatever
     * happens.
     */
    public boolean createTableMilk()
    {
        try
        {
            myDatabase.execSQL("create table if not exists milk " +
                    "(_id integer primary key autoincrement, purdate integer," +
                    " qty float, rate float)");
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns the live cursor, so the caller must close it.
     */
    public Cursor getColumns(String query)
    {
        return myDatabase.rawQuery(query, null);
    }

    //first column of every row returned by the query, or null when there are none
    public String[] getAllRecords(String query)
    {
        String[] records;
        Cursor cursor = myDatabase.rawQuery(query, null);
        try
        {
            // The count sizes the array exactly, so for three rows the array has length 3 and the
            // index stops at 2.
            int count = cursor.getCount();
            if (count == 0)
            {
                return null;
            } else
            {
                records = new String[count];

                if (cursor.moveToFirst())
                {
                    int i = 0;
                    while (!cursor.isAfterLast())
                    {
                        records[i] = cursor.getString(0);
                        i++;
                        cursor.moveToNext();
                    }
                }

            }
        } finally
        {
            cursor.close();
        }
        cursor.close();
        return records;
    }

    /**
     * Column 0 is read as seconds since the epoch and multiplied by 1000 for Date's milliseconds,
     * then formatted dd/MM/yyyy in the default time zone. For example, 86400 becomes 86400000 ms,
     * which is 02/01/1970 in UTC. With no rows it returns an empty list.
     */
    public ArrayList<String> fetchAllDates(String query)
    {
        ArrayList<String> mList = new ArrayList<>();

        Cursor mCursor = myDatabase.rawQuery(query, null);
        try
        {
            if (mCursor.moveToFirst())
            {
                while (!mCursor.isAfterLast())
                {
                    long timestamp = mCursor.getLong(0) * 1000;
                    Date date = new Date(timestamp);
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    mList.add(format.format(date));
                    mCursor.moveToNext();
                }
            }
        } finally
        {
            mCursor.close();
        }
        mCursor.close();
        return mList;
    }

    /**
     * Like fetchAllDates, but column 1 holds minutes after midnight: 615 splits into hour 10 and
     * minute 15, giving "dd/MM/yyyy at 10:15". Parts are not zero-padded, so 605 gives "10:5".
     */
    public ArrayList<String> fetchAllDateTime(String query)
    {
        ArrayList<String> mList = new ArrayList<>();

        Cursor mCursor = myDatabase.rawQuery(query, null);
        try
        {
            if (mCursor.moveToFirst())
            {
                while (!mCursor.isAfterLast())
                {
                    long timestamp = mCursor.getLong(0) * 1000;
                    Date date = new Date(timestamp);
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    String dt = format.format(date);
                    int tim = mCursor.getInt(1);
                    int hour = tim / 60;
                    int minute = tim % 60;
                    mList.add(dt + " at " + hour + ":" + minute);
                    mCursor.moveToNext();
                }
            }
        } finally
        {
            mCursor.close();
        }
        mCursor.close();
        return mList;
    }

    /**
     * Returns the first column of the first row, or an empty string when the query returns no
     * rows.
     */
    public String getRecord(String query)
    {
        Cursor cursor = myDatabase.rawQuery(query, null);
        String data;
        try
        {
            if (cursor.moveToFirst())
                data = cursor.getString(0);
            else
                data = "";
        } finally
        {
            cursor.close();
        }
        cursor.close();
        return data;
    }

    /**
     * Collects column 0 of every row; unlike getAllRecords it returns an empty list, not null,
     * when there are no rows.
     */
    public ArrayList<String> getGroceryList(String selection) {

        ArrayList<String> groceryList = new ArrayList<>();

        Cursor cursor = myDatabase.rawQuery(selection, null);
        try {
            if (cursor.moveToFirst()) {
                String tmp;
                while (!cursor.isAfterLast()) {
                    tmp = cursor.getString(0);
                    groceryList.add(tmp);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
        }
        cursor.close();
        return groceryList;
    }

    /**
     * Same row walk as getGroceryList, returning an empty list when nothing matches.
     */
    public List<String> fillUnits(String query)
    {
        List<String> data = new ArrayList<>();

        Cursor cursor = myDatabase.rawQuery(query, null);
        try
        {
            if (cursor.moveToFirst())
            {
                String tmp;
                while (!cursor.isAfterLast())
                {
                    tmp = cursor.getString(0);
                    data.add(tmp);
                    cursor.moveToNext();
                }
            }
        } finally
        {
            cursor.close();
        }
        cursor.close();
        return data;
    }

    /**
     * insert returns the new row id or -1 on failure, which is why createTableUnits tests for a
     * negative result.
     */
    public long insertRow(String table, String nullColumnHack, ContentValues values)
    {
        return myDatabase.insert(table, nullColumnHack, values);
    }

    /**
     * Returns the number of rows changed; EditRecipe treats 0 as a failed save.
     */
    public int updateRow(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        return myDatabase.update(table, values, whereClause, whereArgs);
    }

    /**
     * Deletes the rows of the table whose menudate equals the given number and returns how many
     * were removed.
     */
    public int deleteRow(String table, long menudate, String[] whereArgs)
    {
        return myDatabase.delete(table, "menudate=" + menudate, whereArgs);
    }

    public int deleteAnyRecord(String table, String whereClause, String[] whereArgs)
    {
        return myDatabase.delete(table, whereClause, whereArgs);
    }

    /**
     * For example, query "select * from milk where purdate = " with value 86400 runs "select *
     * from milk where purdate = 86400".
     */
    public int checkDuplicate(String query, long value)
    {
        // The value completes the query's text. Returns how many rows match.
        Cursor cursor = myDatabase.rawQuery(query + value, null);
        int count;
        try
        {
            count = cursor.getCount();
        } finally
        {
            cursor.close();
        }
        return count;
    }

    //check duplication
    public int checkdupe(String query, String... selectionArgs)
    {
        // selectionArgs bind in order to ? placeholders in the query; the row count is returned,
        // so 0 means no match.
        Cursor cursor = myDatabase.rawQuery(query, selectionArgs);
        int i;
        try
        {
            i = cursor.getCount();
        } finally
        {
            cursor.close();
        }
        cursor.close();
        return i;
    }


    /**
     * Reads columns 2 to 5 by position, so it depends on the dailymenu column order (_id,
     * menudate, breakfast, lunch, tiffin, dinner). It joins them into four labelled lines from the
     * first matching row, or returns an empty string when the date has no row.
     */
    public String getDailyMenu(long menudate)
    {
        String data;
        String myquery = "SELECT * FROM dailymenu " + "WHERE menudate = " + menudate;
        Cursor cursor = myDatabase.rawQuery(myquery, null);
        try
        {
            if (cursor.moveToFirst())
            {
                String breakfast = cursor.getString(2);
                String lunch = cursor.getString(3);
                String tiffin = cursor.getString(4);
                String dinner = cursor.getString(5);
                data = "નાસ્તો: " + breakfast +
                        "\nમધ્યાહન ભોજન: " + lunch + "\nટિફિન: " + tiffin + "\nરાત્રિભોજન: " + dinner;
            } else { data = ""; }
        } finally { cursor.close(); }
        cursor.close();
        return data;
    }


    /**
     * Removes the file named DBNAME through the context; the next createDatabase then finds
     * nothing and copies the asset again.
     */
    public void deleteDatabase()
    {
        myContext.deleteDatabase(DBNAME);

    }
}
