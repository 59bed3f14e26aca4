/*
 * Shows a numbered text list of purchases recorded in mall_list from the first of the current
 * month up to the start of today. When that range has no rows, it falls back to the whole previous
 * month. onCreate works out the range as epoch seconds and opens the database through dbopen. It
 * then builds one string from the cursor and closes both the cursor and the database before
 * returning. The options menu handles only the home item, which closes the screen.
 */
package com.wordpress.fenlebex.dhokla;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Logger;

public class ShoppingList extends AppCompatActivity {
    private static final Logger SHOPPING_LIST_LOGGER = Logger.getLogger(ShoppingList.class.getName());
    String str;
    int year, month, day;
    DBAdapter db;
    TextView mtext1, mtext2;
    String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewrecipe);

        LinearLayout llview = findViewById(R.id.ll02);
        llview.setBackgroundResource(R.drawable.samayal06);
        mtext1 = findViewById(R.id.mmenu);
        String s = getResources().getString(R.string.shoppinglist);
        mtext1.setText(s);

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);// 0 to 11
        day = c.get(Calendar.DAY_OF_MONTH);// 1 to 31

        // Both bounds are local midnights in seconds, because dividing by 1000 drops the
        // milliseconds that set() leaves over from getInstance(). The upper bound is midnight at
        // the start of today, the same value ShowGroceryList stores as purdt when it saves.
        c.set(year,month, 1, 0, 0,0);
        long time1 = c.getTimeInMillis()/1000;
        c.set(year,month, day, 0, 0,0);
        long time2 = c.getTimeInMillis()/1000;

        try {
            dbopen();
        } catch (IOException e) {
            ModifiedLogger.warning(SHOPPING_LIST_LOGGER, e.getMessage(), e);
        }

        s = "select * from mall_list where purdt >= " + time1 + " and purdt <= " + time2;
        Cursor cursor = db.getColumns(s);
        try {
            if (cursor.getCount() == 0) {
                // get items purchased in last month - ie month - 1
                month = month - 1;
                // In January month becomes -1, which the lenient default Calendar rolls to
                // December of the previous year. getActualMaximum then gives that month's last
                // day, for example 30 for November, so the range runs from day 1 to the last day
                // at midnight.
                c.set(year, month, 1, 0, 0, 0);
                time1 = c.getTimeInMillis() / 1000;
                day = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                c.set(year, month, day, 0, 0, 0);
                time2 = c.getTimeInMillis() / 1000;
                s = "select * from mall_list where purdt >= " + time1 + " and purdt <= " + time2;
                // The first cursor is closed before it is replaced, because the finally block
                // closes only the cursor held at the end.
                cursor.close();
                cursor = db.getColumns(s);
            }
            int i = 1;
            text = "\n";
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    long purdt = cursor.getLong(1);
                    purdt = purdt * 1000;
                    Date date = new Date(purdt);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String formattedDate = sdf.format(date);
                    // Each row adds its number, column 2 as text, column 3 as a float and column 4
                    // as text; column 5 is appended only when it is not null. For example, the
                    // first row starts with "1 ".
                    text +=  i + " " + cursor.getString(2) + " " + cursor.getFloat(3) + " " + cursor.getString(4);
                    if (cursor.getString(5) != null) {
                        text += " " + cursor.getString(5) + "\n";
                    }
                    else {
                        text += "\n";
                    }
                    i++;
                    cursor.moveToNext();
                }
            }
        }
        finally {
            cursor.close();
        }
        mtext2 = findViewById(R.id.mrecipe);
        mtext2.setText(text);
        db.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.itemeditmenu, menu);
        return true;
    }

    public boolean onOptionsItemSelected (MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Creates a new DBAdapter on every call and replaces db, running createDatabase before
     * openDatabase. An SQLException from opening is logged and rethrown as an unchecked Error,
     * which onCreate does not catch. An IOException from createDatabase goes to the caller, which
     * only logs it and carries on.
     */
    public void dbopen() throws IOException {
        db = new DBAdapter(this);
        db.createDatabase();
        try {
            db.openDatabase();
        }
        catch(SQLException sqle){
            ModifiedLogger.warning(SHOPPING_LIST_LOGGER, sqle.getMessage(), sqle);
            throw new Error("Error DB open");
        }
    }
}
