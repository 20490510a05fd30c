/*
 * Supplies a fixed text of six numbered point rules, one per line, for showing to the user.
 */
package com.welralin.youcry.model;

public class AboutMessage {
    /**
     * Concatenates the literals on each call; the last rule has no trailing newline.
     */
    public static String getAboutMessage() {
        return "1) Free 30 points for the first login.\n" +
            "2) Subscribe 1 person get 5 points.\n" +
            "3) Subscribe by other person will deduct 5 points.\n" +
            "4) Unsubscribe 1 person deduct 20 points.\n" +
            "5) Daily login get 1 point.\n" +
            "6) Login 3 days continually will get 5 points";
    }
}
