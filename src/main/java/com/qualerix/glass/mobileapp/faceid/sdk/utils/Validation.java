/*
 * Measures a name where ASCII characters count 1 and every other character counts 2.
 */
package com.qualerix.glass.mobileapp.faceid.sdk.utils;

public class Validation {
    public static boolean isLengthValid(CharSequence name) {
        // 对全角字符转换的char长度
        int vcNameNum = 2;
        int length = 0;
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) < 128) {
                // ASCII码小于128的字符串是英文字符
                length += 1;
            } else {
                // 否则是中文字符,按中文字符的长度来算
                length += vcNameNum;
            }
        }
        // The limit is 20 units: 10 Chinese characters pass, but 9 of them plus 3 letters total 21
        // and fail.
        return length <= 20;
    }

}
