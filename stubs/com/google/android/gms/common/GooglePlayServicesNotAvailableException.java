// Stand-in for the Play services GooglePlayServicesNotAvailableException: thrown when the services are not to be had.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Play services not available: " + errorCode);
    }
}
