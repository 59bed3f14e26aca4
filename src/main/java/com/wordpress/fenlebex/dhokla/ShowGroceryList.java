/*
 * Lists grocery_list names that have no mall_list purchase between the first of the current month
 * and the start of today, as rows with checkboxes. Choosing save from the long-press menu copies
 * each checked grocery row into mall_list, stamped with time2. It then drops that row from the
 * on-screen list and shows a toast when at least one insert succeeded. The range is computed once
 * in onCreate and kept in fields, so later saves reuse the time2 from when the screen opened. Each
 * database use opens a fresh DBAdapter through dbopen and closes it afterwards.
 */
package com.wordpress.fenlebex.dhokla;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Logger;

public class ShowGroceryList extends ListActivity {
    private static final Logger SHOWGROCERY_LOGGER = Logger.getLogger(ShowGroceryList.class.getName());
    ListView listView;
    ArrayList<String> names;
    ArrayAdapter<String> adapter;
    DBAdapter db;
    String s;
    /**
     * Epoch seconds of local midnight on the first of this month (time1) and at the start of today
     * (time2), both set in onCreate.
     */
    long time1, time2;
    int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showmenuitems);
        LinearLayout lli = findViewById(R.id.ll01);
        lli.setBackgroundResource(R.drawable.samayal04);

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);// 0 to 11
        day = c.get(Calendar.DAY_OF_MONTH);// 1 to 31

        // Dividing by 1000 drops the milliseconds that set() does not clear, giving whole seconds.
        c.set(year,month, 1, 0, 0,0);
        time1 = c.getTimeInMillis()/1000;
        c.set(year,month, day, 0, 0,0);
        time2 = c.getTimeInMillis()/1000;

        try {
            dbopen();
        } catch (IOException e) {
            ModifiedLogger.warning(SHOWGROCERY_LOGGER, e.getMessage(), e);
        }

        // grocery list items not yet purchased this month
        s = "select name from grocery_list except " +
                "select name from mall_list where purdt >= " + time1 + " and purdt <= " + time2;

        // EXCEPT compares on name alone and returns distinct names, so a grocery item bought on
        // any day in the range is left out. names backs the adapter and is edited directly by the
        // save handler.
        names = db.getGroceryList(s);
        db.close();

        // The multiple-choice row layout together with CHOICE_MODE_MULTIPLE lets several rows be
        // checked at once; the save handler reads them through getCheckedItemPositions.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names);
        listView = findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Inflate the context menu
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.itemeditmenu, menu);
    }

    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.ssave:
                try {
                    dbopen();
                } catch (IOException e) {
                    ModifiedLogger.warning(SHOWGROCERY_LOGGER, e.getMessage(), e);
                }
                // saved counts only inserts that returned a positive row id.
                int i, saved = 0;
                String msg = getResources().getString(R.string.saved);

                SparseBooleanArray sba = listView.getCheckedItemPositions();
                // Walks from the end so that names.remove(i) cannot shift positions still to be
                // visited. Starting at getCount() is harmless, because sba.get returns false for a
                // position never checked.
                for (i = listView.getCount(); i >= 0; i--) {
                    if (sba.get(i)) {
                        // single quotes are doubled to keep the name a plain SQL string literal
                        s = "select name, qty, unit, brand from grocery_list where name='"
                                + String.valueOf(names.get(i)).replace("'", "''") + "'";
                        Cursor gcursor = db.getColumns(s);
                        try {
                            if (gcursor.moveToFirst()) {
                                // copy the grocery item into this month's purchases
                                ContentValues contentValues = new ContentValues();
                                // The purchase is stamped with time2, midnight at the start of
                                // today as it was when the screen opened, which is exactly the
                                // upper bound of the month-range queries.
                                contentValues.put("purdt", time2);
                                contentValues.put("name", gcursor.getString(0));
                                contentValues.put("qty", gcursor.getFloat(1));
                                contentValues.put("unit", gcursor.getString(2));

                                // When the grocery row has no brand, the brand column is left out
                                // of the ContentValues, so no brand value is supplied.
                                if (gcursor.getString(3) != null) {
                                    contentValues.put("brand", gcursor.getString(3));
                                }
                                long lval = db.insertRow("mall_list", null, contentValues);

                                if (lval > 0) {
                                    saved++;
                                }
                                // The entry is removed whenever a grocery row was found, whether
                                // or not the insert succeeded; a name with no grocery row stays in
                                // the list.
                                names.remove(i);

                            }
                        } finally {
                            gcursor.close();
                        }
                    }
                }
                db.close();
                if (saved > 0) {
                    Toast.makeText(getBaseContext(), "Saved/" + msg, Toast.LENGTH_LONG).show();
                }

                // Clears the remaining check marks so that no position stays checked after the
                // list has shrunk.
                for (i = 0; i < listView.getCount(); i++) {
                    if (listView.isItemChecked(i) == true) {
                        listView.setItemChecked(i, false);
                    }
                }
                listView.invalidateViews();
                // Makes the adapter redraw from the edited names list.
                adapter.notifyDataSetChanged();
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Creates a new DBAdapter and replaces db, calling createDatabase before openDatabase. An
     * SQLException from opening is logged and rethrown as an unchecked Error, while an IOException
     * is left for the caller, which only logs it.
     */
    public void dbopen() throws IOException {
        db = new DBAdapter(this);
        db.createDatabase();
        try {
            db.openDatabase();
        } catch (SQLException sqle) {
            ModifiedLogger.warning(SHOWGROCERY_LOGGER, sqle.getMessage(), sqle);
            throw new Error("Error DB open");
        }
    }
}
