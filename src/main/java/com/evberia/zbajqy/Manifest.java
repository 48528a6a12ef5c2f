/*
 * Holds the permission name string used by the location service.
 */
package com.evberia.zbajqy;

public final class Manifest {

    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
