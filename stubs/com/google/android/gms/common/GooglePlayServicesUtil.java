// Stand-in for Google Play services' GooglePlayServicesUtil (a sign-in service, not rebuilt here):
// a plain dialog for the errors a user can fix (services missing, outdated, disabled or invalid),
// none for the others.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode < 1 || (errorCode > 3 && errorCode != 9)) {
            return null;
        }
        // Play services' dialog button starts fixing the error; this OK only closes it.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
