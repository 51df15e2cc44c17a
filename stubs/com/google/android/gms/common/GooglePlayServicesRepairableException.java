// Stands in for Google Play services' GooglePlayServicesRepairableException: Play services need an update.
package com.google.android.gms.common;

/**
 * Takes only a message; Play services' version also takes a status code and a repair Intent.
 */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
