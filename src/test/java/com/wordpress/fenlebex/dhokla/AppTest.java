package com.wordpress.fenlebex.dhokla;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
	<T extends Activity> ActivityController<T> tap(MainActivity main, int group, int child, Class<T> screen)
	{
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listView);
		int groupAt = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		if (!list.isGroupExpanded(group))
		{
			list.performItemClick(null, groupAt, 0);
		}
		int childAt = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, childAt, 0);
		return next(main, screen);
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
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first column of each row the query returns, read through the app's DBAdapter. */
	String[] rows(String query) throws Exception
	{
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.createDatabase();
		db.openDatabase();
		try
		{
			String[] rows = db.getAllRecords(query);
			return rows == null ? new String[0] : rows;
		} finally
		{
			db.close();
		}
	}

	void insert(String table, String column, Object... values) throws Exception
	{
		// column names, then the row's values, as in "name,qty", "tea", 1
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.createDatabase();
		db.openDatabase();
		android.content.ContentValues row = new android.content.ContentValues();
		String[] columns = column.split(",");
		for (int i = 0; i < columns.length; i++)
		{
			row.put(columns[i], String.valueOf(values[i]));
		}
		db.insertRow(table, null, row);
		db.close();
	}
}
