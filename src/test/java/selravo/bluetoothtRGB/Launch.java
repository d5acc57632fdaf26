package selravo.bluetoothtRGB;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, with Robolectric playing Android and its Bluetooth shadows the
 * adapter and one paired RGB device, and prints what the main screen shows. Run with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("RGB LED");
		shadowOf(adapter).setBondedDevices(Set.of(device));

		BluetoothChat chat = Robolectric.buildActivity(BluetoothChat.class).setup().get();
		System.out.println("title:    " + chat.getTitle());
		System.out.println("subtitle: " + chat.getActionBar().getSubtitle());
		System.out.println("preview:  \"" + chat.RGB_Button.getText() + "\"");
		System.out.println("alpha:    " + (chat.Alpha_Layout.getVisibility() == View.VISIBLE
				? chat.Alpha_SeekBar.getProgress() : "hidden"));
		System.out.println("red:      " + chat.Red_SeekBar.getProgress());
		System.out.println("green:    " + chat.Green_SeekBar.getProgress());
		System.out.println("blue:     " + chat.Blue_SeekBar.getProgress());
		StringBuilder buttons = new StringBuilder();
		for (int i = 1; i <= 20; i++) {
			if (chat.Button_select[i].isShown())
				buttons.append(' ').append(i);
		}
		System.out.println("colour buttons shown:" + buttons);
	}
}
