/*
 * Public-field holder for a user's id, display name, email and phone number, with no checks.
 */
package com.zenratra.analytics.modle;

public class CurrentUser {

    public String uid;
    public String displayName;
    public String email;
    public String phoneNumber;

}
