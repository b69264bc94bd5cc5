package com.talletra.base;

/**
 * Login result handed to the game: the SDK user id and its token.
 */
public class LoginResult {
    public String userId;
    public String token;
}
