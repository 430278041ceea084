/*
 * Fills a plain list with one row per bonded device, written as name, newline, address. A tap
 * takes the text after the last newline as the address, returns it with RESULT_OK and finishes.
 */
package com.mirotec.songcai.view.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.songcai.R;

/**
 * Lists the paired Bluetooth devices; the tapped one's address is returned under EXTRA_DEVICE_ADDRESS.
 */
public class BTDeviceListActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Key under which callers read the address from the result Intent.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_list_tab);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// Only devices already paired are listed, and no discovery is started; a device without a
		// name shows the text null.
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			adapter.add(device.getName() + "\n" + device.getAddress());
		}
		ListView listView = (ListView) findViewById(R.id.ListView01);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String row = (String) parent.getItemAtPosition(position);
		// The row "Printer\n00:11:22:33:44:55" yields 00:11:22:33:44:55; the address holds no
		// newline, so the last newline separates it even when the name contains one.
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, row.substring(row.lastIndexOf('\n') + 1)));
		finish();
	}
}
