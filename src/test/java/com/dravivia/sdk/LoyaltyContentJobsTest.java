/*
 * Covers loyalty points, app content, offers, messages, push devices and the home dashboard. Each
 * test starts from a fresh StubServer with the seeded user already signed in by setUp. Most calls
 * go through a view model and are read back from its LiveData with result or error. Device
 * registration instead goes through FCMRepository's suspend functions, run with runBlocking. The
 * content and offerId helpers re-read app content after each change, so a test can check that a
 * status update, redemption or push reached the server.
 */
package com.dravivia.sdk;

import static com.ce.android.base.app.AppTestSupport.EMAIL;
import static com.ce.android.base.app.AppTestSupport.PASSWORD;
import static com.ce.android.base.app.AppTestSupport.signIn;
import static com.dravivia.sdk.SdkTestSupport.api;
import static com.dravivia.sdk.SdkTestSupport.error;
import static com.dravivia.sdk.SdkTestSupport.page;
import static com.dravivia.sdk.SdkTestSupport.prefs;
import static com.dravivia.sdk.SdkTestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.general.LoyaltyPointHistory;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferRedeemRequest;
import com.dravivia.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentRequest;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse;
import com.dravivia.sdk.data.jackson.devicemanager.DeviceRegisterRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.dravivia.sdk.data.jackson.order.ImHereRequest;
import com.dravivia.sdk.data.jackson.order.ImHereResponse;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.data.jackson.point.PointExternalIDRequest;
import com.dravivia.sdk.data.jackson.push.TriggerPushRequest;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.repositories.FCMRepository;
import com.dravivia.sdk.viewmodels.AppEnvViewModel;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;
import com.dravivia.sdk.viewmodels.LoyaltyCardViewModel;
import com.dravivia.sdk.viewmodels.LoyaltyViewModel;
import com.dravivia.sdk.viewmodels.MessageDetailViewModel;
import com.dravivia.sdk.viewmodels.MessagesViewModel;
import com.dravivia.sdk.viewmodels.OfferDetailViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stub.server.StubServer;

