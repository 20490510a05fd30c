/*
 * Filled by Gson; errors starts as an empty list, so when the JSON lacks the key the result is an
 * empty list, not null.
 */
package com.welralin.youcry.object.youtube_api;

import java.util.ArrayList;
import java.util.List;

/**
 * The error a YouTube Data API call answers with: the list of its reasons.
 */
public class YoutubeErrorCode {

    private List<YoutubeError> errors = new ArrayList<>();

    public List<YoutubeError> getErrors() {
        return errors;
    }
}
