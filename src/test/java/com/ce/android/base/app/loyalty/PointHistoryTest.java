/*
 * Checks the point history bottom sheet opened from the loyalty screen, the expiring-points
 * reminder banner, and how the expiring-points notification intent routes into the rewards screen.
 * Most tests seed the first user with a known history through startWithHistory and wait for the
 * balance text before interacting. The sheet is a child fragment of the screen in the main
 * container and is found by its tag. Whether the banner was closed is kept on the application
 * instance, so it survives reopening the loyalty screen within a test.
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PointHistoryTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The seeded user with six 10-point lots expiring in 20 to 25 days and 100 points earned lately. */
    private void startWithHistory() throws Exception {
        // The seed turns on the expiration modal in the app config and replaces the first user's
        // history, so every count below follows from these seven entries.
        server = LoyaltyTestSupport.start(seed -> {
            ((ObjectNode) seed.path("appConfig").path("loyalty").path("displayLoyaltyPointsExpiration")).put("displayModal", true);
            // Loop values i = 0 to 5 give entries 345 down to 340 days old, at 10 points each;
            // adding the 100-point order, the balance is 6 × 10 + 100 = 160.
            ArrayNode history = ((ObjectNode) seed.path("users").get(0)).putArray("pointHistory");
            for (int i = 0; i < 6; i++) {
                history.addObject().put("points", 10).put("daysAgo", 345 - i).put("description", "Visit " + i);
            }
            history.addObject().put("points", 100).put("daysAgo", 10).put("description", "Order #90");
        });
        signIn(server, EMAIL, PASSWORD);
    }

    @Test
    public void historySheetListsExpiringAndPastPointsPagesToTheEndAndShowsAllAgainWhenReopened() throws Exception {
        startWithHistory();
        MainActivity main = LoyaltyTestSupport.openLoyalty();
        // Waiting for the balance text ensures the account has loaded before the details link is
        // tapped.
        waitFor(() -> "160 points".equals(text(main, R.id.tv_loyalty_points)));
        main.findViewById(R.id.tv_view_details).performClick();
        idle();
        Fragment sheet = sheet(main);
        RecyclerView expiring = sheet.requireView().findViewById(R.id.expiringHistoryRecyclerView);
        RecyclerView other = sheet.requireView().findViewById(R.id.otherPointHistoryRecyclerView);
        // Both lists start with one page of five rows: the expiring list shows 5 of its 6 lots,
        // and the other list shows 5 of its 7 entries, which are the six lots plus the order.
        waitFor(() -> expiring.getAdapter().getItemCount() == 5 && other.getAdapter().getItemCount() == 5);
        assertEquals("Points expiring in the next 30 days", text(sheet.requireView(), R.id.expiringListTitleTextView));
        View first = row(expiring, 0);
        assertEquals("10 points", text(first, R.id.pointTextView));
        // The first expiring row is expected to fall due 20 days from today, the nearest of the
        // lots, formatted as MM/dd/yyyy.
        assertEquals("Expires on " + LocalDate.now().plusDays(20).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")),
                text(first, R.id.expirationDateTextView));
        // The order is the newest entry, so it comes first in the other list.
        assertEquals("Order #90", text(row(other, 0), R.id.locationTextView));

        // One tap on each "more" link must load everything that is left (6 and 7 rows), after
        // which both links are hidden because no page remains.
        sheet.requireView().findViewById(R.id.expiringListMoreTextView).performClick();
        sheet.requireView().findViewById(R.id.otherPointListMoreTextView).performClick();
        waitFor(() -> expiring.getAdapter().getItemCount() == 6 && other.getAdapter().getItemCount() == 7);
        assertEquals(View.GONE, sheet.requireView().findViewById(R.id.expiringListMoreTextView).getVisibility());
        assertEquals(View.GONE, sheet.requireView().findViewById(R.id.otherPointListMoreTextView).getVisibility());

        ((DialogFragment) sheet).dismiss();
        idle();
        main.findViewById(R.id.tv_view_details).performClick();
        idle();
        RecyclerView reopened = sheet(main).requireView().findViewById(R.id.otherPointHistoryRecyclerView);
        waitFor(() -> reopened.getAdapter().getItemCount() == 5);
        assertEquals(View.VISIBLE, sheet(main).requireView().findViewById(R.id.otherPointListMoreTextView).getVisibility());
    }

    @Test
    public void expiringPointsReminderOpensTheHistoryAndOnceClosedStaysAway() throws Exception {
        startWithHistory();
        MainActivity main = LoyaltyTestSupport.openLoyalty();
        // The reminder banner is added to the view tree, so its appearance is detected by
        // findViewById returning non-null.
        waitFor(() -> main.findViewById(R.id.container_Layout) != null);
        // The banner names the nearest expiring lot: 10 points due in 20 days.
        assertEquals("10 points expire on " + LocalDate.now().plusDays(20).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")),
                text(main, R.id.message));
        main.findViewById(R.id.container_Layout).performClick();
        idle();
        waitFor(() -> sheet(main) != null);
        ((DialogFragment) sheet(main)).dismiss();

        // Pops the loyalty screen so that tapping the rewards button builds it again and
        // re-evaluates the banner.
        main.getSupportFragmentManager().popBackStackImmediate();
        main.findViewById(R.id.main_loyalty_button).performClick();
        waitFor(() -> main.findViewById(R.id.container_Layout) != null);
        main.findViewById(R.id.close_button).performClick();
        // The pause lets work on other threads finish; idle() then drains the main looper before
        // the application-wide flag is checked.
        Thread.sleep(300);
        idle();
        assertTrue(DraviviaAplication.getDraviviaAplicationInstance().isExpiringLoyaltyNotificationClosedByUser());

        main.getSupportFragmentManager().popBackStackImmediate();
        main.findViewById(R.id.main_loyalty_button).performClick();
        idle();
        waitFor(() -> "160 points".equals(text(main, R.id.tv_loyalty_points)));
        Thread.sleep(300);
        idle();
        // Once closed, the banner must not come back even after the balance has reloaded.
        assertNull(main.findViewById(R.id.container_Layout));
    }

    @Test
    public void withoutAnyPointHistoryTheSheetSaysSoAndShowsNoList() throws Exception {
        // putArray replaces the user's history with an empty array, so the balance is 0 and both
        // lists have nothing to show.
        server = LoyaltyTestSupport.start(seed -> ((ObjectNode) seed.path("users").get(0)).putArray("pointHistory"));
        signIn(server, EMAIL, PASSWORD);
        MainActivity main = LoyaltyTestSupport.openLoyalty();
        waitFor(() -> "0 points".equals(text(main, R.id.tv_loyalty_points)));
        main.findViewById(R.id.tv_view_details).performClick();
        idle();
        View sheet = sheet(main).requireView();
        // An empty history is expected to show the load-error text and hide both lists, not to
        // show two empty lists.
        waitFor(() -> sheet.findViewById(R.id.fullErrorText).getVisibility() == View.VISIBLE);
        assertEquals("Your point history could not be loaded.", text(sheet, R.id.fullErrorText));
        assertEquals(View.GONE, sheet.findViewById(R.id.expiringHistoryRecyclerView).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.otherPointHistoryRecyclerView).getVisibility());
    }

    @Test
    public void theExpiringPointsNotificationOpensTheRewardsWithTheHistoryAndNoReminder() throws Exception {
        startWithHistory();
        MainActivity main = LoyaltyTestSupport.openMain();
        // The first activity only brings up the app state; it is finished so that the activity
        // built from the notification intent is the one under test.
        main.finish();
        MainActivity fromNotification = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra(MainActivity.EXTRA_FROM_EXPIRING_NOTIFICATION, true)).setup().get();
        idle();
        waitFor(() -> sheet(fromNotification) != null);
        // Opening from the notification is expected to set the same closed flag as tapping the
        // banner's close button, which is why no banner appears afterwards.
        assertTrue(DraviviaAplication.getDraviviaAplicationInstance().isExpiringLoyaltyNotificationClosedByUser());
        waitFor(() -> "160 points".equals(text(fromNotification, R.id.tv_loyalty_points)));
        assertNull(fromNotification.findViewById(R.id.container_Layout));
    }

    private static Fragment sheet(MainActivity main) {
        return LoyaltyTestSupport.screen(main).getChildFragmentManager().findFragmentByTag("pointsBottomSheetFragment");
    }

    /**
     * The RecyclerView has no real window, so it is measured and laid out by hand; without this no
     * view holders exist and the lookup returns null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
