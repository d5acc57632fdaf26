/*
 * Drives a colour over Bluetooth: four seek bars and up to 20 preset buttons pick an
 * alpha/red/green/blue value, and each change is encoded as a command and written through
 * BluetoothChatService. Every preset's channels live in SharedPreferences under the keys in
 * RGBdata_key, and Selected_Button says which preset the seek bars are editing. onCreate wires the
 * views and listeners, onStart gets Bluetooth enabled and creates the service, onResume reloads
 * every setting and repaints the presets, and onPause stores the bars back. The command is built
 * either as ASCII text of hex digits or as a hex string that sendMessage turns into raw bytes,
 * with optional header, separator, trailer and newline. mHandler turns service state messages into
 * the connected flag that lets the auto-send runnable step through the presets.
 */
package selravo.bluetoothtRGB;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigInteger;

/**
 * Fields are shared by the UI callbacks, the service handler and the auto-send runnable, all of
 * which run on the main thread's looper.
 */
public class BluetoothChat extends Activity {

	private static final String TAG = "BluetoothRGB";
	/**
	 * A constant true, so every guarded Log call below runs.
	 */
	private static final boolean D = true;
	/**
	 * Written only by mHandler, and true only after STATE_CONNECTED; repeatRunnable reads it to
	 * decide whether to click a preset.
	 */
	private boolean for_Auto_connected_flag;

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * MESSAGE_READ and MESSAGE_WRITE have no case in mHandler, so messages with these codes are
	 * ignored there.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	/**
	 * Bundle key whose text mHandler shows as a toast for MESSAGE_TOAST.
	 */
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	/**
	 * Matched in onActivityResult to tell which launched activity has returned.
	 */
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;

	// Layout Views
	Button RGB_Button;
	SeekBar Red_SeekBar;
	SeekBar Green_SeekBar;
	SeekBar Blue_SeekBar;
	SeekBar Alpha_SeekBar;
	TextView Red_TextView;
	TextView Green_TextView;
	TextView Blue_TextView;
	TextView Alpha_TextView;
	LinearLayout More5ButtonsLayout;
	LinearLayout More10ButtonsLayout;
	LinearLayout Alpha_Layout;
	LinearLayout MainLayout;
	private LinearLayout main_Layout;
	private Exception error;
	/** Name of the connected device */
	private String mConnectedDeviceName = null;
	/** Local Bluetooth adapter */
	private BluetoothAdapter mBluetoothAdapter = null;
	/** Member object for the chat services */
	private BluetoothChatService mChatService = null;
	// Color selection buttons
	Button[] Button_select = new Button[21];
	Integer[] Button_key = new Integer[21];

	/**
	 * Index 1..20 of the preset whose stored colour the seek bars currently edit; row and slot 0
	 * of the arrays are never used. Saved as "SelectedButton" in onPause and read back in
	 * onResume.
	 */
	int Selected_Button = 1;
	int copy_Selected_Button = 1;
	/**
	 * True when the "Orientation_key" preference is "PORTRAIT"; it also decides which preference
	 * activity variant the menu opens.
	 */
	boolean btn_switch;
	String Orientation_data;
	/**
	 * One row per preset 1..20; column 0 is the alpha key, 1 red, 2 green, 3 blue, stored as
	 * decimal strings.
	 */
	String[][] RGBdata_key = new String[21][4];
	/**
	 * Decimal strings last read for a preset by Button_Listener_Config, same column order as
	 * RGBdata_key.
	 */
	String[][] RGBValData = new String[21][4];
	/**
	 * A Boolean object that stays null until onResume assigns it; repeatRunnable unboxes it, and
	 * it is only posted from onResume after the assignment.
	 */
	Boolean AddMore5Buttons;
	Boolean Header_Boolean = false;
	Boolean Trailer_Boolean = false;
	Boolean Mark_Boolean = false;
	Boolean NewLineCode_Boolean = false;
	String Header_str = "";
	String Trailer_str = "";
	String Mark_str = "";
	/**
	 * 0 appends LF, 1 CR, 2 CR LF; onResume maps the "Newline_List_key" text to these numbers.
	 */
	int NewLineCode = 0;
	Boolean Alpha_Boolean = false;
	Boolean connected_flag = false;
	/**
	 * True sends the command as ASCII text; false treats the command as a hex string that
	 * sendMessage decodes into bytes.
	 */
	Boolean SendType = false;
	/**
	 * Cleared while Button_Listener_Config moves the bars, so the onProgressChanged callbacks that
	 * setProgress triggers only recolour and do not send a second command after SendData already
	 * has.
	 */
	private Boolean Permit_Send = true;
	private Boolean AUTO_SEND_Boolean = false;
	/**
	 * Delay in milliseconds between auto-send steps, from "Auto_Interval_key".
	 */
	private int AUTO_SEND_val = 1000;
	/**
	 * Next preset index the auto-send runnable clicks; a click on any preset also sets it, so
	 * stepping continues from the last clicked button.
	 */
	private int btn_cnt = 1;
	SharedPreferences preference;
	SharedPreferences.Editor editor;
	Handler repeatHandler;
	Runnable repeatRunnable;
	Configuration config;
	private String ToastMessageforError = "";
	/**
	 * 0 puts the alpha byte before red; any other value appends it after blue.
	 */
	private int alpha_type=0;

