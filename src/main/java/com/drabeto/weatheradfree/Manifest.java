/*
 * Exposes a single permission name string as a constant in a nested class.
 */
package com.drabeto.weatheradfree;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.drabeto.weatheradfree.permission.MAPS_RECEIVE";
    }
}
