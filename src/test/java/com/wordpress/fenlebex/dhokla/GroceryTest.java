/*
 * Runs the grocery screens under group 3 of the main list and checks what lands in the
 * grocery_list and mall_list tables. add fills AddGrocery and returns its save toast.
 * startWithTeaAndSugar gives later tests one item with a brand and one without. The tests add,
 * refuse, view and delete master items, move checked items from the buy list into mall_list, and
 * read the shopping list of the latest month with purchases.
 */
package com.wordpress.fenlebex.dhokla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

public class GroceryTest extends AppTest
{
	/** Adds an item through AddGrocery, with the unit at that place of the spinner. */
	private String add(MainActivity main, String name, String quantity, int unit, String brand)
	{
		AddGrocery add = tap(main, 3, 0, AddGrocery.class).get();
		type(add, R.id.igroceryname, name);
		type(add, R.id.imeasure, quantity);
		((Spinner) add.findViewById(R.id.spin1)).setSelection(unit);
		type(add, R.id.ibrand, brand);
		return menu(add, R.id.ssave);
	}

	/** Starts the app and adds two items: tea with a brand, sugar without one. */
	private MainActivity startWithTeaAndSugar()
	{
		MainActivity main = startMain();
		add(main, "ચા", "250", 1, "વાઘ બકરી");
		// Sugar has an empty brand, which later leaves the brand line out of its details.
		add(main, "ખાંડ", "2", 0, "");
		return main;
	}

	private long today()
	{
		Calendar now = Calendar.getInstance();
		// Purchases made through the buy list are stored with today's local midnight in seconds,
		// so this is their expected purdt.
		return midnight(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void itemIsStoredWithAUnitFromTheUnitsTable() throws Exception
	{
		MainActivity main = startMain();
		Spinner units = (Spinner) tap(main, 3, 0, AddGrocery.class).get().findViewById(R.id.spin1);
		// The spinner holds the 12 rows of the units table.
		assertEquals(12, units.getCount());
		assertEquals("ગ્રામ", units.getItemAtPosition(1));

		assertEquals("Saved/" + string(R.string.saved), add(main, "ચા", "250", 1, "વાઘ બકરી"));
		// Quantity is stored as a number, so the typed "250" reads back as 250.0.
		assertEquals(Arrays.asList("ચા|250.0|ગ્રામ|વાઘ બકરી"),
				Arrays.asList(rows("select name || '|' || qty || '|' || unit || '|' || brand from grocery_list")));

		insert("units", "unit", "ડઝન");
		startMain();
		// After a second start the table keeps the inserted unit and has 13 rows, so starting does
		// not replace the database.
		assertEquals(13, rows("select unit from units").length);
	}

	@Test
	public void aNameAlreadyListedAndAnEmptyNameAreRefused() throws Exception
	{
		MainActivity main = startMain();
		add(main, "ચા", "250", 1, "");
		add(main, "ચા", "500", 1, "");
		// The duplicate toast carries " DUP" after the string. showedToast matches any toast shown
		// since the reset inside menu, not only the latest one.
		assertTrue(ShadowToast.showedToast(string(R.string.duplicate) + " DUP"));
		assertEquals(string(R.string.blank), add(main, "", "1", 0, ""));
		// Concatenating with '' returns the quantity as text, and only the first 250.0 is left.
		assertEquals(Arrays.asList("250.0"), Arrays.asList(rows("select qty || '' from grocery_list")));
	}

	@Test
	public void masterListShowsThePressedItemsDetailsAndDeletesIt() throws Exception
	{
		MainActivity main = startWithTeaAndSugar();
		ShowGroceryMasterList list = tap(main, 3, 1, ShowGroceryMasterList.class).get();
		assertEquals(Arrays.asList("ચા", "ખાંડ"), listed(list));

		check(list, 0);
		contextMenu(list, 0, R.id.iview);
		assertEquals(string(R.string.grocery) + ": ચા\n" + string(R.string.measure) + ": 250.0 ગ્રામ\n"
				+ string(R.string.brand) + ": વાઘ બકરી", dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);

		contextMenu(list, 1, R.id.iview);
		// With an empty brand the message ends after the measure line and has no brand line.
		assertEquals(string(R.string.grocery) + ": ખાંડ\n" + string(R.string.measure) + ": 2.0 કિલો\n",
				dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);

		// Row 1 is checked while row 0 is pressed for deletion, and tea, the pressed item, is the
		// one removed.
		check(list, 1);
		contextMenu(list, 0, R.id.idelete);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("ખાંડ"), listed(list));
		assertEquals(Arrays.asList("ખાંડ"), Arrays.asList(rows("select name from grocery_list")));
	}

	@Test
	public void checkedItemsOfTheBuyListAreSavedAsBoughtToday() throws Exception
	{
		MainActivity main = startWithTeaAndSugar();
		add(main, "ઘી", "1", 2, "અમૂલ");
		ShowGroceryList list = tap(main, 3, 2, ShowGroceryList.class).get();
		// The buy list is in name order, not in the order the items were added, so tea is last.
		assertEquals(Arrays.asList("ખાંડ", "ઘી", "ચા"), listed(list));

		// Ghee and tea are checked, and Save is picked from the context menu of row 2.
		check(list, 1);
		check(list, 2);
		contextMenu(list, 2, R.id.ssave);
		assertEquals("Saved/" + string(R.string.saved), ShadowToast.getTextOfLatestToast());
		// Saved items leave the buy list, and reopening it shows the same.
		assertEquals(Arrays.asList("ખાંડ"), listed(list));
		assertEquals(Arrays.asList(today() + "|ચા|250.0|ગ્રામ|વાઘ બકરી", today() + "|ઘી|1.0|લીટર|અમૂલ"),
				Arrays.asList(rows("select purdt || '|' || name || '|' || qty || '|' || unit || '|' || brand"
						+ " from mall_list")));
		assertEquals(Arrays.asList("ખાંડ"), listed(tap(main, 3, 2, ShowGroceryList.class).get()));

		ShoppingList shopping = tap(main, 3, 3, ShoppingList.class).get();
		assertEquals(string(R.string.shoppinglist), text(shopping, R.id.mmenu));
		// The shopping list starts with a newline and numbers each item bought, one per line.
		assertEquals("\n1 ચા 250.0 ગ્રામ વાઘ બકરી\n2 ઘી 1.0 લીટર અમૂલ\n", text(shopping, R.id.mrecipe));
	}

	@Test
	public void shoppingListWithNothingBoughtThisMonthShowsLastMonths() throws Exception
	{
		MainActivity main = startMain();
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		// Day 10 exists in every month, so both inserts fall on a real date one and two months
		// back.
		month.set(Calendar.DAY_OF_MONTH, 10);
		String columns = "purdt,name,qty,unit,brand";
		insert("mall_list", columns, midnight(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 10),
				"ચોખા", 5, "કિલો", "કોલમ");
		month.add(Calendar.MONTH, -1);
		insert("mall_list", columns, midnight(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 10),
				"તેલ", 1, "લીટર", "તિરુપતિ");
		// Only last month's rice is listed. The oil from two months back is left out, because the
		// list uses the latest earlier month only.
		assertEquals("\n1 ચોખા 5.0 કિલો કોલમ\n", text(tap(main, 3, 3, ShoppingList.class).get(), R.id.mrecipe));
	}
}
