/*
 * Stand-in for the Coco analytics SDK's account (not served by any registry here): it keeps the
 * fields and records the login and each level in Android's log under the tag "CCAnalyse".
 */
package com.coco.analyse.game;

import android.util.Log;

import com.coco.CCAnalyse;

public class CCAccount {
    private final String accountId;
    private String name;
    private int level;
    private String gameServer;
    private String accountType;

    private CCAccount(String accountId) {
        this.accountId = accountId;
    }

    public static CCAccount createAccount(String accountId) {
        return new CCAccount(accountId);
    }

    public static void accountLogin(CCAccount account) {
        Log.i(CCAnalyse.TAG, "accountLogin id=" + account.accountId + " name=" + account.name + " level="
                + account.level + " server=" + account.gameServer + " type=" + account.accountType);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
        Log.i(CCAnalyse.TAG, "setLevel " + accountId + " " + level);
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
