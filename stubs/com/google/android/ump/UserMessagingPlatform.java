// Stand-in for the User Messaging Platform (consent) SDK, which is not served here.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * No consent form is ever needed. The privacy options form is a plain dialog that tells the
 * listener when it is closed.
 */
public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage("Ad consent stand-in: no ad network is asked.")
                .setPositiveButton("OK", (dialog, which) -> listener.onConsentFormDismissed(null))
                .show();
    }
}
