/*
 * Wraps a single passcode string that can be given at construction or set later; the no-argument
 * constructor leaves it null.
 */
package com.alsania.models;

/** The app passcode. */
public class Passcode {

    private String passcode;

    public Passcode() {
    }

    public Passcode(String passcode) {
        this.passcode = passcode;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }
}