/** Loyalty, messages, offers, devices and the home dashboard, signed in as the seeded user. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyContentJobsTest {
    /**
     * A fixed local timestamp sent with the activity and redemption requests, in the same text
     * pattern the order tests format their times with.
     */
    private static final String NOW = "2026-01-01T12:00:00";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        // Signing in here means every test below runs as the seeded user whose confirmed balance
        // is 370.
        signIn(server, EMAIL, PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new view model on each call and requests page 1 with up to 100 entries, which is
     * enough for the seeded message and offer lists.
     */
    private static AppContentResponse content() throws Exception {
        MessagesViewModel vm = new MessagesViewModel(api());
        return result(vm.getAppContentLiveData(), () -> vm.getAppContent(page(1, 100)));
    }

    /**
     * Looks up an offer by its exact title. orElseThrow fails the test with NoSuchElementException
     * when no offer has that title.
     */
    private static String offerId(String title) throws Exception {
        return content().getOfferList().getOffers().stream().filter(o -> o.getTitle().equals(title)).findFirst().orElseThrow().getDistributedOfferId();
    }

    @Test
    public void loyaltyBalanceTierHistoryExpiringPointsAndExternalId() throws Exception {
        LoyaltyViewModel vm = new LoyaltyViewModel(api());
        // The balance and the tiers come from one call; the next tier needs 30.0 more of its
        // required type.
        PointBalanceResponse balance = result(vm.getPointBalanceLiveData(), vm::getPointBalanceWithLoyaltyTier);
        assertEquals(370, balance.getConfirmedPoints());
        assertEquals("Bronze Silver 30.0", balance.getCurrentLoyaltyTier().getName() + " " + balance.getNextLoyaltyTier().getName()
                + " " + balance.getNumOfTypeRequiredForNextTier());

        List<LoyaltyPointHistory> history = result(vm.getLoyaltyPointHistory(), () -> vm.getLoyaltyHistoryPoints(true));
        // The three history entries add up to the balance: -100 + 320 + 150 = 370.
        assertEquals(List.of(-100, 320, 150), history.stream().map(LoyaltyPointHistory::getPoints).toList());
        assertEquals("Redeemed Free coffee", history.get(0).getDescription());
        // These are points expiring within 30 days. The entry checked is the 50-point welcome
        // bonus, and the next-expiring call must report the same 50 points and the same date.
        List<LoyaltyPointHistory> expiring = result(vm.getExpiringLoyaltyPointHistory(), () -> vm.getExpiringLoyaltyHistoryPoints(30, true));
        assertEquals("50 Welcome bonus", expiring.get(0).getPoints() + " " + expiring.get(0).getDescription());
        NextExpiringPointsResponse next = result(vm.getNextExpiringPoints(), () -> vm.getNextExpirationPoints(30));
        assertEquals(50, next.getNextExpiringPoints());
        assertEquals(expiring.get(0).getExpirationDate(), next.getExpiryDate());

        LoyaltyCardViewModel card = new LoyaltyCardViewModel(api());
        // Setting the external id is confirmed by reading it back from the point balance response.
        result(card.getSetExternalIDLiveData(), () -> card.setExternalID(new PointExternalIDRequest("CARD-42")));
        assertEquals("CARD-42", ((PointBalanceResponse) result(card.getPointBalanceLiveData(), card::getPointBalance)).getExternalId());
    }

    @Test
    public void appContentAndLoyaltyOffers() throws Exception {
        AppContentResponse all = content();
        // Messages come back in this order, and messageAndOfferDetailAndStatus relies on it when
        // it takes index 1 as the welcome message.
        assertEquals(List.of("Tell us how we did", "Welcome!"), all.getMessageList().getMessages().stream().map(MessageDetailBrief::getTitle).toList());
        assertEquals(4, all.getOfferList().getOffers().size());
        LoyaltyViewModel vm = new LoyaltyViewModel(api());
        // Of the four offers in app content, getAppOffers with the flag true returns only these
        // two, in this order.
        AppOffersResponse rewards = result(vm.getAppOfferLiveData(), () -> vm.getAppOffers(page(1, 100), true));
        assertEquals(List.of("$5 off a $25 order", "Free coffee"), rewards.getOffers().stream().map(OfferDetailBrief::getTitle).toList());
    }

    @Test
    public void messageAndOfferDetailAndStatus() throws Exception {
        // Index 1 is the welcome message, following the order asserted in
        // appContentAndLoyaltyOffers.
        String welcome = content().getMessageList().getMessages().get(1).getDistributedMessageId();
        MessageDetailViewModel detail = new MessageDetailViewModel(api());
        DistributedMessageResponse message = result(detail.getMessageDetailLiveData(), () -> detail.getMessageDetails(welcome));
        assertEquals("Welcome! SHAREABLE", message.getTitle() + " " + message.getMessageType());
        // Marking the message READ is checked by re-reading app content, not just by the true
        // status result.
        assertTrue(result(detail.getMessageStatusUpdateLiveData(),
                () -> detail.getMessageStatusUpdate(new DistributedMessageStatusUpdateRequest(welcome, "READ"))));
        assertEquals("READ", content().getMessageList().getMessages().get(1).getStatus());

        OfferDetailViewModel offers = new OfferDetailViewModel(api());
        String tenOff = offerId("10% off your order");
        // The offer status is saved the same way and confirmed from a fresh content read.
        assertTrue(result(offers.getOfferStatusUpdateLiveData(),
                () -> offers.updateDistributedOfferStatus(new DistributedOfferStatusUpdateRequest(tenOff, "SAVED"))));
        assertEquals("SAVED", content().getOfferList().getOffers().stream().filter(o -> o.getDistributedOfferId().equals(tenOff)).findFirst().orElseThrow().getStatus());

        HashMap<String, ArrayList<String>> shared = new HashMap<>();
        shared.put("socialmedia:fb", new ArrayList<>(List.of("post-1")));
        // The request reports one shared post under a single social-media key. The first request
        // earns both a message and an offer.
        ActivityBasedContentRequest activity = new ActivityBasedContentRequest("EN", null, null, NOW, shared);
        ActivityBasedContentResponse given = result(offers.getActivityBasedContentLiveData(), () -> offers.getActivityBasedContent(activity));
        assertEquals("Thanks for sharing", given.getMessageList().getMessages().get(0).getTitle());
        assertEquals("Free cookie for sharing", given.getOfferList().getOffers().get(0).getTitle());
        // Sending the same activity again yields no new message, so the reward is given only once.
        given = result(offers.getActivityBasedContentLiveData(), () -> offers.getActivityBasedContent(activity));
        assertTrue(given.getMessageList().getMessages().isEmpty());
    }

    @Test
    public void redeemingARewardSpendsItsPointsOnce() throws Exception {
        // Redeeming the coffee reward spends 100 points, 370 - 100 = 270, which matches the -100
        // entry in the history.
        String coffee = offerId("Free coffee");
        OfferDetailViewModel vm = new OfferDetailViewModel(api());
        DistributedOfferRedeemRequest redeem = new DistributedOfferRedeemRequest(NOW, null, null, coffee, "S100", null);
        assertTrue(result(vm.getOfferRedeemLiveData(), () -> vm.redeemDistributedOfferById(redeem)));
        LoyaltyCardViewModel card = new LoyaltyCardViewModel(api());
        assertEquals(270, ((PointBalanceResponse) result(card.getPointBalanceLiveData(), card::getPointBalance)).getConfirmedPoints());
        // The same request sent a second time is refused, so points cannot be spent twice on one
        // offer.
        DraviviaException again = error(vm.getOfferRedeemLiveData(), () -> vm.redeemDistributedOfferById(redeem));
        assertEquals("This offer has already been used or has expired.", again.getErrorDescription());
    }

    @Test
    public void deviceRegisterTestPushAndUnregister() throws Exception {
        FCMRepository fcm = new FCMRepository(api());
        // registerFCM is a suspend function. runBlocking with an empty context runs it to
        // completion on the calling thread and returns its Boolean.
        assertTrue(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> fcm.registerFCM("fcm-token-1", new DeviceRegisterRequest("android", "device-1"), c)));
        AppEnvViewModel env = new AppEnvViewModel(api());
        assertTrue(result(env.getSendPushNotificationLiveData(), () -> env.sendPushNotification(new TriggerPushRequest("Hello there", "android", "fcm-token-1"))));
        // The pushed text appears as the first message in app content.
        assertEquals("Hello there", content().getMessageList().getMessages().get(0).getTitle());
        assertTrue(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> fcm.unregisterFCM("device-1", c)));
        // A second unregister of the same device returns false because the device is no longer
        // registered.
        assertFalse(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> fcm.unregisterFCM("device-1", c)));
    }

    @Test
    public void homeDashboardLoadsEverythingItShows() throws Exception {
        HomeScreenViewModel vm = new HomeScreenViewModel(api(), DraviviaAplication.getDataBase());
        // The configuration is requested for the client id held in the SDK context.
        String clientId = SDKContext.getContextInstance().getClientId();
        AppConfigResponse config = result(vm.getWebAppConfigLiveData(), () -> vm.getApplicationConfiguration(clientId));
        assertEquals("EMAIL_CODE", config.getUserAccountVerificationType());
        assertEquals(2, ((AppContentResponse) result(vm.getAppContentLiveData(), () -> vm.getAppContent(page(1, 100)))).getMessageList().getMessages().size());
        assertEquals(370, ((PointBalanceResponse) result(vm.getPointBalanceLiveData(), vm::getPointBalance)).getConfirmedPoints());
        assertEquals(50, ((NextExpiringPointsResponse) result(vm.getNextExpiringPointsLiveData(), () -> vm.getNextExpirationPoints(30))).getNextExpiringPoints());
        assertEquals("Dana", ((UserDetailsResponse) result(vm.getUserDetailsLiveData(), vm::getUserDetails)).getFirstName());
        UpdateUserDetailsRequest optOut = new UpdateUserDetailsRequest();
        // Extended attributes are sent as a map of strings, so the opt-out value is the text
        // false.
        optOut.setExtendedAttributes(new HashMap<>(Map.of("SMS_OPT_IN", "false")));
        assertTrue(result(vm.getUpdateUserDetailsStatusLiveData(), () -> vm.updateUserDetails(optOut)));
        assertEquals("50.00", ((GiftCardResponse) result(vm.getDefaultGiftCardLiveData(), vm::getDefaultGiftCard)).getCardAccountBalance());

        // Requests the first page of 20 stores within radius 50 of the given point; two seeded
        // stores fall inside.
        StoresRequest near = new StoresRequest();
        near.setPaging(page(0, 20));
        near.setRadius(50);
        Location here = new Location("test");
        here.setLatitude(39.80);
        here.setLongitude(-89.64);
        near.setLocation(here);
        StoresResponse stores = result(vm.getLocationsLiveData(), () -> vm.getLocations(near));
        assertEquals(2, stores.getStores().size());

        // The seeded user has nothing in the flag-true list, so marking arrival returns the
        // message for that case instead of naming an order.
        OrderHistoryResponse waiting = result(vm.getImHereLiveData(), () -> vm.getImHere(page(0, 100), true));
        assertTrue(waiting.getOrders().isEmpty());
        ImHereRequest arrived = new ImHereRequest();
        arrived.setUserId(prefs().getString("userId", null));
        ImHereResponse answer = result(vm.getMarkImHereLiveData(), () -> vm.markImHere(arrived));
        assertEquals("You have no orders waiting for pickup right now.", answer.getMessage());
    }
}
