/*
 * Callback delivering registration details: success, the UserClass, an OTP and the user id.
 */
package com.alsania.listeners;

import com.alsania.models.UserClass;

public interface RegistrationListener {
    public void onRegistraionDetailsLoaded(boolean success, UserClass user, String otp, int userId);
}
