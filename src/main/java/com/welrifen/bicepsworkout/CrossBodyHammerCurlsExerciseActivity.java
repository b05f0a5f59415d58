/*
 * Shows one biceps exercise screen and, on creation, decides from flags stored in FastSave whether
 * to request AdMob ads. onCreate calls AdMobConsent, which either starts the EU consent dialog or
 * calls addBannnerAds and then showNonPersonalizedFullAds. Both build their AdRequest with the npa
 * extra only when SHOW_NON_PERSONALIZE_ADS is set. The banner AdView is kept in a field so
 * onDestroy can destroy it, and the interstitial waits behind a loader dialog that its listener
 * cancels. Back shows the rate dialog until RATE_APP is stored as true.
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

public class CrossBodyHammerCurlsExerciseActivity extends AppCompatActivity {

    /**
     * Created only by addBannnerAds; it stays null when no banner was added, which onDestroy
     * checks.
     */
    AdView mAdView;
    LinearLayout linearAdsBanner;
    /**
     * Both are replaced on every showNonPersonalizedFullAds call, and the listener reads
     * interstitialAd when the load finishes.
     */
    InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;

    /**
     * With no active network getActiveNetworkInfo gives null, the call on it throws, and the catch
     * turns that, like any other failure, into false.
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
     * AdMob's npa extra set to "1" asks for non-personalized ads; a fresh Bundle is built on each
     * call.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Despite the name, the request is personalized unless SHOW_NON_PERSONALIZE_ADS is true; the
     * listener set below closes the loader and shows the ad.
     */
    public void showNonPersonalizedFullAds(Context activitycontext) {

        final Dialog dialogloader = new Dialog(activitycontext);
        // A failure while building the loader is only logged, so the ad load below still runs.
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

        // Reads the same flag as addBannnerAds, so both ad kinds follow one choice; an unset flag
        // counts as false.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
        } else {
            interstitial_adRequest = new AdRequest.Builder().build();
        }

        // A new InterstitialAd is made per call, so a second call drops the previous one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(RangHelper.ADS_ADMOB_FULLSCREEN_ID);
        interstitialAd.loadAd(interstitial_adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The loader is cancelled first so it is not left on screen behind or after the
                // interstitial.
                dialogloader.cancel();
                interstitialAd.show();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On a failed load only the loader is closed; nothing is retried.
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
     * Each flag reads false when unset. Example: REMOVE_ADS false, online, EEA_USER true and
     * ADS_CONSENT_SET false lead to the consent dialog and no ads; with ADS_CONSENT_SET true, or
     * EEA_USER false, the banner and interstitial are requested. REMOVE_ADS true or no network
     * shows nothing.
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
                        showNonPersonalizedFullAds(CrossBodyHammerCurlsExerciseActivity.this);
                    } else {
                        Eu_Consent_Dailog.DoConsentProcess(CrossBodyHammerCurlsExerciseActivity.this, CrossBodyHammerCurlsExerciseActivity.this);
                    }
                } else {
                    addBannnerAds();
                    showNonPersonalizedFullAds(CrossBodyHammerCurlsExerciseActivity.this);
                }
            }
        }
    }

    void addBannnerAds() {
        boolean isShowNonPersonalizedAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

        linearAdsBanner = findViewById(R.id.linearAds);
        if (isOnline()) {
            // A container that already holds a child is left alone, so repeated calls do not stack
            // banners.
            if (linearAdsBanner.getChildCount() <= 0) {
                mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(RangHelper.ADS_ADMOB_BANNER_ID);
                if (isShowNonPersonalizedAds) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
                    // The view is added to the container before loadAd, in both branches.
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
        setContentView(R.layout.activity_cross_body_hammer_curls_exercise);

        // Any exception from the consent and ad flow, such as a missing linearAds view, is logged
        // so the screen still opens.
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
        // Until RATE_APP is true this method does not call super, so the activity is not finished
        // here.
        if (!isRate) {
            RangHelper.RateAppDialog(CrossBodyHammerCurlsExerciseActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // mAdView is null when no banner was created, so the check keeps destroy from running on
        // nothing.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
