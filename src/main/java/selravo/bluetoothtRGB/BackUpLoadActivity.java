/*
 * Lists the files in the "RGB Backup" folder on external storage and, when one is tapped, reads it
 * line by line into the default shared preferences. Each line starts with a label, and DataIndex
 * turns ALPHA, RED, GREEN or BLUE into a flag that picks which column of RGBdata_key receives
 * fields 1 to 20. Field 1 is also copied to that channel's single "_val" key. Fields that are
 * missing or not integers are stored as "255" and set Error_boolean, which shows one warning toast
 * after the file is read. The activity then returns RESULT_OK and finishes.
 */
package selravo.bluetoothtRGB;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class BackUpLoadActivity extends Activity {
	private static final boolean D = true;
	
	private static final String TAG = "LogLoadActivity";

	private ArrayAdapter<String> FileList;

	/**
	 * The numbers DataIndex returns for each label; 0 stands for an unknown label.
	 */
	private static final int ALPHA = 1;
    private static final int RED = 2;
    private static final int GREEN = 3;
    private static final int BLUE = 4;
	    
	SharedPreferences preference;
	/**
	 * Created once in onCreate and reused for every row of the tapped file, with a commit after
	 * each labelled line.
	 */
	SharedPreferences.Editor editor;

	/**
	 * Row index 1 to 20 matches the field index in a backup line, and columns 0 to 3 hold the
	 * alpha, red, green and blue keys. Row 0 is never filled.
	 */
	String[][] RGBdata_key = new String[21][4];

	/**
	 * Set by any field that fails to parse and read only once, after the whole file has been
	 * processed.
	 */
	private Boolean Error_boolean = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.log_load);

		// Set result CANCELED in case the user backs out
		setResult(Activity.RESULT_CANCELED);

		preference = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preference.edit();

		RGBdata_key[1][0] = "Alpha_val_1"; RGBdata_key[1][1] = "Red_val_1"; 
		RGBdata_key[1][2]= "Green_val_1"; RGBdata_key[1][3]= "Blue_val_1";
		
		RGBdata_key[2][0] = "Alpha_val_2"; RGBdata_key[2][1] = "Red_val_2"; 
		RGBdata_key[2][2]= "Green_val_2"; RGBdata_key[2][3]= "Blue_val_2";
		
		RGBdata_key[3][0] = "Alpha_val_3"; RGBdata_key[3][1] = "Red_val_3"; 
		RGBdata_key[3][2]= "Green_val_3"; RGBdata_key[3][3]= "Blue_val_3";
		
		RGBdata_key[4][0] = "Alpha_val_4"; RGBdata_key[4][1] = "Red_val_4"; 
		RGBdata_key[4][2]= "Green_val_4"; RGBdata_key[4][3]= "Blue_val_4";
		
		RGBdata_key[5][0] = "Alpha_val_5"; RGBdata_key[5][1] = "Red_val_5"; 
		RGBdata_key[5][2]= "Green_val_5"; RGBdata_key[5][3]= "Blue_val_5";
		
		RGBdata_key[6][0] = "Alpha_val_6"; RGBdata_key[6][1] = "Red_val_6"; 
		RGBdata_key[6][2]= "Green_val_6"; RGBdata_key[6][3]= "Blue_val_6";
		
		RGBdata_key[7][0] = "Alpha_val_7"; RGBdata_key[7][1] = "Red_val_7"; 
		RGBdata_key[7][2]= "Green_val_7"; RGBdata_key[7][3]= "Blue_val_7";
		
		RGBdata_key[8][0] = "Alpha_val_8"; RGBdata_key[8][1] = "Red_val_8"; 
		RGBdata_key[8][2]= "Green_val_8"; RGBdata_key[8][3]= "Blue_val_8";
		
		RGBdata_key[9][0] = "Alpha_val_9"; RGBdata_key[9][1] = "Red_val_9"; 
		RGBdata_key[9][2]= "Green_val_9"; RGBdata_key[9][3]= "Blue_val_9";
		
		RGBdata_key[10][0] = "Alpha_val_10"; RGBdata_key[10][1] = "Red_val_10"; 
		RGBdata_key[10][2]= "Green_val_10"; RGBdata_key[10][3]= "Blue_val_10";
		
		RGBdata_key[11][0] = "Alpha_val_11"; RGBdata_key[11][1] = "Red_val_11"; 
		RGBdata_key[11][2]= "Green_val_11"; RGBdata_key[11][3]= "Blue_val_11";
		
		RGBdata_key[12][0] = "Alpha_val_12"; RGBdata_key[12][1] = "Red_val_12"; 
		RGBdata_key[12][2]= "Green_val_12"; RGBdata_key[12][3]= "Blue_val_12";
		
		RGBdata_key[13][0] = "Alpha_val_13"; RGBdata_key[13][1] = "Red_val_13"; 
		RGBdata_key[13][2]= "Green_val_13"; RGBdata_key[13][3]= "Blue_val_13";
		
		RGBdata_key[14][0] = "Alpha_val_14"; RGBdata_key[14][1] = "Red_val_14"; 
		RGBdata_key[14][2]= "Green_val_14"; RGBdata_key[14][3]= "Blue_val_14";
		
		RGBdata_key[15][0] = "Alpha_val_15"; RGBdata_key[15][1] = "Red_val_15"; 
		RGBdata_key[15][2]= "Green_val_15"; RGBdata_key[15][3]= "Blue_val_15";
		
		RGBdata_key[16][0] = "Alpha_val_16"; RGBdata_key[16][1] = "Red_val_16"; 
		RGBdata_key[16][2]= "Green_val_16"; RGBdata_key[16][3]= "Blue_val_16";
		
		RGBdata_key[17][0] = "Alpha_val_17"; RGBdata_key[17][1] = "Red_val_17"; 
		RGBdata_key[17][2]= "Green_val_17"; RGBdata_key[17][3]= "Blue_val_17";
		
		RGBdata_key[18][0] = "Alpha_val_18"; RGBdata_key[18][1] = "Red_val_18"; 
		RGBdata_key[18][2]= "Green_val_18"; RGBdata_key[18][3]= "Blue_val_18";
		
		RGBdata_key[19][0] = "Alpha_val_19"; RGBdata_key[19][1] = "Red_val_19"; 
		RGBdata_key[19][2]= "Green_val_19"; RGBdata_key[19][3]= "Blue_val_19";
		
		RGBdata_key[20][0] = "Alpha_val_20"; RGBdata_key[20][1] = "Red_val_20"; 
		RGBdata_key[20][2]= "Green_val_20"; RGBdata_key[20][3]= "Blue_val_20";
		
		try {
			// Initialize array adapters of file names.
			FileList = new ArrayAdapter<String>(this, R.layout.file_name);

			// Find and set up the ListView for the backup files
			ListView Log_Load_ListView = (ListView) findViewById(R.id.log_load_ListView);
			Log_Load_ListView.setAdapter(FileList);
			Log_Load_ListView.setOnItemClickListener(mFileClickListener);

			File dir = new File(Environment.getExternalStorageDirectory()
												+ "/RGB Backup/");
			// If the folder is missing, listFiles returns null and the length check below throws,
			// so the catch shows "no files" and closes the screen.
			File[] filelist = dir.listFiles();

			// list the backup files
			if (filelist.length > 0) {

				for (int i = 0; i < filelist.length; i++) {
					FileList.add(filelist[i].getName());
				}
			} else {
				String noFiles = "no files";
				FileList.add(noFiles);
			}
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), "no files", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	// The on-click listener for the file list
	private OnItemClickListener mFileClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			TextView mTextView = (TextView) v;

			// The row text is used directly as the file name, so tapping the "no files"
			// placeholder fails to open a file and ends in the outer catch.
			String Fname = mTextView.getText().toString();

			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ "/RGB Backup/");
				File file = new File(dir, Fname);
				FileInputStream fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String line;
				String[] PreferenceBackup;
				int Alpha = 0, Red = 0, Green = 0, Blue = 0;

				while ((line = br.readLine()) != null) {
					// A limit of -1 keeps trailing empty fields. For example, "RED,5," yields
					// three fields, and the empty last one fails parseInt and becomes "255"
					// instead of being dropped.
					PreferenceBackup = line.split(",", -1);

					// Each line raises at most one flag, and a line with an unknown label raises
					// none, so it writes nothing.
					switch (DataIndex(PreferenceBackup[0])) {
					case ALPHA:
						Alpha = 1;
						break;
					case RED:
						Red = 1;
						break;
					case GREEN:
						Green = 1;
						break;
					case BLUE:
						Blue = 1;
						break;
					default:
						break;
					}
					if (Blue == 1) {
						// Blue; field 0 is the row label
						for (int i_blue = 1; i_blue < 21; i_blue++) {
							try {
								// The parse only checks that the text is an integer. The original
								// string is what gets stored, so "007" is saved as "007".
								Integer.parseInt(PreferenceBackup[i_blue]);
								editor.putString(
										RGBdata_key[i_blue][3],
										PreferenceBackup[i_blue]);
								
							} catch (Exception e1) {
								
								// A short line throws ArrayIndexOutOfBoundsException here, which
								// is caught the same way. For example, "BLUE,10,20" stores "10"
								// and "20" in Blue_val_1 and Blue_val_2, "255" in Blue_val_3 to
								// Blue_val_20, and sets the error flag.
								editor.putString(
										RGBdata_key[i_blue][3], "255");
								e1.printStackTrace();

								Error_boolean = true;
							}
						}
						try {
							// Field 1 also feeds the single Blue_val key, so for a valid line
							// Blue_val ends up equal to Blue_val_1.
							Integer.parseInt(PreferenceBackup[1]);
							editor.putString("Blue_val", 
									PreferenceBackup[1]);
						} catch (Exception e1) {
							editor.putString("Blue_val", "255");
							e1.printStackTrace();

							Error_boolean = true;
						}
						// commit writes synchronously, so this row is saved before the next line
						// is read.
						editor.commit();

						// Clearing the flag stops the next line from also being written to the
						// blue column unless it is labelled BLUE itself.
						Blue = 0;
						PreferenceBackup = null;
					}

					// Same steps as the blue block, writing column 2 of RGBdata_key and the
					// Green_val key.
					if (Green == 1) {
						// Green
						for (int i_green = 1; i_green < 21; i_green++) {
							try {
								Integer.parseInt(PreferenceBackup[i_green]);
								editor.putString(
										RGBdata_key[i_green][2],
										PreferenceBackup[i_green]);
							} catch (Exception e1) {
								editor.putString(
										RGBdata_key[i_green][2], "255");
								e1.printStackTrace();

								Error_boolean = true;
							}
						}
						try {
							Integer.parseInt(PreferenceBackup[1]);
							editor.putString("Green_val", 
									PreferenceBackup[1]);
						} catch (Exception e1) {
							editor.putString("Green_val", "255");
							e1.printStackTrace();

							Error_boolean = true;
						}
						editor.commit();

						Green = 0;
						PreferenceBackup = null;
					}

	
					// Same steps again for column 1 and the Red_val key.
					if (Red == 1) {
						// Red
						for (int i_red = 1; i_red < 21; i_red++) {
							try {
								Integer.parseInt(PreferenceBackup[i_red]);
								editor.putString(
										RGBdata_key[i_red][1],
										PreferenceBackup[i_red]);
							}  catch (Exception e1) {
								editor.putString(
										RGBdata_key[i_red][1], "255");
								e1.printStackTrace();

								Error_boolean = true;
							}
						}
						try {
							Integer.parseInt(PreferenceBackup[1]);
							editor.putString("Red_val", 
									PreferenceBackup[1]);
						}  catch (Exception e1) {
							editor.putString("Red_val", "255");
							e1.printStackTrace();

							Error_boolean = true;
						}
						editor.commit();

						Red = 0;
						PreferenceBackup = null;
					}

					// Same steps again for column 0 and the Alpha_val key.
					if (Alpha == 1) {
						// Alpha
						for (int i = 1; i < 21; i++) {
							try {
								Integer.parseInt(PreferenceBackup[i]);
								editor.putString(
										RGBdata_key[i][0],
										PreferenceBackup[i]);
							} catch (Exception e1) {
								editor.putString(
										RGBdata_key[i][0], "255");
								e1.printStackTrace();

								Error_boolean = true;
							}
						}
						try {
							Integer.parseInt(PreferenceBackup[1]);
							editor.putString("Alpha_val", 
									PreferenceBackup[1]);
						}  catch (Exception e1) {
							editor.putString("Alpha_val", "255");
							e1.printStackTrace();

							Error_boolean = true;
						}
						editor.commit();

						Alpha = 0;
						PreferenceBackup = null;
					}
				}// while
				br.close();
				isr.close();
				fis.close();
				// Shown after all lines are read, so a file with several bad fields gives a single
				// warning.
				if (Error_boolean) Toast.makeText(BackUpLoadActivity.this, 
						"Error. Please check the selected file.", 
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// Any failure to open or read the file lands here, and rows already committed
				// before the failure stay saved.
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "Error. " + e.getMessage(),
						Toast.LENGTH_LONG).show();
				finish();
				// Execution continues after this block, so the result and finish below run on this
				// path too.
				startActivity(getIntent());
			}
			// Create the result Intent
            Intent intent = new Intent();
            // The intent carries no extras, and only the result code tells the caller that a file
            // was loaded.
            setResult(Activity.RESULT_OK, intent);

			finish();
		}
	};
	
	public int DataIndex(String strData) {
		int strData_int = 0;

		// Matching is exact and case-sensitive, so "Red" or " RED" falls through to 0.
		if(strData.equals("ALPHA")) strData_int = ALPHA;
		if(strData.equals("RED")) strData_int = RED;
		if(strData.equals("GREEN")) strData_int = GREEN;
		if(strData.equals("BLUE")) strData_int = BLUE;

		return strData_int;
	}
}
