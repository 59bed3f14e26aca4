/*
 * Shows a recipe passed in the "fromitem" string-array extra, with element 0 as the name and
 * element 1 as the description, and lets the user edit the description. Save opens the database
 * through dbopen, updates the recipes row whose name matches, shows a toast with the result,
 * closes the database and finishes. The home button finishes without saving.
 */
package com.wordpress.fenlebex.dhokla;

import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.logging.Logger;

public class EditRecipe extends AppCompatActivity {

    /**
     * Set once in onCreate; savedata uses element 0 as the row key.
     */
    String[] myStrings;
    TextView headerView;
    String title;
    DBAdapter db;
    private static final Logger EDIT_RECIPE_LOGGER = Logger.getLogger(EditRecipe.class.getName());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editrecipe);
        Intent intent = getIntent();
        myStrings = intent.getStringArrayExtra("fromitem");


        headerView = findViewById(R.id.txthdr1);
        title = getResources().getString(R.string.bedit);
        headerView.setText(title);

        TextView nameView = findViewById(R.id.mrecipename);
        EditText descView = findViewById(R.id.mrecipedesc);

        // The extra must hold at least two elements, or these lookups fail.
        nameView.setText(myStrings[0]);
        descView.setText(myStrings[1]);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.itemeditmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.ssave:
                savedata();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A blank description shows a warning toast and writes nothing; in both branches the activity
     * finishes afterwards. The name is bound through a ? placeholder, and a result above 0 means
     * at least one row changed.
     */
    public void savedata()
    {

        EditText descView = findViewById(R.id.mrecipedesc);
        String mydesc = descView.getText().toString();

        if (mydesc.length() > 0)
        {

            ContentValues myCV = new ContentValues();
            myCV.put("desc", mydesc);
            try
            {
                dbopen();
            } catch (IOException e)
            {
                ModifiedLogger.warning(EDIT_RECIPE_LOGGER, e.getMessage(), e);
            }

            long result = db.updateRow("recipes", myCV, "name = ?", new String[]{myStrings[0]});
            if (result > 0)
            {
                String msg = getResources().getString(R.string.saved);
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
            }
            else
            {
                String msg = getResources().getString(R.string.myerror);
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
            }

            descView.setText("");
            db.close();
        }
        else
        {
            String msg = getResources().getString(R.string.blank);
            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
        }
        finish();
    }

/**
 * Builds a fresh adapter on each call, makes sure the file exists, then opens it read-write; an
 * open failure is logged and rethrown as an Error.
 */
public void dbopen() throws IOException
    {
        db = new DBAdapter(this);
        db.createDatabase();

        try
        {
            db.openDatabase();
        } catch (SQLException e)
        {
            ModifiedLogger.warning(EDIT_RECIPE_LOGGER, e.getMessage(), e);
            throw new Error("Error DB open");
        }
    }

}
