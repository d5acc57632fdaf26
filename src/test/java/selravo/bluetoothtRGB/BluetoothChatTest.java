/*
 * Checks the main screen's start-up with Bluetooth absent, off and on, and the connection paths of
 * BluetoothChatService: choosing a device in DeviceListActivity and connecting out, a device
 * connecting in, a failed connect and a lost link. The subtitle and toasts are what the UI shows
 * from the service's handler messages, and the service's state and threads are read by reflection.
 * Because the service works on its own threads, the tests wait for the subtitle instead of
 * asserting at once.
 */
package selravo.bluetoothtRGB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1 and 2: the start, and connecting to the RGB device. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothChatTest {

	@Test
	public void startWithBluetoothOnListens() {
		RgbDevice rgb = new RgbDevice();
		rgb.start();
		assertEquals("not connected", rgb.subtitle());
		// Only start() sets STATE_LISTEN, so this shows the screen started the service and its
		// accept thread.
		assertEquals(BluetoothChatService.STATE_LISTEN, rgb.serviceState());
	}

	@Test
	public void startWithBluetoothOffAsksToEnableIt() {
		ActivityController<BluetoothChat> refused = Robolectric.buildActivity(BluetoothChat.class).setup();
		Intent ask = shadowOf(refused.get()).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(refused.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertEquals("Bluetooth was not enabled. Leaving Bluetooth RGB.", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.get().isFinishing());

		ActivityController<BluetoothChat> accepted = Robolectric.buildActivity(BluetoothChat.class).setup();
		ask = shadowOf(accepted.get()).getNextStartedActivityForResult().intent;
		// The screen is paused before the result arrives and resumed after, as when the system
		// dialog returns; the adapter is switched on first so the screen resumes with Bluetooth
		// enabled and its service listening.
		accepted.pause();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(accepted.get()).receiveResult(ask, Activity.RESULT_OK, null);
		accepted.resume();
		BluetoothChatService service = ReflectionHelpers.getField(accepted.get(), "mChatService");
		assertEquals(BluetoothChatService.STATE_LISTEN, service.getState());
	}

	@Test
	public void startWithoutBluetoothCloses() {
		// Marking Bluetooth unsupported leaves the screen with no adapter; create alone is enough
		// for it to toast and finish.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		BluetoothChat chat = Robolectric.buildActivity(BluetoothChat.class).create().get();
		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void connectsToTheDeviceChosenInTheList() throws IOException {
		RgbDevice rgb = new RgbDevice();
		BluetoothChat chat = rgb.start();
		rgb.socket = rgb.device.createRfcommSocketToServiceRecord(null);
		// Blocking connect holds the service's connect thread inside connect(), which keeps
		// STATE_CONNECTING long enough for the "connecting..." subtitle to be seen.
		shadowOf(rgb.socket).blockConnect();
		shadowOf(chat).clickMenuItem(R.id.secure_connect_scan);
		Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(DeviceListActivity.class.getName(), request.getComponent().getClassName());

		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
		ListView paired = list.findViewById(R.id.paired_devices);
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		assertTrue(list.isFinishing());
		// The list's result code and address intent are handed to the main screen by hand, since
		// the test drives both activities itself.
		shadowOf(chat).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

		rgb.awaitSubtitle("connecting...");
		shadowOf(rgb.socket).unblockConnect();
		rgb.awaitSubtitle("connected to RGB LED");
		assertEquals("Connected to RGB LED", ShadowToast.getTextOfLatestToast());

		chat.Green_SeekBar.setProgress(16);
		// Green 16 is hex 10 and red and blue are still 255, so one move sends FF10FF.
		assertEquals("FF10FF", rgb.sent());
	}

	@Test
	public void deviceListShowsPairedAndFoundDevices() {
		RgbDevice rgb = new RgbDevice();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = list.findViewById(R.id.paired_devices);
		ListView found = list.findViewById(R.id.new_devices);
		// After RgbDevice is made, the paired list's first row is the device's name and address on
		// two lines.
		assertEquals("RGB LED\n" + RgbDevice.ADDRESS, paired.getAdapter().getItem(0));

		list.findViewById(R.id.button_scan).performClick();
		assertEquals("scanning for devices...", list.getTitle());
		assertTrue(rgb.adapter.isDiscovering());
		BluetoothDevice other = rgb.adapter.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(other).setName("LED strip");
		// The found device is not bonded, so the receiver adds it; idling the main looper delivers
		// both broadcasts before the checks.
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("select a device to connect", list.getTitle());
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		// The row is "LED strip\n66:77:88:99:AA:BB", and its last 17 characters are the address
		// returned.
		assertEquals("66:77:88:99:AA:BB", shadowOf(list).getResultIntent()
				.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}

	@Test
	public void deviceListWithNothingPairedOrFound() {
		BluetoothAdapter adapter = new RgbDevice().adapter;
		// With no bonded devices the paired list holds only its placeholder row.
		shadowOf(adapter).setBondedDevices(java.util.Set.of());
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = list.findViewById(R.id.paired_devices);
		ListView found = list.findViewById(R.id.new_devices);
		assertEquals("No devices have been paired", paired.getAdapter().getItem(0));
		list.findViewById(R.id.button_scan).performClick();
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No devices found", found.getAdapter().getItem(0));

		// Neither row holds a device: tapping one leaves the list open, with no result
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		assertFalse(list.isFinishing());
		assertNull(shadowOf(list).getResultIntent());
		// Those rows have no line break, so the click listener returns before cancelDiscovery and
		// the scan is still running.
		assertTrue(adapter.isDiscovering());
	}

	@Test
	public void failedConnectShowsToastAndListensAgain() throws IOException {
		RgbDevice rgb = new RgbDevice();
		rgb.start();
		rgb.socket = rgb.device.createRfcommSocketToServiceRecord(null);
		shadowOf(rgb.socket).setConnectException(new IOException("refused"));
		rgb.socket.close();
		rgb.chooseDevice();
		// The toast is awaited first because the connect fails on the service's thread; the
		// subtitle then goes back to "not connected" as connectionEnded calls start().
		RgbDevice.await(() -> ShadowToast.getTextOfLatestToast() != null);
		rgb.awaitSubtitle("not connected");
		assertEquals("Unable to connect device", ShadowToast.getTextOfLatestToast());
		assertEquals(BluetoothChatService.STATE_LISTEN, rgb.serviceState());
	}

	@Test
	public void lostConnectionShowsToastAndListensAgain() throws IOException {
		RgbDevice rgb = new RgbDevice();
		rgb.start();
		rgb.connect();
		// Closing the feeder ends the input stream, so read returns -1, the read loop ends and
		// connectionEnded toasts the lost connection and listens again.
		shadowOf(rgb.socket).getInputStreamFeeder().close();
		rgb.awaitSubtitle("not connected");
		assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
		assertEquals(BluetoothChatService.STATE_LISTEN, rgb.serviceState());
	}

	@Test
	public void deviceConnectingInIsAccepted() {
		RgbDevice rgb = new RgbDevice();
		BluetoothChat chat = rgb.start();
		BluetoothChatService service = ReflectionHelpers.getField(chat, "mChatService");
		Thread accept = ReflectionHelpers.getField(service, "mAcceptThread");
		BluetoothServerSocket server = ReflectionHelpers.getField(accept, "mmServerSocket");
		// Handing the device to the accept thread's server socket makes accept() return, and the
		// thread, still the current one, calls connected().
		shadowOf(server).deviceConnected(rgb.device);
		rgb.awaitSubtitle("connected to RGB LED");
		assertEquals(BluetoothChatService.STATE_CONNECTED, service.getState());

		// Tearing the screen down must stop the service: state back to STATE_NONE and the
		// connected thread cancelled and cleared.
		rgb.controller.pause().stop().destroy();
		assertEquals(BluetoothChatService.STATE_NONE, service.getState());
		assertNull(ReflectionHelpers.getField(service, "mConnectedThread"));
	}
}
