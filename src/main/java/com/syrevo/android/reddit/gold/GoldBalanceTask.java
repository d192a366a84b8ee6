package com.syrevo.android.reddit.gold;

import android.content.Context;

import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.user.CurrentUserRequest;

/**
 * Loads the signed-in user's creddits balance (gold_creddits of the current user); null if the
 * user could not be loaded.
 */
public class GoldBalanceTask extends CurrentUserRequest<Long> {

    public GoldBalanceTask(Context context) {
        super(context);
    }

    @Override
    protected Long onUserParsed(UserThing user) {
        return user.getGoldCreddits();
    }
}
