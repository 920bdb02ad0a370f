/*
 * Defines bit flags 1, 2 and 4 that can be ORed into type; for example IQA_SHARPNESS |
 * IQA_LIGHTNESS gives 5, and 0 sets none.
 */
package com.qualerix.citrus.citrusfacesdk.Param;

public class ParamIQA {
    public final static byte IQA_SHARPNESS = 1;
    public final static byte IQA_HEADPOSE = (1 << 1);
    public final static byte IQA_LIGHTNESS = (1 << 2);

    public byte type = 0;

}
