/*
 * Exercises the main screen's colour controls with a connected device: the sliders, the numbered
 * colour buttons, the timed auto-send, colours kept across runs, and how the settings shape each
 * frame. Every check compares rgb.sent(), read as hex, with a frame built by hand, and calling it
 * just to drain keeps earlier frames out of the next comparison. The frame tests rewrite the
 * preferences while the screen is paused, then resume it so the new settings are in force before a
 * slider move and a button tap are compared.
 */
package selravo.bluetoothtRGB;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 4, 5 and 11 on the main screen, with the stand-in device connected, and the frame rules. */
@RunWith(RobolectricTestRunner.class)
public class ColourJobsTest {
	RgbDevice rgb;
	BluetoothChat chat;
	SharedPreferences prefs;

	@Before
	public void connect() throws IOException {
		rgb = new RgbDevice();
		chat = rgb.start();
		prefs = PreferenceManager.getDefaultSharedPreferences(chat);
		rgb.connect();
	}

	static int colour(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void slidersSendOneHexFramePerMove() throws IOException {
		chat.Green_SeekBar.setProgress(0);
		// Red and blue start at 255, so green 0 sends FF00FF; blue 16 (hex 10) then sends FF0010,
		// and slot 1, the one selected, takes the same colour.
		assertEquals("FF00FF", rgb.sent());
		chat.Blue_SeekBar.setProgress(16);
		assertEquals("FF0010", rgb.sent());
		assertEquals("16", chat.Blue_TextView.getText().toString());
		assertEquals(Color.rgb(255, 0, 16), colour(chat.RGB_Button));
		assertEquals(Color.rgb(255, 0, 16), colour(chat.Button_select[1]));
	}

	@Test
	public void colourButtonStoresTheOldAndSendsTheNewColour() throws IOException {
		chat.Red_SeekBar.setProgress(10);
		rgb.sent();
		chat.Button_select[2].performClick();
		// Tapping slot 2 first stores the current colour, red 10, into slot 1's preferences, then
		// loads slot 2's white onto the sliders and sends it; tapping slot 1 brings back red 10 as
		// 0A.
		assertEquals("FFFFFF", rgb.sent());
		assertEquals(255, chat.Red_SeekBar.getProgress());
		assertEquals("10", prefs.getString("Red_val_1", null));

		chat.Button_select[1].performClick();
		assertEquals("0AFFFF", rgb.sent());
		assertEquals("10", chat.Red_TextView.getText().toString());
		assertEquals(Color.rgb(10, 255, 255), colour(chat.RGB_Button));
		assertEquals("255", prefs.getString("Red_val_2", null));
	}

	@Test
	public void autoSendTapsTheButtonsInTurnWhileShown() throws IOException {
		prefs.edit().putBoolean("Auto_key", true).putString("Auto_Interval_key", "200")
				.putString("Red_val_2", "1").putString("Green_val_2", "2").putString("Blue_val_2", "3").commit();
		// Pausing and resuming makes the screen read the new auto-send settings; the first tap
		// sends slot 1's white at once, and 200 ms later the next tap sends slot 2's 1, 2, 3 as
		// 010203.
		rgb.controller.pause().resume();
		assertEquals("AUTO SEND", chat.RGB_Button.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("FFFFFF", rgb.sent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("010203", rgb.sent());

		rgb.controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("", rgb.sent());

		prefs.edit().putString("Auto_Interval_key", "fast").commit();
		rgb.controller.resume();
		assertEquals("1000", prefs.getString("Auto_Interval_key", null));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		// Whatever went out before 999 ms is drained, so the check sees just the tick at the 1000
		// ms mark.
		rgb.sent();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals("010203", rgb.sent());
	}

	@Test
	public void coloursAreKeptBetweenRuns() {
		chat.Red_SeekBar.setProgress(1);
		chat.Button_select[3].performClick();
		chat.Green_SeekBar.setProgress(100);
		prefs.edit().putString("Blue_val_5", "blue").commit();
		// Red 1 was stored into slot 1 by the tap on slot 3, and green 100 is still on the sliders
		// when the screen is destroyed; both come back on the next start, with slot 3 still
		// selected.
		rgb.controller.pause().stop().destroy();

		chat = rgb.start();
		assertEquals(100, chat.Green_SeekBar.getProgress());
		assertEquals(255, chat.Red_SeekBar.getProgress());
		assertEquals(3, chat.Selected_Button);
		assertEquals(Color.rgb(1, 255, 255), colour(chat.Button_select[1]));
		assertEquals(Color.rgb(255, 100, 255), colour(chat.Button_select[3]));
		// The unreadable blue in slot 5 leaves that button white and raises the "Please check the
		// selected file." toast.
		assertEquals(Color.WHITE, colour(chat.Button_select[5]));
		assertEquals("Please check the selected file.", ShadowToast.getTextOfLatestToast());
	}

	/** Sets the frame settings, comes back to the screen, and returns what a slider move and a tap send. */
	private String[] frame(String... settings) throws IOException {
		rgb.controller.pause();
		// Settings come as key and value pairs, so their count must be even; "true" is stored as a
		// boolean and any other value as a string, and clearing first drops the previous call's
		// settings.
		SharedPreferences.Editor editor = prefs.edit().clear();
		for (int i = 0; i < settings.length; i += 2) {
			if (settings[i + 1].equals("true"))
				editor.putBoolean(settings[i], true);
			else
				editor.putString(settings[i], settings[i + 1]);
		}
		// Red 255, green 0 and alpha 128 (hex 80) stay fixed; the slider then moves blue from 15
		// to 16, so both frames carry 10 for blue.
		editor.putString("Red_val", "255").putString("Green_val", "0").putString("Blue_val", "15")
				.putString("Alpha_val", "128").commit();
		rgb.controller.resume();
		rgb.sent();
		chat.Blue_SeekBar.setProgress(16);
		String moved = rgb.sent();
		chat.Button_select[chat.Selected_Button].performClick();
		return new String[] { moved, rgb.sent() };
	}

	private static String ascii(String text) {
		StringBuilder hex = new StringBuilder();
		for (byte b : text.getBytes())
			hex.append(String.format("%02X", b));
		return hex.toString();
	}

	private void assertFrame(String expected, String... settings) throws IOException {
		String[] sent = frame(settings);
		assertEquals("slider", expected, sent[0]);
		assertEquals("button", expected, sent[1]);
	}

	@Test
	public void frameRules() throws IOException {
		String[] full = { "Header_key", "true", "Header_text_key", "AB", "Mark_key", "true",
				"Mark_text_key", ",", "Trailer_key", "true", "Trailer_text_key", "Z", "Newline_key", "true" };
		assertFrame("FF0010");
		// Header AB is 4142, the mark "," is 2C between values, trailer Z is 5A, and the default
		// line end is LF, 0A; choosing CR or CR+LF changes only the end.
		assertFrame("4142FF2C002C105A0A", full);
		assertFrame("4142FF2C002C105A0D", concat(full, "Newline_List_key", "CR"));
		assertFrame("4142FF2C002C105A0D0A", concat(full, "Newline_List_key", "CR+LF"));
		// With alpha on, 80 goes first unless the alpha list puts it last; a mark also separates
		// the alpha, and an empty mark adds nothing.
		assertFrame("80FF0010", "Alpha_switch_key", "true");
		assertFrame("FF001080", "Alpha_switch_key", "true", "alpha_List_key", "FFFFFF + FF(ALPHA)");
		assertFrame("802CFF2C002C10", "Alpha_switch_key", "true", "Mark_key", "true", "Mark_text_key", ",");
		assertFrame("FF0010", "Mark_key", "true", "Mark_text_key", "");
		// With SendType on, the same frame goes out as text, so each hex digit and separator
		// becomes its ASCII code, for example FF as 4646.
		assertFrame(ascii("FF0010"), "SendType_key", "true");
		assertFrame(ascii("ABFF,00,10Z\n"), concat(full, "SendType_key", "true"));
		assertFrame(ascii("FF;00;10;80\r\n"), "SendType_key", "true", "Alpha_switch_key", "true",
				"alpha_List_key", "FFFFFF + FF(ALPHA)", "Mark_key", "true", "Mark_text_key", ";",
				"Newline_key", "true", "Newline_List_key", "CR+LF");
	}

	private static String[] concat(String[] a, String... b) {
		String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
