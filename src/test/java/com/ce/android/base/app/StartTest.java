/*
 * Runs the launcher under Robolectric against a stub server and checks that it hands over to the
 * home screen with the app config loaded. setUp starts the server and the app before each test,
 * and tearDown stops the server, so each test gets a fresh server. The test waits for the
 * launcher's next started intent. It then builds the home activity from that same intent and reads
 * its title, welcome and points texts, which show the signed-out state.
 */
package com.ce.android.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.activity.StarterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherLoadsTheConfigAndOpensTheHomeScreen() throws Exception {
        ActivityController<StarterActivity> starter = Robolectric.buildActivity(StarterActivity.class).setup();
        // The one-element array lets the lambda store the intent, because a captured local must be
        // effectively final. getNextStartedActivity returns null until the launcher has started
        // something, and it consumes the intent it returns.
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(starter.get()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertEquals("Rewards", ((TextView) main.findViewById(R.id.main_title_text)).getText().toString());
        assertEquals("Welcome", ((TextView) main.findViewById(R.id.home_welcome_text)).getText().toString());
        assertEquals("Sign in to see your points and offers.",
                ((TextView) main.findViewById(R.id.home_points_text)).getText().toString());
    }
}
