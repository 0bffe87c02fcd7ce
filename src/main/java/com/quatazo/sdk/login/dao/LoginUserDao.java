/*
 * Stores remembered login accounts in a SQLite table, passing password and token through
 * DescUtil.encrypt keyed by the user id before writing and through DescUtil.decrypt when reading.
 * Reads go through getColumns and createUserFromCursor and writes through createValues, while
 * addUser looks the user name up first and then updates the existing row instead of adding
 * another. An in-memory row count in mAtomicCount starts at -1, meaning unknown; getAllUser and
 * hasUser() fill it from a query, and insertUser and deleteUser adjust it by one only once it is
 * known. Most methods catch exceptions and fall back to an empty list, null or false, printing the
 * stack trace only in debug builds.
 */
package com.quatazo.sdk.login.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.utils.HKLogger;
import com.quatazo.sdk.base.BaseDao;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.utils.DescUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录用户缓存数据存取
 */
public class LoginUserDao extends BaseDao {

    private static final String TABLE_NAME="user_history";

    private static final String KEY_ID="id";

    private static final String KEY_USERNAME="username";

    private static final String KEY_PHONE = "phone";

    private static final String KEY_TOKEN = "token";

    private static final String KEY_USER_ID = "user_id";

    private static final String KEY_PASSWORD="password";

    private static final String KEY_LAST_TIME= "last_time";

    /**
     * Holds -1 for "not yet counted"; otherwise it holds the last counted rows plus or minus one
     * for each successful insertUser or deleteUser on this instance.
     */
    protected final AtomicInteger mAtomicCount=new AtomicInteger();

    public LoginUserDao(Context context, String name) {
        super(context, name);
        mAtomicCount.set(-1);//default is -1
    }


