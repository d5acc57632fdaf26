/*
 * Shows the same settings screen as Preference: it inflates R.xml.preference, overlays a banner ad
 * at the bottom and offers the menu that opens the backup save, load and delete screens. Each of
 * seven list and text preferences gets its current value as its summary, plus a listener that
 * copies every newly chosen value into the summary before the framework stores it. The values live
 * in the default shared preferences that the framework manages.
 */
package selravo.bluetoothtRGB;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Preference_portrait extends PreferenceActivity {

	SharedPreferences preference;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All lookups below depend on this inflation. A key that is absent from the resource makes
		// findPreference return null, and the next call on it throws.
		addPreferencesFromResource(R.xml.preference);

		// Create an ad.
		AdView adView = new AdView(this, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// The banner keeps its natural size; only its container is stretched.
		LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

		adView.setLayoutParams(adLayoutParams);

		LinearLayout Linearlayout = new LinearLayout(this);

		Linearlayout.addView(adView);
		Linearlayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// The container fills the whole window and is added over the preference list, so BOTTOM
		// with CENTER_HORIZONTAL gravity places the banner at the bottom center above the list.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		addContentView(Linearlayout, layoutParams);

		// Initiate a generic request to load it with an ad.
		adView.loadAd(new AdRequest());

		final ListPreference alpha_list = (ListPreference) getPreferenceScreen().findPreference("alpha_List_key");
		// No summary appears while no value is stored and no default applies, because getValue()
		// is then null.
		alpha_list.setSummary(alpha_list.getValue());
		alpha_list.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference preference,
					Object newValue) {
				// The summary is set from the incoming value, which is not yet saved when this
				// runs.
				String value = newValue.toString();
				preference.setSummary(value);

				// true accepts the change so the framework writes it; false would leave the stored
				// value as it was.
				return true;
			}
		});

		final ListPreference MoreButton = (ListPreference) getPreferenceScreen().findPreference("More_Button_List_key");
		MoreButton.setSummary(MoreButton.getValue());
		MoreButton.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference preference,
					Object newValue) {
				String value = newValue.toString();
				preference.setSummary(value);

				return true;
			}
		});

		final ListPreference Orientation_List = (ListPreference) getPreferenceScreen().findPreference("Orientation_key");
		// Same show-then-mirror pattern for the orientation choice.
		Orientation_List.setSummary(Orientation_List.getValue());
		Orientation_List.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference preference,
					Object newValue) {
				String value = newValue.toString();
				preference.setSummary(value);

				return true;
			}
		});

		final ListPreference newline_List = (ListPreference) getPreferenceScreen().findPreference("Newline_List_key");
		newline_List.setSummary(newline_List.getValue());
		newline_List.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference preference,
					Object newValue) {
				String value = newValue.toString();
				preference.setSummary(value);

				return true;
			}
		});

		final EditTextPreference Header = (EditTextPreference) getPreferenceScreen().findPreference("Header_text_key");
		// Text entries take their starting summary from getText().
		Header.setSummary(Header.getText());
		Header.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference preference,
					Object newValue) {
				String value = newValue.toString();
				preference.setSummary(value);

				return true;
			}
		});

		final EditTextPreference Trailer = (EditTextPreference) getPreferenceScreen().findPreference("Trailer_text_key");
		// Typed text, even an empty string, becomes the summary exactly as entered.
		Trailer.setSummary(Trailer.getText());
		Trailer.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference preference,
					Object newValue) {
				String value = newValue.toString();
				preference.setSummary(value);

				return true;
			}
		});

		final EditTextPreference Mark = (EditTextPreference) getPreferenceScreen().findPreference("Mark_text_key");
		Mark.setSummary(Mark.getText());
		Mark.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference preference,
					Object newValue) {
				String value = newValue.toString();
				preference.setSummary(value);

				return true;
			}
		});

	}

	/**
	 * Inflates the backup menu; returning true makes it visible.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.preference_menu, menu);
		return true;

	}

	/**
	 * The backup screens are started without requesting a result, so each runs on its own and this
	 * screen is not notified when it closes.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save_back_up_preference:
			Intent serverIntent = new Intent(this, BackUpSaveActivity.class);
			startActivity(serverIntent);
			return true;

		case R.id.load_back_up_preference:
			Intent serverIntent2 = new Intent(this, BackUpLoadActivity.class);
			startActivity(serverIntent2);
			return true;

		case R.id.delete_back_up_preference:
			Intent serverIntent3 = new Intent(this, BackUpDeleteActivity.class);
			startActivity(serverIntent3);
			return true;

		default:
			// Any other item returns false and is left to the framework's default handling.
			return false;
		}
	}

}
