package com.wordpress.fenlebex.dhokla;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What the screen tests share: starting the app as its launcher does, tapping its main list,
 * typing, and reading the app's database through its own DBAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	ActivityController<MainActivity> main;

	MainActivity startMain()
	{
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	/** Back on the main list, which rebuilds itself in onResume. */
	MainActivity backToMain()
	{
		return main.pause().resume().get();
	}

	/** Opens a group of the main list if it is closed, taps its child, and returns the screen that starts. */
	<T extends Activity> ActivityController<T> tap(MainActivity from, int group, int child, Class<T> screen)
	{
		ExpandableListView list = (ExpandableListView) from.findViewById(R.id.listView);
		int groupAt = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		if (!list.isGroupExpanded(group))
		{
			list.performItemClick(null, groupAt, 0);
		}
		int childAt = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, childAt, 0);
		return next(from, screen);
	}

	/** The screen that the given one started last, started in turn. */
	<T extends Activity> ActivityController<T> next(Activity from, Class<T> screen)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	void type(Activity screen, int id, String text)
	{
		((EditText) screen.findViewById(id)).setText(text);
	}

	String text(Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	String string(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Taps the menu item and returns the toast it shows, or null for none. */
	String menu(Activity screen, int id)
	{
		ShadowToast.reset();
		shadowOf(screen).clickMenuItem(id);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the date button and sets the picker that opens to the given day (month from 0). */
	void pickDate(Activity screen, int button, int year, int month, int day)
	{
		screen.findViewById(button).performClick();
		idle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a list screen, which checks it (or unchecks it in a multiple choice list). */
	void check(Activity screen, int row)
	{
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** Long-presses a row of a list screen and picks the item of the context menu that opens. */
	void contextMenu(Activity screen, int row, int item)
	{
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		list.getChildAt(row).performLongClick();
		idle();
		ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++)
		{
			if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == item)
			{
				items.performItemClick(items.getChildAt(i), i, i);
			}
		}
		idle();
	}

	/** Presses a button of the dialog on screen. */
	void press(int button)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof android.app.AlertDialog)
		{
			((android.app.AlertDialog) dialog).getButton(button).performClick();
		} else
		{
			((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
		}
		idle();
	}

	String dialogMessage()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	List<String> listed(Activity screen)
	{
		ListAdapter adapter = ((ListView) screen.findViewById(android.R.id.list)).getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			rows.add((String) adapter.getItem(i));
		}
		return rows;
	}

	/** Local midnight of a day (month from 0) in seconds, as the app stores dates. */
	long midnight(int year, int month, int day)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTimeInMillis() / 1000;
	}

	/** The app's database, opened through its own DBAdapter as its screens open it. */
	private DBAdapter openDatabase() throws Exception
	{
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.createDatabase();
		db.openDatabase();
		return db;
	}

	/** The first column of each row the query returns. */
	String[] rows(String query) throws Exception
	{
		DBAdapter db = openDatabase();
		try
		{
			String[] rows = db.getAllRecords(query);
			return rows == null ? new String[0] : rows;
		} finally
		{
			db.close();
		}
	}

	/** Inserts a row: its column names, as in "name,desc", then its values. */
	void insert(String table, String columns, Object... values) throws Exception
	{
		DBAdapter db = openDatabase();
		ContentValues row = new ContentValues();
		String[] names = columns.split(",");
		for (int i = 0; i < names.length; i++)
		{
			row.put(names[i], String.valueOf(values[i]));
		}
		db.insertRow(table, null, row);
		db.close();
	}
}
