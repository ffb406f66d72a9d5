/*
 * Receives a location fix, its coordinates and its geocoded address, which may be null.
 */
package com.galvelor.location;

import android.location.Address;
import android.location.Location;

public interface LocationCallback {
  void location( Location location, double lat, double lng, Address addr);
}
