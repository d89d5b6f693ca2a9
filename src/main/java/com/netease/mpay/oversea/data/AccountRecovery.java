/*
 * Saves a game's accounts as JSON in one SharedPreferences file per game id, each under the
 * account's uid. Accounts is an inner class, so it writes through the outer object's preferences.
 */
package com.netease.mpay.oversea.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.netease.mpay.oversea.data.model.LoginParams;

/**
 * The game's saved accounts, kept in SharedPreferences as JSON by uid.
 */
public class AccountRecovery {
    private final SharedPreferences preferences;

    public AccountRecovery(Context context, String gameId) {
        preferences = context.getSharedPreferences("netease_mpay_oversea__accounts_" + gameId, Context.MODE_PRIVATE);
    }

    public Accounts accounts() {
        return new Accounts();
    }

    public class Accounts {
        public void update(LoginParams account) {
            // commit writes synchronously; saving the same uid again replaces the earlier entry.
            preferences.edit().putString(account.uid, new Gson().toJson(account)).commit();
        }
    }
}
