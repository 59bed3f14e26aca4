/*
 * Drives the daily menu screens as a user would and checks the dailymenu table after each step.
 * plan fills AddDailyMenu for a day of March 2026 and returns its save toast. The tests use it to
 * store days, to try a duplicate day and an empty meal, and to list, view and delete stored days
 * in ShowMenuItems.
 */
package com.wordpress.fenlebex.dhokla;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class DailyMenuTest extends AppTest
{
	/** Plans a day (month from 0) through AddDailyMenu and returns the toast of its Save. */
	private String plan(MainActivity main, int day, String dinner)
	{
		// Group 1, child 0 of the main list starts AddDailyMenu.
		AddDailyMenu add = tap(main, 1, 0, AddDailyMenu.class).get();
		// Month 2 counts from 0, so this is March and day 5 is shown as 05/03/2026.
		pickDate(add, R.id.pickdate, 2026, 2, day);
		type(add, R.id.mbreakfast, "પૌંઆ");
		type(add, R.id.mlunch, "દાળ ભાત");
		type(add, R.id.mtiffin, "ઢોકળા");
		type(add, R.id.mdinner, dinner);
		return menu(add, R.id.ssave);
	}

	@Test
	public void dayPlannedForThePickedDateIsStored() throws Exception
	{
		AddDailyMenu add = tap(startMain(), 1, 0, AddDailyMenu.class).get();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Before any date is picked, the screen shows tomorrow in dd/MM/yyyy.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(tomorrow.getTime()), text(add, R.id.mmenudate));
		pickDate(add, R.id.pickdate, 2026, 2, 5);
		assertEquals("05/03/2026", text(add, R.id.mmenudate));

		assertEquals(string(R.string.saved), plan(main.get(), 5, "ખીચડી"));
		// The columns are joined with '|' so the one row splits into five fields, and the date
		// comes back as local midnight in seconds.
		assertEquals(Arrays.asList(String.valueOf(midnight(2026, 2, 5)), "પૌંઆ", "દાળ ભાત", "ઢોકળા", "ખીચડી"),
				Arrays.asList(rows("select menudate || '|' || breakfast || '|' || lunch || '|' || tiffin"
						+ " || '|' || dinner from dailymenu")[0].split("\\|")));
	}

	@Test
	public void aPlannedDayIsADuplicateAndAnEmptyMealIsRefused() throws Exception
	{
		MainActivity main = startMain();
		plan(main, 5, "ખીચડી");
		// A second plan for the same day returns the duplicate toast, and an empty dinner returns
		// the blank one. Neither adds a row.
		assertEquals(string(R.string.duplicate), plan(main, 5, "ખીચડી"));
		assertEquals(string(R.string.blank), plan(main, 6, ""));
		assertEquals(1, rows("select menudate from dailymenu").length);
	}

	@Test
	public void plannedDaysAreListedAndThePressedOneIsViewedThenDeleted() throws Exception
	{
		MainActivity main = startMain();
		plan(main, 5, "ખીચડી");
		plan(main, 7, "રોટલા");
		ShowMenuItems list = tap(main, 1, 1, ShowMenuItems.class).get();
		assertEquals(Arrays.asList("05/03/2026", "07/03/2026"), listed(list));

		// Row 1 is 07/03/2026, because the list runs in date order.
		contextMenu(list, 1, R.id.iview);
		assertEquals(string(R.string.menudate) + "07/03/2026\nનાસ્તો: પૌંઆ\nમધ્યાહન ભોજન: દાળ ભાત"
				+ "\nટિફિન: ઢોકળા\nરાત્રિભોજન: રોટલા", dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);

		// Row 1 is checked, yet the context menu pressed on row 0 deletes 05/03/2026, so the
		// deletion follows the pressed row and leaves the checked one.
		check(list, 1);
		contextMenu(list, 0, R.id.idelete);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("07/03/2026"), listed(list));
		assertEquals(String.valueOf(midnight(2026, 2, 7)), rows("select menudate from dailymenu")[0]);
		assertEquals(1, rows("select menudate from dailymenu").length);
	}
}
