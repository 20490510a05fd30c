/*
 * Turns an exception from a YouTube Data API call into a YoutubeErrorCode by parsing the response
 * body with the Gson it is given.
 */
package com.welralin.youcry.library;

import com.welralin.youcry.object.youtube_api.YoutubeErrorCode;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.gson.Gson;

public class MyYoutubeUtils {

    /**
     * Reads the error that the YouTube Data API answered with; any other exception gives an error
     * with no reasons.
     */
    public static YoutubeErrorCode getYoutubeErrorCode(Gson gson, Exception exception) {
        if (exception instanceof GoogleJsonResponseException) {
            return gson.fromJson(((GoogleJsonResponseException) exception).getContent(), YoutubeErrorCode.class);
        }
        // Any other exception gives an empty reason list, so a caller can loop over getErrors
        // without a null check.
        return new YoutubeErrorCode();
    }
}
