package com.alrevio.ifzxh;

public final class Manifest {
    /**
     * This string must match the permission name declared in AndroidManifest.xml for the push
     * service.
     */
    public static final class permission {
        /**
         * If this permission is not protected any other application
         * can access the service by explicitly sending the service's name.
         *
         * Declaring the permission helps to protect your own application from
         * unauthorized access
         */
        public static final String ifzxh="getui.permission.GetuiService.com.alrevio.ifzxh";

    }
}
