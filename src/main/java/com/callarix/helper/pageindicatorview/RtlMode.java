/*
 * Three right-to-left modes: On, Off and Auto, as plain constants.
 */
package com.callarix.helper.pageindicatorview;

public enum RtlMode {
    On, Off, Auto
}
