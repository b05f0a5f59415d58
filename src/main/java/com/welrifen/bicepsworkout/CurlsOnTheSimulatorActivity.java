/*
 * Shows one biceps exercise screen and, on creation, decides from flags stored in FastSave whether
 * to request AdMob ads. onCreate calls AdMobConsent, which either starts the EU consent dialog or
 * calls addBannnerAds followed by showNonPersonalizedFullAds. Each ad request carries the npa
 * extra only when SHOW_NON_PERSONALIZE_ADS is set. The banner AdView is held in a field for
 * onDestroy to destroy, and the interstitial loads behind a loader dialog that its listener
 * cancels. Back opens the rate dialog until RATE_APP is stored as true.
 */
package com.welrifen.bicepsworkout;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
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

public class CurlsOnTheSimulatorActivity extends AppCompatActivity {

    /**
     * Set only by addBannnerAds and null otherwise; onDestroy checks for that.
     */
    AdView mAdView;
    LinearLayout linearAdsBanner;
    /**
     * Replaced on each showNonPersonalizedFullAds call; the listener reads interstitialAd once
     * loading ends.
     */
    InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;

    /**
     * A missing active network makes getActiveNetworkInfo return null; the call on it throws and
     * the catch returns false, as for any failure.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The npa extra with value "1" asks AdMob for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Whether the ad is non-personalized depends on SHOW_NON_PERSONALIZE_ADS, not on the method
     * name; the listener below closes the loader and shows the ad.
     */
    public void showNonPersonalizedFullAds(Context activitycontext) {

        final Dialog dialogloader = new Dialog(activitycontext);
        // Loader setup failures are only logged, so the ad still loads.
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

        // Same flag as in addBannnerAds, so banner and interstitial agree; unset means false.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
        } else {
            interstitial_adRequest = new AdRequest.Builder().build();
        }

        // Each call creates a new InterstitialAd, replacing the previous one in the field.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(RangHelper.ADS_ADMOB_FULLSCREEN_ID);
        interstitialAd.loadAd(interstitial_adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Cancelling the loader first keeps it from lingering under or after the
                // interstitial.
                dialogloader.cancel();
                interstitialAd.show();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load only closes the loader; no retry is made.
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

    /**
     * Flags read false when unset. Example: REMOVE_ADS false, online, EEA_USER true and
     * ADS_CONSENT_SET false give the consent dialog and no ads; ADS_CONSENT_SET true, or EEA_USER
     * false, requests the banner and interstitial. REMOVE_ADS true or no network shows nothing.
     */
    private void AdMobConsent() {
        boolean isRemoveAds = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!isRemoveAds) {
            if (isOnline()) {
                boolean isEEAUser = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (isEEAUser) {
                    boolean isConsentSet = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (isConsentSet) {
                        addBannnerAds();
                        showNonPersonalizedFullAds(CurlsOnTheSimulatorActivity.this);
                    } else {
                        Eu_Consent_Dailog.DoConsentProcess(CurlsOnTheSimulatorActivity.this, CurlsOnTheSimulatorActivity.this);
                    }
                } else {
                    addBannnerAds();
                    showNonPersonalizedFullAds(CurlsOnTheSimulatorActivity.this);
                }
            }
        }
    }

    void addBannnerAds() {
        boolean isShowNonPersonalizedAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

        linearAdsBanner = findViewById(R.id.linearAds);
        if (isOnline()) {
            // Skips a container that already has a child, so a repeat call adds no second banner.
            if (linearAdsBanner.getChildCount() <= 0) {
                mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(RangHelper.ADS_ADMOB_BANNER_ID);
                if (isShowNonPersonalizedAds) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
                    // Added to the container before loadAd in both branches.
                    linearAdsBanner.addView(mAdView);
                    mAdView.loadAd(adRequest);
                } else {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    linearAdsBanner.addView(mAdView);
                    mAdView.loadAd(adRequest);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curls_on_the_simulator);

        // Exceptions from the consent and ad flow, such as a missing linearAds view, are logged so
        // the screen still opens.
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
        boolean isRate = FastSave.getInstance().getBoolean("RATE_APP", false);
        // While RATE_APP is false, super is not called, so this method does not finish the
        // activity.
        if (!isRate) {
            RangHelper.RateAppDialog(CurlsOnTheSimulatorActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when no banner was ever created.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
