// Stand-in for the Facebook SDK's audience setting of a login request.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
