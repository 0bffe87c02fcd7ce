package com.quatazo.sdk.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.utils.Utils;
import com.quatazo.sdk.core.dao.HKDaoManager;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.login.dao.LoginUserDao;

import java.util.List;

/**
 * (用户管理) Holds the logged-in user. Login history lives in LoginUserDao; the last user name,
 * the one-key user name and the visitor account are kept in SharedPreferences.
 */
public class UserManager {

    private static final String KEY_LAST_USER = "hk_last_user";
    private static final String KEY_ONE_KEY_USER = "hk_one_key_user";
    private static final String KEY_VISITOR_NAME = "hk_visitor_name";
    private static final String KEY_VISITOR_PWD = "hk_visitor_pwd";

    /**
     * The live object passed to saveUser; null when nobody is logged in.
     */
    private HKUser mUser;

    /**
     * Name of the last logged-in user, used for auto login. Loaded by init().
     */
    private String mCacheUserName;

    private static class SingleHolder {
        public static final UserManager INSTANCE = new UserManager();
    }

    private UserManager() {
    }

    public static UserManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Needs HKDaoManager.init to have run first.
     */
    public void init() {
        mCacheUserName = getSp().getString(KEY_LAST_USER, "");
    }

    /**
     * Makes the user current, stamps the login time, stores it in the history and remembers its
     * name for the next auto login.
     */
    public void saveUser(HKUser user) {
        if (user == null) {
            return;
        }
        mUser = user;
        user.setTime(System.currentTimeMillis());
        getDao().addUser(user);
        mCacheUserName = user.getUserName();
        getSp().edit().putString(KEY_LAST_USER, mCacheUserName).apply();
        SocketManager.getInstance().setLoginUser(user);
    }

    public HKUser getUser() {
        return mUser;
    }

    /**
     * A blocked user counts as not logged in.
     */
    public boolean isLogin() {
        return mUser != null && !mUser.isForbidLogin();
    }

    public long getUserId() {
        return mUser == null ? 0 : mUser.getUserId();
    }

    public String getUserName() {
        return mUser == null ? "" : mUser.getUserName();
    }

    public String getToken() {
        return mUser == null ? "" : mUser.getToken();
    }

    public boolean isHKUser() {
        return mUser != null && mUser.isHKUser();
    }

    /**
     * True when the last user is still in the history with a token.
     */
    public boolean isAutoLogin() {
        if (TextUtils.isEmpty(mCacheUserName)) {
            return false;
        }
        HKUser user = findUser(mCacheUserName);
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    public String getCacheUserName() {
        return mCacheUserName;
    }

    public HKUser findUser(String userName) {
        return getDao().findUser(userName);
    }

    /**
     * Newest login first.
     */
    public List<HKUser> findAllUser() {
        return getDao().getAllUser();
    }

    public boolean hasHistoryAccount() {
        return getDao().hasUser();
    }

    public boolean updateUser(HKUser user) {
        return getDao().updateUser(user);
    }

    public boolean deleteUser(String userName) {
        return getDao().deleteUser(userName);
    }

    /**
     * Drops the current user and the remembered last user; the history stays.
     */
    public void clearLastUser() {
        mUser = null;
        mCacheUserName = "";
        getSp().edit().remove(KEY_LAST_USER).apply();
    }

    /**
     * The next login then goes through the account choice instead of auto login.
     */
    public void logout() {
        clearLastUser();
    }

    public String getOneKeyLoginUserName() {
        return getSp().getString(KEY_ONE_KEY_USER, "");
    }

    public void saveOneKeyLoginUserName(String userName) {
        getSp().edit().putString(KEY_ONE_KEY_USER, userName).apply();
    }

    /**
     * The password comes back as stored, encrypted with the user name as key.
     */
    public HKUser getVisitorUser() {
        SharedPreferences sp = getSp();
        String userName = sp.getString(KEY_VISITOR_NAME, "");
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        return new HKUser(userName, sp.getString(KEY_VISITOR_PWD, ""));
    }

    public void saveVisitorUser(String userName, String encryptedPwd) {
        getSp().edit()
                .putString(KEY_VISITOR_NAME, userName)
                .putString(KEY_VISITOR_PWD, encryptedPwd)
                .apply();
    }

    public void clearVisitorUser() {
        getSp().edit()
                .remove(KEY_VISITOR_NAME)
                .remove(KEY_VISITOR_PWD)
                .apply();
    }

    private LoginUserDao getDao() {
        return HKDaoManager.getInstance().getLoginUserDao();
    }

    private SharedPreferences getSp() {
        return Utils.getApp().getSharedPreferences(HKConfig.SP_NAME, Context.MODE_PRIVATE);
    }
}