	/**
	 * Binds views and listeners once; the settings that can change in the preference screens are
	 * read in onResume instead.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (D)
			Log.e(TAG, "+++ ON CREATE +++");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Set up the window layout
		setContentView(R.layout.main);

		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			// Without an adapter the activity ends here, and mChatService stays null, which
			// onDestroy checks for.
			finish();
			return;
		} else {

			preference = PreferenceManager.getDefaultSharedPreferences(this);
			// repeatHandler runs repeatRunnable for auto send
			repeatHandler = new Handler();
			// The orientation is requested only when the current one differs, because the request
			// may recreate the activity in the new orientation, where this check then passes.
			Orientation_data = preference.getString("Orientation_key",
					"PORTRAIT");
			if (Orientation_data.equals("PORTRAIT"))
				btn_switch = true;
			else
				btn_switch = false;

			config = getResources().getConfiguration();

			if (btn_switch) {
				if (config.orientation != Configuration.ORIENTATION_PORTRAIT)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				if (config.orientation != Configuration.ORIENTATION_LANDSCAPE)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			// editor is used to write data to SharedPreference
			editor = preference.edit();
			// display Layout for additional buttons
			More5ButtonsLayout = (LinearLayout) findViewById(R.id.layout11_15);
			More10ButtonsLayout = (LinearLayout) findViewById(R.id.layout16_20);
			MainLayout = (LinearLayout) findViewById(R.id.main_LinearLayout);
			// RGB data Seekbar Initialize
			Red_SeekBar = (SeekBar) findViewById(R.id.seekBar_Red_key);
			Green_SeekBar = (SeekBar) findViewById(R.id.seekBar_Green_key);
			Blue_SeekBar = (SeekBar) findViewById(R.id.seekBar_Blue_key);
			Red_TextView = (TextView) findViewById(R.id.Red_TextView_key);
			Green_TextView = (TextView) findViewById(R.id.Green_TextView_key);
			Blue_TextView = (TextView) findViewById(R.id.Blue_TextView_key);
			// ALPHA data SeekBar Initialize
			Alpha_SeekBar = (SeekBar) findViewById(R.id.seekBar_Alpha_key);
			Alpha_TextView = (TextView) findViewById(R.id.Alpha_TextView_key);
			Alpha_Layout = (LinearLayout) findViewById(R.id.LinearLayout_Alpha_key);
			RGB_Button = (Button)findViewById(R.id.RGB_Button_key);
			// ALPHA data SeekBar
			Alpha_SeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						// called when moving thumb on seekbar.
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// display alpha data on TextView
							Alpha_TextView.setText(String
									.valueOf(Alpha_SeekBar.getProgress()));
							// Runs for user drags and for programmatic setProgress calls alike, so
							// SeekBar_Changed relies on Permit_Send to tell them apart.
							SeekBar_Changed();
						}

						// called when starting move thumb on seekbar.
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						// called when ending move thumb on seekbar.
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
			// RED data SeekBar
			Red_SeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						// called when moving thumb on seekbar.
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// display RED data on TextView
							Red_TextView.setText(String
									.valueOf(Red_SeekBar.getProgress()));
							SeekBar_Changed();
						}

						// called when starting move thumb on seekbar.
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						// called when ending move thumb on seekbar.
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
			// GREEN data SeekBar
			Green_SeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						// called when moving thumb on seekbar.
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// display GREEN data on TextView
							Green_TextView.setText(String
									.valueOf(Green_SeekBar.getProgress()));
							SeekBar_Changed();
						}

						// called when starting move thumb on seekbar.
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						// called when ending move thumb on seekbar.
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
			// BLUE data SeekBar
			Blue_SeekBar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						// called when moving thumb on seekbar.
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// display BLUE data on TextView
							Blue_TextView.setText(String
									.valueOf(Blue_SeekBar.getProgress()));
							SeekBar_Changed();
						}

						// called when starting move thumb on seekbar.
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						// called when ending move thumb on seekbar.
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});

			// Preference keys per preset; the same strings are read in onResume and
			// Button_Listener_Config and written there and in onPause.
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

			// Each listener passes its own fixed index, which Button_Listener_Config uses as the
			// row into RGBdata_key and RGBValData.
			Button_select[1] = (Button) findViewById(R.id.Color_1);
			Button_select[1].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(1);
				}
			});
			Button_select[2] = (Button) findViewById(R.id.Color_2);
			Button_select[2].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(2);
				}
			});
			Button_select[3] = (Button) findViewById(R.id.Color_3);
			Button_select[3].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(3);
				}
			});
			Button_select[4] = (Button) findViewById(R.id.Color_4);
			Button_select[4].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(4);
				}
			});
			Button_select[5] = (Button) findViewById(R.id.Color_5);
			Button_select[5].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(5);
				}
			});
			Button_select[6] = (Button) findViewById(R.id.Color_6);
			Button_select[6].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(6);
				}
			});
			Button_select[7] = (Button) findViewById(R.id.Color_7);
			Button_select[7].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(7);
				}
			});
			Button_select[8] = (Button) findViewById(R.id.Color_8);
			Button_select[8].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(8);
				}
			});
			Button_select[9] = (Button) findViewById(R.id.Color_9);
			Button_select[9].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(9);
				}
			});
			Button_select[10] = (Button) findViewById(R.id.Color_10);
			Button_select[10].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(10);
				}
			});
			Button_select[11] = (Button) findViewById(R.id.Color_11);
			Button_select[11].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(11);
				}
			});
			Button_select[12] = (Button) findViewById(R.id.Color_12);
			Button_select[12].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(12);
				}
			});
			Button_select[13] = (Button) findViewById(R.id.Color_13);
			Button_select[13].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(13);
				}
			});
			Button_select[14] = (Button) findViewById(R.id.Color_14);
			Button_select[14].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(14);
				}
			});
			Button_select[15] = (Button) findViewById(R.id.Color_15);
			Button_select[15].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(15);
				}
			});
			Button_select[16] = (Button) findViewById(R.id.Color_16);
			Button_select[16].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(16);
				}
			});
			Button_select[17] = (Button) findViewById(R.id.Color_17);
			Button_select[17].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(17);
				}
			});
			Button_select[18] = (Button) findViewById(R.id.Color_18);
			Button_select[18].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(18);
				}
			});
			Button_select[19] = (Button) findViewById(R.id.Color_19);
			Button_select[19].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(19);
				}
			});
			Button_select[20] = (Button) findViewById(R.id.Color_20);
			Button_select[20].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button_Listener_Config(20);
				}
			});

			// Steps through the visible presets while connected. Trace with "Add 5 Buttons":
			// btn_cnt 15 is clicked, the click sets btn_cnt to 15, the increment makes 16, and 16
			// > 15 wraps it to 1.
			repeatRunnable = new Runnable() {
				@Override
				public void run() {
					// Set only by the state-change handler, and true only for STATE_CONNECTED.
					if (for_Auto_connected_flag) {
						// performClick runs the preset's listener at once, which stores the
						// current bars, loads the preset and sends it.
						Button_select[btn_cnt].performClick();
						btn_cnt++;
						if (AddMore5Buttons) {
							String ButtonVal = preference
									.getString("More_Button_List_key",
											"Add 5 Buttons");
							if (ButtonVal.equals("Add 5 Buttons")) {
								if (btn_cnt > 15)
									btn_cnt = 1;
							} else if (ButtonVal.equals("Add 10 Buttons")) {
								if (btn_cnt > 20)
									btn_cnt = 1;
							}
						} else if (btn_cnt > 10)
							btn_cnt = 1;

					}
					// Reposts itself even while disconnected, so it keeps polling until onPause
					// removes it.
					repeatHandler.postDelayed(this, AUTO_SEND_val);
				}
			};
		}
	}

	/**
	 * Two uppercase hex digits for a channel value from the seek bars. Example: 200 gives 200 / 16
	 * = 12, which maps to "C", and 200 % 16 = 8, giving "C8"; 5 gives "05", since the high digit
	 * is written even when zero.
	 */
	public String IntToHexString(int IntVal) {
		String head = "";
		String tail = "";
		String HexString;

		// High digits 10 to 15 are mapped to letters by hand; 0 to 9 fall through to
		// String.valueOf.
		if ((IntVal / 16) > 9) {
			if ((IntVal / 16) == 15)
				head = "F";
			else if ((IntVal / 16) == 14)
				head = "E";
			else if ((IntVal / 16) == 13)
				head = "D";
			else if ((IntVal / 16) == 12)
				head = "C";
			else if ((IntVal / 16) == 11)
				head = "B";
			else if ((IntVal / 16) == 10)
				head = "A";
		} else {
			head = String.valueOf(IntVal / 16);
		}

		if ((IntVal % 16) > 9) {
			if ((IntVal % 16) == 15)
				tail = "F";
			else if ((IntVal % 16) == 14)
				tail = "E";
			else if ((IntVal % 16) == 13)
				tail = "D";
			else if ((IntVal % 16) == 12)
				tail = "C";
			else if ((IntVal % 16) == 11)
				tail = "B";
			else if ((IntVal % 16) == 10)
				tail = "A";
		} else {
			tail = String.valueOf(IntVal % 16);
		}

		HexString = head + tail;

		return HexString;
	}

