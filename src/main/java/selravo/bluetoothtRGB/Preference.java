/*
 * Shows the settings screen inflated from R.xml.preference, with a banner ad laid over its bottom
 * edge and an options menu that opens the backup save, load and delete screens. For each of seven
 * list and text preferences, it shows the current stored value as the summary. It also installs a
 * listener that copies every newly chosen value into that summary. The framework stores the values
 * themselves in the default shared preferences.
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

public class Preference extends PreferenceActivity {

	SharedPreferences preference;

	private ListPreference Hex_Address_List;
	private ListPreference newline_send_List;
	private ListPreference newline_received_List;
	private ListPreference Orientation_List;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any findPreference call below, because each lookup searches the screen
		// inflated here. A key missing from that resource yields null, and the setSummary call
		// that follows throws.
		addPreferencesFromResource(R.xml.preference);

		// Create an ad.
		AdView adView = new AdView(this, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// WRAP_CONTENT keeps the banner at its own size inside the full-screen container.
		LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

		adView.setLayoutParams(adLayoutParams);

		LinearLayout Linearlayout = new LinearLayout(this);

		Linearlayout.addView(adView);
		Linearlayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// addContentView places this container on top of the preference list instead of replacing
		// it. Filling the parent together with the BOTTOM and CENTER_HORIZONTAL gravity pins the
		// banner to the bottom center.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		addContentView(Linearlayout, layoutParams);

		// Initiate a generic request to load it with an ad.
		adView.loadAd(new AdRequest());

		final ListPreference alpha_list = (ListPreference) getPreferenceScreen().findPreference("alpha_List_key");
		// getValue() is null until a value is stored or a default applies, and in that case no
		// summary is shown.
		alpha_list.setSummary(alpha_list.getValue());
		alpha_list.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(android.preference.Preference preference,
					Object newValue) {
				// newValue is the value about to be saved, so the summary changes before the store
				// happens.
				String value = newValue.toString();
				preference.setSummary(value);

				// Returning true lets the framework save the new value; returning false would
				// reject it and keep the old one.
				return true;
			}
		});

		final ListPreference MoreButton = (ListPreference) getPreferenceScreen().findPreference("More_Button_List_key");
		// Same pattern as above: show the stored value first, then mirror each change into the
		// summary.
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
		// Text preferences start their summary from getText() instead of getValue().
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

		// Header, Trailer and Mark are free text, so whatever is typed, including an empty string,
		// becomes the summary unchanged.
		final EditTextPreference Trailer = (EditTextPreference) getPreferenceScreen().findPreference("Trailer_text_key");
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
	 * Builds the menu that holds the three backup entries; returning true makes it show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.preference_menu, menu);
		return true;

	}

	/**
	 * Each backup item starts its screen with a plain startActivity, so no result comes back to
	 * this screen.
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
			// Unknown items return false so the framework continues with its normal handling.
			return false;
		}
	}

}
