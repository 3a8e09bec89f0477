/*
 * Shows a network-error screen with this device's UUID in a text view; showNetErrorView runs the
 * base onCreate itself before setting the layout and filling that view.
 */
package com.brimemex.framework.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alipay.sdk.R;
import com.brimemex.framework.base.device.DeviceUtils;

public class NetErrorActivity extends AppCompatActivity {

    protected void showNetErrorView(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_tip_net_error);
        ((TextView) findViewById(R.id.tv_device_id)).setText(DeviceUtils.getDeviceUUID(this));
    }
}
