/*
 * Lets a signed-in user view and edit their profile: first name, surname, sex and birth date.
 * onCreate reads the stored UID, fetches the profile from the server before filling the form, and
 * wires up the radio group, the buttons and the date dialog. The birth date is held in mYear,
 * mMonth and mDay, with mMonth zero-based as Calendar and DatePicker use it. updateDisplay writes
 * the date to the birthday button as yyyy-mm-dd, and that button text is what gets submitted.
 * Submit validates the fields, posts them with the UID, and acts on the numeric result code: 0
 * closes the screen and 13 sends the user to sign-in.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;

import nation.android.supernews.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileActivity extends Activity{
	/**
	 * Id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	
	EditText firstnameText;
	EditText surnameText;
	RadioGroup sexChoice;
	Button birthdayBtn;
	Button cancelBtn;
	Button submitBtn;

	String mName;
	String mSurname;
	/**
	 * Holds "M", "F" or whatever the server returned; it stays null until the profile or a radio
	 * choice sets it, and checkInput rejects null.
	 */
	private String mSex;
	/**
	 * Birth date parts; mMonth is zero-based, so March is 2.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Empty when no UID has been saved; it is still sent as-is in both requests.
	 */
	String uid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //Hide the title bar
		this.setContentView(R.layout.update_profile);
		
		firstnameText = (EditText)findViewById(R.id.firstnameText);
		surnameText = (EditText)findViewById(R.id.surnameText);
		sexChoice = (RadioGroup)findViewById(R.id.sexChoice);
		birthdayBtn = (Button)findViewById(R.id.birthdayBtn);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		cancelBtn = (Button)findViewById(R.id.cancelBtn);
		
		SharedPreferences sp = getSharedPreferences("UID", Activity.MODE_PRIVATE);
		uid = sp.getString("UID", "");

		// Runs first so the date fields are set even if getProfile throws or gets back an error
		// code.
		setBirthdate(""); // today, unless the profile gives the date
		try {
			getProfile();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If getProfile failed, mName and mSurname are null and the fields stay empty.
		firstnameText.setText(mName);
		surnameText.setText(mSurname);
		// Any other sex value leaves no radio button checked, but mSex keeps that value, so
		// checkInput still accepts it.
		if("M".equals(mSex)){
			sexChoice.check(R.id.maleRadio);
		}else if("F".equals(mSex)){
			sexChoice.check(R.id.femaleRadio);
		}
		sexChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.maleRadio:
					mSex = "M";
					break;
				case R.id.femaleRadio:
					mSex = "F";
					break;
				// Other ids leave mSex unchanged.
				default:
					break;
				}
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpdateProfileActivity.this.finish();
			}
		});
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// updateProfile runs only after checkInput passes; an IOException from the request
				// shows the network message.
				if(checkInput()){
					try {
							updateProfile();
					} catch (IOException e) {
						Toast.makeText(UpdateProfileActivity.this, R.string.network_problem_message, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		/* display the Current birth date */
		updateDisplay();
		birthdayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
	}
	
	private void getProfile() throws IOException, JSONException {
		String url = "https://www.newsapp.example/user/show.php?UID="+uid;
		// trim removes whitespace around the body before it is compared with the bare codes.
		String result = Utils.GetConnection(url).trim();
		// A body of just "6" or "13" is a result code, not JSON; the code text is shown and the
		// fields keep their defaults.
		if (result.equals("6")) {
			Toast.makeText(this, "6", Toast.LENGTH_LONG).show();
		} else if (result.equals("13")) {
			Toast.makeText(this, "13", Toast.LENGTH_LONG).show();
		}else {
			// Each getString throws JSONException if its key is missing, and onCreate catches it;
			// fields set before that keep their values, so a missing birthdate leaves the name
			// filled in and the date at today.
			JSONObject jsonObject = new JSONObject(result);
			mName = jsonObject.getString("name");
			mSurname = jsonObject.getString("surname");
			mSex = jsonObject.getString("sex");
			setBirthdate(jsonObject.getString("birthdate"));
		}
		
	}

	private void setBirthdate(String date) {
		// For "1990-03-15" split gives three parts: year 1990, month 3 - 1 = 2, day 15. An empty
		// string splits into one part, so it takes the fallback branch.
		String[] birthdate = date.split("-");
		// no complete yyyy-mm-dd date: fall back to today
		if(birthdate.length<3){
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}else{
			mYear = Integer.valueOf(birthdate[0]);
			// Stored zero-based to match Calendar.MONTH and DatePicker.
			mMonth = Integer.valueOf(birthdate[1])-1;
			mDay = Integer.valueOf(birthdate[2]);
		}
	}

	private void updateProfile() throws IOException {
		String url = "https://www.newsapp.example/user/update.php";
		// Name and surname are URL-encoded as UTF-8; sex, birthdate and UID are appended
		// unencoded.
		String urlParameters = "name="+URLEncoder.encode(firstnameText.getText().toString(), "UTF-8");
		urlParameters += "&surname="+URLEncoder.encode(surnameText.getText().toString(), "UTF-8");
		urlParameters += "&sex="+mSex;
		// The button text is the date as updateDisplay formatted it, so the value sent is in
		// yyyy-mm-dd form.
		urlParameters += "&birthdate="+birthdayBtn.getText().toString();
		urlParameters += "&UID="+uid;
		
		String result = Utils.PostConnection(url, urlParameters).trim();
		// Only a body made of digits is parsed, so parseInt gets no text: "0" reaches
		// feedbackUpdate, while an empty body or JSON shows the network message.
		if(!result.matches("\\d+")) { // no response, or no result code
			Toast.makeText(this, R.string.network_problem_message, Toast.LENGTH_LONG).show();
		}else {
			feedbackUpdate(Integer.parseInt(result));
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for unknown ids.
		Dialog dialog = null;
		switch(id)
		{
		case DATE_DIALOG_ID:
			// Created once with the date at that moment; on later openings onPrepareDialog
			// refreshes it to the current fields.
			dialog =  new DatePickerDialog(this,
					mDateSetListener,
					mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id)
		{
		// when dialog box is called, it will update the date.
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
	
	private void updateDisplay() {
		String tDay = String.valueOf(mDay);
		// mMonth is zero-based, so one is added for display, and the padding test is mMonth < 9
		// because a stored 8 shows as 09; for example, 1990, 2, 5 becomes "1990-03-05".
		String tMonth = String.valueOf(mMonth + 1);
		if(mDay < 10) tDay = "0"+tDay;
		if(mMonth < 9) tMonth = "0"+tMonth;
		
		birthdayBtn.setText(
				new StringBuilder()
					.append(mYear).append("-")
					.append((tMonth)).append("-")
					.append((tDay))
					);
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, 
					int monthOfYear, int dayOfMonth) {
				// The picker reports a zero-based month, which matches mMonth.
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDisplay();
			}
		};
	
	/**
	 * Checks the fields in order and reports only the first problem; text fields are compared to
	 * an exact empty string, so a name made of spaces passes.
	 */
	private boolean checkInput() {
		boolean result = true;
		if(firstnameText.getText().toString().equals("")){
			Toast.makeText(this, "Please enter your firstname.", Toast.LENGTH_LONG).show();
			result = false;
		}else if(surnameText.getText().toString().equals("")){
			Toast.makeText(this, "Please enter your surname.", Toast.LENGTH_LONG).show();
			result = false;
		}else if(mSex == null || mSex.equals("")){
			Toast.makeText(this, "Please select your sex choice.", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}

	/**
	 * Codes other than 0, 6 and 13 are ignored and leave the screen open.
	 */
	private void feedbackUpdate(int result) {
		switch (result) {
		case 0:
			Toast.makeText(this, "Update profile successfully.", Toast.LENGTH_LONG).show();
			this.finish();
			break;
		case 6:
			Toast.makeText(this, "There was an error in systems.", Toast.LENGTH_LONG).show();
			break;
		case 13:
			Toast.makeText(this, "Please log in again.", Toast.LENGTH_LONG).show();
			// The sign-in screen is started and this one finished, so Back does not return to the
			// stale form.
			Intent intent = new Intent(this, SignIn2Activity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

}
