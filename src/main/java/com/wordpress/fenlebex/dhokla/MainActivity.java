/*
 * Entry screen: an expandable list whose first four groups are fixed feature menus, followed by
 * one group per first letter of the recipe names read from the database. onCreate makes sure the
 * database and its extra tables exist, builds the list, attaches the adapter and loads an
 * interstitial ad. onResume rebuilds the groups so new recipes appear. A child click starts an
 * activity chosen by group and child position, then shows the ad if it has loaded. Each database
 * use opens a new adapter through dbopen and closes it afterwards.
 */
package com.wordpress.fenlebex.dhokla;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Logger;

/*Recipe manager that also keeps a daily menu, a daily milk account
with a monthly milk report, and grocery lists.
 */

public class MainActivity extends AppCompatActivity implements
		ExpandableListView.OnChildClickListener
{
	//groups shown in the expandable list
	SparseArray<Group> groups = new SparseArray<>();
	/**
	 * Replaced by each dbopen call and usable only between dbopen and close.
	 */
	DBAdapter db;
	private InterstitialAd interstitialAd;
	private static final Logger MAIN_ACTIVITY_LOGGER = Logger.getLogger(MainActivity.class.getName());

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		try
		{
			dbopen();
		} catch (IOException e)
		{
			ModifiedLogger.warning(MAIN_ACTIVITY_LOGGER, e.getMessage(), e);
		}
		// The tables are created before the list lets the user reach any screen that uses them;
		// only an empty units table gets seeded.
		db.createTableDailyMenu();
		db.createTableMilk();
		db.createTableUnits();
		db.close();

		// The adapter keeps this same groups instance, so later createData calls that clear and
		// refill it show up after notifyDataSetChanged. onResume also runs after onCreate, so on
		// start the data is built twice.
		createData();
		ExpandableListView listView = findViewById(R.id.listView);
		adapter = new ExpandableListAdapter(this, groups);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		createData();
		adapter.notifyDataSetChanged();
	}

	ExpandableListAdapter adapter;

	//Builds the fixed menu groups and one group per recipe initial letter
	public void createData()
	{
		// Cleared first so recipe groups from an earlier build do not remain. Keys 0 to 3 are the
		// fixed menus, and recipe groups start at key 4.
		groups.clear();
		String preText = getResources().getString(R.string.menu_group);
		Group group1 = new Group(getResources().getString(R.string.new_recipe));
		group1.children.add(getResources().getString(R.string.add_recipe));
		groups.append(0, group1);

		Group group2 = new Group(getResources().getString(R.string.menuplan));
		group2.children.add(getResources().getString(R.string.menuinput));
		group2.children.add(getResources().getString(R.string.viewmenu));
		groups.append(1, group2);

		Group group3 = new Group(getResources().getString(R.string.addmilkmenu));
		group3.children.add(getResources().getString(R.string.dailymilkac));
		group3.children.add(getResources().getString(R.string.monthlymilkac));
		groups.append(2, group3);

		Group group4 = new Group(getResources().getString(R.string.grocery));
		group4.children.add(getResources().getString(R.string.grocerylist));
		group4.children.add(getResources().getString(R.string.grocerylistdetail));
		group4.children.add(getResources().getString(R.string.malllist));
		group4.children.add(getResources().getString(R.string.inmall));
		groups.append(3, group4);

		try
		{
			dbopen();
		} catch (IOException e)
		{
			ModifiedLogger.warning(MAIN_ACTIVITY_LOGGER, e.getMessage(), e);
		}

		String selection = "SELECT distinct(substr(name,1,1)) FROM recipes";
		String[] alphabets = db.getAllRecords(selection);
		if (alphabets != null)
		{
			String selection1 = "SELECT name FROM recipes ORDER BY NAME ASC";
			String[] names = db.getAllRecords(selection1);
			// Example: names Dal, Dhokla and Idli give letters D and I, so key 4 is "prefix D"
			// with Dal and Dhokla in sorted order, and key 5 is "prefix I" with Idli.
			for (int j = 0; j < alphabets.length; j++)
			{
				Group group = new Group(preText + " " + alphabets[j]);

				for (int k = 0; k < names.length; k++)
				{
					if (names[k].substring(0, 1)
							.equalsIgnoreCase(alphabets[j]))
					{
						group.children.add(names[k]);
					}
				}
				// Keys run from 0 without gaps, so a key equals the list position, which the
				// default branch of onChildClick relies on when it calls
				// groups.get(groupPosition).
				groups.append(j + 4, group);
			}
		}
		db.close();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent , View v, int groupPosition, int childPosition , long id)
	{
		// Positions 0 to 3 are the fixed menus, and child positions follow the order the children
		// were added in createData. Any other position is a recipe group: the "name" extra carries
		// the recipe name and then the group header.
		switch (groupPosition)
		{
			case 0:
				if (childPosition == 0)
				{
					Intent intent = new Intent(this, AddRecipe.class);
					startActivity(intent);
				}
				break;

			case 1:
				if (childPosition == 0)
				{
					Intent intent = new Intent(this, AddDailyMenu.class);
					startActivity(intent);
				}
				else if (childPosition == 1)
				{
					Intent intent = new Intent(this, ShowMenuItems.class);
					startActivity(intent);
				}
				break;

			case 2:
				if (childPosition == 0)
				{
					Intent intent = new Intent(this, AddMilkAc.class);
					startActivity(intent);
				}
				else if (childPosition == 1)
				{
					Intent intent = new Intent(this, ShowMilkReport.class);
					startActivity(intent);
				}
				break;

			case 3:
				if (childPosition == 0)
				{
					Intent intent = new Intent(this, AddGrocery.class);
					startActivity(intent);
				}
				else if (childPosition == 1)
				{
					Intent intent = new Intent(this, ShowGroceryMasterList.class);
					startActivity(intent);
				}
				else if (childPosition == 2)
				{
					Intent intent = new Intent(this, ShowGroceryList.class);
					startActivity(intent);
				}
				else if (childPosition == 3)
				{
					Intent intent = new Intent(this, ShoppingList.class);
					startActivity(intent);
				}
				break;

			default:
				String groupitem = groups.get(groupPosition).string;
				String item = groups.get(groupPosition).children.get(childPosition);
				Intent intent = new Intent(this, ViewRecipe.class);
				String[] extras = new String[2];
				extras[0] = item;
				extras[1] = groupitem;
				intent.putExtra("name", extras);
				startActivity(intent);
				break;
		}

		displayInterstitial();
		return false;
	}

	public void displayInterstitial()
	{
		// If Ad is loaded, show Interstitial else show nothing.
		if (interstitialAd.isLoaded())
			interstitialAd.show();
	}

	public void dbopen() throws IOException
	{
		db = new DBAdapter(this);
		db.createDatabase();

		try
		{
			db.openDatabase();
		} catch (SQLException e)
		{
			ModifiedLogger.warning(MAIN_ACTIVITY_LOGGER, e.getMessage(), e);
			throw new Error("Error DB open");
		}
	}

	/**
	 * Reads the stream line by line and appends "\n" after each line, so a last line without a
	 * newline still gets one. A read error is logged and the text read so far is returned; the
	 * stream is closed in either case.
	 */
	public static String getData(InputStream stream)
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				stream));
		StringBuilder builder = new StringBuilder();
		try
		{
			try
			{
				// Load and convert the file
				String line;
				while ((line = reader.readLine()) != null)
				{
					builder.append(line + "\n");
				}
			} catch (IOException i)
			{
				Log.w("LOG", i.getMessage());
			}
		} finally
		{
			try
			{
				stream.close();
			} catch (IOException e)
			{
				Log.w("LOG", e.getMessage());
			}
		}
		return builder.toString();
	}

}
