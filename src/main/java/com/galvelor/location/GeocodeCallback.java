/*
 * Receives the queried text and its first matching address, or null when none.
 */
package com.galvelor.location;

import android.location.Address;

public interface GeocodeCallback {
  void geocodeResult(String location, Address address);
}
