/*
 * Stand-in for the RTC SDK's doodle action (com.zenrimex.cloud, not served): what one side of a call
 * tells the other about its marks (the app sends 256 start, 257 stop, 513 "can doodle"), or a
 * stroke with its points, each relative to the view's size (0 to 1).
 */
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

public class JCDoodleAction {

    /** A stroke. */
    public static final int ACTION_DRAW = 1;

    private final int actionType;
    private final List<float[]> points;

    private JCDoodleAction(Builder builder) {
        actionType = builder.actionType;
        points = new ArrayList<>(builder.points);
    }

    public int getActionType() {
        return actionType;
    }

    /** The stroke's points, each {x, y}. */
    public List<float[]> getPoints() {
        return points;
    }

    public static class Builder {

        private final int actionType;
        private final List<float[]> points = new ArrayList<>();

        public Builder(int actionType) {
            this.actionType = actionType;
        }

        public Builder addPoint(float x, float y) {
            points.add(new float[]{x, y});
            return this;
        }

        public JCDoodleAction build() {
            return new JCDoodleAction(this);
        }
    }
}
