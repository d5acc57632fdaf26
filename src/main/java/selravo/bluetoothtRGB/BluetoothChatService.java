package selravo.bluetoothtRGB;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Keeps the one serial link to the RGB LED controller: a thread that listens for a device
 * connecting in, a thread that connects out, and a thread that holds the connection. Every state
 * change and event goes to the UI through the handler, as BluetoothChat's mHandler reads it.
 */
public class BluetoothChatService {
	// Debugging
	private static final String TAG = "BluetoothChatService";
	private static final boolean D = true;

	// Name for the SDP record when listening
	private static final String NAME = "BluetoothRGB";

	// Serial port profile: the LED controller is a serial module
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Constants that indicate the current connection state, as mHandler reads them
	public static final int STATE_NONE = 0; // doing nothing
	public static final int STATE_LISTEN = 1; // listening for incoming connections
	public static final int STATE_CONNECTING = 2; // initiating an outgoing connection
	public static final int STATE_CONNECTED = 3; // connected to a remote device

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState;

	public BluetoothChatService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = STATE_NONE;
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		if (D)
			Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
		mHandler.obtainMessage(BluetoothChat.MESSAGE_STATE_CHANGE, state, -1)
				.sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/** Drops any connection and listens for a device connecting in. */
	public synchronized void start() {
		if (D)
			Log.d(TAG, "start");
		cancelThreads();
		setState(STATE_LISTEN);
		mAcceptThread = new AcceptThread();
		mAcceptThread.start();
	}

	/** Connects to the device on its own thread, over RFCOMM, secure or insecure as asked. */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		if (D)
			Log.d(TAG, "connect to: " + device);
		cancelThreads();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/** Starts the thread that holds the connection, and tells the UI the device's name. */
	private synchronized void connected(BluetoothSocket socket,
			BluetoothDevice device) {
		if (D)
			Log.d(TAG, "connected");
		cancelThreads();
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		Message msg = mHandler.obtainMessage(BluetoothChat.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothChat.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(STATE_CONNECTED);
	}

	/** Ends every thread and socket. */
	public synchronized void stop() {
		if (D)
			Log.d(TAG, "stop");
		cancelThreads();
		setState(STATE_NONE);
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
	}

	/** Sends the bytes to the connected device; without a connection nothing is sent. */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	/** Tells the UI, then listens again. A thread that was cancelled meanwhile changes nothing. */
	private synchronized void connectionEnded(Thread thread, String text) {
		if (thread != mConnectThread && thread != mConnectedThread)
			return;
		Message msg = mHandler.obtainMessage(BluetoothChat.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothChat.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		start();
	}

	/** Waits for a device to connect in, until a connection is made or it is cancelled. */
	private class AcceptThread extends Thread {
		private final BluetoothServerSocket mmServerSocket;

		public AcceptThread() {
			BluetoothServerSocket tmp = null;
			try {
				tmp = mAdapter.listenUsingRfcommWithServiceRecord(NAME, SPP_UUID);
			} catch (IOException e) {
				Log.e(TAG, "listen() failed", e);
			}
			mmServerSocket = tmp;
		}

		public void run() {
			if (mmServerSocket == null)
				return;
			BluetoothSocket socket;
			try {
				socket = mmServerSocket.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (BluetoothChatService.this) {
				if (mAcceptThread == this) {
					connected(socket, socket.getRemoteDevice());
					return;
				}
			}
			// Cancelled while a device came in
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		public void cancel() {
			try {
				if (mmServerSocket != null)
					mmServerSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of server failed", e);
			}
			interrupt();
		}
	}

	/** Connects out to one device. */
	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;
		private IOException mmError;

		public ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			BluetoothSocket tmp = null;
			try {
				if (secure) {
					tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
				} else {
					tmp = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				}
			} catch (IOException e) {
				mmError = e;
			}
			mmSocket = tmp;
		}

		public void run() {
			// Discovery slows a connection down
			mAdapter.cancelDiscovery();
			try {
				if (mmError != null)
					throw mmError;
				mmSocket.connect();
			} catch (IOException e) {
				Log.e(TAG, "connect() failed", e);
				cancel();
				connectionEnded(this, "Unable to connect device");
				return;
			}
			synchronized (BluetoothChatService.this) {
				if (mConnectThread != this)
					return;
				mConnectThread = null;
				connected(mmSocket, mmDevice);
			}
		}

		public void cancel() {
			try {
				if (mmSocket != null)
					mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connect socket failed", e);
			}
		}
	}

	/** Holds the connection: reads what the device sends and writes what the app sends. */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			try {
				mmInStream = socket.getInputStream();
				mmOutStream = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "socket streams not available", e);
			}
		}

		public void run() {
			byte[] buffer = new byte[1024];
			int bytes;
			try {
				while ((bytes = mmInStream.read(buffer)) != -1) {
					mHandler.obtainMessage(BluetoothChat.MESSAGE_READ, bytes, -1,
							buffer.clone()).sendToTarget();
				}
			} catch (IOException e) {
				Log.e(TAG, "disconnected", e);
			}
			cancel();
			connectionEnded(this, "Device connection was lost");
		}

		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mHandler.obtainMessage(BluetoothChat.MESSAGE_WRITE, -1, -1, buffer)
						.sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "Exception during write", e);
			}
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connected socket failed", e);
			}
		}
	}
}
