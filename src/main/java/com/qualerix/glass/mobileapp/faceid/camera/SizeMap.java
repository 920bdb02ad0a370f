package com.qualerix.glass.mobileapp.faceid.camera;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The sizes a camera offers for one output, grouped by their aspect ratio, smallest first.
 */
class SizeMap {

    private final Map<AspectRatio, SortedSet<Size>> mRatios = new HashMap<>();

    /**
     * Adds the size under its ratio; false when it was there already.
     */
    boolean add(Size size) {
        AspectRatio ratio = AspectRatio.of(size.getWidth(), size.getHeight());
        SortedSet<Size> sizes = mRatios.get(ratio);
        if (sizes == null) {
            sizes = new TreeSet<>();
            mRatios.put(ratio, sizes);
        }
        return sizes.add(size);
    }

    Set<AspectRatio> ratios() {
        return mRatios.keySet();
    }

    /**
     * The sizes of that ratio, smallest first; empty when there are none.
     */
    SortedSet<Size> sizes(AspectRatio ratio) {
        SortedSet<Size> sizes = mRatios.get(ratio);
        return sizes != null ? sizes : new TreeSet<>();
    }

    void clear() {
        mRatios.clear();
    }

    boolean isEmpty() {
        return mRatios.isEmpty();
    }
}
