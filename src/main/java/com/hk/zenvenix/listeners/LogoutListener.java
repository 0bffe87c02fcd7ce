package com.hk.zenvenix.listeners;

/**
 * Told once for each logout.
 */
public interface LogoutListener {
    void onLogout();
}
