/*
 * Groups a need_iqa flag, a topk count and a ParamIQA instance, so each new object starts with its
 * own IQA settings.
 */
package com.qualerix.citrus.citrusfacesdk.Param;

public class ParamFaceInfo {
    public boolean need_iqa = true;
    public int topk = 1;
    public ParamIQA iqa_pm = new ParamIQA();
}
