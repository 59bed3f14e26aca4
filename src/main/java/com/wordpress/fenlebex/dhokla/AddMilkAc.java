package com.wordpress.fenlebex.dhokla;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Form that records one milk purchase per day in the milk table, with quantity and rate. The date
 * defaults to today.
 */
public class AddMilkAc extends AppCompatActivity {

    private static final Logger ADD_MILKAC_LOGGER = Logger.getLogger(AddMilkAc.class.getName());
    DBAdapter db;
    /**
     * Static so that the static DatePickerFragment can update the label. onCreate rebinds it each
     * time the activity is created.
     */
    private static TextView dateView;
    private static String dateString;
    private Date mDate;
    String str;

    /**
     * Method  called when activity is created.
     * @param savedInstanceState bundle object to hold variables.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmilkac);
        dateView = findViewById(R.id.mmenudate);
        setDefaultDate();
        final Button button = findViewById(R.id.pickdate);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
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
    	db = new DBAdapter(this);
    	db.createDatabase();
        try {
        db.openDatabase();
        } catch(SQLException sqle){
                ModifiedLogger.warning(ADD_MILKAC_LOGGER, sqle.getMessage(), sqle);
                throw new Error("Error DB open");
        	}
    }
   
    /**
     * Method to save the data to database.
     */
    public void savedata()
    {
        // Same "dd/mm/yyyy" layout that setDateString writes: parts[0] is the day, parts[1] the
        // 1-based month, parts[2] the year.
        String milkacdate = ((TextView) findViewById(R.id.mmenudate)).getText().toString(); 
    	String[] parts=milkacdate.split("/");
    	int mtyear=Integer.parseInt(parts[2]);
    	// Calendar months are 0-based, so "11" becomes index 10.
    	int mtmonth=Integer.parseInt(parts[1])-1; 
    	int mtday=Integer.parseInt(parts[0]);
    	Calendar mtcalendar = Calendar.getInstance();
      	// set() keeps the current milliseconds. Dividing by 1000 drops them, so a given day always
      	// maps to one seconds value at local midnight.
      	mtcalendar.set(mtyear, mtmonth, mtday, 0, 0, 0);
      	long mtdatetime = mtcalendar.getTimeInMillis();  
      	mtdatetime=mtdatetime/1000;	

        EditText et = findViewById(R.id.equantity);
	 	// Quantity and rate are parsed as floats. The rate has no range check. An empty or
	 	// unreadable field leaves qty at -1, which gets the blank message below.
	 	float qty, rate=0;
	 	try {
	 	    qty=Float.parseFloat(et.getText().toString());
	 	    et = findViewById(R.id.erate);
	 	    rate=Float.parseFloat(et.getText().toString());
	 	} catch (NumberFormatException nfe) {
	 	    qty=-1;
	 	}

	 	try {
		    dbopen();
		} catch(IOException ioe){
			 ModifiedLogger.warning(ADD_MILKAC_LOGGER, ioe.getMessage(), ioe);
		}

	 	// Check duplicate before saving.
	 	int queryresult=0;
	 	// The prefix ends at "= ", and the purchase date in seconds is passed separately. A count
	 	// above zero refuses the save.
	 	String query="SELECT * FROM milk WHERE purdate = ";
	 	queryresult=db.checkDuplicate(query, mtdatetime);
		// Duplicates are checked first. A quantity of zero is accepted; only negative or unreadable
		// quantities, or an unreadable rate, get the blank message.
		if(queryresult>0)
		{
		    String  msg = getResources().getString(R.string.duplicate);
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		}else if (qty>=0) {
			//Save data into Milk.
		 	ContentValues cv = new ContentValues();
			cv.put("purdate", mtdatetime);
			cv.put("qty", qty);
			cv.put("rate", rate);
		 	long row= db.insertRow("milk", null, cv);
		 	String  msg;
		 	if (row > 0) {
					msg = getResources().getString(R.string.saved);
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		 	} else {
				 	msg = getResources().getString(R.string.myerror);
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			}
			//clear the fields after save.
			et = findViewById(R.id.equantity);
			// The fields are cleared whether or not the insert succeeded, and focus returns to
			// quantity.
			et.setText("");
			et = findViewById(R.id.erate);
			et.setText("");
			et = findViewById(R.id.equantity);
			et.requestFocus();
		
	 	} else {  String  msg = getResources().getString(R.string.blank);
						Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		}
		
		// Closed on every branch, since each save opens a new adapter.
		db.close();

    }
    

    
    /**
     * Set default date as current date.
     */
	private void setDefaultDate() {
		mDate = new Date();
		// Unlike the daily menu, no day is added, so the default is today.
		mDate = new Date(mDate.getTime());
	 	Calendar cal = Calendar.getInstance();
	 	cal.setTime(mDate);
	 	int year = cal.get(Calendar.YEAR);
	  	int month = cal.get(Calendar.MONTH);
	  	int day = cal.get(Calendar.DAY_OF_MONTH);
	  	setDateString(year, month, day);
		
      	dateView.setText(dateString);
	}	

     /**
	   * Set date string in dd/mm/yyyy format.
	   */
	private static void  setDateString(int year, int monthOfYear, int dayOfMonth)
	{
		// Increment monthOfYear for Calendar/Date -> Time Format setting
		monthOfYear++;
		String sMonth = "" + monthOfYear;
		String sDay = "" + dayOfMonth;
		// Zero-padding: month index 0 and day 9 give "09/01/" followed by the year, which is the
		// layout savedata splits.
		if (monthOfYear < 10)
			sMonth = "0" + monthOfYear;
		if (dayOfMonth < 10)
			sDay = "0" + dayOfMonth;
		dateString = sDay + "/" + sMonth + "/" + year;
	}

	/**
     * DatePicker creation
     */
    private void showDatePickerDialog() {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Inner class to create DatePicker and set field with data.
     */
   public static class DatePickerFragment extends DialogFragment
                               implements DatePickerDialog.OnDateSetListener{
	    /**
	     *Set default date.
	     */
		@Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker starts on today rather than on the date currently shown.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Set date string and set the TextView with the chosen date.
         */
        @Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// Do something with the date chosen by the user
			setDateString(year, monthOfYear, dayOfMonth);	
		    // Only the label changes here. The date is converted to seconds when saving.
		    dateView.setText(dateString);
		}

    }

}
