package com.syrevo.android.reddit.reddits.rules;

/**
 * One rule of a subreddit: its short name, its description (markdown) and the kind of thing it
 * covers ("link", "comment" or "all").
 */
public class SubredditRule {
    private final String kind;
    private final String shortName;
    private final String description;
    private final String violationReason;

    private String descriptionHtml;
    private double createdUtc;
    private int priority;

    public SubredditRule(String kind, String shortName, String description, String violationReason) {
        this.kind = kind;
        this.shortName = shortName;
        this.description = description;
        this.violationReason = violationReason;
    }

    /** With the rule's HTML description, creation time (seconds) and place in the list. */
    public SubredditRule(String kind, String shortName, String description, String violationReason,
                         String descriptionHtml, double createdUtc, int priority) {
        this(kind, shortName, description, violationReason);
        this.descriptionHtml = descriptionHtml;
        this.createdUtc = createdUtc;
        this.priority = priority;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public double getCreatedUtc() {
        return createdUtc;
    }

    public int getPriority() {
        return priority;
    }

    public String getKind() {
        return kind;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The reason a report for this rule gives; the short name when the subreddit sets none.
     */
    public String getViolationReason() {
        return violationReason != null ? violationReason : shortName;
    }
}
