/*
 * Stand-in for the carrier one-key sign-in SDK (com.rich.oauth): its constants.
 */
package com.rich.oauth.util;

public class AuthConstants {
    /**
     * Shake the privacy row when login is tapped without the box ticked.
     */
    public static final int AUTHUNCHECKWAY_SHAKE = 1;
}
