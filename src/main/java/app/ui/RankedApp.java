/*
 * Pairs a resolved activity with a priority so that sorting orders entries by ascending priority;
 * compared entries need non-null priorities.
 */
package app.ui;

import android.content.pm.ResolveInfo;

public class RankedApp implements Comparable<RankedApp> {

    public ResolveInfo info;
    public Integer priority;

    public RankedApp() {

    }

    @Override
    public int compareTo(RankedApp compareApp) {
        return getPriority().compareTo(compareApp.getPriority());

    }

    public Integer getPriority() {
        return priority;
    }
}
