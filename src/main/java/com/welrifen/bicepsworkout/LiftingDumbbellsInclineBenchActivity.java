/*
 * Shows one exercise screen and runs the same ad flow as the other screens. On creation, when
 * online and ads are not removed, it either adds a SMART_BANNER banner and an interstitial or
 * starts the consent process. The back button first shows the rate dialog until the "RATE_APP"
 * flag is stored as true; after that it closes the screen. The banner, if one was created, is
 * destroyed in onDestroy.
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

public class LiftingDumbbellsInclineBenchActivity extends AppCompatActivity {

    /**
     * With no active network the null NetworkInfo throws, and the catch returns false, as it does
     * for any other exception.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The "npa" value "1" asks AdMob for non-personalized ads; it is added only when
     * SHOW_NON_PERSONALIZE_ADS is stored as true.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    LinearLayout linearAdsBanner;
    AdView mAdView;

    InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;

    /**
     * Shows a transparent loader and then loads an interstitial with the personalization extras
     * chosen from the stored flag. The listener closes the loader on load, on a failed load or
     * when the ad is closed.
     */
    public void showNonPersonalizedFullAds(Context context) {

        final Dialog dialogloader = new Dialog(context);
        try {
            dialogloader.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogloader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogloader.setContentView(R.layout.fb_int);
            dialogloader.setCancelable(false);
            // Taps outside the loader can close it while the ad is loading.
            dialogloader.setCanceledOnTouchOutside(true);
            dialogloader.show();

            dialogloader.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        boolean showNonPersonalizedAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

        if (showNonPersonalizedAds) {
            interstitial_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
        } else {
            interstitial_adRequest = new AdRequest.Builder().build();
        }


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(RangHelper.ADS_ADMOB_FULLSCREEN_ID);

        interstitialAd.loadAd(interstitial_adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The loader is closed before the ad is shown so it does not remain behind the
                // interstitial.
                dialogloader.cancel();


                interstitialAd.show();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }

            @Override
            public void onAdFailedToLoad(int i) {
                try {
                    dialogloader.cancel();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                try {
                    dialogloader.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * When REMOVE_ADS is true nothing is shown. A non-EEA user, or an EEA user with
     * ADS_CONSENT_SET true, gets the banner and the interstitial. An EEA user without consent gets
     * the consent process, with this activity passed as both arguments.
     */
    private void AdMobConsent() {
        boolean is_rem = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!is_rem) {
            if (isOnline()) {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_eea_user) {
                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_consent_set) {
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
    }

    void addBannnerAds() {
        boolean showNonPersonalizedAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        linearAdsBanner = findViewById(R.id.linearAds);
        if (isOnline()) {
            // The child-count check keeps repeated calls from adding a second banner to linearAds.
            if (linearAdsBanner.getChildCount() <= 0) {
                mAdView = new AdView(this);
                // SMART_BANNER is used here, unlike the medium rectangle on the information
                // screen.
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(RangHelper.ADS_ADMOB_BANNER_ID);
                if (showNonPersonalizedAds) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();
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
        // The layout must be set before AdMobConsent, because addBannnerAds looks up linearAds in
        // it.
        setContentView(R.layout.activity_lifting_dumbbells_incline_bench);

        if (isOnline()) {
            try {
                AdMobConsent();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A missing flag reads as false, so the rate dialog appears on each back press until
        // "RATE_APP" has been stored as true; only then does back close the screen.
        boolean isRate = FastSave.getInstance().getBoolean("RATE_APP", false);
        if (!isRate) {
            RangHelper.RateAppDialog(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // mAdView is null unless a banner was created, so the check avoids destroying a banner
        // that does not exist.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
