/*
 * Shows the one-arm dumbbell preacher curl screen and, when online, adds AdMob ads to it. onCreate
 * inflates the layout and then runs AdMobConsent. AdMobConsent skips ads if REMOVE_ADS is stored,
 * passes EEA users who have not yet chosen to the consent process, and otherwise adds a banner and
 * starts a full-screen ad. The stored SHOW_NON_PERSONALIZE_ADS flag decides whether both requests
 * ask for non-personalized ads. onDestroy frees the banner, and back presses are met by a rate
 * dialog until RATE_APP is stored.
 */
package com.welrifen.bicepsworkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrifen.bicepsworkout.App.RangHelper;
import com.welrifen.bicepsworkout.rang_class.Eu_Consent_Dailog;

public class OneArmDumbellPreacherCurlActivity extends AppCompatActivity {

    // AdMob
    AdRequest interstitial_adRequest;
    InterstitialAd interstitialAd;
    /**
     * Holds the banner only after addBannnerAds creates one; onDestroy checks it for null.
     */
    AdView mAdView;
    LinearLayout linearAdsBanner;

    /**
     * Online means the active network is connected or connecting. No active network, or an
     * exception from the system service, returns false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // --- Full screen ad Section Start --- //

    public Bundle getNonPersonalizedAdsBundle() {
        // The npa entry set to "1" is the extra that AdMobAdapter forwards to ask AdMob for
        // non-personalized ads.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Puts up a transparent loader dialog with no title, built from fb_int, and loads an
     * interstitial. The listener cancels the loader once the ad loads, fails or is closed. A
     * dialog setup error is only printed, and loading continues.
     */
    public void showNonPersonalizedFullAds(Context context) { // show ad, non-personalized if the user chose so

        final Dialog dialogloader = new Dialog(context);
        try {

            dialogloader.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialogloader.getWindow()
                    .setBackgroundDrawableResource(android.R.color.transparent);
            dialogloader.setContentView(R.layout.fb_int);
            dialogloader.setCancelable(false);
            dialogloader.setCanceledOnTouchOutside(true);
            dialogloader.show();
            dialogloader.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads false when the key is absent, giving a plain request with no extras.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        } else {
            interstitial_adRequest = new AdRequest.Builder().build();
        }

        interstitialAd = new InterstitialAd(this); //Notice that fullscreen ad uses an InterstitialAd object
        interstitialAd.setAdUnitId(RangHelper.ADS_ADMOB_FULLSCREEN_ID);
        interstitialAd.loadAd(interstitial_adRequest);

        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

                // The loader is dismissed first so it does not cover the interstitial.
                dialogloader.cancel();

                interstitialAd.show();

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                try {
                    dialogloader.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                try {
                    dialogloader.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    // --- Full screen ad End Here --- //

    private void AdMobConsent() { // Admob consent for EEA user.

        // REMOVE_ADS true, or no network, means no ads. An EEA user with ADS_CONSENT_SET, or any
        // non-EEA user, gets a banner and a full-screen ad. An EEA user without ADS_CONSENT_SET is
        // handed to DoConsentProcess, with this activity given for both arguments, and no ad is
        // requested here.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
        } else if (isOnline()) {
            // Privacy Choice For EEA user
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    addBannnerAds();
                    showNonPersonalizedFullAds(this);
                } else {
                    Eu_Consent_Dailog.DoConsentProcess(this, this);
                }
            } else {
                addBannnerAds();
                showNonPersonalizedFullAds(this);
            }
        }
    }

    /**
     * Returns without change when offline or when linearAds already has a child, so a second call
     * adds no extra banner. Each branch adds the view and then loads it; only the request differs.
     */
    void addBannnerAds() { // Admob

        boolean isNonPersonalized = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        linearAdsBanner = findViewById(R.id.linearAds);

        if (isOnline() && linearAdsBanner.getChildCount() <= 0) {

            //here is the banner ad
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(RangHelper.ADS_ADMOB_BANNER_ID);

            AdRequest adRequest;

            if (isNonPersonalized) {
                //this is how the request is built with the NonPersonalize extra
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();

                linearAdsBanner.addView(mAdView);
                mAdView.loadAd(adRequest);
            } else {
                //this is how the request is built without the NonPersonalize extra (typical)
                adRequest = new AdRequest.Builder().build();

                linearAdsBanner.addView(mAdView);
                mAdView.loadAd(adRequest);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that addBannnerAds can find linearAds in this layout.
        setContentView(R.layout.activity_one_arm_dumbell_preacher_curl);

        if (isOnline()) {
            try {
                // A thrown exception from the ad code is printed and the screen still opens.
                AdMobConsent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Rate app dailog option

        boolean isRate = FastSave.getInstance().getBoolean("RATE_APP", false);
        // Back brings up the rate dialog while RATE_APP is false and does not close the activity
        // here.
        if (!isRate) {
            RangHelper.RateAppDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
