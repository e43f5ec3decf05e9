package com.selvenia.bokoredo;

import android.app.Application;

import io.realm.Realm;

/**
 * Sets up the database (Realm) at start, since DataBaseOperations has no context of its own.
 */
public class BokoredoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
