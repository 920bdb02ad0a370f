package com.qualerix.mobile.lib.base.util;

import java.util.Locale;

public class StringUtils {

    private static final String TTS_PREFIX = "tts";

    /**
     * At least two of the three kinds: English letters, digits, other symbols.
     */
    public static boolean isContainTwoOfEnNumSymbol(String text) {
        if (text == null) {
            return false;
        }
        boolean letter = false, digit = false, symbol = false;
        for (char c : text.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                symbol = true;
            }
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0) >= 2;
    }

    /**
     * Whether the text starts with the tts prefix, in any case.
     */
    public static boolean isStartsWithTts(String text) {
        return text != null && text.toLowerCase(Locale.ROOT).startsWith(TTS_PREFIX);
    }

    /**
     * The tts prefix in lower case, the rest of the text as it is.
     */
    public static String lowerTts(String text) {
        if (!isStartsWithTts(text)) {
            return text;
        }
        return TTS_PREFIX + text.substring(TTS_PREFIX.length());
    }
}
