/*
 * Runs StringEncryption.main with standard output captured and expects three lines: an encrypted
 * string that verifyStringEncryption accepts, the placeholder key text back, and a line reporting
 * that both match.
 */
package com.welralin.youcry.library.googleIap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class StringEncryptionTest {

    @Test
    public void keyToolPrintsARoundTrip() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Swapped and restored in finally, so a failure inside main cannot leave later tests
        // printing into the buffer.
        System.setOut(new PrintStream(printed, true));
        try {
            StringEncryption.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any line break, so the count of 3 holds for both Windows and Unix line
        // ends.
        String[] lines = printed.toString().split("\\R");
        assertEquals(3, lines.length);
        assertTrue(StringEncryption.verifyStringEncryption(lines[0]));
        assertEquals("YOUR_BASE64_ENCODED_PUBLIC_KEY", lines[1]);
        assertEquals("both is same? : true", lines[2]);
    }
}
