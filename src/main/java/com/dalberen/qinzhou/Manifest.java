/*
 * Holds the names of two custom permissions, for incoming calls and received messages.
 */
package com.dalberen.qinzhou;

public final class Manifest {

	public static final class permission {
        public static final String INCOMING_CALL = "com.dalberen.qinzhou.permission.INCOMING_CALL";
        public static final String RECEIVE_MSG = "com.dalberen.qinzhou.permission.RECEIVE_MSG";
    }
}
