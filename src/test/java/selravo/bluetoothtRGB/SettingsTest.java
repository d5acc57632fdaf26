/*
 * Tests that settings changed on the screens opened from BluetoothChat's menu show up on the main
 * screen. open clicks a menu item, checks which activity the started intent names, and builds that
 * activity from the intent, and choose acts as a preference dialog does. Each test pauses and
 * resumes the main activity's controller before checking the main screen.
 */
package selravo.bluetoothtRGB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 and 7: the settings screens, opened from BluetoothChat's menu, and their effect on it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens the screen the menu item starts, as Android would. */
	static PreferenceActivity open(BluetoothChat chat, int item, Class<?> expected) {
		// The shadow records the intent the click started, and the assertion fails if it names any
		// class but the expected one.
		shadowOf(chat).clickMenuItem(item);
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return (PreferenceActivity) Robolectric.buildActivity(expected.asSubclass(PreferenceActivity.class), intent)
				.setup().get();
	}

	/** What the list or text dialog does when the user picks a value. */
	static void choose(android.preference.Preference pref, String value) {
		// The value is stored only if the change listener returns true, so a rejected value leaves
		// the preference unchanged.
		if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) {
			// Only list and text preferences are handled; any other type fails the cast below.
			if (pref instanceof ListPreference)
				((ListPreference) pref).setValue(value);
			else
				((EditTextPreference) pref).setText(value);
		}
	}

	@Test
	public void settingsTakeEffectBackOnTheMainScreen() throws IOException {
		RgbDevice rgb = new RgbDevice();
		BluetoothChat chat = rgb.start();
		// Connecting first means the bytes written after the seek bar moves can be read back from
		// the socket.
		rgb.connect();
		PreferenceActivity settings = open(chat, R.id.config, Preference_portrait.class);
		ListPreference newline = (ListPreference) settings.findPreference("Newline_List_key");
		assertEquals("LF", newline.getSummary());
		choose(newline, "CR");
		assertEquals("CR", newline.getSummary());
		((CheckBoxPreference) settings.findPreference("SendType_key")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("Header_key")).setChecked(true);
		choose(settings.findPreference("Header_text_key"), "#");
		assertEquals("#", settings.findPreference("Header_text_key").getSummary());
		((CheckBoxPreference) settings.findPreference("Newline_key")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("More_Button_key")).setChecked(true);
		choose(settings.findPreference("More_Button_List_key"), "Add 10 Buttons");
		((CheckBoxPreference) settings.findPreference("Alpha_switch_key")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("prevent_sleep_key")).setChecked(true);
		choose(settings.findPreference("Orientation_key"), "LANDSCAPE");

		// The checks below expect the changed settings to be applied by the time resume returns.
		rgb.controller.pause().resume();
		assertEquals(View.VISIBLE, chat.More10ButtonsLayout.getVisibility());
		assertEquals(View.VISIBLE, chat.Alpha_Layout.getVisibility());
		assertTrue((chat.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, chat.getRequestedOrientation());
		// Drains the bytes written so far, so the next call returns only what moving the seek bar
		// sends.
		rgb.sent();
		chat.Red_SeekBar.setProgress(0);
		// The expected text is the header "#", then four hex pairs with the red pair at 00, then
		// the CR line ending chosen above.
		assertEquals("#FF00FFFF\r", new String(hexBytes(rgb.sent())));

		// After the settings above, which include landscape orientation, the same menu item is
		// expected to start Preference instead of Preference_portrait.
		open(chat, R.id.config, Preference.class);
	}

	@Test
	public void autoSendSettings() {
		// No connection is needed here, because only the preview button's text is checked.
		RgbDevice rgb = new RgbDevice();
		BluetoothChat chat = rgb.start();
		PreferenceActivity auto = open(chat, R.id.auto_send, Auto_Send_Preference_portrait.class);
		EditTextPreference interval = (EditTextPreference) auto.findPreference("Auto_Interval_key");
		assertEquals("1000", interval.getSummary());
		choose(interval, "500");
		assertEquals("500", interval.getSummary());
		((CheckBoxPreference) auto.findPreference("Auto_key")).setChecked(true);
		rgb.controller.pause().resume();
		assertEquals("AUTO SEND", chat.RGB_Button.getText().toString());
	}

	/**
	 * Two hex digits make each byte, so "2341" gives 0x23 and 0x41; a trailing odd digit is
	 * dropped.
	 */
	private static byte[] hexBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
