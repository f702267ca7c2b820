/*
 * Holds userId, token, appKey and sessionId as strings, each starting empty.
 */
package com.cmcm.cmgame.provider.account;

public final class AccountInfo {
    private String userId = "";
    private String token = "";
    private String appKey = "";
    private String sessionId = "";
}
