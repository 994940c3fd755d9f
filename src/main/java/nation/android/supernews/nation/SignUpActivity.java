/*
 * Collects a new account's name, email, password twice, sex and birthday, checks them on the
 * device, then posts them to the account-creation service. The sex radio group and the date picker
 * keep their choices in mSex and mYear/mMonth/mDay. updateDisplay writes the date onto the
 * birthday button, and that button text is what gets sent. Submit runs checkInput and then
 * createUser, which builds a form-encoded body, calls Utils.PostConnection and hands a numeric
 * reply to feedbackSignUp. Code 0 opens SignIn2Activity and closes this screen; other codes show a
 * message and leave the form open for correction.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nation.android.supernews.utils.Utils;

public class SignUpActivity extends Activity {
	EditText firstnameText;
	EditText surnameText;
	EditText emailText;
	EditText passwordText;
	EditText confirmPasswordText;
	RadioGroup sexChoice;
	Button birthdayBtn;
	Button submitBtn;
	Button cancelBtn;

	GoogleAnalyticsTracker tracker;

	/**
	 * Stays empty until a radio button is chosen; checkInput refuses to submit while it is empty.
	 */
	private String mSex = "";
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Birthday parts in Calendar form, so mMonth is 0-based (0 means January).
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", this);

		firstnameText = (EditText) findViewById(R.id.firstnameText);
		surnameText = (EditText) findViewById(R.id.surnameText);
		emailText = (EditText) findViewById(R.id.emailText);
		passwordText = (EditText) findViewById(R.id.passwordText);
		confirmPasswordText = (EditText) findViewById(R.id.confirmPasswordText);
		sexChoice = (RadioGroup) findViewById(R.id.sexChoice);
		birthdayBtn = (Button) findViewById(R.id.birthdayBtn);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);

		sexChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known radio ids change mSex; any other id, such as -1 when the
				// group is cleared, keeps the last value.
				switch (checkedId) {
				case R.id.maleRadio: {
					mSex = "M";
					break;
				}
				case R.id.femaleRadio: {
					mSex = "F";
					break;
				}
				default:
					break;
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// createUser is reached only after every local check passes; an IOException from
				// the post becomes a network-problem toast.
				if (checkInput()) {
					try {
						createUser();
					} catch (IOException ioe) {
						ioe.printStackTrace();
						Toast.makeText(SignUpActivity.this, R.string.network_problem_message, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		birthdayBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// The birthday starts at today's date, so the button always has text and the form never
		// sends an empty birthdate.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}// end oncreate

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.stop();
		tracker.dispatch();
	}

	/**
	 * A date picked in the dialog replaces the stored parts and redraws the button text.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			// Built only once, with the date that is current on first use; onPrepareDialog
			// refreshes it on every later show.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// The cached dialog is reset to the stored date each time it opens, so it shows a date
		// picked earlier rather than its first one.
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Formats the date as year-month-day with a two-digit month and day. The test is mMonth < 9
	 * because the shown month is mMonth + 1. For example, mMonth 8 and mDay 5 give "09" and "05",
	 * while mMonth 9 gives "10" with no padding.
	 */
	private void updateDisplay() {
		String tDay = String.valueOf(mDay);
		String tMonth = String.valueOf(mMonth + 1);
		if (mDay < 10) {
			tDay = "0" + tDay;
		}

		if (mMonth < 9) {
			tMonth = "0" + tMonth;
		}

		birthdayBtn.setText(new StringBuilder().append(mYear).append("-")
				.append(tMonth).append("-").append(tDay));
	}

	private boolean checkInput() {
		// The checks run in a fixed order and stop at the first failure, so each submit shows at
		// most one toast; the birthday is not checked because it always has a value.
		boolean isOk = true;
		if (firstnameText.getText().toString().equals("")) {
			Toast.makeText(SignUpActivity.this,
					"Please enter your firstname.", Toast.LENGTH_LONG).show();
			isOk = false;
		} else if (surnameText.getText().toString().equals("")) {
			Toast.makeText(SignUpActivity.this,
					"Please enter your surname.", Toast.LENGTH_LONG).show();
			isOk = false;
		} else if (!validateEmail(emailText.getText().toString())) {
			Toast.makeText(SignUpActivity.this,
					"Wrong email pattern,please enter new email.", Toast.LENGTH_LONG)
					.show();
			isOk = false;
		} else if (passwordText.getText().toString().equals("")) {
			Toast.makeText(SignUpActivity.this,
					"Please enter your password.", Toast.LENGTH_LONG).show();
			isOk = false;
		} else if (confirmPasswordText.getText().toString().equals("")) {
			Toast.makeText(SignUpActivity.this,
					"Please enter your confirm password.", Toast.LENGTH_LONG).show();
			isOk = false;
		} else if (!passwordText.getText().toString().equals(
				confirmPasswordText.getText().toString())) {
			Toast.makeText(SignUpActivity.this,
					"Confirm password not match.", Toast.LENGTH_LONG).show();
			isOk = false;
		} else if (mSex.equals("")) {
			Toast.makeText(SignUpActivity.this, "Please select your sex.",
					Toast.LENGTH_LONG).show();
			isOk = false;
		} else {
			isOk = true;
		}

		return isOk;
	}

	public boolean validateEmail(String email) {

		Pattern pattern = Pattern
				.compile("^[\\w\\.=-]+@[\\w\\.-]+\\.[\\w]{2,}$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Matches only three digits, a hyphen, three digits, a hyphen, then three or four digits, as
	 * in "123-456-7890" or "123-456-789"; spaces and other separators do not match.
	 */
	public boolean validatePhoneNumber(String number) {

		Pattern phoneNumber = Pattern
				.compile("(\\d{3}-)(\\d{3}-)(\\d{4}|\\d{3})");
		Matcher matcher = phoneNumber.matcher(number);
		return matcher.matches();
	}

	private void createUser() throws IOException {
		String signUpUrl = "https://newsportal.example/user/create.php";

		// Free-text fields are URL-encoded as UTF-8 so a '&' or '=' typed by the user cannot split
		// the form body; sex and birthdate are appended as they are, since they hold only letters,
		// digits and hyphens.
		String urlParameters = "name="
				+ URLEncoder.encode(firstnameText.getText().toString(),
						"UTF-8");
		urlParameters += "&surname="
				+ URLEncoder.encode(surnameText.getText().toString(),
						"UTF-8");
		urlParameters += "&email="
				+ URLEncoder.encode(emailText.getText().toString(), "UTF-8");
		urlParameters += "&password="
				+ URLEncoder.encode(passwordText.getText().toString(), "UTF-8");
		urlParameters += "&confirm_password="
				+ URLEncoder.encode(confirmPasswordText.getText().toString(),
						"UTF-8");
		urlParameters += "&sex=" + mSex;
		urlParameters += "&birthdate=" + birthdayBtn.getText().toString();
		urlParameters += "&appname=AND";

		String resultStr = Utils.PostConnection(signUpUrl, urlParameters)
				.trim();

		// Only an all-digit reply is parsed; for example, "1" becomes code 1, while an empty or
		// textual reply gets the network toast.
		if (!resultStr.matches("\\d+")) { // no response, or no result code
			Toast.makeText(SignUpActivity.this,
					R.string.network_problem_message, Toast.LENGTH_LONG)
					.show();
		} else {
			int result = Integer.parseInt(resultStr);
			feedbackSignUp(result);
		}
	}

	/**
	 * Maps the service's code to feedback: 0 is success, codes 1 to 10 and 12 each show their own
	 * message, and any other code shows nothing and leaves the form as it is.
	 */
	private void feedbackSignUp(int result) {
		switch (result) {
		case 0: {
			Toast.makeText(SignUpActivity.this,
					"Successfully, activate account via Email.", Toast.LENGTH_LONG)
					.show();

			// The sign-up event is tracked only when the account is created successfully.
			tracker.trackEvent("Sign-up", "Register", "clicked", 77);

			Intent intent = new Intent(SignUpActivity.this,
					SignIn2Activity.class);
			// After success the user moves on to sign-in, and this form is finished so the back
			// key does not return to it.
			startActivity(intent);
			finish();
			break;
		}
		case 1: {
			Toast.makeText(SignUpActivity.this,
					"Email has already been used.", Toast.LENGTH_LONG).show();
			break;
		}
		case 2: {
			Toast.makeText(SignUpActivity.this,
					"Confirm password not match.", Toast.LENGTH_LONG)
					.show();
			break;
		}
		case 3: {
			Toast.makeText(SignUpActivity.this,
					"Please enter new email.", Toast.LENGTH_LONG).show();
			break;
		}
		case 4: {
			Toast.makeText(SignUpActivity.this,
					"Please enter your password.", Toast.LENGTH_LONG).show();
			break;
		}
		case 5: {
			Toast.makeText(SignUpActivity.this,
					"Please enter your confirm password.",
					Toast.LENGTH_LONG).show();
			break;
		}
		case 6: {
			Toast.makeText(SignUpActivity.this,
					"There was an error in systems.", Toast.LENGTH_LONG)
					.show();
			break;
		}
		case 7: {
			Toast.makeText(SignUpActivity.this,
					"Please enter your firstname.", Toast.LENGTH_LONG)
					.show();
			break;
		}
		case 8: {
			Toast.makeText(SignUpActivity.this,
					"Please enter your surname.", Toast.LENGTH_LONG).show();
			break;
		}
		case 9: {
			Toast.makeText(SignUpActivity.this, "Please select your sex.",
					Toast.LENGTH_LONG).show();
			break;
		}
		case 10: {
			Toast.makeText(SignUpActivity.this,
					"Please enter your birthdate.", Toast.LENGTH_LONG)
					.show();
			break;
		}
		case 12: {
			Toast.makeText(SignUpActivity.this,
					"There was an error in email sending.", Toast.LENGTH_LONG)
					.show();
			break;
		}
		}
	}
}// end class
