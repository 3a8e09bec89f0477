/*
 * Installs the package with a four-byte signature in place of the real one, calls
 * SignatureUtils.validate with the argument 6 and expects the activity to stay open.
 */
package com.solvabex.signature;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilsTest {
    @Test
    public void channelWithoutFingerprintKeepsTheActivityRunning() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        // The package info is changed and reinstalled so that the package manager validate queries
        // returns this signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        SignatureUtils.validate(activity, 6);

        assertFalse(activity.isFinishing());
    }
}
