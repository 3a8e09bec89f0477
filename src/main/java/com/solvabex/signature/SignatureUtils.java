/*
 * Checks at run time that the app is signed with the certificate expected for a given channel, and
 * shuts the app down if it is not. validate reads the package signatures, loads the asset
 * validate-wpsdk.properties, and looks up the SHA-1 fingerprint stored under the channel number.
 * It then compares that fingerprint with each signature's hex digest. A null or finishing
 * activity, a channel of zero or less, no signatures, a missing entry or any exception all end the
 * check without exiting.
 */
package com.solvabex.signature;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Properties;

public class SignatureUtils {
	private static String computeSha1Hex(byte[] data) {
        return computeDigestHex(data, "SHA1");
	}

	/**
	 * Produces lowercase hex with two digits per byte, for example 0x0A gives "0a". It returns ""
	 * if the algorithm is unavailable, and "" never matches a non-empty fingerprint.
	 */
	private static String computeDigestHex(byte[] data, String algorithm) {
        MessageDigest bytes = null;
        try {
            bytes = MessageDigest.getInstance(algorithm);
        } catch (Exception e) {
        	e.printStackTrace();
            return "";
        }

        byte[] digest = bytes.digest(data);
        StringBuilder sb = new StringBuilder();

        for (byte b : digest) {
            // Masking turns the signed byte into the range 0 to 255, so -1 becomes 255 and prints
            // as "ff".
            int i = b & 255;
            if (i < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(i));
        }

        return sb.toString();
	}
	
	/**
	 * The activity is finished before the process exits.
	 */
	private static void exitOnSignatureMismatch(Activity activity) {
        Log.e(SignatureUtils.class.getSimpleName(), "Signature mismatch");
        activity.finish();
        System.exit(0);
        Process.killProcess(Process.myPid());
	}
	
	private static Signature[] getSignatures(Context context) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (pi != null) {
				return pi.signatures;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void validate(Activity activity, int channel) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || channel <= 0) {
            return;
        }

        Signature[] signatures = getSignatures(activity);
        if (signatures == null || signatures.length == 0) {
            return;
        }

        Properties properties = new Properties();
        try {
            properties.load(activity.getAssets().open("validate-wpsdk.properties"));
            String property = properties.getProperty(String.valueOf(channel));
            if (!TextUtils.isEmpty(property)) {
                // Stored fingerprints may be colon-separated, such as "AB:CD:..". Colons are
                // removed and the comparison ignores case, so uppercase entries still match the
                // lowercase digest.
                String replace = property.replace(":", "");

                boolean isValid = false;
                // Passes when any one of the signatures matches.
                for (Signature signature : signatures) {
                    if (signature != null && computeSha1Hex(signature.toByteArray()).equalsIgnoreCase(replace)) {
                        isValid = true;
                        break;
                    }
                }

                if (!isValid) {
                    exitOnSignatureMismatch(activity);
                }

            }
        } catch (Exception e) {
        	// A missing asset or a failed read only prints the stack trace, and the app keeps
        	// running.
        	e.printStackTrace();
        }
    }
}
