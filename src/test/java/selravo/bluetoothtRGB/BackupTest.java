/*
 * Drives the backup screens under Robolectric, reached from the main screen through the settings
 * menu, and checks the files they leave in the "RGB Backup" folder and the colour preferences they
 * read back. A saved file holds four comma-separated lines, ALPHA, RED, GREEN and BLUE, each with
 * one value per colour slot. Dialog answers are clicked on the latest alert dialog. A screen that
 * restarts itself is checked by the activity it starts next.
 */
package selravo.bluetoothtRGB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8, 9 and 10: the backup screens, started from the settings screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	final RgbDevice rgb = new RgbDevice();
	final BluetoothChat chat = rgb.start();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(chat);
	final File folder = new File(Environment.getExternalStorageDirectory(), "RGB Backup");

	/** BluetoothChat's menu opens the settings, whose menu opens the backup screen. */
	Activity open(int item, Class<? extends Activity> expected) {
		PreferenceActivity settings = SettingsTest.open(chat, R.id.config, Preference_portrait.class);
		shadowOf(settings).clickMenuItem(item);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Builds one backup line: the label, then 20 values each followed by a comma, with slot 1 at
	 * 255, slot 2 the given text and slots 3 to 20 at 255, ended by CR LF; for example line("RED",
	 * "7") is "RED,255,7," then eighteen "255," and "\r\n".
	 */
	static String line(String label, String slot2) {
		StringBuilder s = new StringBuilder(label + ",255," + slot2 + ",");
		for (int i = 3; i <= 20; i++)
			s.append("255,");
		return s.append("\r\n").toString();
	}

	Activity save(String name) {
		Activity save = open(R.id.save_back_up_preference, BackUpSaveActivity.class);
		assertEquals("filepath: " + folder, ((TextView) save.findViewById(R.id.backup_save_textview)).getText().toString());
		((EditText) save.findViewById(R.id.backup_save_editText)).setText(name);
		save.findViewById(R.id.backup_save_button).performClick();
		return save;
	}

	static void assertReopened(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(activity.getClass().getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idling the main looper lets the work posted by the click run before the caller checks
		// files or toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void saveWritesFourLinesAndAsksBeforeOverwriting() throws IOException {
		// Only slot 2's red changes, so only the RED line's second value differs from 255 in the
		// first file.
		prefs.edit().putString("Red_val_2", "7").commit();
		save("mine");
		File file = new File(folder, "mine");
		String first = line("ALPHA", "255") + line("RED", "7") + line("GREEN", "255") + line("BLUE", "255");
		assertEquals(first, Files.readString(file.toPath()));

		prefs.edit().putString("Blue_val_2", "9").commit();
		Activity again = save("mine");
		// Saving an existing name must ask first; declining reopens the screen and leaves the file
		// as first written.
		assertEquals("Overwrite?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertReopened(again);
		assertEquals(first, Files.readString(file.toPath()));

		save("mine");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(line("ALPHA", "255") + line("RED", "7") + line("GREEN", "255") + line("BLUE", "9"),
				Files.readString(file.toPath()));
	}

	@Test
	public void aFailedSaveIsToldAndTheScreenStays() {
		// An empty name makes the target path the folder itself, so the write fails with the
		// system's "Is a directory" text; the toast shows it and the screen stays open.
		Activity empty = save("");
		assertEquals("Error. " + folder + " (Is a directory)", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		File sub = new File(folder, "sub");
		sub.mkdir();
		// A name that exists as a directory still gets the overwrite question, and the write fails
		// only after the user confirms.
		Activity overwrite = save("sub");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Error. " + sub + " (Is a directory)", ShadowToast.getTextOfLatestToast());
		assertFalse(overwrite.isFinishing());
	}

	@Test
	public void loadPutsTheFileIntoTheButtons() throws IOException {
		Activity none = open(R.id.load_back_up_preference, BackUpLoadActivity.class);
		assertEquals("no files", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());

		folder.mkdirs();
		// replaceFirst makes the RED line's first value 12 and leaves "x" as its slot-2 value, so
		// only that one number is unreadable.
		Files.writeString(new File(folder, "evening").toPath(),
				line("ALPHA", "255") + line("RED", "x").replaceFirst("255", "12") + line("GREEN", "34") + line("BLUE", "56"));
		rgb.controller.pause();
		Activity load = open(R.id.load_back_up_preference, BackUpLoadActivity.class);
		ListView list = load.findViewById(R.id.log_load_ListView);
		assertEquals("evening", list.getAdapter().getItem(0));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The bad value still raises the error toast, yet the load goes on: that slot reads 255
		// and the later lines land, as the blue 56 shows.
		assertEquals("Error. Please check the selected file.", ShadowToast.getTextOfLatestToast());
		assertEquals("255", prefs.getString("Red_val_2", null));
		assertEquals("56", prefs.getString("Blue_val_2", null));

		rgb.controller.resume();
		assertEquals(12, chat.Red_SeekBar.getProgress());
		// Slot 1 takes red 12 from the file; slot 2 takes green 34 and blue 56, with its
		// unreadable red at 255.
		assertEquals(Color.rgb(12, 255, 255), ColourJobsTest.colour(chat.Button_select[1]));
		assertEquals(Color.rgb(255, 34, 56), ColourJobsTest.colour(chat.Button_select[2]));
	}

	@Test
	public void deleteAsksFirst() throws IOException {
		folder.mkdirs();
		File file = new File(folder, "old");
		Files.writeString(file.toPath(), line("RED", "1"));
		// The negative answer runs first so the file is still there for the positive one; each
		// pass opens a new delete screen because declining restarts it.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			Activity delete = open(R.id.delete_back_up_preference, BackUpDeleteActivity.class);
			ListView list = delete.findViewById(R.id.backup_load_ListView);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			assertEquals("old", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			answer(button);
			assertEquals(button == DialogInterface.BUTTON_NEGATIVE, file.exists());
			if (button == DialogInterface.BUTTON_NEGATIVE)
				assertReopened(delete);
		}
		assertFalse(file.exists());
	}
}
