package com.quatazo.sdk.base;

import android.content.Context;

import com.quatazo.sdk.core.dao.ExternalSQLiteOpenHelper;

/**
 * Base of the SDK's SQLite DAOs. Subclasses create their tables in onCreate; the connection is the
 * shared, reference-counted one of ExternalSQLiteOpenHelper.
 */
public abstract class BaseDao extends ExternalSQLiteOpenHelper {

    public BaseDao(Context context, String name) {
        super(context, name);
    }
}
