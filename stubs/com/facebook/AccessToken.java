// Stand-in for the Facebook SDK's AccessToken class: no one is logged in, so there is no current token.
package com.facebook;

public class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
