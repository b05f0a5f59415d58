package com.welrifen.bicepsworkout.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.appizona.yehiahd.fastsave.FastSave;
import com.welrifen.bicepsworkout.rang_class.Eu_Consent_Dailog;

/**
 * Ad unit ids, the remove-ads product and the rate dialog that the screens share.
 */
public class RangHelper {

    // Google's published test ad units.
    public static final String ADS_ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADS_ADMOB_FULLSCREEN_ID = "ca-app-pub-3940256099942544/1033173712";

    public static final String remove_ads_sku = "remove_ads";

    /**
     * Asks to rate the app: rating stores RATE_APP and opens the app's store page; the other
     * choice leaves the screen.
     */
    public static void RateAppDialog(final Activity activity) {
        // Any failure to build or show the dialog is only logged, and the screen stays open.
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle("Rate this app");
            alert.setMessage("If you enjoy this app, please take a moment to rate it.");
            alert.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Stored before the store opens; once it is set, the back button finishes a
                    // screen without asking again.
                    FastSave.getInstance().saveBoolean("RATE_APP", true);
                    Eu_Consent_Dailog.RateApps(activity);
                }
            });
            alert.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Exit finishes the calling screen as well as closing the dialog.
                    activity.finish();
                }
            });
            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
