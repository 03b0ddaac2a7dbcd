package com.callarix.core.model;

/**
 * Has no fields or methods; the user calls in CallaRix work with BSUser instead.
 */
public class User {
}
