/*
 * Tests the information page: which rows show for which flags, its medium-rectangle ad, and the
 * results of buying ad removal. Each purchase result is set through
 * IabHelper.setNextPurchaseResponse before the ad-free row is clicked. Response 0 and response 7
 * both remove ads; with no response set, nothing changes.
 */
package com.welrifen.bicepsworkout;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrifen.bicepsworkout.App.RangHelper;
import com.welrifen.bicepsworkout.inapp.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationPageTest {

    private static InformationPageActivity open() {
        return Robolectric.buildActivity(InformationPageActivity.class).setup().get();
    }

    private static int visibility(InformationPageActivity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    /**
     * The ad layout, the ad-free row and its divider are expected to share one visibility.
     */
    private static void assertAdsHidden(InformationPageActivity page, int visibility) {
        assertEquals(visibility, visibility(page, R.id.ad_layout));
        assertEquals(visibility, visibility(page, R.id.setting_rel_adfree));
        assertEquals(visibility, visibility(page, R.id.setting_view_1));
    }

    @Test
    public void pageOpensWithItsRowsAndAMediumRectangleAndBackLeaves() {
        InformationPageActivity page = open();
        for (int row : new int[]{R.id.setting_rel_adfree, R.id.setting_rel_privacy, R.id.setting_rel_rate,
                R.id.setting_rel_share, R.id.setting_rel_more_app}) {
            assertEquals(View.VISIBLE, visibility(page, row));
        }
        // The consent row and its divider stay hidden when EEA_USER is unset.
        assertEquals(View.GONE, visibility(page, R.id.setting_rel_admobconsent));
        assertEquals(View.GONE, visibility(page, R.id.setting_view_3));
        AdView banner = (AdView) ((LinearLayout) page.findViewById(R.id.linearAds)).getChildAt(0);
        assertSame(AdSize.MEDIUM_RECTANGLE, banner.getAdSize());
        assertEquals(RangHelper.ADS_ADMOB_BANNER_ID, banner.getAdUnitId());
        assertEquals(RangHelper.ADS_ADMOB_FULLSCREEN_ID, page.interstitialAd.getAdUnitId());

        // The back image finishes the page.
        page.findViewById(R.id.img_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void consentRowShowsForEeaUsersAndAdFreeRowGoesOnceAdsAreRemoved() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        // With all three flags set, the consent row shows, the ad-free row is gone and no ads
        // load.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        InformationPageActivity page = open();
        assertEquals(View.VISIBLE, visibility(page, R.id.setting_rel_admobconsent));
        assertEquals(View.VISIBLE, visibility(page, R.id.setting_view_3));
        assertEquals(View.GONE, visibility(page, R.id.setting_rel_adfree));
        assertEquals(View.GONE, visibility(page, R.id.setting_view_1));
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.linearAds)).getChildCount());
        assertNull(page.interstitialAd);
    }

    @Test
    public void unpaidPurchaseChangesNothing() {
        InformationPageActivity page = open();
        page.findViewById(R.id.setting_rel_adfree).performClick();
        // With no purchase response set, the click gives no toast and stores no flag.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertAdsHidden(page, View.VISIBLE);
    }

    /**
     * Sets the response, then clicks. Expects the given toast, REMOVE_ADS stored, and every ad
     * view gone.
     */
    private static InformationPageActivity buy(int response, String toast) {
        InformationPageActivity page = open();
        IabHelper.setNextPurchaseResponse(response);
        page.findViewById(R.id.setting_rel_adfree).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertAdsHidden(page, View.GONE);
        return page;
    }

    @Test
    public void paidPurchaseRemovesAdsAndRestartStartsTheAppAfresh() {
        // Response 0 also brings up a restart dialog.
        InformationPageActivity page = buy(0, "Ads removed successfully.");

        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(restart.isShowing());
        restart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        Intent start = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // Masks the flags down to these two, so any other flag on the intent can't fail the check.
        // The restart clears the back stack into a new MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                start.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void alreadyOwnedPurchaseRemovesAdsWithoutRestart() {
        // Response 7 removes ads like a paid purchase but shows no restart dialog.
        buy(7, "Item already purchased.");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
