package com.callarix.utils;

/**
 * <p>enum for define Activity type
 */
public enum ActivityType {
    /**
     * None is a value of its own, so a field of this type can be set without using null.
     */
    None,
    CreatePasscode,
    PasscodeVerification
}
