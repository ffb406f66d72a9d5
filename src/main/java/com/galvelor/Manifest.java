/*
 * Defines two permission name strings, each prefixed with the app's package name.
 */
package com.galvelor;

public final class Manifest {
    public final static class permission {

        /**
         * A custom permission.
         */
         public static final String C2D_MESSAGE = "com.galvelor.permission.C2D_MESSAGE";
         public static final String MAPS_RECEIVE = "com.galvelor.permission.MAPS_RECEIVE";

    }
}
