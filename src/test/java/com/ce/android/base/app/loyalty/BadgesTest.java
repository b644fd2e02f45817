/*
 * Loads the signed-in user's badges through the SDK view model against the stub server, then feeds
 * the successful response into the app's badge list adaptor. The test checks the item count and
 * the title and short description each row shows. The sign-in must happen before the view model is
 * built, so that its request runs as that user.
 */
package com.ce.android.base.app.loyalty;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.ce.android.base.app.AppTestSupport.waitFor;
import static com.ce.android.base.app.loyalty.LoyaltyTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.BadgesArrayAdaptor;
import com.dravivia.sdk.data.jackson.badges.BadgesResponse;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.BadgesViewModel;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void earnedBadgesLoadAndShowTheirNameAndDescription() throws Exception {
        // Gives the first seeded user a single 1200-point entry from five days ago; with that
        // history the test expects exactly the two badges Member and High Roller.
        server = LoyaltyTestSupport.start(seed -> ((ObjectNode) seed.path("users").get(0)).putArray("pointHistory")
                .addObject().put("points", 1200).put("daysAgo", 5).put("description", "Catering order"));
        signIn(server, EMAIL, PASSWORD);
        BadgesViewModel viewModel = new BadgesViewModel(DraviviaAplication.getApplicationNetworkService());
        AtomicReference<Either<BadgesResponse, ?>> result = new AtomicReference<>();
        // The observer stores whatever the live data emits, so the later wait ends at the first
        // emission, whether it holds the response or an error.
        viewModel.getBadgesLiveData().observeForever(result::set);
        viewModel.getBadges(0, 20);
        waitFor(() -> result.get() != null);

        // The cast assumes the success side of Either; a failed load surfaces here as a
        // ClassCastException rather than as an assertion message.
        BadgesResponse badges = ((Either.Left<BadgesResponse, ?>) result.get()).component1();
        BadgesArrayAdaptor adaptor = new BadgesArrayAdaptor(DraviviaAplication.getContext(), badges.getSegments());
        assertEquals(2, adaptor.getCount());
        FrameLayout parent = new FrameLayout(DraviviaAplication.getContext());
        // The parent is a bare FrameLayout because the adaptor needs only a ViewGroup to inflate
        // rows into; the activity is never started here.
        View member = adaptor.getView(0, null, parent);
        assertEquals("Member", text(member, R.id.badge_title));
        assertEquals("Joined the rewards program", text(member, R.id.badge_short_description));
        // Passing the first row back as the convert view checks that a reused row is rebound to
        // the second badge's title.
        assertEquals("High Roller", text(adaptor.getView(1, member, parent), R.id.badge_title));
    }
}
