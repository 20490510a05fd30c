/*
 * Keeps one eagerly created instance around the private "YouCry" preferences file. init must run
 * first: until then getSharedPreferences gives null and getEditor throws a NullPointerException.
 */
package com.welralin.youcry.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, opened by init before any read.
 */
public class MySharePreferences {
    private static MySharePreferences ourInstance = new MySharePreferences();

    SharedPreferences sharedPreferences;

    public static MySharePreferences getInstance() {
        return ourInstance;
    }

    private MySharePreferences() { }

    public void init(Context context) {
        sharedPreferences = context.getSharedPreferences("YouCry", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }
}
