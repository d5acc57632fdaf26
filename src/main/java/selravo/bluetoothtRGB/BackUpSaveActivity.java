/*
 * Saves the 20 stored color slots (alpha, red, green and blue for each slot) from the default
 * shared preferences to a text file in the external storage folder "RGB Backup", under a name the
 * user types. The OK button builds the target File and scans the folder for an entry with the same
 * name. On a match it asks before overwriting; otherwise it writes at once. Both paths build the
 * same four CSV lines from RGBdata_key and close the screen on success, while a write failure
 * leaves it open with a toast.
 */
package selravo.bluetoothtRGB;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class BackUpSaveActivity extends Activity {
	// Debugging
	private static final String TAG = "LogSaveActivity";
	private static final boolean D = true;

	// File path
	private EditText Save_EditText;

	// Save & load
	SharedPreferences preference;

	/**
	 * Preference keys indexed as [slot][channel], where channels 0 to 3 are alpha, red, green and
	 * blue. Row 0 is never filled and every loop runs from 1 to 20, so slot n sits in row n.
	 */
	String[][] RGBdata_key = new String[21][4];
	/**
	 * Set by the name scan and cleared before the dialog opens, so a match from one click does not
	 * carry over to the next click.
	 */
	private Boolean sameFile_boolean = false;
	/**
	 * Target of the current click, kept as a field so the dialog's Yes handler, which runs later,
	 * writes to the same path.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.backup_save);

		// Set result CANCELED in case the user backs out
		setResult(Activity.RESULT_CANCELED);

		// preference
		preference = PreferenceManager.getDefaultSharedPreferences(this);

		// Keys follow the pattern "<Channel>_val_<n>". The write loops read them by these exact
		// strings, so a key renamed here makes that slot fall back to "255".
		RGBdata_key[1][0] = "Alpha_val_1";
		RGBdata_key[1][1] = "Red_val_1";
		RGBdata_key[1][2] = "Green_val_1";
		RGBdata_key[1][3] = "Blue_val_1";

		RGBdata_key[2][0] = "Alpha_val_2";
		RGBdata_key[2][1] = "Red_val_2";
		RGBdata_key[2][2] = "Green_val_2";
		RGBdata_key[2][3] = "Blue_val_2";

		RGBdata_key[3][0] = "Alpha_val_3";
		RGBdata_key[3][1] = "Red_val_3";
		RGBdata_key[3][2] = "Green_val_3";
		RGBdata_key[3][3] = "Blue_val_3";

		RGBdata_key[4][0] = "Alpha_val_4";
		RGBdata_key[4][1] = "Red_val_4";
		RGBdata_key[4][2] = "Green_val_4";
		RGBdata_key[4][3] = "Blue_val_4";

		RGBdata_key[5][0] = "Alpha_val_5";
		RGBdata_key[5][1] = "Red_val_5";
		RGBdata_key[5][2] = "Green_val_5";
		RGBdata_key[5][3] = "Blue_val_5";

		RGBdata_key[6][0] = "Alpha_val_6";
		RGBdata_key[6][1] = "Red_val_6";
		RGBdata_key[6][2] = "Green_val_6";
		RGBdata_key[6][3] = "Blue_val_6";

		RGBdata_key[7][0] = "Alpha_val_7";
		RGBdata_key[7][1] = "Red_val_7";
		RGBdata_key[7][2] = "Green_val_7";
		RGBdata_key[7][3] = "Blue_val_7";

		RGBdata_key[8][0] = "Alpha_val_8";
		RGBdata_key[8][1] = "Red_val_8";
		RGBdata_key[8][2] = "Green_val_8";
		RGBdata_key[8][3] = "Blue_val_8";

		RGBdata_key[9][0] = "Alpha_val_9";
		RGBdata_key[9][1] = "Red_val_9";
		RGBdata_key[9][2] = "Green_val_9";
		RGBdata_key[9][3] = "Blue_val_9";

		RGBdata_key[10][0] = "Alpha_val_10";
		RGBdata_key[10][1] = "Red_val_10";
		RGBdata_key[10][2] = "Green_val_10";
		RGBdata_key[10][3] = "Blue_val_10";

		RGBdata_key[11][0] = "Alpha_val_11";
		RGBdata_key[11][1] = "Red_val_11";
		RGBdata_key[11][2] = "Green_val_11";
		RGBdata_key[11][3] = "Blue_val_11";

		RGBdata_key[12][0] = "Alpha_val_12";
		RGBdata_key[12][1] = "Red_val_12";
		RGBdata_key[12][2] = "Green_val_12";
		RGBdata_key[12][3] = "Blue_val_12";

		RGBdata_key[13][0] = "Alpha_val_13";
		RGBdata_key[13][1] = "Red_val_13";
		RGBdata_key[13][2] = "Green_val_13";
		RGBdata_key[13][3] = "Blue_val_13";

		RGBdata_key[14][0] = "Alpha_val_14";
		RGBdata_key[14][1] = "Red_val_14";
		RGBdata_key[14][2] = "Green_val_14";
		RGBdata_key[14][3] = "Blue_val_14";

		RGBdata_key[15][0] = "Alpha_val_15";
		RGBdata_key[15][1] = "Red_val_15";
		RGBdata_key[15][2] = "Green_val_15";
		RGBdata_key[15][3] = "Blue_val_15";

		RGBdata_key[16][0] = "Alpha_val_16";
		RGBdata_key[16][1] = "Red_val_16";
		RGBdata_key[16][2] = "Green_val_16";
		RGBdata_key[16][3] = "Blue_val_16";

		RGBdata_key[17][0] = "Alpha_val_17";
		RGBdata_key[17][1] = "Red_val_17";
		RGBdata_key[17][2] = "Green_val_17";
		RGBdata_key[17][3] = "Blue_val_17";

		RGBdata_key[18][0] = "Alpha_val_18";
		RGBdata_key[18][1] = "Red_val_18";
		RGBdata_key[18][2] = "Green_val_18";
		RGBdata_key[18][3] = "Blue_val_18";

		RGBdata_key[19][0] = "Alpha_val_19";
		RGBdata_key[19][1] = "Red_val_19";
		RGBdata_key[19][2] = "Green_val_19";
		RGBdata_key[19][3] = "Blue_val_19";

		RGBdata_key[20][0] = "Alpha_val_20";
		RGBdata_key[20][1] = "Red_val_20";
		RGBdata_key[20][2] = "Green_val_20";
		RGBdata_key[20][3] = "Blue_val_20";

		TextView BUtextview = (TextView) findViewById(R.id.backup_save_textview);
		// Only a label; the real path is rebuilt from getExternalStorageDirectory on every click.
		BUtextview.setText("filepath: " + Environment.getExternalStorageDirectory() + "/RGB Backup");

		Save_EditText = (EditText) findViewById(R.id.backup_save_editText);

		Button OK_Button = (Button) findViewById(R.id.backup_save_button);
		OK_Button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An empty name makes filePath the folder itself, and opening that for writing
				// fails, which ends in the error toast.
				String File_Name = Save_EditText.getText().toString();
				Log.d("Multi", " getExternalStorageDirectory(): " + Environment.getExternalStorageDirectory());
				String filePath = Environment.getExternalStorageDirectory() + "/RGB Backup/" + File_Name;
				file = new File(filePath);

				final File dir = new File(Environment.getExternalStorageDirectory() + "/RGB Backup/");
				// If the folder does not exist yet, listFiles returns null. The exception from
				// reading its length is swallowed and the name is treated as new.
				try {
					File filelist[] = dir.listFiles();

					if (filelist.length > 0) {
						// Every entry is checked with no early exit; any number of matches sets
						// the flag once, and the comparison is case sensitive.
						for (int i = 0; i < filelist.length; i++) {
							if (filelist[i].getName().equals(File_Name)) {
								sameFile_boolean = true;
							}
						}
					}
				} catch (Exception e) {
				}

				if (sameFile_boolean) {
					// Cleared here because the dialog does not block: the click handler returns
					// right away and the write happens later, in the Yes handler.
					sameFile_boolean = false;

					new AlertDialog.Builder(BackUpSaveActivity.this)
								.setTitle("The file '" + File_Name + "' already exists.")
								.setMessage("Overwrite?")
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										// Creates only the last folder level and ignores the
										// result. If the folder is still missing, the stream
										// constructor throws and the catch shows the toast.
										dir.mkdir();
										// append is false, so an existing file is truncated and
										// replaced rather than extended.
										try (FileOutputStream fos = new FileOutputStream(file, false)) {
											OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
											BufferedWriter bw = new BufferedWriter(osw);

											String str = "";

											// Each row is a label followed by 20 values, each
											// value followed by a comma, and the row ends with
											// CRLF. With nothing stored, the first row is "ALPHA,"
											// plus twenty "255," pieces, 21 commas in all.
											str = str + "ALPHA,";
											for (int i = 1; i < 21; i++) {
												// A missing key gives "255". A key stored as a
												// non-string value makes getString throw, which
												// lands in the catch.
												str = str + preference.getString(RGBdata_key[i][0], "255");
												str = str + ",";
											}

											str = str + "\r\n";

											str = str + "RED,";
											for (int i = 1; i < 21; i++) {
												str = str + preference.getString(RGBdata_key[i][1], "255");
												str = str + ",";
											}

											str = str + "\r\n";

											str = str + "GREEN,";
											for (int i = 1; i < 21; i++) {
												str = str + preference.getString(RGBdata_key[i][2], "255");
												str = str + ",";
											}

											str = str + "\r\n";

											str = str + "BLUE,";
											for (int i = 1; i < 21; i++) {
												str = str + preference.getString(RGBdata_key[i][3], "255");
												str = str + ",";
											}

											str = str + "\r\n";

											bw.write(str);
											bw.flush();
											// Closing the writer also closes fos, so the close
											// done afterwards by try-with-resources on the same
											// stream has no further effect.
											bw.close();
										}

										catch (Exception e) {
											e.printStackTrace();
											// The screen stays, so another name can be tried.
											Toast.makeText(getBaseContext(), "Error. " + e.getMessage(),
													Toast.LENGTH_LONG).show();
											return;
										}

										// Reached only after a complete write, so the screen
										// closes only on success.
										finish();
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Restart this screen so a different name can be entered
										finish();
										// finish() does not end the method at once, so starting
										// the same intent afterwards opens a fresh copy of this
										// screen with an empty name field.
										startActivity(getIntent());

										return;
									}
								}).show();
				} else {
					// Same write path as the Yes handler, taken when no entry in the folder had
					// this name.
					dir.mkdir();

					try (FileOutputStream fos = new FileOutputStream(file, false)) {
						OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
						BufferedWriter bw = new BufferedWriter(osw);

						String str = "";

						str = str + "ALPHA,";
						for (int i = 1; i < 21; i++) {
							str = str + preference.getString(RGBdata_key[i][0], "255");
							str = str + ",";
						}

						str = str + "\r\n";

						str = str + "RED,";
						for (int i = 1; i < 21; i++) {
							str = str + preference.getString(RGBdata_key[i][1], "255");
							str = str + ",";
						}

						str = str + "\r\n";

						str = str + "GREEN,";
						for (int i = 1; i < 21; i++) {
							str = str + preference.getString(RGBdata_key[i][2], "255");
							str = str + ",";
						}

						str = str + "\r\n";

						str = str + "BLUE,";
						for (int i = 1; i < 21; i++) {
							str = str + preference.getString(RGBdata_key[i][3], "255");
							str = str + ",";
						}

						str = str + "\r\n";

						bw.write(str);
						bw.flush();
						bw.close();
					}

					catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getBaseContext(), "Error. " + e.getMessage(),
								Toast.LENGTH_LONG).show();
						return;
					}

					// Closes with the result still RESULT_CANCELED, since nothing here sets
					// another result.
					finish();
				}

			}

		});

	}
}
