/*
 * An activity laid out as a dialog. It reads the WiFi IPv4 address from WifiManager and shows the
 * console link built from that address, IJettyService.PORT and IJettyService.CONTEXT_PATH. Either
 * button finishes the activity; the stop button first stops IJettyService.
 */
package com.obralix.player.view;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.video.player.R;

import org.mortbay.ijetty.service.IJettyService;

/**
 * Shows the address of the WiFi transfer console; stop ends the Jetty service, OK only closes.
 */
public class ShowIpDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_show_dialog);
		TextView ipText = (TextView) findViewById(R.id.ip_text);
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		// 0 means there is no address, for example while WiFi is not connected, so the text points
		// to the WiFi settings instead of a link.
		if (ip == 0) {
			ipText.setText(R.string.wifi_setings);
		} else {
			// WifiInfo keeps the address with its first byte lowest.
			String address = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
			ipText.setText(getString(R.string.wifi_transfer_ip, "http://" + address + ":" + IJettyService.PORT
					+ IJettyService.CONTEXT_PATH + "/"));
		}
		findViewById(R.id.stop_wifi_service).setOnClickListener(this);
		findViewById(R.id.ok_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.stop_wifi_service) {
			stopService(new Intent(this, IJettyService.class));
		}
		// Finishing happens for both buttons; stopping the service does not close the dialog by
		// itself.
		finish();
	}
}
