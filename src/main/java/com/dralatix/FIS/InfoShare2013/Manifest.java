package com.dralatix.FIS.InfoShare2013;

public final class Manifest {
    public static final class permission {
        /**
         * The package in this permission name differs from the package that declares the class.
         */
        public static final String C2D_MESSAGE="com.dralatix.FIS.ClientConference2013.permission.C2D_MESSAGE";
    }
}
