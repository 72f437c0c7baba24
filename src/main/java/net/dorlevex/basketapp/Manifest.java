package net.dorlevex.basketapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Generated from the app manifest, which is where changes belong.
     */
    public static final class permission {
        /**
         * Permission required to receive messages with GCM
         */
        public static final String C2D_MESSAGE="net.dorlevex.basketapp.permission.C2D_MESSAGE";
    }
}
