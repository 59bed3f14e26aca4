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
 * Form that stores one row of four meals per calendar day in the dailymenu table. The date shown
 * defaults to tomorrow and can be changed with a picker.
 */
public class AddDailyMenu extends AppCompatActivity {

    private static final Logger ADD_DAILY_MENU_LOGGER = Logger.getLogger(AddDailyMenu.class.getName());
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    private static final int  ONE_DAY= 86400000;
    DBAdapter db;
    /**
     * Static so that the static DatePickerFragment can write the chosen date back. onCreate
     * rebinds it to the current layout each time.
     */
    private static TextView dateView;
    private static String dateString;
    private Date mDate;

    /**
     * Method  called when activity is created.
     * @param savedInstanceState bundle object to hold variables.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adddailymenu);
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
              ModifiedLogger.warning(ADD_DAILY_MENU_LOGGER, sqle.getMessage(), sqle);
                throw new Error("Error DB open");
        	}
    }

    /**
     * Method to save the data to database.
     */
    public void savedata()
    {
        // The label holds "dd/mm/yyyy" as written by setDateString. So parts[0] is the day,
        // parts[1] the 1-based month and parts[2] the year.
        String menudate = ((TextView) findViewById(R.id.mmenudate)).getText().toString(); 
    	String[] parts=menudate.split("/");
    	int mtyear=Integer.parseInt(parts[2]);
    	// Calendar months are 0-based, so "03" becomes index 2.
    	int mtmonth=Integer.parseInt(parts[1])-1; 
    	int mtday=Integer.parseInt(parts[0]);
    	Calendar mtcalendar = Calendar.getInstance();
      	// set() leaves the millisecond field at the current time's value. Dividing by 1000 below
      	// drops it, so every save for the same day gives the same seconds value at local midnight.
      	mtcalendar.set(mtyear, mtmonth, mtday, 0, 0, 0);
      	long mtdatetime = mtcalendar.getTimeInMillis();  
      	mtdatetime=mtdatetime/1000;	

        EditText et = findViewById(R.id.mbreakfast);
		 String mtbreakfast = et.getText().toString();
	     et = findViewById(R.id.mlunch);
		 String mtlunch = et.getText().toString();
		 et = findViewById(R.id.mtiffin);
		 String mttiffin = et.getText().toString();
		 et = findViewById(R.id.mdinner);
		 String mtdinner = et.getText().toString();
		
		 try {
		        dbopen();
		} catch(IOException ioe){
			 ModifiedLogger.warning(ADD_DAILY_MENU_LOGGER, ioe.getMessage(), ioe);
		}

		 //Check duplicate before saving.
		 int queryresult=0;
		 // The query ends at "= ", and the seconds value is handed over separately.
		 String query="SELECT * FROM dailymenu WHERE menudate = ";
		 queryresult=db.checkDuplicate(query, mtdatetime);
		 // The duplicate check runs before the blank check, so a date already in use reports a
		 // duplicate even when the fields are empty. Saving needs all four meals to be non-empty.
		 if(queryresult>0)
		 {
    		String  msg = getResources().getString(R.string.duplicate);
    		Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		 }else if (( mtbreakfast.length()>0) && (mtlunch.length()>0) && 
		           (mttiffin.length()>0) && (mtdinner.length()>0))
		 {
			//Save data into dailymenu
		 	long result;
		 	ContentValues cv = new ContentValues();
			cv.put("menudate", mtdatetime);
			cv.put("breakfast",mtbreakfast);
			cv.put("lunch", mtlunch);
			cv.put("tiffin", mttiffin);
			cv.put("dinner", mtdinner);
		
			result=db.insertRow("dailymenu", null, cv);
			String  msg;
			if (result > 0)   {
				msg = getResources().getString(R.string.saved);
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();		
		     }
			else {
				 msg = getResources().getString(R.string.myerror);
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
				}
			//clear the fields after save.
			et = findViewById(R.id.mbreakfast);
			// The fields are cleared whether or not the insert succeeded, and focus returns to
			// breakfast.
			et.setText("");
			et = findViewById(R.id.mlunch);
			et.setText("");
			et = findViewById(R.id.mtiffin);
			et.setText("");
			et = findViewById(R.id.mdinner);
			et.setText("");
			et = findViewById(R.id.mbreakfast);
			et.requestFocus();
		
		 }
		 else{
					String  msg = getResources().getString(R.string.blank);
					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		 }
		// Closed on every branch, since each save opens a new adapter.
		db.close();

    }


    /**
     * Set default date as Tomorrow.
     */
	private void setDefaultDate() {
		mDate = new Date();
		// Tomorrow is now plus 24 hours, read back through Calendar in the default time zone.
		mDate = new Date(mDate.getTime()+ONE_DAY);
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
		// Zero-padding: month index 2 and day 5 give "05/03/" followed by the year. savedata
		// depends on this layout.
		String sMonth = "" + monthOfYear;
		String sDay = "" + dayOfMonth;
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
        // The fragment writes to the static dateView and dateString shared with this activity.
        DialogFragment fragment = new DatePickerFragment();
        fragment.show(getFragmentManager(), "datePicker");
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
            // The picker opens on today, not on the date currently shown in the label.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it 
            return new  DatePickerDialog(getActivity(), this, year, month, day);
        }
        
        /**
         * Set date string and set the TextView with the chosen date. 
         */
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// Do something with the date chosen by the user
			setDateString(year, monthOfYear, dayOfMonth);
		      // onDateSet receives a 0-based month, which setDateString increments.
		      dateView.setText(dateString);
		}
    }
    

}
