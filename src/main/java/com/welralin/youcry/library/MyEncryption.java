/*
 * Encodes text as Base64 of its UTF-8 bytes and decodes it back; for example, encode("hi") gives
 * "aGk=" and decode("aGk=") gives "hi".
 */
package com.welralin.youcry.library;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The codec of the stored SaveData and of every request body: Base64 of the UTF-8 text.
 */
public class MyEncryption {

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Gives "" for text that is not Base64 of UTF-8.
     */
    public static String decode(String text) {
        try {
            // The strict UTF-8 decoder rejects malformed bytes instead of replacing them. Base64
            // errors and null input also end in the catch.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(Base64.getDecoder().decode(text))).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
