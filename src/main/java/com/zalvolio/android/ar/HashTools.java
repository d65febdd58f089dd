/*
 * Computes case-insensitive string hashes by multiplying the running value by 37 and adding each
 * character, starting from 173; object arrays are hashed as their toString values joined by '#'.
 */
package com.zalvolio.android.ar;

public class HashTools {
    private static final int PRIME = 37;
    private static final int SEED = 173;


    /**
     * Example: seed 173 and 'a' (97) give 37*173+97 = 6498; int arithmetic wraps silently on long
     * input.
     */
    public static int GetHash(int pSeed, char aChar) {
        return (PRIME * pSeed) + aChar;
    }


    public static int GetHash(int pSeed, char[] array) {
        // A null array hashes to 0 regardless of the seed.
        if (array == null) {
            return 0;
        }

        int result = pSeed;
        final int len = array.length;

        for (int i = 0; i < len; i++) {
            char aChar = array[i];

            result = GetHash(result, aChar);
        }

        return result;
    }


    public static int GetHash(String text) {
        String ltext = text.toLowerCase();
        char[] charText = ltext.toCharArray();

        return HashTools.GetHash(SEED, charText);
    }


    public static int GetHash(Object[] items) {
        StringBuilder builder = new StringBuilder();

        for (int ind = 0; ind < items.length; ind++) {
            if (ind != 0) {
                builder.append('#');
            }

            Object curItem = items[ind];

            builder.append(curItem.toString());
        }

        return HashTools.GetHash(builder.toString());
    }
}
