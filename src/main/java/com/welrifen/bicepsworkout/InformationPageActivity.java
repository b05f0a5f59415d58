/*
 * Shows a settings screen whose rows start the ad-removal purchase, the EU ad-consent process, the
 * privacy policy, rating, sharing and more apps. On creation it builds the views, starts the
 * in-app billing helper and, when online, runs the ad flow, which either adds a banner and an
 * interstitial or starts the consent process. Boolean flags stored through FastSave ("REMOVE_ADS",
 * "EEA_USER", "ADS_CONSENT_SET", "SHOW_NON_PERSONALIZE_ADS") decide which rows are visible and
 * which ad requests are built. A purchase started from the ad-free row comes back through
 * onActivityResult, which must pass it to buyHelper so the purchase listener runs.
 */
package com.welrifen.bicepsworkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrifen.bicepsworkout.App.RangHelper;
import com.welrifen.bicepsworkout.inapp.IabHelper;
import com.welrifen.bicepsworkout.inapp.IabResult;
import com.welrifen.bicepsworkout.inapp.Purchase;
import com.welrifen.bicepsworkout.rang_class.Eu_Consent_Dailog;
import com.welrifen.bicepsworkout.rang_class.Eu_Consent_PrivacyPolicy;

public class InformationPageActivity extends AppCompatActivity {

