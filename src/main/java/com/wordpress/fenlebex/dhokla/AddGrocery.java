/*
 * Lets the user add one grocery item. When the screen is created, the spinner's unit list is read
 * from the units table. The save menu action reads the name, quantity, unit and brand, and rejects
 * a blank name or a non-positive quantity. It then looks in grocery_list for the same name and
 * inserts a row only when none is found. Each database use builds a fresh DBAdapter through dbopen
 * and closes it afterwards.
 */
package com.wordpress.fenlebex.dhokla;

import android.content.ContentValues;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

public class AddGrocery extends AppCompatActivity {

    private static final Logger ADD_GROCERY_LOGGER = Logger.getLogger(AddGrocery.class.getName());
    DBAdapter db;
    /**
     * Unit names for the spinner, in the order the units query returns them; loaded once in
     * onCreate.
     */
    List<String> units;

    /**
     * Method  called when activity is created.
     * @param savedInstanceState bundle object to hold variables.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addgrocery);
        try {
            dbopen();
        } catch(IOException ioe){
            ModifiedLogger.warning(ADD_GROCERY_LOGGER, ioe.getMessage(), ioe);
        }
        // The adapter is closed straight after loading units, so savedata must call dbopen again
        // before using db.
        units = db.fillUnits("select unit from units");
        db.close();

        Spinner spinner = findViewById(R.id.spin1);
        ArrayAdapter<String>dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, units);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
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
    public boolean onOptionsItemSelected(MenuItem item) {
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
     * Method to open the database.
     * @throws IOException
     */
    public void dbopen() throws IOException
    {
    	// createDatabase always runs before openDatabase. An SQLException from opening is logged
    	// and rethrown as an Error that no caller here catches.
    	db = new DBAdapter(this);
    	db.createDatabase();
        try {
        db.openDatabase();
        } catch(SQLException sqle){
                ModifiedLogger.warning(ADD_GROCERY_LOGGER, sqle.getMessage(), sqle);
                throw new Error("Error DB open");
        	}
    }

    /**
     * Method to save the data to database.
     */
    public void savedata()
    {

        EditText et = findViewById(R.id.igroceryname);
		 String ingname = et.getText().toString();
		 et = findViewById(R.id.imeasure);
		 // An empty or non-numeric measure falls back to 1, so only a typed zero or negative value
		 // fails the check below; for example "" gives 1.0 and is saved, while "-2" gives -2.0 and
		 // gets the blank message.
		 float ingqty=0.0f;
		 try
		 {
			 ingqty=Float.parseFloat(et.getText().toString());
		 }catch(Exception e)
		 {
			 System.out.println("Exception: "+e);
			 ingqty=1.0f;
		 }
		 
		 Spinner spinner = findViewById(R.id.spin1);
		 String	ingunit = spinner.getSelectedItem().toString(); 
		 et = findViewById(R.id.ibrand);
		 String ingbrand = et.getText().toString();
		
		
		
		 // Name and quantity must both pass; brand may be empty and is stored as typed.
		 if((ingname.length()>0) && (ingqty>0))
		 {
		//Save data into grocery_list
		 long result=0;
		 ContentValues cv = new ContentValues();
		 cv.put("name", ingname);
		 cv.put("qty", ingqty);
		 cv.put("unit", ingunit);
		 cv.put("brand", ingbrand);
		
		 try {
		        dbopen();
		        } catch(IOException ioe){
                    ModifiedLogger.warning(ADD_GROCERY_LOGGER, ioe.getMessage(), ioe);
                }
		 //Check Duplicate; the name is a bound argument
		 int countDups=0;
		 // Any matching row blocks the insert and leaves result at 0.
		 countDups=db.checkdupe("select * from grocery_list where name = ?", ingname);
		 if(countDups>0)
	     {
		    String  msg = getResources().getString(R.string.duplicate)+ " DUP";
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();	    	
	     }else{
	    	 //Save new name and quantity.
	    	 result=db.insertRow("grocery_list", null, cv);
	    	}	 		
	
		 String  msg;
		 // result is also 0 after a duplicate, so the countDups test below keeps the error toast
		 // from following the duplicate toast. Fields are cleared only after a successful insert,
		 // so rejected input stays on screen for correction.
		 if (result > 0)   {
				msg = getResources().getString(R.string.saved);
				Toast.makeText(getBaseContext(), "Saved"+"/"+msg, Toast.LENGTH_LONG).show();
				   //reset the fields
				   et = findViewById(R.id.igroceryname);
				   et.setText("");
				
				   et = findViewById(R.id.imeasure);
				   et.setText("");
				
				   et = findViewById(R.id.ibrand);
				   et.setText("");
				
				   et = findViewById(R.id.igroceryname);
				   et.requestFocus();
				
			  }else if (countDups==0)
			  {
				 msg = getResources().getString(R.string.myerror);
				 Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			   }
		 	}else{
				String msg = getResources().getString(R.string.blank);
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
				}
			db.close();

    }
}
