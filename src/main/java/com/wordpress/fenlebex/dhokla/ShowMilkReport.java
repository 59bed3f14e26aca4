/*
 * Builds a report of milk purchases between two dates. The screen starts with the first of the
 * current month as the start date and today as the end date, and each can be changed through its
 * own date picker dialog. Both pickers write through the shared static dateString and the static
 * date views, so a picked date lands in the views of whichever instance last ran onCreate. The
 * proceed button turns both dates into epoch seconds and builds a query on the milk table, and
 * showrpt then swaps the layout for a table with one row per purchase and a totals row.
 */
package com.wordpress.fenlebex.dhokla;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

public class ShowMilkReport extends AppCompatActivity {
	/**
	 * Current date from onCreate; month is later overwritten by the proceed handler with the
	 * zero-based month of the start date, which picks the report title.
	 */
	int year, month, day;
	/**
	 * Static so the static nested picker fragments can reach them without an outer instance; they
	 * point at the views created by the most recent onCreate.
	 */
	static TextView startLabel, startDateView, endLabel, endDateView;
	/**
	 * strQuery is built by the proceed handler and read by showrpt; strResult holds the report
	 * title.
	 */
	String strQuery, strResult;
	DBAdapter db;
	private static final Logger MILK_REPORT_LOGGER = Logger.getLogger(ShowMilkReport.class.getName());
	/**
	 * Written by setDateString and read straight after by either picker callback, so both pickers
	 * share it.
	 */
	private static String dateString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.milkreport);
		// Get current date
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		startLabel = findViewById(R.id.t1);
		startLabel.setText(getResources().getString(R.string.startdate));
		// This local shadows the static dateString. Calendar.MONTH is zero-based, so month 2 shows
		// as "1/3/<year>". The default is not zero-padded, unlike picker output; dateStringToSeconds
		// parses both forms.
		String dateString = "1" + "/" + (month + 1) + "/" + year;
		startDateView = findViewById(R.id.date1);
		startDateView.setText(dateString);

		endLabel = findViewById(R.id.t2);
		endLabel.setText(getResources().getString(R.string.enddate));
		// The same local is reused for the end date, which is today and also unpadded: day 5 of
		// month index 2 gives "5/3/" followed by the year.
		dateString = day + "/" + (month + 1) + "/" + year;
		endDateView = findViewById(R.id.date2);
		endDateView.setText(dateString);

		Button btnpick1 = this.findViewById(R.id.pickdate1);
		btnpick1.setText(getResources().getString(R.string.pickdate));
		btnpick1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog1();
			}
		});

		Button btnpick2 = this.findViewById(R.id.pickdate2);
		btnpick2.setText(getResources().getString(R.string.pickdate));
		btnpick2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog2();
			}
		});

		Button button = this.findViewById(R.id.proceed);
		button.setText(getResources().getString(R.string.okay));
		// The button text is set here, while setButtonClickListener looks the button up again to
		// attach its handler.
		setButtonClickListener();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);

		}
	}

	/**
	 * Start-date picker; it is public static so the framework can recreate it. It always opens on
	 * today rather than on the date already shown.
	 */
	public static class DatePickerFragment1 extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			final int year = c.get(Calendar.YEAR);
			final int month = c.get(Calendar.MONTH);
			final int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		/**
		 * month arrives zero-based from the picker; setDateString pads it and stores the text in
		 * the static field that is copied to the view next.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			setDateString(year, month, day);
			startDateView.setText(dateString);
		}
	}

	/**
	 * Same as DatePickerFragment1, but the result goes into endDateView.
	 */
	public static class DatePickerFragment2 extends DialogFragment
			implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			final int year = c.get(Calendar.YEAR);
			final int month = c.get(Calendar.MONTH);
			final int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			setDateString(year, month, day);
			endDateView.setText(dateString);
		}
	}

	/**
	 * Builds dd/MM/yyyy with the month shifted to one-based and both parts padded to two digits:
	 * month 0 and day 7 give "07/01/" followed by the year.
	 */
	private static void setDateString(int year, int month, int day) {
		// Increment monthOfYear for Calendar/Date -> Time Format setting
		String mon = "" + (month + 1);
		String dy = "" + day;
		if (month + 1 < 10)
			mon = "0" + (month + 1);
		if (day < 10)
			dy = "0" + day;
		dateString = dy + "/" + mon + "/" + year;
	}

	private void showDatePickerDialog1() {
		DialogFragment newFragment1 = new DatePickerFragment1();
		// Each click creates a new fragment; both pickers use the same tag.
		newFragment1.show(getFragmentManager(), "datePicker");
	}

	private void showDatePickerDialog2() {
		DialogFragment newFragment2 = new DatePickerFragment2();
		newFragment2.show(getFragmentManager(), "datePicker");
	}

	private void setButtonClickListener() {
		Button buttonCalc = findViewById(R.id.proceed);
		buttonCalc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Twelve title labels indexed by the zero-based month of the start date.
				String[] monthArr = {"\u0a9c\u0abe\u0aa8", "\u0aab\u0ac7\u0aac\u0acd\u0ab0\u0ac1",
						"\u0aae\u0abe\u0ab0\u0acd\u0a9a", "\u0a8f\u0aaa\u0acd\u0ab0\u0abf\u0ab2", "\u0aae\u0ac7",
						"\u0a9c\u0ac1\u0aa8", "\u0a9c\u0ac1\u0ab2\u0abe\u0a88", "\u0a91\u0a97\u0ab8\u0acd\u0a9f",
						"\u0ab8\u0aaa\u0acd\u0a9f\u0ac7\u0aae\u0acd\u0aac\u0ab0",
						"\u0a91\u0a95\u0acd\u0a9f\u0acb\u0aac\u0ab0", "\u0aa8\u0ab5\u0ac7\u0aae\u0acd\u0aac\u0ab0",
						"\u0aa1\u0abf\u0ab8\u0ac7\u0aae\u0acd\u0aac\u0ab0"};
				TextView sDate = findViewById(R.id.date1);
				String sTxt = sDate.getText().toString();
				long startDate, endDate;
				// Expects day/month/year text as written by onCreate or setDateString. Only the
				// start month picks the title, even when the range spans several months.
				String[] sp = sTxt.split("/");
				month = Integer.parseInt(sp[1]) - 1;
				startDate = dateStringToSeconds(sTxt);
				TextView eDate = findViewById(R.id.date2);
				String eTxt = eDate.getText().toString();
				endDate = dateStringToSeconds(eTxt);
				// Both bounds are local midnights in epoch seconds and both are inclusive. The
				// fourth column is the amount for each line, qty*rate.
				strQuery = "select purdate, qty, rate, qty*rate from milk where purdate >= " + startDate +
						" and purdate <= " + endDate + " order by purdate";
				strResult = monthArr[month] + " " + getResources().getString(R.string.addmilkmenu) + "\n";
				showrpt(strResult, strQuery);
			}
		});
	}

	public void dbopen() throws IOException {
		db = new DBAdapter(this);
		db.createDatabase();
		try {
			db.openDatabase();
		} catch (SQLException sqle) {
			ModifiedLogger.warning(MILK_REPORT_LOGGER, sqle.getMessage(), sqle);
			throw new Error("Error DB open");
		}
	}

	/**
	 * Replaces the whole content view with the report layout, so the date fields and buttons are
	 * no longer on screen. It then fills TableLayout01 with a header row, the data rows and a
	 * totals row.
	 */
	public void showrpt(String mtitle, String qstr) {
		setContentView(R.layout.reporttable);
		TableLayout tl;
		TextView c1, c2, c3, c4, mhedr;
		mhedr = findViewById(R.id.mmenu);
		mhedr.setText(mtitle);
		tl = findViewById(R.id.TableLayout01);
		TableRow tr = new TableRow(this);
		c1 = new TextView(this);
		c2 = new TextView(this);
		c3 = new TextView(this);
		c4 = new TextView(this);
		// Fixed header labels, one per column, in the order the data rows fill them.
		c1.setText("\u0924\u093e\u0930\u0940\u0916");
		c2.setText("\u0938\u0902\u0916\u094d\u092f\u093e \u0932\u093f");
		c3.setText("\u0915\u093f\u0902\u092e\u0924 \u0930\u0941.");
		c4.setText("\u0930\u0915\u094d\u0915\u092e \u0930\u0941.");
		tr.addView(c1);
		tr.addView(c2);
		tr.addView(c3);
		tr.addView(c4);
		android.widget.TableLayout.LayoutParams rl = new android.widget.TableLayout.LayoutParams(
				android.widget.TableLayout.LayoutParams.WRAP_CONTENT,
				android.widget.TableLayout.LayoutParams.WRAP_CONTENT);
		tl.addView(tr, rl);
		try {
			dbopen();
		} catch (IOException e) {
			ModifiedLogger.warning(MILK_REPORT_LOGGER, e.getMessage(), e);
		}
		// Runs the query stored in strQuery by the proceed handler.
		Cursor cursor = db.getColumns(strQuery);
		// iq, ir and ia hold the current row's quantity, rate and amount, while sq and sa
		// accumulate the quantity and amount totals.
		Float iq = 0F, ir = 0F, ia = 0F;
		Float sq = 0F, sa = 0F;
		try {
			if (cursor.moveToFirst()) {
				while (!(cursor.isAfterLast())) {
					try {
						iq = Float.valueOf(cursor.getString(1));
						ir = Float.valueOf(cursor.getString(2));
						ia = Float.valueOf(cursor.getString(3));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// purdate is read as epoch seconds and multiplied into the milliseconds Date
					// expects, so 86400 becomes 86400000, one day after the epoch. It is then
					// formatted as dd/MM/yy in the default time zone.
					long data = cursor.getLong(0);
					data = data * 1000l;
					Date date = new Date(data);
					SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy");
					String ndate = format.format(date).trim();
					tr = new TableRow(this);
					c1 = new TextView(this);
					c2 = new TextView(this);
					c3 = new TextView(this);
					c4 = new TextView(this);
					c1.setText(ndate.trim());
					String qtystr, istr, nstr;
					qtystr = String.format("%5.2f", iq);
					istr = String.format("%5.2f", ir);
					nstr = String.format("%8.2f", ia);
					c2.setText(qtystr);
					c3.setText(istr);
					c4.setText(nstr);
					tr.addView(c1);
					tr.addView(c2);
					tr.addView(c3);
					tr.addView(c4);
					rl = new android.widget.TableLayout.LayoutParams(
							android.widget.TableLayout.LayoutParams.WRAP_CONTENT,
							android.widget.TableLayout.LayoutParams.WRAP_CONTENT);
					tl.addView(tr, rl);
					sq = sq + iq;
					sa = sa + ia;
					cursor.moveToNext();
				}
			}
		} finally {
			// The finally block closes the cursor even if building a row throws.
			cursor.close();
		}
		db.close();
		tr = new TableRow(this);
		c1 = new TextView(this);
		c2 = new TextView(this);
		c3 = new TextView(this);
		c4 = new TextView(this);
		c1.setText("\u090f\u0915\u0942\u0923 \u0930\u0941.");
		// %9.2f pads to nine characters with two decimals, so 12.5 becomes "    12.50". The rate
		// column of this row stays blank because rates are not totalled.
		String astr = String.format("%9.2f", sq);
		c2.setText(astr);
		c3.setText("");
		astr = String.format("%9.2f", sa);
		c4.setText(astr);
		tr.addView(c1);
		tr.addView(c2);
		tr.addView(c3);
		tr.addView(c4);
		rl = new android.widget.TableLayout.LayoutParams(
				android.widget.TableLayout.LayoutParams.WRAP_CONTENT,
				android.widget.TableLayout.LayoutParams.WRAP_CONTENT);
		tl.addView(tr, rl);
	}

	/**
	 * Parses day/month/year, padded or not, and returns local midnight as epoch seconds; "1/3/"
	 * plus a year sets month index 2, day 1, 00:00:00. Calendar.set keeps the current
	 * milliseconds, but dividing by 1000 drops them. A non-numeric part throws
	 * NumberFormatException, and fewer than three parts throw ArrayIndexOutOfBoundsException.
	 */
	public long dateStringToSeconds(String dateStr) {
		String[] sp = dateStr.split("/");
		int yr = Integer.parseInt(sp[2]);
		int mon = Integer.parseInt(sp[1]) - 1;
		int day = Integer.parseInt(sp[0]);

		Calendar c1 = Calendar.getInstance();
		c1.set(yr, mon, day, 0, 0, 0);
		return (c1.getTimeInMillis() / 1000);
	}
}
