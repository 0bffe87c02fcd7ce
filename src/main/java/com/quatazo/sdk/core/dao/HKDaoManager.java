/*
 * Singleton created on the first getInstance through the holder class, which the JVM initializes
 * once. It holds the login-user DAO on the SDK's shared database file.
 */
package com.quatazo.sdk.core.dao;

import android.app.Application;

import com.quatazo.sdk.login.dao.LoginUserDao;

/**
 * Opens the SDK's DAOs on the application.
 */
public class HKDaoManager {

    private static final String DB_NAME = "hk_sdk.db";

    private LoginUserDao mLoginUserDao;

    private static class SingleHolder {
        public static final HKDaoManager INSTANCE = new HKDaoManager();
    }

    private HKDaoManager() {
    }

    public static HKDaoManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void init(Application app) {
        // Each call builds a new LoginUserDao and replaces the previous one; the name is fixed, so
        // every DAO opens the same database.
        mLoginUserDao = new LoginUserDao(app, DB_NAME);
    }

    /**
     * Null until init has run.
     */
    public LoginUserDao getLoginUserDao() {
        return mLoginUserDao;
    }
}
