/*
 * Handles the Bluetooth icon in the main screen header: a tap turns the adapter on after showing a
 * tip, or opens the device selection dialog if the adapter is already on.
 */
package com.brabevia.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ImageView;

import com.brabevia.bluetooth.bluetoothselectdialog;
import com.brabevia.puty.MainActivity;
import com.brabevia.puty.R;

//主页面的顶部Header，用代码控制
public class mainheader {
   //主页面的蓝牙图标
    public static void mainHeaderBluetoothClick(Activity context){
       ImageView view=(ImageView)context.findViewById(R.id.headertoolbluetooth);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than STATE_ON, including turning on, shows the tip and calls
                // enable() again; after the adapter is on, another tap is needed to pick a device.
                if(BluetoothAdapter.getDefaultAdapter().getState()!=BluetoothAdapter.STATE_ON) {
                    MyDialog.Show(context.getString(R.string.open_bluetooth_tip), MainActivity.AppMainActivity, true);
                    BluetoothAdapter.getDefaultAdapter().enable();
                } else {
                    bluetoothselectdialog.Show();
                }
            }
        });
    }
}
