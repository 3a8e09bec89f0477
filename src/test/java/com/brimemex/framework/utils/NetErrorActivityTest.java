/*
 * Checks with Robolectric that the network error screen shows a device id that is not empty and is
 * the same across two separately built activities.
 */
package com.brimemex.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.TextView;

import com.alipay.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetErrorActivityTest {
    /**
     * Overrides onCreate without calling super, so only showNetErrorView runs, given the saved
     * state.
     */
    public static class ShownNetError extends NetErrorActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            showNetErrorView(savedInstanceState);
        }
    }

    /**
     * Each call builds and starts a new activity, so the two reads in the test come from two
     * separate starts.
     */
    private String shownDeviceId() {
        ShownNetError activity = Robolectric.setupActivity(ShownNetError.class);
        return ((TextView) activity.findViewById(R.id.tv_device_id)).getText().toString();
    }

    @Test
    public void showsTheSameDeviceIdOnEveryStart() {
        String first = shownDeviceId();
        assertFalse(first.isEmpty());
        assertEquals(first, shownDeviceId());
    }
}
