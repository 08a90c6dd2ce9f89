/*
 * Tracks connectivity by listening for connectivity and airplane-mode broadcasts and notifies
 * registered Handlers on each change. register stores the Context and attaches two receivers of
 * the same class. On every broadcast, each receiver recomputes state, copies the intent extras
 * into fields and sends each Handler a Message with the what code added for it. unregister
 * detaches both receivers and clears the context. After that, isNetworkConnected returns false.
 */
package com.Syvinix.Translate.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import java.util.HashMap;

public class NetworkMonitor
{

	private NetworkInfo networkInfo;
	private NetworkInfo otherNetworkInfo;
	private String reason;
	private boolean failover;

	/**
	 * Maps each Handler to the message what code it receives. Adding the same Handler again
	 * replaces its code. unregister does not clear this map.
	 */
	private HashMap<Handler, Integer> handlers = new HashMap<>();

	private Context context;

	public enum ConnectionState {
		UNKNOWN, CONNECTED, NOT_CONNECTED}

	private ConnectionState state = ConnectionState.UNKNOWN;

	private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
	private ConnectivityReceiver airplaneReceiver = new ConnectivityReceiver();

	public boolean isNetworkConnected() {
		if (context == null)
			return false;
		ConnectivityManager check = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = false;
		boolean mobile = false;
		if (check != null) {
			NetworkInfo[] info=check.getAllNetworkInfo();
			// Counts only networks whose type name is WIFI or MOBILE, ignoring case, and only when
			// they are connected. Any other type never makes this return true.
			for (NetworkInfo aNetInfo : info) {
				if (aNetInfo.getTypeName().equalsIgnoreCase("WIFI"))
					if (aNetInfo.isConnected())
						wifi = true;
				if (aNetInfo.getTypeName().equalsIgnoreCase("MOBILE"))
					if (aNetInfo.isConnected())
						mobile = true;
			}
		}
		return wifi || mobile;
	}

	public String getReason() {
		return this.reason;
	}

	public ConnectionState getState() {
		return state;
	}

	public void addHandler(Handler handler, int what) {
		handlers.put(handler, what);
	}

	private class ConnectivityReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			int isAirplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);

			boolean conn;

			// Above KITKAT the state comes from polling isNetworkConnected. Otherwise it comes
			// from the broadcast extra, where conn is true when there is no connectivity, so the
			// two branches use opposite meanings.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				conn = isNetworkConnected();
				if (!conn)
					state = ConnectionState.NOT_CONNECTED;
				else
					state = ConnectionState.CONNECTED;

				if (isAirplaneMode != 0 && !conn)
					state = ConnectionState.NOT_CONNECTED;

			} else {
				conn = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if (conn)
					state = ConnectionState.NOT_CONNECTED;
				else
					state = ConnectionState.CONNECTED;

				if (isAirplaneMode != 0 && conn)
					state = ConnectionState.NOT_CONNECTED;

			}

			// The airplane-mode broadcast carries none of these extras, so after such an event the
			// fields hold null or false.
			networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
			reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
			failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);

			// Message.obtain tags each message with that Handler's code. Delivery happens on the
			// Handler's own thread.
			for (Handler handler : handlers.keySet())
				handler.sendMessage(Message.obtain(handler, handlers.get(handler)));

		}

	}

	public synchronized void register(Context cx) {
		// A repeat call while registered is ignored, so the first Context is kept. Both methods
		// are synchronized so register and unregister do not interleave.
		if (!registered) {
			this.context = cx;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			cx.registerReceiver(connectivityReceiver, intentFilter);
			registered = true;
			IntentFilter airplaneFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			cx.registerReceiver(airplaneReceiver, airplaneFilter);
		}
	}

	public synchronized void unregister() {

		if (registered) {
			context.unregisterReceiver(connectivityReceiver);
			context.unregisterReceiver(airplaneReceiver);
			// Clearing context makes isNetworkConnected return false until the next register.
			this.context = null;
			this.reason = null;
			registered = false;
		}

	}

	private boolean registered;

}
