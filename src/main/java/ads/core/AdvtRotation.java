/*
 * Keeps an ordered list of ads of one type, an index that wraps around to pick the current ad, and
 * an enabled flag that AdManager checks before loading or showing.
 */
package ads.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class AdvtRotation {
    private List<Advertisement> advts = new ArrayList<>();
    private AtomicInteger index = new AtomicInteger();
    private boolean enabled = true;

    /**
     * Wraps to the start: with 3 ads and index 2, the next index is 0.
     */
    private int nextIndex() {
        int i = index.get();
        i++;
        if (i >= advts.size()) {
            i = 0;
        }
        return i;
    }

    void add(Advertisement advt) {
        if (advt != null) {
            advts.add(advt);
            // Every non-null add moves the index back to the first ad.
            resetIndex();
        }
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, which is why callers check hasAdvts
     * first.
     */
    Advertisement current() {
        return advts.get(index.get());
    }

    void destroyAll() {
        for (Advertisement advt : advts) {
            advt.release();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    List<Advertisement> getAdvts() {
        return advts;
    }

    int getIndex() {
        return index.get();
    }

    boolean hasAdvts() {
        return !advts.isEmpty();
    }

    boolean isEnabled() {
        return enabled;
    }

    void resetIndex() {
        index.set(0);
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void moveToNext() {
        index.set(nextIndex());
    }
}