    /**
     * 创建用户历史表
     */
    @Override
    public void onCreate(SQLiteDatabase db){
        // The username column has no unique constraint; the lookup in addUser before writing is
        // what keeps one row per name.
        db.execSQL("create table if not exists user_history (id integer primary key,user_id integer, username text, phone text, password text, token text, last_time integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 查找所有缓存账号
     */
    public List<HKUser> getAllUser(){
        try{
            SQLiteDatabase db=getWritableDatabase();

            // Rows are sorted newest first by last_time, so index 0 of the returned list is the
            // most recently used account.
            Cursor cursor= db.query(TABLE_NAME, getColumns(), null,null, null, null,
                    KEY_LAST_TIME +" desc");
            int count=cursor.getCount();
            // This full-table query also refreshes the cached count, so a later hasUser() call
            // skips its own query.
            mAtomicCount.set(count);

            if(count==0){
                cursor.close();
                return new ArrayList<>();
            }
            List<HKUser> userData=new ArrayList<>();
            while(cursor.moveToNext()){
                HKUser user= createUserFromCursor(cursor);
                userData.add(user);
            }
            cursor.close();
            return userData;
        }catch (Exception e){
            if(HKConfig.get().isDebug()){
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public boolean addUser(HKUser user){
        // An existing name is overwritten in place with every field from user, including
        // last_time; otherwise a new row is added and the cached count goes up.
        if(hasUser(user.getUserName())){
            return updateUser(user);
        }else{
            return insertUser(user);
        }
    }

    /**
     * 批量新增用户信息，存在则更新
     */
    public boolean addUserList(List<HKUser> userList){
        boolean isSuc=true;
        SQLiteDatabase db=getWritableDatabase();
        // All adds run in one transaction on this database; the first add that returns false stops
        // the loop, and without setTransactionSuccessful, endTransaction rolls back the rows
        // written before it. An empty list keeps isSuc true, so the method returns true.
        db.beginTransaction();
        try{
            for(HKUser user:userList){
                isSuc=addUser(user);
                if(!isSuc){
                    break;
                }
            }
            if(isSuc){
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            if(HKConfig.get().isDebug()){
                e.printStackTrace();
            }
        }
        db.endTransaction();
        return isSuc;
    }

    /**
     * true 已经有数据
     *
     * false 没数据
     */
    public boolean hasUser(){
        HKLogger.e("mAtomicCount "+mAtomicCount.get());
        // Only queries while the counter is still -1, meaning neither getAllUser nor an earlier
        // call has counted yet; after that it answers from the counter. If the query throws, the
        // counter stays -1, and since -1 != 0 the method returns true.
        if(mAtomicCount.get()==-1){//查一次
            try{
                HKLogger.e("start find count");
                SQLiteDatabase db=getWritableDatabase();
                Cursor cursor= db.query(TABLE_NAME, getColumns(), null,null, null, null,null);

                if(cursor!=null){
                    mAtomicCount.set(cursor.getCount());
                    cursor.close();
                }
            }catch (Exception e){
                if(HKConfig.get().isDebug()){
                    e.printStackTrace();
                }
            }
        }
        return mAtomicCount.get()!=0;
    }

    public boolean hasUser(String name){
        try {
            SQLiteDatabase db=getWritableDatabase();
            // Selects only the username column because only the match count matters; matching is
            // exact under SQLite's default binary collation.
            Cursor cursor = db.query(TABLE_NAME, new String[]{KEY_USERNAME}, KEY_USERNAME + " = ? ", new String[]{name}, null, null, null);
            boolean exists = false;
            try {
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return exists;
        } catch (Exception e) {
            if(HKConfig.get().isDebug()){
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 查找指定用户
     */
    public HKUser findUser(String userName){
        // A null or empty name returns null without touching the database; otherwise only the
        // first matching row, if any, is decoded.
        if(TextUtils.isEmpty(userName)){
            return null;
        }
        try{
            SQLiteDatabase db=getWritableDatabase();
            Cursor cursor= db.query(TABLE_NAME, getColumns(), KEY_USERNAME + " = ? ",
                    new String[] {userName}, null, null,null);
            HKUser user=null;

            if(cursor.moveToFirst()){
                user= createUserFromCursor(cursor);
            }
            cursor.close();
            return user;
        }catch (Exception e){
            if(HKConfig.get().isDebug()){
                e.printStackTrace();
            }
        }
        return null;
    }
    public boolean insertUser(HKUser user){
        try {
            SQLiteDatabase db=getWritableDatabase();
            ContentValues values= createValues(user);
            // insert returns -1 on failure, so any other row id counts as success.
            boolean inserted= db.insert(TABLE_NAME, "0",values)!=-1;
            // -1 stays until hasUser() has counted the table once.
            if(inserted && mAtomicCount.get() != -1){
                mAtomicCount.getAndIncrement();
            }
            return inserted;
        } catch (Exception e) {
            if(HKConfig.get().isDebug()){
                e.printStackTrace();
            }
        }

        return false;
    }

    public boolean deleteUser(String  userName){
        try{
            SQLiteDatabase db=getWritableDatabase();

            boolean deleted= db.delete(TABLE_NAME, KEY_USERNAME + "= ?",
                    new String[] {userName}) > 0;

            if(deleted && mAtomicCount.get() != -1){
                mAtomicCount.decrementAndGet();
            }
            return deleted;
        }catch (Exception e){
            if(HKConfig.get().isDebug()){
                e.printStackTrace();
            }

        }
        return false;
    }

    public boolean updateUser(HKUser user){
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues updateValues = createValues(user);
            // Succeeds only if at least one row matches the user name; every column is rewritten
            // from createValues, so an empty password or token on user clears the stored one.
            return db.update(TABLE_NAME, updateValues,
                    KEY_USERNAME + " = ?", new String[]{user.getUserName()}) > 0;
        }catch (Exception e){
            if(HKConfig.get().isDebug()){
                e.printStackTrace();
            }
        }
        return false;
    }

    protected ContentValues createValues(HKUser user){
        ContentValues values=new ContentValues();
        // Password and token are encoded with DescUtil.encrypt, keyed by the user id as text (id
        // 1024 gives "1024"); empty values are stored as "" without encoding.
        values.put(KEY_USER_ID, user.getUserId());
        values.put(KEY_LAST_TIME, user.getTime());
        values.put(KEY_USERNAME, user.getUserName());
        values.put(KEY_PHONE, user.getPhone());
        if(!TextUtils.isEmpty(user.getPassword())){
            values.put(KEY_PASSWORD, DescUtil.encrypt(user.getPassword(), user.getUserId()+""));
        }else {
            values.put(KEY_PASSWORD, "");
        }
        if(!TextUtils.isEmpty(user.getToken())){
            values.put(KEY_TOKEN, DescUtil.encrypt(user.getToken(), user.getUserId()+""));
        }else {
            values.put(KEY_TOKEN, "");
        }
        return values;
    }

    protected HKUser createUserFromCursor(Cursor cursor){
        HKUser user=new HKUser();
        user.setUserName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USERNAME)));
        // user_id is read before password and token because their decryption key is this id as a
        // string.
        user.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_USER_ID)));
        user.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_LAST_TIME)));
        // Phone, password and token are optional because getColumnIndex returns -1 for a column
        // the cursor lacks, while name, id and time must be present or getColumnIndexOrThrow
        // throws.
        int index = cursor.getColumnIndex(KEY_PHONE);
        if(index != -1){
            user.setPhone(cursor.getString(index));
        }
        index = cursor.getColumnIndex(KEY_PASSWORD);
        if(index != -1){
            user.setPassword(DescUtil.decrypt(cursor.getString(index), user.getUserId()+""));
        }
        index = cursor.getColumnIndex(KEY_TOKEN);
        if(index != -1){
            user.setToken(DescUtil.decrypt(cursor.getString(index), user.getUserId()+""));
        }
        return user;
    }

    @NonNull
    protected String[] getColumns(){
        // Column list shared by getAllUser, hasUser() and findUser; createUserFromCursor needs at
        // least username, user_id and last_time from it.
        return new String[]{KEY_ID, KEY_USER_ID,KEY_USERNAME, KEY_PHONE, KEY_PASSWORD, KEY_TOKEN, KEY_LAST_TIME};
    }
}
