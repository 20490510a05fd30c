package com.welralin.youcry.model;

/**
 * Keys for stored preferences. Renaming one leaves data saved under the old key unreadable.
 */
public class SharedPreferencesKeys {

    // KEY
    // For Save Data
    public static final String SAVE_DATA = "SaveData";

}
