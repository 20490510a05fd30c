/*
 * Lists the screens that GlobalData.screenName can record as current.
 */
package com.welralin.youcry.model;

public enum ScreenName {

    FIRST_OPEN,
    LOGIN,
    USER_LIST,
}
