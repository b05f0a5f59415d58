/*
 * Shows one exercise screen and, when online and ads are not turned off, puts an AdMob banner into
 * the layout and loads a full-screen interstitial. onCreate checks connectivity and calls
 * AdMobConsent, which reads stored FastSave flags to decide whether to show ads now or start the
 * EU consent flow instead. addBannnerAds and showNonPersonalizedFullAds each read
 * SHOW_NON_PERSONALIZE_ADS to decide whether their request carries the npa extras. Back presses
 * show a rating dialog until RATE_APP is stored as true, and onDestroy releases the banner.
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

public class Biceps_curls_seated_stability_ball_Activity extends AppCompatActivity {

    /**
     * Set only when addBannnerAds creates a banner, so it stays null when no banner was made.
     */
    AdView mAdView;
    LinearLayout linearAdsBanner;
    InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;
    /**
     * With no active network, getActiveNetworkInfo returns null; the exception that follows is
     * caught and gives false.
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
     * The loader dialog stays up only while the interstitial request is pending, because the
     * listener cancels it on load, failure or close. Back cannot dismiss it, but a touch outside
     * it can.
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
        // Defaults to false, so without a stored choice a plain request with no npa extras is
        // sent.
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

            // On failure only the loader is removed; nothing retries, so this visit shows no
            // interstitial.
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
     * Checks run in order: REMOVE_ADS ends it, then being offline ends it. An EEA user gets ads
     * only once ADS_CONSENT_SET is true. For example, EEA_USER true with ADS_CONSENT_SET false
     * reaches only DoConsentProcess, and no ad loads here. Every other user gets both ad kinds.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            return;
        if (isOnline()) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    addBannnerAds();
                    showNonPersonalizedFullAds(Biceps_curls_seated_stability_ball_Activity.this);
                } else {
                    Eu_Consent_Dailog.DoConsentProcess(Biceps_curls_seated_stability_ball_Activity.this, Biceps_curls_seated_stability_ball_Activity.this);
                }
            } else {
                addBannnerAds();
                showNonPersonalizedFullAds(Biceps_curls_seated_stability_ball_Activity.this);
            }
        }
    }
    /**
     * If linearAds already holds a child, nothing is added, so a repeated call does not stack a
     * second banner. The view is attached before loadAd.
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
        setContentView(R.layout.activity_biceps_curls_seated_stability_ball);
        // Exceptions from ad setup are caught, so the exercise screen still opens.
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
        // Until RATE_APP is true, back opens the rating dialog rather than closing the screen.
        if (!FastSave.getInstance().getBoolean("RATE_APP", false)) {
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
