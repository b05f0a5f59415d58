/*
 * Robolectric tests of the consent dialog, the EEA flag stored at start, and the information
 * page's privacy, rate, share and more-apps rows. Each test sets FastSave flags before building a
 * screen. The screen that shows the consent dialog has no banner, so the consent tests open a
 * second screen to read the npa extra on its banner request. Store behaviour is checked through
 * the intents each screen starts.
 */
package com.welrifen.bicepsworkout;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.welrifen.bicepsworkout.rang_class.Eu_Consent_PrivacyPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.welrifen.bicepsworkout.ExerciseScreenTest.npa;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * The app's web store page, as StoreLink builds it for the share text and the rating fallback.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.welrifen.bicepsworkout";

    private static String nextBannerNpa() {
        // A freshly built screen reads the stored consent when it is created, so its banner shows
        // what the choice means for screens opened later.
        OneArmDumbellPreacherCurlActivity screen = Robolectric.buildActivity(OneArmDumbellPreacherCurlActivity.class).setup().get();
        // "1" means the request is non-personalized; null means the request carries no AdMob
        // extras at all.
        return npa(((AdView) ((LinearLayout) screen.findViewById(R.id.linearAds)).getChildAt(0)).getAdRequest());
    }

    private static void chooseOnConsentDialog(int button) {
        // An EEA user with no ADS_CONSENT_SET makes the screen ask for consent instead of loading
        // ads, which the two asserts below check.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        CrossBodyHammerCurlsExerciseActivity screen = Robolectric.buildActivity(CrossBodyHammerCurlsExerciseActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.linearAds)).getChildCount());
        assertNull(screen.interstitialAd);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the queued main-thread work so the listener's writes are finished before the flags
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
    }

    @Test
    public void eeaUserChoosesLessRelevantAdsAndLaterRequestsAreNonPersonalized() {
        chooseOnConsentDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        assertEquals("1", nextBannerNpa());
    }

    @Test
    public void eeaUserChoosesRelevantAdsAndLaterRequestsArePersonalized() {
        // Starts from the opposite value, so the test proves that "Relevant ads" writes false
        // rather than leaving a default in place.
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
        chooseOnConsentDialog(AlertDialog.BUTTON_POSITIVE);
        // Reading with a default of true means the test passes only if false was actually stored.
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
        assertNull(nextBannerNpa());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void startStoresEeaUserForAnEeaCountry() {
        // Makes no call itself: the application's onCreate has already run under the de-DE
        // qualifier, so the flag holds what SaveEEAUser stored.
        assertTrue(FastSave.getInstance().getBoolean("EEA_USER", false));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void startStoresNoEeaUserElsewhere() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        // Reruns the application start to show that SaveEEAUser overwrites a stored true when the
        // region is US.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(FastSave.getInstance().getBoolean("EEA_USER", true));
    }

    private static InformationPageActivity openInformationPage() {
        return Robolectric.buildActivity(InformationPageActivity.class).setup().get();
    }

    @Test
    public void consentRowAsksAgainOnlineAndWarnsOffline() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        InformationPageActivity page = openInformationPage();
        // The row is visible because EEA_USER and ADS_CONSENT_SET are both true; while online,
        // clicking it opens the consent dialog again.
        page.findViewById(R.id.setting_rel_admobconsent).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        // Clears the dialog record, so the null check below proves that no new dialog appeared.
        ShadowAlertDialog.reset();
        ExerciseScreenTest.goOffline();
        page.findViewById(R.id.setting_rel_admobconsent).performClick();
        // Offline, the row shows a toast in place of the dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyRowOpensThePolicy() {
        InformationPageActivity page = openInformationPage();
        page.findViewById(R.id.setting_rel_privacy).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Eu_Consent_PrivacyPolicy.class.getName(), next.getComponent().getClassName());
        // Builds the policy screen from the intent that was started, as Android would.
        Eu_Consent_PrivacyPolicy policy = Robolectric.buildActivity(Eu_Consent_PrivacyPolicy.class, next).setup().get();
        // Expects the policy layout's root to be a ScrollView whose first child is a TextView
        // mentioning AdMob.
        ScrollView scroll = (ScrollView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) scroll.getChildAt(0);
        assertTrue(text.getText().toString().contains("AdMob"));
    }

    @Test
    public void rateShareAndMoreAppsRowsOpenTheStore() {
        InformationPageActivity page = openInformationPage();
        page.findViewById(R.id.setting_rel_rate).performClick();
        Intent rate = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Robolectric does not check activities here, so the market: start succeeds and only that
        // first intent is recorded.
        assertEquals("market://details?id=com.welrifen.bicepsworkout", rate.getDataString());

        page.findViewById(R.id.setting_rel_share).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));

        page.findViewById(R.id.setting_rel_more_app).performClick();
        assertEquals("market://search?q=pub:Welrifen", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateFallsBackToTheStoreWebsiteWithoutAStoreApp() {
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web link is registered, so the market: start fails
        // and the fallback is taken.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);
        InformationPageActivity page = openInformationPage();
        page.findViewById(R.id.setting_rel_rate).performClick();
        assertEquals(STORE_PAGE, shadowOf(page).getNextStartedActivity().getDataString());
    }
}
