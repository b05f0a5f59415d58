package com.welrifen.bicepsworkout.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Play in-app billing helper (a billing service, not reachable here). It answers
 * unpaid: every purchase ends in a failed result and no Purchase. Only a test's own call to
 * {@link #setNextPurchaseResponse(int)} makes the next purchase answer bought (0) or already
 * owned (7).
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private static int nextPurchaseResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the answer of the next purchase, after which purchases answer unpaid again. */
    public static void setNextPurchaseResponse(int response) {
        nextPurchaseResponse = response;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        int response = nextPurchaseResponse;
        nextPurchaseResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase());
        } else if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
            listener.onIabPurchaseFinished(new IabResult(response, "Item Already Owned"), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(response, "Billing service unavailable on device."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
