/*
 * Stands in for android.location.Geocoder in tests that list it under @Config shadows, answering
 * both forward and reverse lookups from the static PLACES list. Tests fill the list with add and
 * must clear it themselves, because it outlives each test.
 */
package com.galvelor;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the device's geocoder for the places a test adds: a name finds the place whose street,
 * city or zip it mentions; coordinates find the place within 0.01 degrees.
 */
@Implements(Geocoder.class)
public class PlacesGeocoder {

    static final List<Address> PLACES = new ArrayList<>();

    static Address add(String street, String city, String state, String zip, double lat, double lon) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, street);
        a.setLocality(city);
        a.setAdminArea(state);
        a.setPostalCode(zip);
        a.setLatitude(lat);
        a.setLongitude(lon);
        PLACES.add(a);
        return a;
    }

    @Implementation
    protected static boolean isPresent() {
        // Reporting a geocoder as present lets the app take its geocoding path at all.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) {
        String n = name.toLowerCase(Locale.US);
        List<Address> found = new ArrayList<>();
        for (Address a : PLACES) {
            // A place matches when the query contains its street, city or zip, not the other way
            // round. For example, "89109" and "Las Vegas" both find the place added as "1 Main
            // St", "Las Vegas", zip "89109".
            if (n.contains(a.getAddressLine(0).toLowerCase(Locale.US)) || n.contains(a.getLocality().toLowerCase(Locale.US))
                    || n.contains(a.getPostalCode())) {
                found.add(a);
            }
        }
        // Returns at most max matches, as a subList view of the found list.
        return found.subList(0, Math.min(max, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        List<Address> found = new ArrayList<>();
        for (Address a : PLACES) {
            // Both axes must differ by less than 0.01 degrees, so the match area is a square box
            // around each place, not a circle.
            if (Math.abs(a.getLatitude() - lat) < 0.01 && Math.abs(a.getLongitude() - lon) < 0.01) {
                found.add(a);
            }
        }
        return found.subList(0, Math.min(max, found.size()));
    }
}
