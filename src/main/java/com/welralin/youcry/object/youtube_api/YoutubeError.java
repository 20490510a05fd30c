/*
 * Read by Gson from error JSON; reason stays "" when the entry has none.
 */
package com.welralin.youcry.object.youtube_api;

/**
 * One entry of the "errors" list in a YouTube Data API error.
 */
public class YoutubeError {

    private String reason = "";

    public String getReason() {
        return reason;
    }
}
