/*
 * Stand-in for the RTC SDK's doodle (com.zenrimex.cloud, not served): marks drawn over a call's
 * video. The view the marks are drawn on (its interactor) hands each finished stroke to it, and it
 * hands the action to the callback it was created with, which sends it; actions travel as text.
 */
package com.zenrimex.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JCDoodle {

    private static JCDoodle instance;

    private final JCDoodleCallback callback;
    private JCDoodleInteractor interactor;

    private JCDoodle(JCDoodleCallback callback) {
        this.callback = callback;
    }

    public static JCDoodle create(JCDoodleCallback callback) {
        return instance = new JCDoodle(callback);
    }

    public static void destroy() {
        instance = null;
    }

    /** The view the marks are drawn on. */
    public void bindDoodleInteractor(JCDoodleInteractor interactor) {
        this.interactor = interactor;
    }

    /** A stroke from the bound view, handed on while this doodle lives. */
    public void generateDoodleAction(JCDoodleAction action) {
        if (instance == this && interactor != null) {
            callback.onDoodleActionGenerated(action);
        }
    }

    /** The action as text: {"actionType":N,"points":[x0,y0,x1,y1,...]}. */
    public String stringFromDoodleAction(JCDoodleAction action) {
        try {
            JSONArray points = new JSONArray();
            for (float[] point : action.getPoints()) {
                points.put(point[0]).put(point[1]);
            }
            return new JSONObject().put("actionType", action.getActionType()).put("points", points).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The action from its text; an action of type 0 when the text holds none. */
    public JCDoodleAction doodleActionFromString(String text) {
        try {
            JSONObject json = new JSONObject(text);
            JCDoodleAction.Builder builder = new JCDoodleAction.Builder(json.getInt("actionType"));
            JSONArray points = json.optJSONArray("points");
            for (int i = 0; points != null && i + 1 < points.length(); i += 2) {
                builder.addPoint((float) points.getDouble(i), (float) points.getDouble(i + 1));
            }
            return builder.build();
        } catch (JSONException | NullPointerException e) {
            return new JCDoodleAction.Builder(0).build();
        }
    }
}
