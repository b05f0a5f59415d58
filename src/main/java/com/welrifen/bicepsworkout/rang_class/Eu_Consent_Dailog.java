/*
 * Stores the EEA flag and the ad-consent choice in FastSave, and holds the store, share and toast
 * helpers the screens call. SaveEEAUser runs at application start. DoConsentProcess shows a dialog
 * whose two buttons both go through SaveConsent to write ADS_CONSENT_SET and
 * SHOW_NON_PERSONALIZE_ADS. The store helpers try a market: link first and switch to the web link
 * when no activity takes it. Every flag read or write needs FastSave.init to have run first.
 */
package com.welrifen.bicepsworkout.rang_class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * EU ad consent for users in the European Economic Area, and the store, share and toast helpers
 * the screens share.
 */
public class Eu_Consent_Dailog {

    // The EU states, Iceland, Liechtenstein and Norway.
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    /**
     * Stores EEA_USER from the device's country, its default locale's.
     */
    public static void SaveEEAUser() {
        // Matches on the region part of the default locale, not on location. A de-DE locale gives
        // "DE" and stores true; en-US gives "US" and stores false.
        boolean is_eea_user = EEA_COUNTRIES.contains(Locale.getDefault().getCountry());
        // Written on every start, so a changed locale replaces the earlier value rather than
        // keeping it; ConsentTest's en-US case relies on this.
        FastSave.getInstance().saveBoolean("EEA_USER", is_eea_user);
    }

    /**
     * Asks whether ads may be personalised and stores the choice. No ads load on this pass; the
     * next screen that opens follows the choice.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Your privacy");
            alert.setMessage("We keep this app free with ads from AdMob. Can we show you ads that are "
                    + "relevant to you, or only ads that are less relevant?");
            // The dialog can't be cancelled, so back or a touch outside can't close it without a
            // choice. ADS_CONSENT_SET therefore becomes true only through one of the two buttons.
            alert.setCancelable(false);
            alert.setPositiveButton("Relevant ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // "Relevant ads" stores SHOW_NON_PERSONALIZE_ADS as false, which leaves later
                    // ad requests personalized; the other button stores true.
                    SaveConsent(false);
                }
            });
            alert.setNegativeButton("Less relevant ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    SaveConsent(true);
                }
            });
            // show returns at once and the choice is saved later, in the button listener. The
            // caller must not expect the flags to be set when this method returns.
            alert.create().show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged, and the stored
            // flags stay as they were.
            e.printStackTrace();
        }
    }

    /**
     * Shows the same dialog, as the entry point for the settings row.
     */
    public static void DoConsentProcess_Setting(Context context, Activity activity) {
        DoConsentProcess(context, activity);
    }

    private static void SaveConsent(boolean non_personalize) {
        // Both keys are written in the same call, so ADS_CONSENT_SET is true only once a
        // personalization choice has been stored.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
    }

    /**
     * Returns true while a network is connected or connecting. With no active network,
     * getActiveNetworkInfo returns null and the call on it throws; the catch turns that, and any
     * other exception, into false.
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the app's page in the store app, or on the store's web site where no store app takes it.
     */
    public static void RateApps(Context context) {
        // Tries the market: page for this package first; StoreLink's web page is the second
        // choice.
        OpenStore(context, "market://details?id=" + context.getPackageName(), StoreLink(context));
    }

    public static void ShareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shares the web link rather than a market: link, so someone without a store app can still
        // open it.
        intent.putExtra(Intent.EXTRA_TEXT, "Try this biceps workout app: " + StoreLink(context));
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void MoreApps(Context context) {
        OpenStore(context, "market://search?q=pub:Welrifen", "https://play.google.com/store/search?q=pub:Welrifen");
    }

    private static void OpenStore(Context context, String store_uri, String web_uri) {
        try {
            // Only this first start is guarded. If the web link also finds no activity, the second
            // start throws out of this method.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(store_uri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(web_uri)));
        }
    }

    private static String StoreLink(Context context) {
        // The same web address is used in the share text and as the rating fallback.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
