/*
 * Encodes a string as hex digits with a random per-string offset, random padding and an additive
 * checksum, and verifies and decodes that format. encryption writes two random 3-digit prefixes,
 * each character plus the offset as 3 hex digits, the offset, a 5-digit salt, and a checksum equal
 * to the sum of all preceding characters plus the salt. verifyStringEncryption recomputes that
 * checksum, and decrytion subtracts the offset from each 3-digit group. main round-trips a sample
 * string.
 */
package com.welralin.youcry.library.googleIap;

import java.util.Random;

public class StringEncryption
{
    public static void main (String args[])
    {
        StringEncryption cry = new StringEncryption();
        String key1 = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        String d1 = cry.encryption(key1);
        String d2 = cry.decrytion(d1);
        System.out.println (d1);
        System.out.println (d2);
        System.out.println ("both is same? : " + (key1.equals(d2)));
    }
    /**
     * Takes the offset from the 3 hex digits just before the 10-character salt and checksum
     * trailer. For example, with an offset of 0x200, the group "241" decodes to 0x241 - 0x200 =
     * 65, which is 'A'.
     */
    public String decrytion (String MIPS)
    {
        int leth = MIPS.length();
        //offset added to every character
        int hex = Integer.parseInt(MIPS.substring(leth - 13, leth - 10),16);
        //skip the 6 random prefix chars and the trailer; each character is 3 hex digits
        String body = MIPS.substring(6, leth - 13);
        int bodyLeth = body.length();
        String dipm = "";
        int i = 0;
        while ( i < bodyLeth )
        {
            dipm += String.valueOf((char)(Integer.parseInt(body.substring(i, i + 3),16) - hex));
            i += 3;
        }
        return dipm;
    }
    /**
     * Returns false for anything of 19 characters or fewer, and for any text whose hex fields fail
     * to parse.
     */
    public static boolean verifyStringEncryption(String value) {
        int leth = value.length();
        if (leth <= 19) //6 (prefix) + 3 (offset) + 5 (salt) + 5 (checksum)
            return false;
        boolean correct = false;
        try
        {
            int sec[] = new int[2]; //sec[0] = checksum minus salt, sec[1] = sumhex;
            sec[0] = Integer.parseInt(value.substring(leth - 5),16) - Integer.parseInt(value.substring(leth - 10, leth - 5),16);
            sec[1] = sumHex(value.substring(0,leth - 5));
            if (sec[0] == sec[1]) correct = true;
        }
        catch (Exception ex)
        {
        }
        return correct;
    }
    public String encryption (String MIPS)
    {
        int leth = MIPS.length();
        // The range 257 to 3000 keeps the offset at three hex digits, and an ASCII character plus
        // the offset also stays at three digits, which decrytion's fixed stride depends on.
        int hex = randInt(257,3000);
        StringBuilder builder = new StringBuilder();
        builder.setLength(0);
        builder.append(Integer.toHexString(randInt(257,3000)));
        builder.append(Integer.toHexString(randInt(257,3000)));
        for (int i = 0; i < leth; ++i)
            builder.append(Integer.toHexString(MIPS.charAt(i) + hex));
        builder.append(Integer.toHexString(hex));
        // The range 65537 to 978670 (0x10001 to 0xEEEEE) always gives five hex digits, matching
        // the fixed trailer slices used in decoding and verification.
        int millisec = randInt(65537, 978670);
        builder.append(Integer.toHexString(millisec));
        // The checksum covers the prefix, body, offset and salt text built so far.
        builder.append(Integer.toHexString(sumHex(builder.toString()) + millisec));
        return builder.toString();
    }
    private int randInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }
    /**
     * Adds the UTF-16 code of each character, not the value of each hex digit.
     */
    public static int sumHex(String MIPS)
    {
        int leth = MIPS.length();
        int masum = 0;
        for (int i = 0; i < leth; ++i)
        {
            masum += MIPS.charAt(i);
        }
        return masum;
    }
}
