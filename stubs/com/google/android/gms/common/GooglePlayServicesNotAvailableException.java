// Stand-in for Google Play services' "services missing" error that the advertising id call declares.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
