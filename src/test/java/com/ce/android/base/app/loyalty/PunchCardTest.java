/*
 * Switches the test brand to the two punch-card loyalty types and checks which fragment the
 * loyalty screen shows, how the balance appears as punches, and the behaviour of the offer list.
 * The brand must be replaced after sign-in and before openLoyalty, because the loyalty type picks
 * the fragment as the screen is built. The stub server is started fresh in each test and stopped
 * afterwards.
 */
package com.ce.android.base.app.loyalty;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.idle;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.OfferDetailActivity;
import com.ce.android.base.app.fragment.CustomLoyaltyPunchFragment;
import com.ce.android.base.app.fragment.LoyaltyPunchFragment;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PunchCardTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void punchCardShowsPointsAsPunchesKeepsItsOffersOnRefreshAndOpensOne() throws Exception {
        server = LoyaltyTestSupport.start(seed -> { });
        signIn(server, EMAIL, PASSWORD);
        // Only the loyalty type is changed; the other brand settings keep brand.xml's values.
        LoyaltyTestSupport.brand().loyaltyType = IBrandProperties.LoyaltyType.PUNCH_CARD;
        MainActivity main = LoyaltyTestSupport.openLoyalty();
        assertEquals(LoyaltyPunchFragment.class, LoyaltyTestSupport.screen(main).getClass());
        RecyclerView punches = main.findViewById(R.id.rv_punch);
        RecyclerView offers = main.findViewById(R.id.recycler_loyalty_offer);
        // The offers arrive asynchronously, and their adaptor may not be set at first, hence the
        // null check before the count.
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getItemCount() == 2);
        assertEquals("37 punches", text(main, R.id.tv_loyalty_points));
        // On this brand the same seed that other tests read as 370 points is expected to show as
        // 37 punches, one punch item each.
        assertEquals(37, punches.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = main.findViewById(R.id.points_swipe_container);
        ((LoyaltyPunchFragment) LoyaltyTestSupport.screen(main)).onRefresh();
        waitFor(() -> !swipe.isRefreshing() && offers.getVisibility() == View.VISIBLE);
        // The offers must survive a refresh with the same count, not be cleared or duplicated.
        assertEquals(2, offers.getAdapter().getItemCount());

        // Manual measure and layout give the RecyclerView view holders without a window.
        offers.measure(0, 0);
        offers.layout(0, 0, 1000, 400);
        offers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void customPunchCardFillsItsSlotsUpToTheBalanceAndIgnoresTapsOnOffersNotYetEarned() throws Exception {
        server = LoyaltyTestSupport.start(seed -> {
            ObjectNode user = (ObjectNode) seed.path("users").get(0);
            ArrayNode history = user.putArray("pointHistory");
            // A single 6-point entry replaces the history, so the balance is 6.
            history.addObject().put("points", 6).put("daysAgo", 3).put("description", "Order #12");
        });
        signIn(server, EMAIL, PASSWORD);
        LoyaltyTestSupport.brand().loyaltyType = IBrandProperties.LoyaltyType.CUSTOM_PUNCH_CARD;
        MainActivity main = LoyaltyTestSupport.openLoyalty();
        assertEquals(CustomLoyaltyPunchFragment.class, LoyaltyTestSupport.screen(main).getClass());
        RecyclerView punches = main.findViewById(R.id.rv_punch);
        RecyclerView offers = main.findViewById(R.id.recycler_loyalty_offer);
        waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getItemCount() == 2);
        assertEquals("6 punches", text(main, R.id.tv_loyalty_points));
        punches.measure(0, 0);
        punches.layout(0, 0, 1000, 1000);
        // The custom card always shows 10 slots here, whatever the balance; a slot counts as
        // filled when its ImageView is selected.
        assertEquals(10, punches.getAdapter().getItemCount());
        int filled = 0;
        for (int i = 0; i < 10; i++) {
            if (((ImageView) punches.findViewHolderForAdapterPosition(i).itemView).isSelected()) filled++;
        }
        // Filled slots must equal the balance: 6 of the 10.
        assertEquals(6, filled);

        offers.measure(0, 0);
        offers.layout(0, 0, 1000, 400);
        offers.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // With only 6 punches the first offer is treated as not yet earned, so tapping it must
        // start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
