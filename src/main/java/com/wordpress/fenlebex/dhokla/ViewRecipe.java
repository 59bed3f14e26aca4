/*
 * Shows one recipe, whose name arrives as the first element of the string array extra "name". Its
 * description is loaded from the recipes table in onCreate and again in onResume, so the text is
 * reloaded after returning from the editor. The options menu opens the editor with the name and
 * the last loaded description, deletes the recipe after a confirmation dialog, or copies the shown
 * text to the clipboard. Each database use opens a new adapter through dbopen and closes it right
 * after.
 */
package com.wordpress.fenlebex.dhokla;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.logging.Logger;

public class ViewRecipe extends AppCompatActivity {
	TextView mtext1, mtext2;
	String str;
	/**
	 * Set only in onResume and handed to the editor as the current text.
	 */
	static String description;
	String copied_txt = "";
	DBAdapter db;
	/**
	 * Static copy of the intent extra; onResume and the menu read its first element, so the intent
	 * must carry a non-empty array.
	 */
	static String[] myStrings;
	// Initialising the logger
	private static final Logger VIEW_RECIPE_LOGGER = Logger.getLogger(MainActivity.class.getName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewrecipe);
		try {
			dbopen();
		} catch (IOException e) {
			ModifiedLogger.warning(VIEW_RECIPE_LOGGER, e.getMessage(), e);
		}

		Intent intent = getIntent();
		myStrings = intent.getStringArrayExtra("name");
		// Single quotes are doubled so the name stays one SQL string literal, turning it's into
		// it''s.
		str = "SELECT desc FROM recipes WHERE name = '" + myStrings[0].replace("'", "''") + "'";
		String record = db.getRecord(str);
		mtext1 = findViewById(R.id.mmenu);
		mtext1.setText(myStrings[0]);
		mtext2 = findViewById(R.id.mrecipe);
		mtext2.setText(record);
		db.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.itemviewmenu, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			dbopen();
		} catch (IOException e) {
			ModifiedLogger.warning(VIEW_RECIPE_LOGGER, e.getMessage(), e);
		}

		// onResume also runs right after onCreate, so on first display the record is read twice;
		// only this read is kept in description.
		str = "SELECT desc FROM recipes WHERE name = '" + myStrings[0].replace("'", "''") + "'";
		description = db.getRecord(str);
		mtext1 = findViewById(R.id.mmenu);
		mtext1.setText(myStrings[0]);
		mtext2 = findViewById(R.id.mrecipe);
		mtext2.setText(description);
		db.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.sedit:
				Intent intent = new Intent(this, EditRecipe.class);
				String[] txtstr = new String[]{myStrings[0], description};
				intent.putExtra("fromitem", txtstr);
				// Request code 0; the refreshed text comes from onResume rather than from a result
				// callback.
				startActivityForResult(intent, 0);
				break;
			case R.id.idelete:
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(getResources().getString(R.string.decision));
				alertDialogBuilder
						.setMessage(getResources().getString(R.string.deleterecord));
				alertDialogBuilder.setPositiveButton(getResources().getString(R.string.okay),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									dbopen();
								} catch (IOException e) {
									ModifiedLogger.warning(VIEW_RECIPE_LOGGER, e.getMessage(), e);
								}
								// The name is bound as a parameter, so no quoting is needed. A
								// count other than exactly one, whether zero rows or several, is
								// logged, and the activity finishes either way.
								if (db.deleteAnyRecord("recipes", "name=?", new String[]{myStrings[0]}) != 1) {
									Log.e("delete error", "editrecipe-delete");
								} else {
									Toast.makeText(getBaseContext(), getResources().getString(R.string.sdeleted),
											Toast.LENGTH_LONG).show();
								}
								db.close();
								finish();
							}
						});

				alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				break;

			case R.id.scopy:
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Copies the text shown on screen rather than the stored description.
				copied_txt = ((TextView) findViewById(R.id.mrecipe)).getText().toString();
				ClipData clip = ClipData.newPlainText("gourmet", copied_txt);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(this,
						"\u0a9f\u0ac7\u0a95\u0acd\u0ab8\u0acd\u0a9f \u0a95\u0ac9\u0aaa\u0abf \u0a95\u0ab0\u0acd\u0aaf\u0acb",
						Toast.LENGTH_LONG).show();
				break;

			default:
				return super.onOptionsItemSelected(item);

		}
		return true;
	}

	/**
	 * Creates the database before opening it. An SQLException while opening is logged and rethrown
	 * as an unchecked Error, while an IOException from createDatabase goes to the caller.
	 */
	public void dbopen() throws IOException {
		db = new DBAdapter(this);
		db.createDatabase();
		try {
			db.openDatabase();
		} catch (SQLException sqle) {
			ModifiedLogger.warning(VIEW_RECIPE_LOGGER, sqle.getMessage(), sqle);
			throw new Error("Error DB open");
		}
	}
}
