/*
 * Exposes a UserThing through getters for account creation times, link and comment karma, and the
 * gold, moderator and mail flags. Each getter reads the wrapped user at call time.
 */
package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.things.objects.UserThing;

public class UserThingLua extends ThingLua {

    private UserThing thing;

    public UserThingLua(UserThing userThing) {
        super(userThing);
        thing = userThing;
    }

    public long getCreated() {
        return thing.getCreated();
    }

    public long getCreated_utc() {
        return thing.getCreatedUtc();
    }

    public long getLink_karma() {
        return thing.getLinkKarma();
    }

    public long getComment_karma() {
        return thing.getCommentKarma();
    }

    /**
     * The isIs_ prefix comes from reddit's is_gold field name, as with isIs_mod below.
     */
    public boolean isIs_gold() {
        return thing.isGold();
    }

    public boolean isIs_mod() {
        return thing.isMod();
    }

    /**
     * The Has_mail and Has_mod_mail getters read UserThing's getHasMail and getHasModMail.
     */
    public boolean isHas_mail() {
        return thing.getHasMail();
    }

    public boolean isHas_mod_mail() {
        return thing.getHasModMail();
    }
}
