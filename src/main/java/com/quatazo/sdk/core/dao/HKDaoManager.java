package com.quatazo.sdk.core.dao;

import android.app.Application;
import android.content.Context;

import com.hk.zenvenix.common.utils.Utils;
import com.quatazo.sdk.login.dao.LoginUserDao;

/**
 * Opens the SDK's DAOs once, on the application context.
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

    /**
     * A null application falls back to the process Application. Later calls keep the first DAO.
     */
    public synchronized void init(Application app) {
        if (mLoginUserDao != null) {
            return;
        }
        Context context = app != null ? app : Utils.getApp();
        mLoginUserDao = new LoginUserDao(context.getApplicationContext(), DB_NAME);
    }

    /**
     * Null until init has run.
     */
    public LoginUserDao getLoginUserDao() {
        return mLoginUserDao;
    }
}
