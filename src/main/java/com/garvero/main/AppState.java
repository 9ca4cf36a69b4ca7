package com.garvero.main;

/**
 * App-wide screen state that outlives a single screen.
 */
public class AppState {

    /** Set when the doctor leaves the plan screen (PlanActivity) with back. */
    public static boolean planScreenClosed;
}
