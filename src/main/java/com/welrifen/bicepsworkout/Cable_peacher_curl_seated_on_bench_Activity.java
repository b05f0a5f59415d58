/*
 * Presents one exercise screen whose layout, when ads are allowed and the device is online, gets
 * an AdMob banner plus a full-screen interstitial. onCreate tests connectivity and calls
 * AdMobConsent; that method reads FastSave flags and either shows both ads or passes control to
 * the EU consent flow. Both ad builders check SHOW_NON_PERSONALIZE_ADS to decide whether to attach
 * the npa extras. onBackPressed shows a rating dialog while RATE_APP is false, and onDestroy
 * destroys any banner that was created.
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

public class Cable_peacher_curl_seated_on_bench_Activity extends AppCompatActivity {

    /**
     * Remains null unless addBannnerAds builds a banner, which onDestroy checks for.
     */
    AdView mAdView;
    LinearLayout linearAdsBanner;
    InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;
    /**
     * A null active network makes the call throw; the catch turns that into false, meaning
     * offline.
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
     * A loader dialog covers the wait. The listener cancels it when the ad loads, fails or closes.
     * setCancelable(false) blocks back, while a touch outside still dismisses it.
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
        // False when never stored, giving a request without the npa extras.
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

            // A failed load only cancels the loader; no retry is made for this visit.
            @Override
            public void onAdFailedToLoad(int i) {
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
     * REMOVE_ADS true or being offline returns at once. For EEA users, ads appear only after
     * ADS_CONSENT_SET is true; otherwise Eu_Consent_Dailog.DoConsentProcess runs and this call
     * loads nothing. For example, EEA_USER false skips the consent check and shows both ads.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            return;
        if (isOnline()) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    addBannnerAds();
                    showNonPersonalizedFullAds(Cable_peacher_curl_seated_on_bench_Activity.this);
                } else {
                    Eu_Consent_Dailog.DoConsentProcess(Cable_peacher_curl_seated_on_bench_Activity.this, Cable_peacher_curl_seated_on_bench_Activity.this);
                }
            } else {
                addBannnerAds();
                showNonPersonalizedFullAds(Cable_peacher_curl_seated_on_bench_Activity.this);
            }
        }
    }
    /**
     * The child-count guard keeps a second call from adding another banner to a linearAds
     * container that already holds one. The view is added to the layout before its ad loads.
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
        setContentView(R.layout.activity_cable_peacher_curl_seated_on_bench);
        // Ad setup errors are caught so they cannot stop the screen from opening.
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
        // While RATE_APP is unset or false, back shows the rating dialog and the activity stays
        // open.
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
