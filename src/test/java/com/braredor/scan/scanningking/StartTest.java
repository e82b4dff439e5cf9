/*
 * Checks start-up as the launcher starts the app. On a first start the splash screen must show the
 * app name and a dialog with agree and disagree buttons; the texts are printed and a screenshot is
 * written. With the agreement and guide flags saved, the splash must finish and start MainActivity
 * whether the config request reaches the local server or meets a closed port.
 */
package com.braredor.scan.scanningking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.braredor.common.utils.SpUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The app starts as the launcher starts it; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        // Reuses a server already listening on the port, so running this class with others starts
        // it once.
        TestSupport.startServer();
    }

    @Before
    public void nativeTables() throws Exception {
        TestSupport.fillNativeTables();
    }

    @Test
    public void firstStartShowsSplashAndAgreement() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        // The agreement dialog appears asynchronously, so the test idles the looper until one
        // exists.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog agreement = ShadowDialog.getLatestDialog();
        List<String> texts = TestSupport.texts(splash);
        // Dialog texts live in a separate window, so they are gathered from its decor view and
        // added to the screen's.
        texts.addAll(TestSupport.texts(agreement.getWindow().getDecorView()));
        System.out.println("Screen texts: " + texts);
        // The PNG lands under target/screens, with the dialog drawn over a dimmed screen.
        System.out.println("Screenshot: " + TestSupport.screenshot(splash, agreement, "splash").getAbsolutePath());
        assertTrue(texts.contains(splash.getString(R.string.app_name)));
        assertTrue(texts.contains("同意") && texts.contains("不同意"));
    }

    @Test
    public void returningUserGoesToMainOnceConfigAnswersOrFails() {
        SpUtil.saveBoolean(RuntimeEnvironment.getApplication(), "isAgreeUserAgreement", true);
        SpUtil.saveBoolean(RuntimeEnvironment.getApplication(), "isGuide", true);
        // The first host answers and the second refuses connections; both must end at
        // MainActivity.
        for (String host : new String[]{"http://127.0.0.1:" + TestSupport.PORT + "/", "http://127.0.0.1:1/"}) {
            System.setProperty("scan.api.host", host);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestSupport.waitFor(splash::isFinishing, 20000);
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
        // Put back so later tests in the JVM talk to the running server.
        System.setProperty("scan.api.host", "http://127.0.0.1:" + TestSupport.PORT + "/");
    }
}
