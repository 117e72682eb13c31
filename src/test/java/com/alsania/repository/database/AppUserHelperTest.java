/*
 * Checks that the user database keeps a pupil as the login stores it: the id is absent before
 * addUser and present after, chosen fields read back unchanged, and the count is one.
 */
package com.alsania.repository.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsania.models.UserClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUserHelperTest {

    @Test
    public void storesAPupilAsTheLoginDoes() {
        AppUserHelper helper = new AppUserHelper(RuntimeEnvironment.getApplication());
        // The constructor takes the pupil's fields by position; the asserts below confirm that
        // username, password, class id and school code land in the right places.
        UserClass pupil = new UserClass("8444", "stu01", "claret@01", "https://test.service.example/files/photo1.png", null,
                "A1001", "Ravi Kumar", "Male", "V - A", "Suresh Kumar", "Lakshmi", "9000000001", "9000000002", "12",
                "Narasannapeta", "957", "", "CLARETNP", "1", "1", "1", "https://www.school.example");
        assertFalse(helper.checkUserByIDAvailable("8444"));
        helper.addUser(pupil);
        assertTrue(helper.checkUserByIDAvailable("8444"));
        // Setting the previous sync time must leave the other stored fields as they were.
        helper.updateUserPrevsyncDt("8444", "2026-12-18 10:00:00");

        UserClass stored = helper.getUserDetails("8444");
        assertEquals("stu01", stored.getUsername());
        assertEquals("claret@01", stored.getPassword());
        assertEquals("957", stored.getClassId());
        assertEquals("CLARETNP", stored.getSchoolCode());
        assertEquals(1, helper.getUserCount());
        assertEquals("8444", helper.getUserIds()[0]);
    }
}
