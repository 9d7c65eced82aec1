/*
 * Stands in for Android's Geocoder under Robolectric, so every reverse or by-name lookup gets the
 * addresses in the shared static list places, whatever the coordinates, name or limit. Both
 * lookups hand out that list itself, not a copy. Tests fill it through place, and a later change
 * to the list changes what the app finds next.
 */
package com.obnovan.store;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The device's geocoding service in tests: answers every lookup with the places a test sets. */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    static List<Address> places = new ArrayList<>();

    /**
     * Always true, so a Geocoder.isPresent() check in the app passes under Robolectric.
     */
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return places;
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        // The listener is called at once, on the caller's thread, before this method returns.
        listener.onGeocode(places);
    }

    /**
     * For example, place("深圳市", "科技园", 22.54, 113.95) gives the address line 广东省深圳市科技园, which the
     * address tests expect to find saved.
     */
    public static Address place(String locality, String feature, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setLocality(locality);
        address.setAdminArea("广东省");
        address.setFeatureName(feature);
        address.setAddressLine(0, "广东省" + locality + feature);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
