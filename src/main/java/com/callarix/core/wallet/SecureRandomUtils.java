/*
 * Hands out a new SecureRandom on each call, seeded by the platform.
 */
package com.callarix.core.wallet;

import java.security.SecureRandom;

public class SecureRandomUtils {

    /**
     * A new, self-seeded SecureRandom from the platform's default provider.
     */
    public static SecureRandom secureRandom() {
        return new SecureRandom();
    }
}