    /**
     * Holds this activity once setview runs; it is passed to the consent helpers, and the restart
     * dialog finishes it.
     */
    public Activity setting_activity;
    RelativeLayout rel_adfree, rel_adconsent, rel_privacy, setting_rel_rate,setting_rel_share, setting_rel_more_app, rel_ad_layout;
    TextView lbl_adfree, lbl_adconsent, lbl_privacy;
    View view_below_adfree, view_below_adconsent;
    /**
     * Created in setview and used by InappProductProcess and onActivityResult; it stays null if
     * setview fails before that line.
     */
    private IabHelper buyHelper;
    /**
     * Passed to launchPurchaseFlow so that handleActivityResult can recognise the result when it
     * comes back to this activity.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Read from the stored "EEA_USER" flag in setview; AdMobConsent reads the flag again into its
     * own local variable instead of using this field.
     */
    boolean is_eea_user = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        // Any exception in this block is printed and the rest of the setup is skipped, so rows
        // after the failing line get no click listener.
        try {
            setContentView(R.layout.activity_information);
            // Must be set before AdMobConsent runs, because the consent branch passes it to
            // DoConsentProcess.
            setting_activity = this;

            // AdMobConsent checks connectivity again itself; this outer check only avoids entering
            // it while offline.
            if (isOnline()) {
                try {
                    AdMobConsent();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            ImageView img_back = findViewById(R.id.img_back);
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            //InApp
            buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

            // Setup runs asynchronously, and its result is only logged; nothing here stops the
            // ad-free row from being used before setup finishes.
            buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.e("InApp", "Failed: " + result);
                    } else {
                        Log.e("InApp", "In-app set up OK");
                    }
                }
            });

            lbl_adfree = findViewById(R.id.setting_lbl_adfree);
            lbl_adconsent = findViewById(R.id.setting_lbl_admobconsent);
            lbl_privacy = findViewById(R.id.setting_lbl_privacy);

            rel_adfree = findViewById(R.id.setting_rel_adfree);
            rel_adconsent = findViewById(R.id.setting_rel_admobconsent);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            setting_rel_rate = findViewById(R.id.setting_rel_rate);
            setting_rel_share = findViewById(R.id.setting_rel_share);
            setting_rel_more_app = findViewById(R.id.setting_rel_more_app);
            view_below_adfree = findViewById(R.id.setting_view_1);
            view_below_adconsent = findViewById(R.id.setting_view_3);

            // A missing flag reads as false, so the consent row and its divider stay hidden until
            // the flag has been stored as true.
            is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);

            if (!is_eea_user) {
                rel_adconsent.setVisibility(View.GONE);
                view_below_adconsent.setVisibility(View.GONE);

            } else {
                rel_adconsent.setVisibility(View.VISIBLE);
                view_below_adconsent.setVisibility(View.VISIBLE);
            }

            // The row is only ever hidden here; when the flag is false the row keeps the
            // visibility set in the layout.
            boolean is_rm_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (is_rm_ads) {
                rel_adfree.setVisibility(View.GONE);
                view_below_adfree.setVisibility(View.GONE);
            }

            rel_adfree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InappProductProcess(RangHelper.remove_ads_sku);
                }
            });


            rel_adconsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked again at click time, since the check made in setview
                    // may be out of date by then.
                    if (Eu_Consent_Dailog.isOnline(InformationPageActivity.this)) {
                        Eu_Consent_Dailog.DoConsentProcess_Setting(InformationPageActivity.this, setting_activity);
                    } else {
                        Eu_Consent_Dailog.ShowErrorToast(InformationPageActivity.this, "Please enable your internet connection!");
                    }
                }
            });

            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyPolicyScreen();
                }
            });

            setting_rel_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Eu_Consent_Dailog.RateApps(InformationPageActivity.this);
                }
            });

            setting_rel_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Eu_Consent_Dailog.ShareApp(InformationPageActivity.this);
                }
            });

            setting_rel_more_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Eu_Consent_Dailog.MoreApps(InformationPageActivity.this);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void InappProductProcess(String sku) {

        // The listener does not run inside this call; it runs after the purchase screen returns
        // and onActivityResult passes the result to buyHelper.handleActivityResult.
        buyHelper.launchPurchaseFlow(this, sku, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

                try {
                    // On success the flag is saved, the restart dialog is shown, and the banner
                    // container and the ad-free row are hidden right away.
                    if (result.isSuccess()) {
                        Eu_Consent_Dailog.ShowSuccessToast(InformationPageActivity.this, "Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        InAppPurchase();
                        // The ad container is looked up only when a purchase completes, so
                        // rel_ad_layout stays null until then.
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);
                    }  else if (result.getResponse() == 7) {
                        Eu_Consent_Dailog.ShowSuccessToast(InformationPageActivity.this, "Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super handles the result only when the helper is missing or does not consume it. For
        // example, a result with request code 10001 is handed to the purchase listener whenever
        // buyHelper exists.
        if (buyHelper == null || !buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void PrivacyPolicyScreen() {
        Intent intent = new Intent(this, Eu_Consent_PrivacyPolicy.class);
        startActivity(intent);
    }

    /**
     * With no active network, getActiveNetworkInfo returns null, the call on it throws, and the
     * catch returns false. Any other exception also counts as offline.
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
     * The "npa" extra set to "1" asks AdMob to serve non-personalized ads; both the banner and the
     * interstitial add it when the stored flag is set.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }


    LinearLayout linearAdsBanner;
    AdView mAdView;

    /**
     * Adds a MEDIUM_RECTANGLE banner to linearAds at most once; the child-count check means a
     * second call finds a child and adds nothing. Both branches add the view before loading and
     * differ only in the network extras.
     */
    void addBannnerAds() {
        boolean showNonPersonalizedAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        linearAdsBanner = findViewById(R.id.linearAds);
        if (isOnline()) {
            if (linearAdsBanner.getChildCount() <= 0) {
                mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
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


    InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;


    /**
     * Shows a transparent loading dialog, then builds and loads the interstitial. The listener
     * closes the dialog when the ad loads, fails to load or is closed. The dialog uses the given
     * context, but the ad is created with this activity.
     */
    public void showNonPersonalizedFullAds(Context context) {

        final Dialog dialogloader = new Dialog(context);
        try {
            dialogloader.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogloader.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialogloader.setContentView(R.layout.fb_int);
            // Taps outside the loader can close it while the ad is still loading.
            dialogloader.setCancelable(false);
            dialogloader.setCanceledOnTouchOutside(true);
            dialogloader.show();

            // The window size is set after show() so that the dialog wraps its content.
            dialogloader.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // This is the same flag that addBannnerAds reads, so both ad types follow one
        // personalization choice.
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
                // The loader is closed before the ad is shown, so it does not stay on screen
                // behind the interstitial.
                dialogloader.cancel();

                interstitialAd.show();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }

            @Override
            public void onAdFailedToLoad(int i) {
                try {
                    // Any exception from cancel is printed and ignored, so a failed load never
                    // crashes the screen.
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
     * Decides the ad path from the stored flags. When REMOVE_ADS is true nothing happens. A
     * non-EEA user gets the banner and the interstitial. An EEA user gets them only when
     * ADS_CONSENT_SET is true; otherwise the consent process starts and no ads are requested here.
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
                        Eu_Consent_Dailog.DoConsentProcess(this, setting_activity);
                    }
                } else {
                    addBannnerAds();
                    showNonPersonalizedFullAds(this);
                }
            }
        }
    }

    /**
     * Shows a dialog after a successful purchase; its Restart button saves the flag again,
     * finishes setting_activity and starts the app's launch intent as a new task with CLEAR_TOP.
     */
    public void InAppPurchase() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Thank you for purchased,Let's Restart app to start ad free app.");
        alert.setCancelable(true);
        alert.setPositiveButton("Restart", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dailog, int id) {
                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                if (setting_activity != null) {
                    setting_activity.finish();
                }


                // The launch intent comes from the package manager for this package, so it opens
                // the app's launcher activity rather than this screen.
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mStartActivity);

                dailog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // mAdView is null unless addBannnerAds created a banner; an existing banner is destroyed
        // before the activity goes away.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
