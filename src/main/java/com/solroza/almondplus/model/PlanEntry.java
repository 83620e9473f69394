package com.solroza.almondplus.model;

/**
 * One subscription plan from an Almond's CMS details. period is "Monthly" or "Yearly", and
 * services is the suffix such as "CMS_IoT" built from the plan's service names.
 */
public final class PlanEntry {
    public String planId;
    public String planDescription;
    public String services;
    public String period;
    public String cmsService;
    public String planAmount;
}
