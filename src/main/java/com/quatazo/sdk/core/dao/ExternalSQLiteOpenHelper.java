/*
 * Shares one writable SQLite connection among callers by counting opens. The first
 * getWritableDatabase opens it and later calls return the same object. close only really closes
 * once every open has been matched. No tables are created or upgraded here.
 */
package com.quatazo.sdk.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

public class ExternalSQLiteOpenHelper extends SQLiteOpenHelper {
  private static final int VERSION = 1;
  private final AtomicInteger mOpenCounter = new AtomicInteger();
  private SQLiteDatabase mDatabase;

  public ExternalSQLiteOpenHelper(@Nullable Context context, @Nullable String dbName) {
    super(context, dbName, null, VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    /*  不处理建表逻辑  */
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

  @Override
  public synchronized SQLiteDatabase getWritableDatabase() {
    if (mOpenCounter.getAndIncrement() == 0) {
      // Opening new database
      mDatabase = super.getWritableDatabase();
    }
    return mDatabase;
  }

  @Override
  public synchronized void close() {
    // Example: two opens then one close leave the count at 1 and the connection open. The second
    // close reaches 0, drops the field and closes.
    if (mOpenCounter.decrementAndGet() != 0) {
      return;
    }
    // close database
    mDatabase = null;
    super.close();
  }
}
