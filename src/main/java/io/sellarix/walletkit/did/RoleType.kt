/*
 * Reordering the entries changes every address, because each ordinal is shifted left by 10 into
 * it.
 */
package io.sellarix.walletkit.did

/**
 * What a DID stands for; the ordinal is written into DID addresses.
 */
enum class RoleType {
    ACCOUNT,
    APPLICATION
}
