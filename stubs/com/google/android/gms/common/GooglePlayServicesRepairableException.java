// Stand-in for Google Play services' "services need an update" error that the advertising id call
// declares.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
