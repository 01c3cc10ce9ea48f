/*
 * Stand-in for the maker's base library (com.zalvotor.android.util.ColorUtil), which no registry
 * serves: a random near-white colour ("#RRGGBB") for image placeholders.
 */
package com.zalvotor.android.util;

import java.util.Random;

public class ColorUtil {

    private static final Random RANDOM = new Random();

    /**
     * Each channel lies between 0xE6 and 0xFF.
     */
    public static String getRandomWhite() {
        int red = 0xE6 + RANDOM.nextInt(0x1A);
        int green = 0xE6 + RANDOM.nextInt(0x1A);
        int blue = 0xE6 + RANDOM.nextInt(0x1A);
        return String.format("#%02X%02X%02X", red, green, blue);
    }
}
