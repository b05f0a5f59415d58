/*
 * Displays one exercise screen and, if the device is online and ads have not been removed, adds an
 * AdMob banner and loads an interstitial. The flow runs onCreate → AdMobConsent → addBannnerAds
 * and showNonPersonalizedFullAds, unless an EEA user without stored consent is sent to the consent
 * flow instead. Both ad methods read SHOW_NON_PERSONALIZE_ADS to pick between a plain request and
 * one carrying the npa extras. Back is intercepted for a rating prompt until RATE_APP is true, and
 * onDestroy frees the banner.
 */
package com.welrifen.bicepsworkout;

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

public class Concentrated_Bending_Arms_With_DumbbellActivity extends AppCompatActivity {


    /**
     * Null until addBannnerAds creates a banner; onDestroy skips the destroy call while it is
     * null.
     */
    AdView mAdView;
    LinearLayout linearAdsBanner;
    InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;
    /**
     * When there is no active network, the null result throws and the catch returns false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }
    // "npa" = "1" asks AdMob for non-personalized ads
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
    /**
     * The loader dialog is shown first and then cancelled by the listener on load, failure or
     * close, so it covers only the request. Back cannot close it, but touching outside can.
     */
    public void showNonPersonalizedFullAds(final Context context) {
        final Dialog dialogloader = new Dialog(context);
        try {
            dialogloader.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogloader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogloader.setContentView(R.layout.fb_int);
            dialogloader.setCancelable(false);
            dialogloader.setCanceledOnTouchOutside(true);
            dialogloader.show();
            dialogloader.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing key reads as false and leads to a request without npa extras.
        boolean non_persionaliz = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (non_persionaliz) {
            interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
        } else {

            interstitial_adRequest = new AdRequest.Builder().build();
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(RangHelper.ADS_ADMOB_FULLSCREEN_ID);
        interstitialAd.loadAd(interstitial_adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                dialogloader.cancel();
                interstitialAd.show();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            // When loading fails, the loader is removed and no retry follows, so no interstitial
            // appears this time.
            @Override
            public void onAdFailedToLoad(int i) {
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

            @Override
            public void onAdClosed() {
                try {
                    dialogloader.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Returns early if REMOVE_ADS is true or the device is offline. For example, an EEA user with
     * ADS_CONSENT_SET false goes only to DoConsentProcess, while the same user with it true gets
     * banner and interstitial. Users outside the EEA get both ads directly.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            return;
        if (isOnline()) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    addBannnerAds();
                    showNonPersonalizedFullAds(Concentrated_Bending_Arms_With_DumbbellActivity.this);
                } else {
                    Eu_Consent_Dailog.DoConsentProcess(Concentrated_Bending_Arms_With_DumbbellActivity.this, Concentrated_Bending_Arms_With_DumbbellActivity.this);
                }
            } else {
                addBannnerAds();
                showNonPersonalizedFullAds(Concentrated_Bending_Arms_With_DumbbellActivity.this);
            }
        }
    }
    /**
     * A linearAds container that already has a child is left alone, so calling this again adds no
     * duplicate banner. The view goes into the layout before loadAd runs.
     */
    void addBannnerAds() {
        boolean non_persionaliz = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        linearAdsBanner = findViewById(R.id.linearAds);
        if (isOnline()) {
            if (linearAdsBanner.getChildCount() <= 0) {
                mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(RangHelper.ADS_ADMOB_BANNER_ID);
                if (non_persionaliz) {
                    AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
                    linearAdsBanner.addView(mAdView);
                    mAdView.loadAd(adRequest);
                } else {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    linearAdsBanner.addView(mAdView);
                    mAdView.loadAd(adRequest);
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concentrated__bending__arms__with__dumbbell);
        // Any exception during ad setup is swallowed so the exercise layout still shows.
        if (isOnline()) {
            try {
                AdMobConsent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // As long as RATE_APP is not true, back brings up the rating dialog in place of leaving.
        if (!FastSave.getInstance().getBoolean("RATE_APP", false)) {
            RangHelper.RateAppDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when no banner was ever made, such as offline or with ads removed.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
