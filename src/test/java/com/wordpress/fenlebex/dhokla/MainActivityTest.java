/*
 * Checks what MainActivity builds when it starts: the database it leaves behind and the groups its
 * expandable list holds. titles flattens each adapter group into "title=[children]" for
 * comparison. The tests cover the four fixed groups, one extra group per recipe initial, the
 * screen each child starts, and getData's reading of a stream line by line.
 */
package com.wordpress.fenlebex.dhokla;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest
{
	/**
	 * Each group becomes its string, "=", and the toString of its children list, as in "title=[a,
	 * b]".
	 */
	private List<String> titles(MainActivity main)
	{
		ExpandableListAdapter adapter = ((ExpandableListView) main.findViewById(R.id.listView))
				.getExpandableListAdapter();
		List<String> titles = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++)
		{
			titles.add(((Group) adapter.getGroup(g)).string + "=" + ((Group) adapter.getGroup(g)).children);
		}
		return titles;
	}

	@Test
	public void startCopiesTheDatabaseAndListsFixedGroupsThenRecipesByInitial() throws Exception
	{
		MainActivity main = startMain();
		// The first start leaves a database with 12 units and no daily menus or milk rows.
		assertEquals("12", rows("select count(*) from units")[0]);
		assertEquals("0", rows("select count(*) from dailymenu")[0]);
		assertEquals("0", rows("select count(*) from milk")[0]);
		// With no recipes there are exactly four fixed groups, each with its children in this
		// order.
		assertEquals(Arrays.asList(
				string(R.string.new_recipe) + "=[" + string(R.string.add_recipe) + "]",
				string(R.string.menuplan) + "=[" + string(R.string.menuinput) + ", " + string(R.string.viewmenu) + "]",
				string(R.string.addmilkmenu) + "=[" + string(R.string.dailymilkac) + ", "
						+ string(R.string.monthlymilkac) + "]",
				string(R.string.grocery) + "=[" + string(R.string.grocerylist) + ", "
						+ string(R.string.grocerylistdetail) + ", " + string(R.string.malllist) + ", "
						+ string(R.string.inmall) + "]"), titles(main));

		// Two recipes share one initial, and the third has another.
		insert("recipes", "name,desc", "ખાંડવી", "ચણાનો લોટ");
		insert("recipes", "name,desc", "ઢોકળા", "બાફીને");
		insert("recipes", "name,desc", "ખમણ", "આથો");
		// A second start finds the database, keeps its rows and adds no second set of units.
		List<String> groups = titles(startMain());
		String prefix = string(R.string.menu_group) + " ";
		// Six groups: the four fixed ones plus one per distinct initial.
		assertEquals(6, groups.size());
		// The order of the two letter groups is not checked. Within a group, children come in name
		// order rather than insert order, and the title is the menu_group string, a space and the
		// initial.
		assertTrue(groups.subList(4, 6).contains(prefix + "ખ=[ખમણ, ખાંડવી]"));
		assertTrue(groups.subList(4, 6).contains(prefix + "ઢ=[ઢોકળા]"));
		// The units count stays 12, so the second start does not add its units again.
		assertEquals("12", rows("select count(*) from units")[0]);
	}

	@Test
	public void eachFixedChildStartsItsScreenAndARecipeOpensWithItsGroup() throws Exception
	{
		MainActivity main = startMain();
		// Each tap asserts, through next, which screen the child starts.
		tap(main, 0, 0, AddRecipe.class);
		tap(main, 1, 0, AddDailyMenu.class);
		tap(main, 1, 1, ShowMenuItems.class);
		tap(main, 2, 0, AddMilkAc.class);
		tap(main, 2, 1, ShowMilkReport.class);
		tap(main, 3, 0, AddGrocery.class);
		tap(main, 3, 1, ShowGroceryMasterList.class);
		tap(main, 3, 2, ShowGroceryList.class);
		tap(main, 3, 3, ShoppingList.class);

		insert("recipes", "name,desc", "ઢોકળા", "બાફીને");
		// The only letter group sits at index 4, after the fixed ones, and its intent carries the
		// recipe name and its group title under "name".
		ViewRecipe view = tap(startMain(), 4, 0, ViewRecipe.class).get();
		assertArrayEquals(new String[]{"ઢોકળા", string(R.string.menu_group) + " ઢ"},
				view.getIntent().getStringArrayExtra("name"));
	}

	@Test
	public void getDataReadsEveryLineOfAStream()
	{
		// The CRLF becomes "\n", and the last line gets a "\n" even though the stream ends without
		// one.
		assertEquals("પહેલી\nબીજી\n", MainActivity.getData(
				new ByteArrayInputStream("પહેલી\r\nબીજી".getBytes(StandardCharsets.UTF_8))));
	}
}
