/*
 * Lists the Bluetooth devices already paired with the phone, and returns the tapped device's MAC
 * address to the caller. The names and addresses lists are filled in the same order, so a list
 * position indexes both.
 */
package com.welvovan.paper.NewUI;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvovan.paper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a paired Bluetooth printer. The chosen device's MAC address goes back with RESULT_OK
 * under the extra "DeviceAddress".
 */
public class DeviceListActivity extends AppCompatActivity {

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.select_printer);
        List<String> names = new ArrayList<>();
        List<String> addresses = new ArrayList<>();
        // The default adapter is null on a device with no Bluetooth. The list then stays empty and
        // the empty view shows.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null)
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // Each entry shows the name and, on a second line, the address.
                names.add(device.getName() + "\n" + device.getAddress());
                addresses.add(device.getAddress());
            }
        ListView lv_devices = findViewById(R.id.lv_devices);
        lv_devices.setEmptyView(findViewById(R.id.tv_empty));
        lv_devices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_devices.setOnItemClickListener((parent, view, position, id) -> {
            // The result goes back only when a device is tapped; leaving the screen any other way
            // sends back no address.
            setResult(RESULT_OK, new Intent().putExtra("DeviceAddress", addresses.get(position)));
            finish();
        });
    }
}
