/*
 * Lists the menudate values of dailymenu as single-choice rows and offers view and delete on long
 * press. Each action converts the chosen dd/MM/yyyy string back to local-midnight epoch seconds
 * with dateStringToSeconds and uses that value as the key. View fetches the menu text through
 * getDailyMenu and shows it in a dialog. Delete asks for confirmation and removes both the row and
 * the list entry in its OK handler. The database is opened per use with dbopen and closed after
 * onCreate and after each action.
 */
package com.wordpress.fenlebex.dhokla;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Logger;

public class ShowMenuItems extends ListActivity {
    private static final Logger SHOWMENUITEMS_LOGGER = Logger.getLogger(ShowMenuItems.class.getName());

    ListView listView;
    /**
     * Backs the adapter directly; delete removes entries from it so that list positions stay
     * aligned with the rows.
     */
    ArrayList<String> dates;
    ArrayAdapter<String> adapter;
    DBAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showmenuitems);

        try {
            dbopen();
        } catch (IOException e) {
            ModifiedLogger.warning(SHOWMENUITEMS_LOGGER, e.getMessage(), e);
        }
        // Entries must be in dd/MM/yyyy form, because dateStringToSeconds parses them back into the
        // key used by view and delete.
        dates = db.fetchAllDates("select menudate from dailymenu");
        db.close();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, dates);

        listView = findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Inflate the context menu
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.showitemsmenu, menu);
    }

    public boolean onContextItemSelected(MenuItem item) {
        // info.position indexes dates, the list that backs the adapter.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.iview:
                try {
                    dbopen();
                } catch (IOException e) {
                    ModifiedLogger.warning(SHOWMENUITEMS_LOGGER, e.getMessage(), e);
                }
                // The long-pressed row, whether or not it is checked.
                int position = info.position;
                String s = dates.get(position);
                // The conversion uses the device's current time zone, and the result must equal
                // the stored menudate seconds for getDailyMenu to find the row.
                long menudate = dateStringToSeconds(s);
                String menu = db.getDailyMenu(menudate);
                AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
                ad1.setTitle(getResources().getString(R.string.menudetail));
                // The message is the menudate label followed by the date string, then the menu
                // text on the next line.
                ad1.setMessage(getResources().getString(R.string.menudate) + dates.get(position) + "\n" + menu);
                ad1.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog ad2 = ad1.create();
                ad2.show();
                // deselect the viewed item
                listView.setItemChecked(position, false);
                break;
            case R.id.idelete:
                // i and date are captured by the OK handler, so they must stay effectively final.
                int i = info.position;
                s = dates.get(i);
                long date = dateStringToSeconds(s);

                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle(getResources().getString(R.string.decision));
                ad.setMessage(getResources().getString(R.string.deleterecord));
                ad.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dbopen();
                        } catch (IOException e) {
                            ModifiedLogger.warning(SHOWMENUITEMS_LOGGER, e.getMessage(), e);
                        }
                        // The seconds value date is passed as the row key. A count under 1 means
                        // nothing was deleted, and the entry is removed from the list regardless.
                        if (db.deleteRow("dailymenu", date, null) < 1) {
                            Log.e("delete error", "showmenuitems-delete");
                        }
                        db.close();
                        dates.remove(i);
                        listView.invalidateViews();
                        adapter.notifyDataSetChanged();
                        int j = listView.getCount();
                        // Unchecks every remaining row so the single-choice mark does not move
                        // onto the item that shifted into the deleted position.
                        while (--j >= 0) {
                            if (listView.isItemChecked(j) == true) {
                                listView.setItemChecked(j, false);
                            }
                        }
                    }
                });
                ad.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog ald = ad.create();
                ald.show();
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Reached after both view and delete. For delete the confirmation dialog is still showing,
        // and its OK handler opens and closes its own connection later.
        db.close();
        return true;
    }

    /**
     * Creates a new DBAdapter and replaces db, calling createDatabase before openDatabase. An
     * SQLException from opening is logged and rethrown as an unchecked Error, and an IOException
     * is left for the caller to log.
     */
    public void dbopen() throws IOException {
        db = new DBAdapter(this);
        db.createDatabase();
        try {
            db.openDatabase();
        } catch (SQLException sqle) {
            ModifiedLogger.warning(SHOWMENUITEMS_LOGGER, sqle.getMessage(), sqle);
            throw new Error("Error DB open");
        }
    }

    /**
     * Splits on "/" into day, month and year, and shifts the month from 1–12 to Calendar's 0–11,
     * so "03" becomes 2. Fewer than three parts throws ArrayIndexOutOfBoundsException, and a
     * non-numeric part throws NumberFormatException. Time fields are set to zero, and dividing by
     * 1000 drops the milliseconds left from getInstance(), giving whole seconds at local midnight.
     */
    public long dateStringToSeconds(String s) {
        String[] tokens = s.split("/");
        int year = Integer.parseInt(tokens[2]);
        int month = Integer.parseInt(tokens[1]) - 1;
        int dayOfMonth = Integer.parseInt(tokens[0]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth, 0, 0, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
