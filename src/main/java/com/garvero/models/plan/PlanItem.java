package com.garvero.models.plan;

/**
 * An entry another screen leaves in PlanActivity.plans so that the plan's time slots are reloaded
 * when the doctor comes back from a session; the plan screen only counts and then clears them.
 */
public class PlanItem {
}
