/*
 * Covers the tier loyalty type. From the rewards button the main screen starts the tier activity
 * for a result; the tier screen shows the balance, the distance to the next tier and a progress
 * bar, and opens a tier details fragment from the next-tier text. startWithTiers also gives the
 * brand a milestone page on the stub server, and the other tests show that tapping opens nothing
 * without that page or without a loaded balance. Finishing the tier screen returns RESULT_OK, and
 * the main screen is then expected to switch to home.
 */
package com.ce.android.base.app.loyalty;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.idle;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.TireLoyaltyActivity;
import com.ce.android.base.app.fragment.HomeFragment;
import com.ce.android.base.app.util.TireProgressBarView;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TierLoyaltyTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tierScreenShowsTheTierAndProgressOpensTheTierDetailsAndReturnsHome() throws Exception {
        startWithTiers();
        MainActivity main = LoyaltyTestSupport.openLoyalty();
        // Robolectric only records the started activity, so the test reads the intent and builds
        // the tier activity from it itself.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TireLoyaltyActivity.class.getName(), started.intent.getComponent().getClassName());

        TireLoyaltyActivity tier = Robolectric.buildActivity(TireLoyaltyActivity.class, started.intent).setup().get();
        waitFor(() -> "370 points".equals(text(tier, R.id.loyalty_points)));
        idle();
        // With the default seed's 370 points, the expected state is 30 points short of Silver
        // while the current tier is Bronze.
        assertEquals("30 points to the next tier", text(tier, R.id.tire_text_view));
        assertEquals("Silver", text(tier, R.id.next_status_text_view));
        // The progress is compared as a float with a 0.001 tolerance against 0.94.
        assertEquals(0.94f, ((TireProgressBarView) tier.findViewById(R.id.tire_progress_bar)).getProgress(), 0.001f);
        assertEquals("Bronze", text(tier, R.id.tire_name_text));

        tier.findViewById(R.id.next_status_text_view).performClick();
        idle();
        Fragment details = tier.getSupportFragmentManager().findFragmentByTag("tire_detail_fragment");
        assertNotNull(details);
        assertEquals("30 points to the next tier", text(details.requireView(), R.id.tier_details_progress_text));

        // Back must both finish the tier screen and set RESULT_OK, which the main screen reads to
        // decide what to show.
        tier.onBackPressed();
        assertTrue(tier.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tier).getResultCode());
        // Hands the tier screen's result back to the main activity by hand, because Robolectric
        // does not route results between separately built activities.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(tier).getResultIntent());
        idle();
        assertEquals(HomeFragment.class, LoyaltyTestSupport.screen(main).getClass());
    }

    @Test
    public void atTheTopTierTheBarIsFullAndWithoutATiersPageTheTierNameOpensNothing() throws Exception {
        // A 1600-point entry is expected to put the user past every tier, so the bar is full and
        // the top-tier wording replaces the distance text.
        server = LoyaltyTestSupport.start(seed -> ((ObjectNode) seed.path("users").get(0)).putArray("pointHistory")
                .addObject().put("points", 1600).put("daysAgo", 5).put("description", "Catering order"));
        signIn(server, EMAIL, PASSWORD);
        LoyaltyTestSupport.brand().loyaltyType = IBrandProperties.LoyaltyType.TIERS;
        // Built directly, without the main screen, since only the tier screen's own state is
        // checked here.
        TireLoyaltyActivity tier = Robolectric.buildActivity(TireLoyaltyActivity.class).setup().get();
        waitFor(() -> "1600 points".equals(text(tier, R.id.loyalty_points)));
        assertEquals("You have reached", text(tier, R.id.tire_text_view));
        assertEquals("the top tier", text(tier, R.id.next_status_text_view));
        assertEquals(1f, ((TireProgressBarView) tier.findViewById(R.id.tire_progress_bar)).getProgress(), 0.001f);
        assertEquals(View.VISIBLE, tier.findViewById(R.id.tire_detail_text_layout).getVisibility());

        tier.findViewById(R.id.next_status_text_view).performClick();
        idle();
        // This brand has no milestone URL set, so tapping the text must not add the details
        // fragment.
        assertNull(tier.getSupportFragmentManager().findFragmentByTag("tire_detail_fragment"));
    }

    @Test
    public void withoutTheBalanceTheNextTierTextOpensNothing() throws Exception {
        startWithTiers();
        // Stopping the server before the screen is built makes the balance request fail; the
        // expected label is then "0 point".
        server.stop();
        TireLoyaltyActivity tier = Robolectric.buildActivity(TireLoyaltyActivity.class).setup().get();
        waitFor(() -> "0 point".equals(text(tier, R.id.loyalty_points)));

        tier.findViewById(R.id.next_status_text_view).performClick();
        idle();
        assertNull(tier.getSupportFragmentManager().findFragmentByTag("tire_detail_fragment"));
    }

    /** Signs the demo user in on a brand with tiers and a milestone description page. */
    private void startWithTiers() throws Exception {
        server = LoyaltyTestSupport.start(seed -> { });
        signIn(server, EMAIL, PASSWORD);
        LoyaltyTestSupport.Brand brand = LoyaltyTestSupport.brand();
        brand.loyaltyType = IBrandProperties.LoyaltyType.TIERS;
        // The milestone page is served by the stub server under "tiers", appended to its base URL.
        brand.mileStoneUrl = server.baseUrl() + "tiers";
    }
}
