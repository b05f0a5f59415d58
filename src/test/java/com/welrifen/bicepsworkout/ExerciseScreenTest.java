/*
 * Robolectric tests of the ad setup the exercise screens share and of the rating prompt shown on
 * back. Different tests use different exercise screens, each checking one part of that shared
 * setup. npa and goOffline are also used by ConsentTest.
 */
package com.welrifen.bicepsworkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrifen.bicepsworkout.App.RangHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseScreenTest {

    /**
     * Reads "npa" from the request's AdMob extras bundle. A request with no such bundle gives
     * null, which the tests treat as personalized.
     */
    static String npa(AdRequest request) {
        return request.getNetworkExtrasBundle(AdMobAdapter.class) == null ? null
                : request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isOnline takes its exception path and returns false, so screens
        // behave as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineScreenShowsOneBannerAndOneInterstitialBehindTheLoader() {
        // Uses create() alone, not setup(), so the loader dialog can be checked while it is still
        // showing.
        CurlsOnTheSimulatorActivity screen = Robolectric.buildActivity(CurlsOnTheSimulatorActivity.class).create().get();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        assertTrue(((ViewGroup) loader.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

        LinearLayout ads = screen.findViewById(R.id.linearAds);
        assertEquals(1, ads.getChildCount());
        AdView banner = (AdView) ads.getChildAt(0);
        // Exercise screens use a smart banner; the information page uses a medium rectangle
        // instead.
        assertSame(AdSize.SMART_BANNER, banner.getAdSize());
        assertEquals(RangHelper.ADS_ADMOB_BANNER_ID, banner.getAdUnitId());
        assertNull(npa(banner.getAdRequest()));
        assertEquals(RangHelper.ADS_ADMOB_FULLSCREEN_ID, screen.interstitialAd.getAdUnitId());
        assertNull(npa(screen.interstitial_adRequest));

        // Running the main looper's queued work closes the loader, so loading ads is what keeps it
        // on screen until then.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loader.isShowing());
    }

    @Test
    public void nonPersonalizedChoiceAddsNpaToBothRequests() {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
        LyingInclineCurlActivity screen = Robolectric.buildActivity(LyingInclineCurlActivity.class).setup().get();
        assertEquals("1", npa(((AdView) ((LinearLayout) screen.findViewById(R.id.linearAds)).getChildAt(0)).getAdRequest()));
        assertEquals("1", npa(screen.interstitial_adRequest));
    }

    @Test
    public void noAdsWhenRemovedOrOffline() {
        // REMOVE_ADS is set back to false before going offline, so the second case tests
        // connectivity alone.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        EZBarCurlsActivity removed = Robolectric.buildActivity(EZBarCurlsActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) removed.findViewById(R.id.linearAds)).getChildCount());
        assertNull(removed.interstitialAd);

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        goOffline();
        EZBarCurlsActivity offline = Robolectric.buildActivity(EZBarCurlsActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) offline.findViewById(R.id.linearAds)).getChildCount());
        assertNull(offline.interstitialAd);
        // Offline, not even the loader dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static Activity backOn(Class<? extends Activity> type) {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        // On a screen whose app has not been rated, back shows the rating dialog instead of
        // finishing.
        screen.onBackPressed();
        return screen;
    }

    @Test
    public void backAsksForARatingUntilTheAppIsRated() {
        Activity screen = backOn(ReversePlateCurlsActivity.class);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertFalse(screen.isFinishing());
        // "Rate Now" stores RATE_APP and opens the market: page for this package.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("RATE_APP", false));
        assertEquals("market://details?id=com.welrifen.bicepsworkout",
                shadowOf(screen).getNextStartedActivity().getData().toString());

        // Once RATE_APP is true, back finishes the screen without any dialog.
        ShadowAlertDialog.reset();
        screen.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void decliningTheRatingLeavesTheScreen() {
        Activity screen = backOn(Biceps_curls_seated_stability_ball_Activity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // "Exit" finishes the screen without storing RATE_APP, so the next back press asks again.
        assertFalse(FastSave.getInstance().getBoolean("RATE_APP", false));
    }
}
