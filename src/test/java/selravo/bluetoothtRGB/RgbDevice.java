package selravo.bluetoothtRGB;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The stand-in RGB device (Robolectric's Bluetooth shadows, adapter on, device paired) and
 * BluetoothChat started and connected to it as a user does it.
 */
final class RgbDevice {
	static final String ADDRESS = "00:11:22:33:44:55";
	final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
	ActivityController<BluetoothChat> controller;
	BluetoothChat chat;
	/** The socket the app connects through: the shadows hand every caller the same one. */
	BluetoothSocket socket;

	RgbDevice() {
		shadowOf(adapter).setEnabled(true);
		shadowOf(device).setName("RGB LED");
		shadowOf(adapter).setBondedDevices(Set.of(device));
	}

	BluetoothChat start() {
		controller = Robolectric.buildActivity(BluetoothChat.class).setup();
		chat = controller.get();
		return chat;
	}

	/** Option menu, then the device list's answer for the paired device. */
	void chooseDevice() throws IOException {
		socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		shadowOf(chat).clickMenuItem(R.id.secure_connect_scan);
		Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
		Intent data = new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS);
		shadowOf(chat).receiveResult(request, Activity.RESULT_OK, data);
	}

	void connect() throws IOException {
		chooseDevice();
		awaitSubtitle("connected to RGB LED");
		sent();
	}

	/** Lets the service's threads report to the main looper until the subtitle reads text. */
	void awaitSubtitle(String text) {
		await(() -> text.equals(subtitle()));
		assertEquals(text, subtitle());
	}

	static void await(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	String subtitle() {
		CharSequence s = chat.getActionBar().getSubtitle();
		return s == null ? null : s.toString();
	}

	/** The bytes the app has written to the device since the last call, as hex. */
	String sent() throws IOException {
		InputStream in = shadowOf(socket).getOutputStreamSink();
		StringBuilder hex = new StringBuilder();
		while (in.available() > 0)
			hex.append(String.format("%02X", in.read()));
		return hex.toString();
	}

	int serviceState() {
		BluetoothChatService service = ReflectionHelpers.getField(chat, "mChatService");
		return service.getState();
	}
}
