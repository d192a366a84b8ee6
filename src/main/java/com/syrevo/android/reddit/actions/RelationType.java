/*
 * Relation kinds a friend or unfriend task can send; each constant's label is the exact string
 * those tasks put in the form's "type" field.
 */
package com.syrevo.android.reddit.actions;

public enum RelationType {
    @Deprecated FRIEND("friend"), ENEMY("enemy"),
    MODERATOR("moderator"), MODERATOR_INVITE("moderator_invite"), CONTRIBUTOR("contributor"),
    BANNED("banned"), MUTED("muted"),
    WIKIBANNED("wikibanned"), WIKICONTRIBUTOR("wikicontributor");

    private final String label;

    RelationType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
