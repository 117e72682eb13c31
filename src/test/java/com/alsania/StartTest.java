package com.alsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsania.apputil.AppUtils;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.ActivitySplash;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void withNoPupilStoredTheSplashOpensTheLoginScreen() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        follow(splash, ActivityRegistration.class);
        assertEquals("https://test.service.example/webservice/mobileservice.asmx/", AppUtils.G_SERVICE_URL);
    }

    @Test
    public void aRightPairLogsInAndOpensTheHomeScreen() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActivityRegistration login = follow(splash, ActivityRegistration.class);
        type(login, R.id.edit_username, "stu01");
        type(login, R.id.edit_password, "claret@01");
        tap(login, R.id.btnLogin);
        ActivityHome home = follow(login, ActivityHome.class);
        assertEquals("8444", AppUtils.G_USERID);
        assertTrue(home.findViewById(R.id.toolbar) != null);
    }
}
