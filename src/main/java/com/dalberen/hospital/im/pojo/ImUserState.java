/*
 * Three user states, NO, WRITE and RECORDE, with no behavior here.
 */
package com.dalberen.hospital.im.pojo;

public enum ImUserState {
    NO,

    WRITE,

    RECORDE

}
