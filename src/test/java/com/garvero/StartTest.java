package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvero.components.G;
import com.garvero.intro.IntroMain;
import com.garvero.intro.IntroOne;
import com.garvero.main.signup.activities.LoginSignUpActivity;

import app.ui.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.AppUtils;

/** Process start, the domain handshake, the intro pages and the device-info sync. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /** The Application prepares channels, the message database and the alarm. */
    @Test
    public void processStartPreparesTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof G);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(nm.getNotificationChannels().size() > 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        assertTrue(context.getDatabasePath("appname.db").exists());
    }

    /** The splash asks the stand-in for the domain, stores it and opens the intro. */
    @Test
    public void splashStoresTheDomainAndOpensIntro() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        StandInRule.waitFor(() -> StandInRule.nextStarted(splash) != null);
        assertEquals(IntroOne.class, StandInRule.nextStarted(splash));
        assertEquals(standIn.server.baseUrl(), UserSession.getDomain());
        assertEquals(AppUtils.getVersionCode(), new UserSession().getVersionForDomain());
        assertEquals(1, standIn.server.requests("/apiv2/version/get-domain").size());
    }

    /** With the server down the splash offers a retry, and retry asks again. */
    @Test
    public void splashOffersRetryWhenTheServerIsDown() {
        standIn.server.stop();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        StandInRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView retry = dialog.findViewById(R.id.tv_dismiss_dialog);
        assertEquals(splash.getString(R.string.dialog_retry), retry.getText().toString());
        ShadowDialog.reset();
        StandInRule.tap(retry);
        StandInRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(null, StandInRule.nextStarted(splash));
    }

    /** The intro's button opens the pager, whose skip opens sign-in. */
    @Test
    public void introLeadsToSignIn() {
        IntroOne one = Robolectric.buildActivity(IntroOne.class).setup().get();
        StandInRule.tap(one.findViewById(R.id.activity_main_one_done_button));
        assertEquals(IntroMain.class, StandInRule.nextStarted(one));
        IntroMain main = Robolectric.buildActivity(IntroMain.class).setup().get();
        StandInRule.tap(main.findViewById(R.id.activity_main_skip));
        assertEquals(LoginSignUpActivity.class, StandInRule.nextStarted(main));
    }

    /** The first intro screen sends the device info once and keeps the record id. */
    @Test
    public void deviceInfoSyncReachesTheServer() {
        Robolectric.buildActivity(IntroOne.class).setup();
        StandInRule.waitFor(() -> new UserSession().getInstallInfoStoredAppId() != 0);
        assertEquals(1, standIn.server.state().installs.size());
        int id = standIn.server.state().installs.keySet().iterator().next();
        assertEquals(id, new UserSession().getInstallInfoStoredAppId());
        assertEquals(AppUtils.getVersionCode(), new UserSession().getInstallInfoStoredAppVersionCode());
    }
}
