/*
 * Runs the milk screens under group 2 of the main list: recording a day's purchase in AddMilkAc
 * and reporting a date range in ShowMilkReport. record picks a day of 2026, types the quantity and
 * rate, and returns the save toast. The report test stores four days out of order, narrows the
 * range to March, and reads the table cell by cell.
 */
package com.wordpress.fenlebex.dhokla;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class MilkTest extends AppTest
{
	/** Records a day's milk (month from 0) through AddMilkAc and returns the toast of its Save. */
	private String record(MainActivity main, int month, int day, String quantity, String rate)
	{
		// Group 2, child 0 starts AddMilkAc.
		AddMilkAc add = tap(main, 2, 0, AddMilkAc.class).get();
		pickDate(add, R.id.pickdate, 2026, month, day);
		type(add, R.id.equantity, quantity);
		type(add, R.id.erate, rate);
		return menu(add, R.id.ssave);
	}

	@Test
	public void dayOfMilkIsStoredForThePickedDateAndOnlyOnce() throws Exception
	{
		MainActivity main = startMain();
		AddMilkAc add = tap(main, 2, 0, AddMilkAc.class).get();
		// Before any date is picked, the screen shows today in dd/MM/yyyy.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()),
				text(add, R.id.mmenudate));

		assertEquals(string(R.string.saved), record(main, 2, 5, "1.5", "52"));
		// Rate "52" is stored as a number and reads back as 52.0, keyed by the day's midnight in
		// seconds.
		assertEquals(Arrays.asList(midnight(2026, 2, 5) + "|1.5|52.0"),
				Arrays.asList(rows("select purdate || '|' || qty || '|' || rate from milk")));
		// The same date is refused as a duplicate even with different values. An empty quantity or
		// an empty rate is refused as blank.
		assertEquals(string(R.string.duplicate), record(main, 2, 5, "2", "50"));
		assertEquals(string(R.string.blank), record(main, 2, 6, "", "50"));
		assertEquals(string(R.string.blank), record(main, 2, 7, "1", ""));
		assertEquals(1, rows("select purdate from milk").length);
	}

	@Test
	public void reportHasTheRangesPurchasesInDateOrderWithTotals()
	{
		MainActivity main = startMain();
		// Two March days are entered out of order, with one day in April and one in February that
		// the March range must exclude.
		record(main, 2, 20, "2", "50");
		record(main, 2, 5, "1.5", "52");
		record(main, 3, 2, "3", "50");
		record(main, 1, 28, "1", "50");

		ShowMilkReport report = tap(main, 2, 1, ShowMilkReport.class).get();
		Calendar today = Calendar.getInstance();
		// The default range runs from the 1st of the current month to today, written d/M/yyyy
		// without padding, while picked dates show as dd/MM/yyyy.
		String monthAndYear = "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
		assertEquals(string(R.string.startdate), text(report, R.id.t1));
		assertEquals("1" + monthAndYear, text(report, R.id.date1));
		assertEquals(string(R.string.enddate), text(report, R.id.t2));
		assertEquals(today.get(Calendar.DAY_OF_MONTH) + monthAndYear, text(report, R.id.date2));
		pickDate(report, R.id.pickdate1, 2026, 2, 1);
		pickDate(report, R.id.pickdate2, 2026, 2, 31);
		assertEquals("01/03/2026", text(report, R.id.date1));
		assertEquals("31/03/2026", text(report, R.id.date2));

		report.findViewById(R.id.proceed).performClick();
		// The heading is the escaped prefix, a space, the addmilkmenu string and a newline.
		assertEquals("\u0aae\u0abe\u0ab0\u0acd\u0a9a " + string(R.string.addmilkmenu) + "\n", text(report, R.id.mmenu));
		TableLayout table = (TableLayout) report.findViewById(R.id.TableLayout01);
		List<String> rows = new ArrayList<>();
		// Starts at 1 to skip the header row.
		for (int r = 1; r < table.getChildCount(); r++)
		{
			TableRow row = (TableRow) table.getChildAt(r);
			String cells = "";
			// The last row is read from its second cell, skipping its first one.
			for (int c = r == table.getChildCount() - 1 ? 1 : 0; c < row.getChildCount(); c++)
			{
				cells += ((TextView) row.getChildAt(c)).getText().toString().trim() + "|";
			}
			rows.add(cells);
		}
		assertEquals(4, ((TableRow) table.getChildAt(0)).getChildCount());
		// Rows come in date order and amount is quantity times rate: 1.5 × 52 = 78.00 and 2 × 50 =
		// 100.00. The totals row has 3.50, an empty rate cell and 178.00. Dates show as dd/MM/yy.
		assertEquals(Arrays.asList("05/03/26|1.50|52.00|78.00|", "20/03/26|2.00|50.00|100.00|", "3.50||178.00|"), rows);
	}
}
