/*
 * Shows every grocery_list entry as a single-choice list and offers view and delete on long press.
 * onCreate fills names through getGroceryList and closes the database. View reopens the database,
 * looks the entry up by name and shows quantity, unit and any brand in a dialog. Delete asks for
 * confirmation, and only its OK handler opens the database, deletes by name and removes the entry.
 * names is shared by the adapter and both actions, so removing from it and notifying the adapter
 * keeps positions in step with the rows.
 */
package com.wordpress.fenlebex.dhokla;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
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
import java.util.logging.Logger;

public class ShowGroceryMasterList extends ListActivity {
    private static final Logger SHOWGROCERYMASTER_LOGGER = Logger.getLogger(ShowGroceryMasterList.class.getName());
    ListView listView;
    ArrayList<String> names;
    ArrayAdapter<String> adapter;
    DBAdapter db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showmenuitems);
        try {
            dbopen();
        } catch (IOException e) {
            ModifiedLogger.warning(SHOWGROCERYMASTER_LOGGER, e.getMessage(), e);
        }
        names = db.getGroceryList("select name, qty, unit, brand from grocery_list");
        db.close();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);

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
        // info.position is the long-pressed row and is used directly as an index into names, which
        // backs the adapter.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.iview:
                try {
                    dbopen();
                } catch (IOException e) {
                    ModifiedLogger.warning(SHOWGROCERYMASTER_LOGGER, e.getMessage(), e);
                }
                // The long-pressed row, whether or not it is checked.
                int position = info.position;
                // The lookup matches the entry against the name column. If no row matches, s keeps
                // the list text and the dialog shows only that.
                String s = names.get(position);
                // single quotes are doubled to keep the name a plain SQL string literal
                String sql = "select name, qty, unit, brand from grocery_list where name='"
                        + String.valueOf(s).replace("'", "''") + "'";
                Cursor gcursor = db.getColumns(sql);

                try {
                    if (gcursor.moveToFirst()) {
                        s = getResources().getString(R.string.grocery) + ": " + gcursor.getString(0) + "\n";
                        // Quantity is read as a float, so a stored 2 shows as 2.0, followed by the
                        // unit.
                        s += getResources().getString(R.string.measure) + ": " + gcursor.getFloat(1) + " " + gcursor.getString(2) + "\n";
                        String s2 = gcursor.getString(3);
                        // The brand line is added only when the brand is neither null nor empty.
                        if (s2 != null && s2.length() > 0) {
                            s += getResources().getString(R.string.brand) + ": " + s2;
                        }
                    }
                } finally {
                    gcursor.close();
                }
                AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
                ad1.setTitle(getResources().getString(R.string.grocerydetail));
                ad1.setMessage(s);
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
                int i = info.position;
                String s2 = names.get(i);
                // The where clause is built now and captured by the OK handler. Doubling quotes
                // keeps a name containing an apostrophe inside one SQL literal.
                String whereClause = " name = " + "'" + String.valueOf(s2).replace("'", "''") + "'";
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle(getResources().getString(R.string.decision));
                ad.setMessage(getResources().getString(R.string.deleterecord));
                ad.setPositiveButton(getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            dbopen();
                        } catch (IOException e) {
                            ModifiedLogger.warning(SHOWGROCERYMASTER_LOGGER, e.getMessage(), e);
                        }
                        // A result under 1 means no row matched; it is logged, and the entry is
                        // still removed from names.
                        if (db.deleteAnyRecord("grocery_list", whereClause, null) < 1) {
                            Log.e("delete error", "Grocery List-Delete");
                        }
                        db.close();
                        names.remove(i);
                        listView.invalidateViews();
                        adapter.notifyDataSetChanged();
                        // Unchecks every remaining row so that the single-choice mark does not
                        // land on the item that moved into the deleted position.
                        int j = listView.getCount();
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
        // Reached after both view and delete. For delete the dialog is still open at this point,
        // and its OK handler opens and closes its own connection later.
        db.close();
        return true;
    }

    /**
     * Creates a new DBAdapter and replaces db, calling createDatabase before openDatabase. An
     * SQLException from opening becomes an unchecked Error, and an IOException is left for the
     * caller to log.
     */
    public void dbopen() throws IOException {
        db = new DBAdapter(this);
        db.createDatabase();
        try {
            db.openDatabase();
        } catch (SQLException sqle) {
            ModifiedLogger.warning(SHOWGROCERYMASTER_LOGGER, sqle.getMessage(), sqle);
            throw new Error("Error DB open");
        }
    }
}
