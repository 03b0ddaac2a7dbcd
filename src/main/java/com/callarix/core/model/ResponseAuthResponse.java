package com.callarix.core.model;

/**
 * Answer of POST response; callers only check that one arrived.
 */
public class ResponseAuthResponse {
}
