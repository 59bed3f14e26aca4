package com.wordpress.fenlebex.dhokla;

import android.content.ContentValues;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Form that saves a recipe name and description to the recipes table. Unlike the other forms, it
 * runs no duplicate check.
 */
public class AddRecipe extends AppCompatActivity {
    private static final Logger ADD_RECIPE_LOGGER = Logger.getLogger(AddRecipe.class.getName());
    DBAdapter db;
    String str;

    /**
     * Method  called when activity is created.
     * @param savedInstanceState bundle object to hold variables.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No database access happens here. The adapter is created only when saving.
        setContentView(R.layout.addrecipe);
    }

    /**
     * Method called to create Option Menu
     * @return true if option menu is created successfully.
     */
    public boolean onCreateOptionsMenu(Menu menu) {     
    	getMenuInflater().inflate(R.menu.itemeditmenu, menu);
        return true; 
     }
    
    /**
     * Method to detect what option is selected in the option menu.
     */
	public boolean onOptionsItemSelected(MenuItem item)
	{
     switch (item.getItemId()) {
           // Respond to the action bar's Up/Home button
           case android.R.id.home:
              finish();
              return true;
           case R.id.ssave:
              savedata();
              return true;                   
     }
        return super.onOptionsItemSelected(item);
     }


    /**
     * Method to save the data to database.
     */
	public void savedata()
	{

        EditText et = findViewById(R.id.mrecipename);
		 String recname = et.getText().toString();
		 et = findViewById(R.id.mrecipedesc);
		 String recdesc = et.getText().toString();
		
		// Both fields must be non-empty. Otherwise nothing is opened and the blank message is
		// shown.
		if((recname.length()>0) && (recdesc.length()>0))
		{
		//Save data into recipes
		 ContentValues cv = new ContentValues();
		 cv.put("name", recname);
		 cv.put("desc", recdesc);
		 try
		 {
		       dbopen();
		 } catch(IOException ioe){
                       ModifiedLogger.warning(ADD_RECIPE_LOGGER, ioe.getMessage(), ioe);
               }
		 // A row id above zero counts as saved, and anything else counts as an error.
		 long row= db.insertRow("recipes", null, cv);
		 String  msg;
		 if (row > 0) {
				 msg = getResources().getString(R.string.saved);
				 Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		 } else {
				msg = getResources().getString(R.string.myerror);
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		 	}
		 	et = findViewById(R.id.mrecipename);
		 	// The fields are cleared after either outcome, and focus returns to the name.
		 	et.setText("");
		 	et = findViewById(R.id.mrecipedesc);
		 	et.setText("");
		 	et = findViewById(R.id.mrecipename);
		 	et.requestFocus();
		
		
		} else {String  msg = getResources().getString(R.string.blank);
		 		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		}
		// db is only opened when the fields are filled in
		if (db != null) {
			db.close();
		}
    }

    /**
     * Method to open the database.
     * @throws IOException
     */
    public void dbopen() throws IOException
    {
        db = new DBAdapter(this);
        db.createDatabase();
        try {
        db.openDatabase();
        } catch(SQLException sqle){
             ModifiedLogger.warning(ADD_RECIPE_LOGGER, sqle.getMessage(), sqle);
             throw new Error("Error DB open");
        	     }
    }


}
