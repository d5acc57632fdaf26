/*
 * Shows the auto-send preference screen from the preference_auto resource and keeps the interval
 * entry's summary equal to its stored text.
 */
package selravo.bluetoothtRGB;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

public class Auto_Send_Preference extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_auto);

        EditTextPreference Auto_Interval = (EditTextPreference) 
        		getPreferenceScreen().findPreference("Auto_Interval_key");
        // Seeds the summary with the saved text when the screen opens, because the listener below
        // fires only on later edits.
        Auto_Interval.setSummary(Auto_Interval.getText());
        Auto_Interval.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
        	@Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = newValue.toString();
                preference.setSummary(value);
                // Returning true lets the new value be persisted once the summary has been
                // updated.
                return true;
            }
        });
    }

}
