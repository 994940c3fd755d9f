/*
 * Drives the sign-up and profile forms as a user would, against the service that AppTest starts:
 * fill fields, press submit, read the toast. The sign-up test walks the form's checks one failure
 * at a time, then tries an address that is already taken. The profile test saves, reads the result
 * back through the service and through a reopened screen, and ends with a UID the service does not
 * know.
 */
package nation.android.supernews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import nation.android.supernews.nation.R;
import nation.android.supernews.nation.SignIn2Activity;
import nation.android.supernews.nation.SignUpActivity;
import nation.android.supernews.nation.UpdateProfileActivity;
import nation.android.supernews.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing up and updating the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * The cast assumes that id names an EditText in the activity's layout; setText replaces any
	 * earlier text.
	 */
	private static void fill(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Nothing waits here, so every message must be shown during the click itself, including the
	 * ones that need the server's answer.
	 */
	private static String submit(android.app.Activity a) {
		a.findViewById(R.id.submitBtn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void signUpChecksTheFormThenTheServerAnswers() throws Exception {
		SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		// Each press reports only the first check that still fails, so fields are added one at a
		// time in the form's order: firstname, surname, email pattern, password, confirmation,
		// match, sex.
		assertEquals("Please enter your firstname.", submit(s));
		fill(s, R.id.firstnameText, "Somchai");
		assertEquals("Please enter your surname.", submit(s));
		fill(s, R.id.surnameText, "Jaidee");
		fill(s, R.id.emailText, "somchai.example");
		assertEquals("Wrong email pattern,please enter new email.", submit(s));
		fill(s, R.id.emailText, "somchai@mail.example.info");
		assertEquals("Please enter your password.", submit(s));
		fill(s, R.id.passwordText, "secret1");
		assertEquals("Please enter your confirm password.", submit(s));
		// A different confirmation passes the presence check and fails the match check.
		fill(s, R.id.confirmPasswordText, "secret2");
		assertEquals("Confirm password not match.", submit(s));
		fill(s, R.id.confirmPasswordText, "secret1");
		assertEquals("Please select your sex.", submit(s));
		s.findViewById(R.id.maleRadio).performClick();
		assertEquals("Successfully, activate account via Email.", submit(s));
		assertEquals(SignIn2Activity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		// The same address with a capital S must still be reported as used, so the service
		// compares addresses without regard to case.
		SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		// One value for all four fields keeps the password and its confirmation equal, so the
		// email is the only check that can fail.
		for (int id : new int[] { R.id.firstnameText, R.id.surnameText, R.id.passwordText, R.id.confirmPasswordText }) {
			fill(again, id, "secret1");
		}
		fill(again, R.id.emailText, "Somchai@mail.example.info");
		again.findViewById(R.id.femaleRadio).performClick();
		assertEquals("Email has already been used.", submit(again));
	}

	@Test
	public void updateProfileLoadsSavesAndAsksAStaleUserToSignInAgain() throws Exception {
		String uid = signIn("100000000000040");
		UpdateProfileActivity u = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
		assertEquals("", ((EditText) u.findViewById(R.id.firstnameText)).getText().toString());
		assertEquals("Please enter your firstname.", submit(u));
		fill(u, R.id.firstnameText, "Somsri");
		fill(u, R.id.surnameText, "Dee");
		u.findViewById(R.id.femaleRadio).performClick();
		assertEquals("Update profile successfully.", submit(u));
		// Asks the service directly, so the test shows the save reached the server and not only
		// the screen.
		String profile = Utils.GetConnection("http://www.newsapp.example/user/show.php?UID=" + uid);
		assertEquals(true, profile.contains("\"name\":\"Somsri\"") && profile.contains("\"sex\":\"F\""));

		UpdateProfileActivity reopened = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
		assertEquals("Somsri", ((EditText) reopened.findViewById(R.id.firstnameText)).getText().toString());
		assertEquals(R.id.femaleRadio, ((android.widget.RadioGroup) reopened.findViewById(R.id.sexChoice)).getCheckedRadioButtonId());

		// Overwrites the stored UID with one the service does not know; a valid form must then be
		// refused with a sign-in prompt and a move to SignIn2Activity.
		RuntimeEnvironment.getApplication().getSharedPreferences("UID", 0).edit().putString("UID", "*unknown").commit();
		UpdateProfileActivity stale = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
		fill(stale, R.id.firstnameText, "Somsri");
		fill(stale, R.id.surnameText, "Dee");
		stale.findViewById(R.id.maleRadio).performClick();
		assertEquals("Please log in again.", submit(stale));
		assertEquals(SignIn2Activity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
	}
}
