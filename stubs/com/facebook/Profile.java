// Stand-in for the Facebook SDK's cached profile of the signed-in user; the project only clears it.
package com.facebook;

public class Profile {
    private static Profile currentProfile;

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
