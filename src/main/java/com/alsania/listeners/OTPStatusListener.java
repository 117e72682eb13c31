/*
 * Callback reporting an OTP status string and the OTP itself, with success and user id.
 */
package com.alsania.listeners;

public interface OTPStatusListener {
    public void onOTPLoaded(boolean success, String otpStatus, int userId, String otp);
}