	/**
	 * Hex of the string's bytes in the platform default charset, in lowercase digits: "AB" gives
	 * "4142". Zero-padded to two digits per byte, and "" for "", so sendMessage's pairs stay
	 * aligned. Lowercase still decodes, because sendMessage parses with radix 16.
	 */
	public String toHex(String arg) {
		byte[] bytes = arg.getBytes();
		// Signum 1 makes BigInteger read the bytes as positive, so a first byte of 0x80 or more
		// gives no minus sign.
		return bytes.length == 0 ? "" : String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
	}

	// Send Data setting by Preference
	public void SendData(String Alpha, String Red, String Green, String Blue) {
		try {
			String at_cmd = "";
			// A stored value that is not a number throws here, and the catch below shows it as a
			// toast without sending.
			String AlphaHex = IntToHexString(Integer.parseInt(Alpha));
			String RedHex = IntToHexString(Integer.parseInt(Red));
			String GreenHex = IntToHexString(Integer.parseInt(Green));
			String BlueHex = IntToHexString(Integer.parseInt(Blue));
			//ASCII Send
			if (SendType) {
				if (Header_Boolean) {
					at_cmd = Header_str;
				}
				if (Mark_Boolean) {
					if (Alpha_Boolean&&alpha_type==0) {
						at_cmd = at_cmd + AlphaHex + Mark_str + RedHex + Mark_str + GreenHex + Mark_str + BlueHex;
					} else if(Alpha_Boolean&&alpha_type!=0){
						at_cmd = at_cmd + RedHex + Mark_str + GreenHex + Mark_str + BlueHex + Mark_str + AlphaHex;
					} else {
						at_cmd = at_cmd + RedHex + Mark_str + GreenHex + Mark_str + BlueHex;
					}
				} else {
					if (Alpha_Boolean&&alpha_type==0) {
						at_cmd = at_cmd + AlphaHex + RedHex + GreenHex + BlueHex;
					} else if (Alpha_Boolean&&alpha_type!=0) {
						at_cmd = at_cmd + RedHex + GreenHex + BlueHex + AlphaHex;
					} else {
						at_cmd = at_cmd + RedHex + GreenHex + BlueHex;
					}
				}
				if (Trailer_Boolean) {
					at_cmd = at_cmd + Trailer_str;
				}
				//HEX Send
			} else {
				// In hex mode every text part goes through toHex so that the whole command stays a
				// string of digit pairs.
				if (Header_Boolean) {
					at_cmd = toHex(Header_str);
				}
				if (Mark_Boolean) {
					if (Alpha_Boolean&&alpha_type==0) {
						at_cmd = at_cmd + AlphaHex + toHex(Mark_str) + RedHex
								+ toHex(Mark_str) + GreenHex + toHex(Mark_str) + BlueHex;
					} else if(Alpha_Boolean&&alpha_type!=0) {
						at_cmd = at_cmd + RedHex + toHex(Mark_str) + GreenHex
								+ toHex(Mark_str) + BlueHex + toHex(Mark_str) + AlphaHex;
					} else {
						at_cmd = at_cmd + RedHex + toHex(Mark_str) + GreenHex
								+ toHex(Mark_str) + BlueHex;
					}
				} else {
					if (Alpha_Boolean&&alpha_type==0) {
						at_cmd = at_cmd + AlphaHex + RedHex + GreenHex + BlueHex;
					} else if(Alpha_Boolean&&alpha_type!=0) {
						at_cmd = at_cmd + RedHex + GreenHex + BlueHex + AlphaHex;
					} else {
						at_cmd = at_cmd + RedHex + GreenHex + BlueHex;
					}
				}
				if (Trailer_Boolean) {
					at_cmd = at_cmd + toHex(Trailer_str);
				}
				// Hex mode appends the newline as hex digits here; ASCII mode adds it as
				// characters inside sendMessage.
				if (NewLineCode_Boolean) {
					if (NewLineCode == 0) {
						at_cmd = at_cmd + "0A";
					} else if (NewLineCode == 1) {
						at_cmd = at_cmd + "0D";
					} else if (NewLineCode == 2) {
						at_cmd = at_cmd + "0D0A";
					}
				}
			}
			sendMessage(at_cmd);
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	// When you call this method, you can change the button configuration.
	private void Button_Listener_Config(int select_button) {
		btn_cnt = select_button;
		Permit_Send = false;

		// Alpha is stored only while the alpha bar is enabled, so with alpha off the preset keeps
		// its earlier or default alpha.
		if (Alpha_Boolean) {
			editor.putString(RGBdata_key[Selected_Button][0],
					String.valueOf(Alpha_SeekBar.getProgress()));
		}
		editor.putString(RGBdata_key[Selected_Button][1],
				String.valueOf(Red_SeekBar.getProgress()));
		editor.putString(RGBdata_key[Selected_Button][2],
				String.valueOf(Green_SeekBar.getProgress()));
		editor.putString(RGBdata_key[Selected_Button][3],
				String.valueOf(Blue_SeekBar.getProgress()));
		editor.commit();
		Selected_Button = select_button;
		RGBValData[select_button][0] = preference.getString(
				RGBdata_key[select_button][0], "255");
		RGBValData[select_button][1] = preference.getString(
				RGBdata_key[select_button][1], "255");
		RGBValData[select_button][2] = preference.getString(
				RGBdata_key[select_button][2], "255");
		RGBValData[select_button][3] = preference.getString(
				RGBdata_key[select_button][3], "255");

		// Sent from the stored strings before the bars move; the setProgress calls that follow are
		// silenced by Permit_Send.
		SendData(RGBValData[Selected_Button][0], RGBValData[Selected_Button][1],
				RGBValData[Selected_Button][2], RGBValData[Selected_Button][3]);

		if (Alpha_Boolean)
			Alpha_SeekBar
					.setProgress(Integer.parseInt(RGBValData[select_button][0]));
		Red_SeekBar.setProgress(Integer
				.parseInt(RGBValData[select_button][1]));
		Green_SeekBar.setProgress(Integer
				.parseInt(RGBValData[select_button][2]));
		Blue_SeekBar
				.setProgress(Integer.parseInt(RGBValData[select_button][3]));
		if (Alpha_Boolean)
			Alpha_TextView.setText(RGBValData[select_button][0]);
		Red_TextView.setText(RGBValData[select_button][1]);
		Green_TextView.setText(RGBValData[select_button][2]);
		Blue_TextView.setText(RGBValData[select_button][3]);
		if (Alpha_Boolean) {
			Button_select[select_button].setBackgroundColor(Color.argb(
					Integer.parseInt(RGBValData[select_button][0]),
					Integer.parseInt(RGBValData[select_button][1]),
					Integer.parseInt(RGBValData[select_button][2]),
					Integer.parseInt(RGBValData[select_button][3])));
			RGB_Button.setBackgroundColor(Color.argb(
					Integer.parseInt(RGBValData[select_button][0]),
					Integer.parseInt(RGBValData[select_button][1]),
					Integer.parseInt(RGBValData[select_button][2]),
					Integer.parseInt(RGBValData[select_button][3])));
		} else {
			Button_select[select_button].setBackgroundColor(Color.rgb(
					Integer.parseInt(RGBValData[select_button][1]),
					Integer.parseInt(RGBValData[select_button][2]),
					Integer.parseInt(RGBValData[select_button][3])));
			RGB_Button.setBackgroundColor(Color.rgb(
					Integer.parseInt(RGBValData[select_button][1]),
					Integer.parseInt(RGBValData[select_button][2]),
					Integer.parseInt(RGBValData[select_button][3])));
		}
		// Restored only at the end, so a parse failure above leaves sending off until another
		// preset click gets this far.
		Permit_Send = true;
	}

	/**
	 * Repaints the preview and the selected preset from the bars, then, if allowed, sends a
	 * command built from the live progress values, so a drag sends one command per progress step.
	 */
	private void SeekBar_Changed() {
		if (Alpha_Boolean) {
			RGB_Button.setBackgroundColor(Color.argb(Alpha_SeekBar.getProgress(),
					Red_SeekBar.getProgress(), Green_SeekBar.getProgress(),
					Blue_SeekBar.getProgress()));
			Button_select[Selected_Button].setBackgroundColor(Color.argb(
					Alpha_SeekBar.getProgress(),
					Red_SeekBar.getProgress(), Green_SeekBar.getProgress(),
					Blue_SeekBar.getProgress()));
		} else {
			RGB_Button.setBackgroundColor(Color.rgb(Red_SeekBar.getProgress(),
					Green_SeekBar.getProgress(), Blue_SeekBar.getProgress()));
			Button_select[Selected_Button].setBackgroundColor(Color.rgb(
					Red_SeekBar.getProgress(), Green_SeekBar.getProgress(),
					Blue_SeekBar.getProgress()));
		}
		// False only inside Button_Listener_Config, whose own SendData call covers that change.
		if (Permit_Send) {
			String at_cmd = "";
			
			if(SendType){//ASCII Send
				if(Header_Boolean){
					at_cmd=Header_str;
				}
				if(Mark_Boolean){
					if (Alpha_Boolean&&alpha_type==0) {
						at_cmd = at_cmd + IntToHexString(Alpha_SeekBar.getProgress())
						+ Mark_str
						+ IntToHexString(Red_SeekBar.getProgress())
						+ Mark_str
						+ IntToHexString(Green_SeekBar.getProgress())
						+ Mark_str
						+ IntToHexString(Blue_SeekBar.getProgress());
					} else if(Alpha_Boolean&&alpha_type!=0) {
						at_cmd = at_cmd + IntToHexString(Red_SeekBar.getProgress())
						+ Mark_str
						+ IntToHexString(Green_SeekBar.getProgress())
						+ Mark_str
						+ IntToHexString(Blue_SeekBar.getProgress())
						+ Mark_str
						+ IntToHexString(Alpha_SeekBar.getProgress());
					} else {
						at_cmd = at_cmd + IntToHexString(Red_SeekBar.getProgress())
						+ Mark_str
						+ IntToHexString(Green_SeekBar.getProgress())
						+ Mark_str
						+ IntToHexString(Blue_SeekBar.getProgress());
					}
				}else{
					if (Alpha_Boolean&&alpha_type==0) {
						at_cmd = at_cmd + IntToHexString(Alpha_SeekBar.getProgress())
						+ IntToHexString(Red_SeekBar.getProgress())
						+ IntToHexString(Green_SeekBar.getProgress())
						+ IntToHexString(Blue_SeekBar.getProgress());
					} else if(Alpha_Boolean&&alpha_type!=0) {
						at_cmd = at_cmd + IntToHexString(Red_SeekBar.getProgress())
						+ IntToHexString(Green_SeekBar.getProgress())
						+ IntToHexString(Blue_SeekBar.getProgress())
						+ IntToHexString(Alpha_SeekBar.getProgress());
					} else {
						at_cmd = at_cmd + IntToHexString(Red_SeekBar.getProgress())
						+ IntToHexString(Green_SeekBar.getProgress())
						+ IntToHexString(Blue_SeekBar.getProgress());
					}
				}
				if(Trailer_Boolean){
					at_cmd=at_cmd+Trailer_str;
				}
			}else{//HEX Send
				if(Header_Boolean){
					at_cmd=toHex(Header_str);
				}
				if(Mark_Boolean){
					if (Alpha_Boolean&&alpha_type==0) {
						at_cmd = at_cmd + IntToHexString(Alpha_SeekBar.getProgress())
						+ toHex(Mark_str)
						+ IntToHexString(Red_SeekBar.getProgress())
						+ toHex(Mark_str)
						+ IntToHexString(Green_SeekBar.getProgress())
						+ toHex(Mark_str)
						+ IntToHexString(Blue_SeekBar.getProgress());
					} else if(Alpha_Boolean&&alpha_type!=0)  {
						at_cmd = at_cmd + IntToHexString(Red_SeekBar.getProgress())
						+ toHex(Mark_str)
						+ IntToHexString(Green_SeekBar.getProgress())
						+ toHex(Mark_str)
						+ IntToHexString(Blue_SeekBar.getProgress())
						+ toHex(Mark_str)
						+ IntToHexString(Alpha_SeekBar.getProgress());
					} else {
						at_cmd = at_cmd + IntToHexString(Red_SeekBar.getProgress())
						+ toHex(Mark_str)
						+ IntToHexString(Green_SeekBar.getProgress())
						+ toHex(Mark_str)
						+ IntToHexString(Blue_SeekBar.getProgress());
					}
				}else{
					if (Alpha_Boolean&&alpha_type==0) {
						at_cmd = at_cmd + IntToHexString(Alpha_SeekBar.getProgress())
						+ IntToHexString(Red_SeekBar.getProgress())
						+ IntToHexString(Green_SeekBar.getProgress())
						+ IntToHexString(Blue_SeekBar.getProgress());
					} else if(Alpha_Boolean&&alpha_type!=0) {
						at_cmd = at_cmd + IntToHexString(Red_SeekBar.getProgress())
						+ IntToHexString(Green_SeekBar.getProgress())
						+ IntToHexString(Blue_SeekBar.getProgress())
						+ IntToHexString(Alpha_SeekBar.getProgress());
					} else {
						at_cmd = at_cmd + IntToHexString(Red_SeekBar.getProgress())
						+ IntToHexString(Green_SeekBar.getProgress())
						+ IntToHexString(Blue_SeekBar.getProgress());
					}
				}
				if(Trailer_Boolean){
					at_cmd=at_cmd+toHex(Trailer_str);
				}
				if(NewLineCode_Boolean){
					if(NewLineCode==0){
						at_cmd=at_cmd+"0A";
					}else if(NewLineCode==1){
						at_cmd=at_cmd+"0D";
					}else if(NewLineCode==2){
						at_cmd=at_cmd+"0D0A";
					}
				}
			}
			sendMessage(at_cmd);
		}
	}

	/**
	 * Creates the service once Bluetooth is on; when it is off, setupChat runs from
	 * onActivityResult instead.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");

		// If BT is not on, request that it be enabled.
		// setupChat() will then be called during onActivityResult
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the chat session
		} else {
			if (mChatService == null)
				setupChat();
		}
	}

	/**
	 * Reloads every setting each time the activity returns to the foreground, so changes made in
	 * the preference activities take effect.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D)
			Log.e(TAG, "+ ON RESUME +");

		// Starts the service only from STATE_NONE, which leaves an existing listen or connection
		// alone.
		if (mChatService != null) {
			// STATE_NONE: service not started yet
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				mChatService.start();
			}

		}
		Orientation_data = preference.getString("Orientation_key", "PORTRAIT");
		if (Orientation_data.equals("PORTRAIT"))
			btn_switch = true;
		else
			btn_switch = false;

		config = getResources().getConfiguration();

		if (btn_switch) {
			if (config.orientation != Configuration.ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			if (config.orientation != Configuration.ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// These flags and strings feed both command builders.
		Header_Boolean = preference.getBoolean("Header_key", false);
		Trailer_Boolean = preference.getBoolean("Trailer_key", false);
		Mark_Boolean = preference.getBoolean("Mark_key", false);
		NewLineCode_Boolean = preference.getBoolean("Newline_key", false);
		Alpha_Boolean = preference.getBoolean("Alpha_switch_key", false);
		SendType = preference.getBoolean("SendType_key", false);
		AddMore5Buttons = preference.getBoolean("More_Button_key", false);
		Header_str = preference.getString("Header_text_key", "def");
		Trailer_str = preference.getString("Trailer_text_key", "def");
		Mark_str = preference.getString("Mark_text_key", "der");
		// Any text other than "LF" or "CR" selects CR LF.
		String NewLineCode_val = preference.getString("Newline_List_key", "LF");
		if (NewLineCode_val.equals("LF")) {
			NewLineCode = 0;
		} else if (NewLineCode_val.equals("CR")) {
			NewLineCode = 1;
		} else {
			NewLineCode = 2;
		}

		// "Add 5 Buttons" shows presets 11 to 15 and "Add 10 Buttons" shows 11 to 20; another
		// value leaves the layouts as they were.
		if (AddMore5Buttons) {
			String ButtonVal = preference.getString("More_Button_List_key",
					"Add 5 Buttons");
			if (ButtonVal.equals("Add 5 Buttons")) {
				More5ButtonsLayout.setVisibility(View.VISIBLE);
				More10ButtonsLayout.setVisibility(View.GONE);
			} else if (ButtonVal.equals("Add 10 Buttons")) {
				More5ButtonsLayout.setVisibility(View.VISIBLE);
				More10ButtonsLayout.setVisibility(View.VISIBLE);
			}
		} else {
			More5ButtonsLayout.setVisibility(View.GONE);
			More10ButtonsLayout.setVisibility(View.GONE);
		}

		// The bar positions saved in onPause, separate from the per-preset keys.
		String RedValstr = preference.getString("Red_val", "255");
		String GreenValstr = preference.getString("Green_val", "255");
		String BlueValstr = preference.getString("Blue_val", "255");
		Red_TextView.setText(RedValstr);
		Green_TextView.setText(GreenValstr);
		Blue_TextView.setText(BlueValstr);
		int RedValint = Integer.parseInt(RedValstr);
		int GreenValint = Integer.parseInt(GreenValstr);
		int BlueValint = Integer.parseInt(BlueValstr);
		// These calls fire the listeners with Permit_Send true, so a resume sends the restored
		// colour; if the service is not yet created, the write throws inside sendMessage's try and
		// nothing is sent.
		Red_SeekBar.setProgress(RedValint);
		Green_SeekBar.setProgress(GreenValint);
		Blue_SeekBar.setProgress(BlueValint);

		int AlphaValint = 0;
		if (Alpha_Boolean) {
			String AlphaValstr = preference.getString("Alpha_val", "255");
			Alpha_TextView.setText(AlphaValstr);
			AlphaValint = Integer.parseInt(AlphaValstr);
			Alpha_SeekBar.setProgress(AlphaValint);
			// Only the default text keeps alpha first; any other choice sets alpha_type to 1,
			// which appends it.
			String AlphaList = preference.getString("alpha_List_key", "FF(ALPHA) + FFFFFF");
			
			if(AlphaList.equals("FF(ALPHA) + FFFFFF")){
				alpha_type=0;
			}else{
				alpha_type=1;
			}
		}
		
		if (Alpha_Boolean) {
			RGB_Button.setBackgroundColor(Color.argb(AlphaValint, RedValint,
					GreenValint, BlueValint));
		} else {
			RGB_Button.setBackgroundColor(Color.rgb(RedValint, GreenValint,
					BlueValint));
		}
		// Read after the bars are set, so the listener calls above recolour the earlier selection;
		// the loop below repaints every preset anyway.
		Selected_Button = Integer.parseInt(preference.getString(
				"SelectedButton", "1"));

		// Each preset is painted from its stored values; one that fails to parse is painted white
		// and a toast is shown, and the other presets are still painted.
		for (int i = 1; i < 21; i++) {
			try {
				if (Alpha_Boolean) {
					Button_select[i].setBackgroundColor(Color.argb(Integer
							.parseInt(preference.getString(
									RGBdata_key[i][0], "255")), Integer
							.parseInt(preference.getString(
									RGBdata_key[i][1], "255")), Integer
							.parseInt(preference.getString(
									RGBdata_key[i][2], "255")), Integer
							.parseInt(preference.getString(
									RGBdata_key[i][3], "255"))));
				} else {
					Button_select[i].setBackgroundColor(Color.rgb(Integer
							.parseInt(preference.getString(
									RGBdata_key[i][1], "255")), Integer
							.parseInt(preference.getString(
									RGBdata_key[i][2], "255")), Integer
							.parseInt(preference.getString(
									RGBdata_key[i][3], "255"))));
				}
			} catch (Exception e) {
				if (Alpha_Boolean) {
					Button_select[i].setBackgroundColor(Color.argb(255, 255,
							255, 255));
				} else {
					Button_select[i].setBackgroundColor(Color.rgb(255, 255, 255));
				}
				Toast.makeText(this, "Please check the selected file.", Toast.LENGTH_SHORT).show();
			}
		}
		if(Alpha_Boolean){
			Alpha_Layout.setVisibility(View.VISIBLE);
		}else{
			Alpha_Layout.setVisibility(View.GONE);
		}

		AUTO_SEND_Boolean = preference.getBoolean("Auto_key", false);

		try {
			// A non-numeric interval falls back to 1000 ms and is written back, so the next resume
			// parses cleanly.
			AUTO_SEND_val = Integer.parseInt(preference.getString(
					"Auto_Interval_key", "1000"));
		} catch (Exception e) {
			AUTO_SEND_val = 1000;
			editor.putString("Auto_Interval_key", "1000");
			editor.commit();
		}
		// Auto-send starts again from preset 1, and the first run is posted with no delay. The
		// "AutoSend_flag" entry tells onPause that a runnable is pending and must be removed.
		if (AUTO_SEND_Boolean) {
			RGB_Button.setText("AUTO SEND");
			btn_cnt = 1;
			repeatHandler.post(repeatRunnable);
			editor.putString("AutoSend_flag", "1");
			editor.commit();
		} else {
			RGB_Button.setText("");
		}
		// Keeps the screen on only while this window is showing, following "prevent_sleep_key".
		if (preference.getBoolean("prevent_sleep_key", false)) {
			//stay-screen-on
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			//allow the screen to turn off
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");

	}

	/**
	 * Gives the service mHandler, so its state and toast messages come back through handleMessage.
	 */
	private void setupChat() {
		Log.d(TAG, "setupChat()");

		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = new BluetoothChatService(this, mHandler);
	}

	/**
	 * Stops auto-send first, then saves the bars twice, as the global last values and under the
	 * selected preset's keys, together with the selection, in one commit.
	 */
	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
		// The flag set in onResume avoids calling removeCallbacks when auto-send was never
		// started.
		if (preference.getString("AutoSend_flag", "0").equals("1")) {
			repeatHandler.removeCallbacks(repeatRunnable);
			editor.putString("AutoSend_flag", "0");
			editor.commit();
		}
		editor.putString("Red_val", String.valueOf(Red_SeekBar.getProgress()));
		editor.putString("Green_val",
				String.valueOf(Green_SeekBar.getProgress()));
		editor.putString("Blue_val", String.valueOf(Blue_SeekBar.getProgress()));
		if (Alpha_Boolean)
			editor.putString("Alpha_val",
					String.valueOf(Alpha_SeekBar.getProgress()));
		editor.putString(RGBdata_key[Selected_Button][1],
				String.valueOf(Red_SeekBar.getProgress()));
		editor.putString(RGBdata_key[Selected_Button][2],
				String.valueOf(Green_SeekBar.getProgress()));
		editor.putString(RGBdata_key[Selected_Button][3],
				String.valueOf(Blue_SeekBar.getProgress()));
		if (Alpha_Boolean)
			editor.putString(RGBdata_key[Selected_Button][0], String
					.valueOf(Alpha_SeekBar.getProgress()));

		editor.putString("SelectedButton",
				String.valueOf(Selected_Button));
		editor.commit();
	}

	/**
	 * Stops the service only if setupChat ever ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the Bluetooth chat services
		if (mChatService != null)
			mChatService.stop();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	/**
	 * Asks for a 120-second discoverable period only when the adapter is not already connectable
	 * and discoverable.
	 */
	private void ensureDiscoverable() {
		if (D)
			Log.d(TAG, "ensure discoverable");
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Turns a command string into bytes and writes them; an empty command is skipped, and any
	 * exception, including a missing service or bad hex digits, is caught and dropped without
	 * notice.
	 */
	private void sendMessage(String message) {
		try {
			// Check that there's actually something to send
			if (message.length() > 0) {
				// Get the message bytes and tell the BluetoothChatService to write
				byte[] send;
				// In ASCII mode the newline is added as characters here, since the builders add it
				// as hex only in hex mode.
				if (SendType) {
					if (NewLineCode_Boolean) {
						if (NewLineCode == 0) {
							message = message + "\n";
						} else if (NewLineCode == 1) {
							message = message + "\r";
						} else if (NewLineCode == 2) {
							message = message + "\r\n";
						}
					}
					// Encoded with the platform default charset, the same one toHex uses.
					send = message.getBytes();
				} else {
					// message is a hex string: two characters per byte
					send = new byte[message.length() / 2];
					for (int i = 0; i < send.length; i++) {
						send[i] = (byte) Integer.parseInt(
								message.substring(i * 2, (i + 1) * 2), 16);
					}
				}
				mChatService.write(send);
			}
		} catch (Exception e) {
		}
	}

	// The Handler that gets information back from the BluetoothChatService
	private final Handler mHandler = new Handler() {
		// Runs on the main thread, because the Handler was created during the activity's
		// construction there, so it can update views and flags directly.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				// Only the connected state lets the auto-send runnable click buttons.
				switch (msg.arg1) {
				case BluetoothChatService.STATE_CONNECTED:
					// The name comes from an earlier MESSAGE_DEVICE_NAME; until one arrives the
					// field is null.
					setStatus(getString(R.string.title_connected_to,
							mConnectedDeviceName));
					for_Auto_connected_flag = true;
					break;
				case BluetoothChatService.STATE_CONNECTING:
					setStatus(R.string.title_connecting);
					for_Auto_connected_flag = false;
					break;
				case BluetoothChatService.STATE_LISTEN:
				// Listening and idle both count as not connected, which stops the auto-send
				// runnable from clicking.
				case BluetoothChatService.STATE_NONE:
					setStatus(R.string.title_not_connected);
					for_Auto_connected_flag = false;
					break;
				}
				break;

			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				break;
			}

		}
	};

