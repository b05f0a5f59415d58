/*
 * Shows one biceps exercise screen and, on creation, decides from flags stored in FastSave whether
 * to request AdMob ads. onCreate runs AdMobConsent, which either starts the EU consent dialog or
 * calls addBannnerAds and then showNonPersonalizedFullAds. Each ad request adds the npa extra only
 * when SHOW_NON_PERSONALIZE_ADS is set. The banner AdView is stored so onDestroy can destroy it,
 * and the interstitial loads behind a loader dialog that its listener cancels. Back shows the rate
 * dialog until RATE_APP is stored as true.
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

public class CurlsWithHandlesUpperBlocksActivity extends AppCompatActivity {

    /**
     * Only addBannnerAds assigns it; it remains null when no banner was added, which onDestroy
     * checks.
     */
    AdView mAdView;
    LinearLayout linearAdsBanner;
    /**
     * Both are overwritten on every showNonPersonalizedFullAds call; the listener uses
     * interstitialAd when the load completes.
     */
    InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;

    /**
     * No active network makes getActiveNetworkInfo return null, so the call on it throws and the
     * catch returns false; other failures also give false.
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
     * AdMob reads npa = "1" as a request for non-personalized ads; a new Bundle is made each time.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * The request is personalized unless SHOW_NON_PERSONALIZE_ADS is true, whatever the name says;
     * the listener below closes the loader and shows the ad.
     */
    public void showNonPersonalizedFullAds(Context activitycontext) {

        final Dialog dialogloader = new Dialog(activitycontext);
        // If the loader cannot be built, the error is logged and loading goes on.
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

        // Shares its flag with addBannnerAds so both ad kinds follow one choice; unset is false.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
        } else {
            interstitial_adRequest = new AdRequest.Builder().build();
        }

        // A fresh InterstitialAd per call; the field loses the earlier one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(RangHelper.ADS_ADMOB_FULLSCREEN_ID);
        interstitialAd.loadAd(interstitial_adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The loader goes first so it does not remain visible behind or after the ad.
                dialogloader.cancel();
                interstitialAd.show();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure only closes the loader; the load is not retried.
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
     * Every flag defaults to false. Example: REMOVE_ADS false, online, EEA_USER true and
     * ADS_CONSENT_SET false yield the consent dialog and no ads; ADS_CONSENT_SET true, or EEA_USER
     * false, requests banner and interstitial. REMOVE_ADS true or no network shows nothing.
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
                        showNonPersonalizedFullAds(CurlsWithHandlesUpperBlocksActivity.this);
                    } else {
                        Eu_Consent_Dailog.DoConsentProcess(CurlsWithHandlesUpperBlocksActivity.this, CurlsWithHandlesUpperBlocksActivity.this);
                    }
                } else {
                    addBannnerAds();
                    showNonPersonalizedFullAds(CurlsWithHandlesUpperBlocksActivity.this);
                }
            }
        }
    }

    void addBannnerAds() {
        boolean isShowNonPersonalizedAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

        linearAdsBanner = findViewById(R.id.linearAds);
        if (isOnline()) {
            // A container that already has a child is left as is, so calling again adds no second
            // banner.
            if (linearAdsBanner.getChildCount() <= 0) {
                mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(RangHelper.ADS_ADMOB_BANNER_ID);
                if (isShowNonPersonalizedAds) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
                    // The banner is placed in the container before loadAd in either branch.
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
        setContentView(R.layout.activity_curls_with_handles_upper_blocks);

        // Errors from the consent and ad flow, including a missing linearAds view, are logged so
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
        // While RATE_APP is false super is skipped, so this method does not finish the activity.
        if (!isRate) {
            RangHelper.RateAppDialog(CurlsWithHandlesUpperBlocksActivity.this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs only when addBannnerAds created a banner.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