	/**
	 * Shows the connection state as the action bar subtitle, from a string resource; the overload
	 * below takes ready text.
	 */
	private final void setStatus(int resId) {
		final ActionBar actionBar = getActionBar();
		actionBar.setSubtitle(resId);
	}

	private final void setStatus(CharSequence subTitle) {
		final ActionBar actionBar = getActionBar();
		actionBar.setSubtitle(subTitle);
	}

	/**
	 * Android calls this before onResume, so after Bluetooth is enabled the service exists when
	 * onResume checks its state.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE_SECURE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Only the secure path catches connection errors and shows them as a toast.
				try {
					connectDevice(data, true);
				} catch (Exception e) {
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				}
			}
			break;
		case REQUEST_CONNECT_DEVICE_INSECURE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				connectDevice(data, false);
			}
			break;
		// Refusing to enable Bluetooth ends the activity, because nothing can be sent without it.
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occurred
				Log.d(TAG, "BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * Reads the device address returned by DeviceListActivity, resolves it to a device and asks
	 * the service to connect with the given security.
	 */
	private void connectDevice(Intent data, boolean secure) {
		// Get the device MAC address
		String address = data.getExtras().getString(
				DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		// Get the BluetoothDevice object
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Attempt to connect to the device
		mChatService.connect(device, secure);
	}

	@Override
	// Create options menu
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return true;
	}

	/**
	 * btn_switch chooses the portrait or landscape variant of each preference activity, matching
	 * the orientation forced in onCreate and onResume.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent serverIntent = null;
		switch (item.getItemId()) {
		case R.id.secure_connect_scan:
			// Launch the DeviceListActivity to see devices and do scan
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
			return true;
		case R.id.auto_send:
			// Launch the AutoSend PreferenceActivity
			if (btn_switch) {
				serverIntent = new Intent(this, Auto_Send_Preference_portrait.class);
			} else {
				serverIntent = new Intent(this, Auto_Send_Preference.class);
			}
			startActivity(serverIntent);
			return true;
		case R.id.config:
			// Launch the config PreferenceActivity
			if (btn_switch) {
				serverIntent = new Intent(this, Preference_portrait.class);
			} else {
				serverIntent = new Intent(this, Preference.class);
			}
			startActivity(serverIntent);
			return true;
		}
		// Returning false leaves items not handled here to the default handling.
		return false;
	}
}
