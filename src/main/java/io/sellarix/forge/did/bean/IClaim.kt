/*
 * Common type for request claims. Each implementation fixes type to a constant string.
 */
package io.sellarix.forge.did.bean

/**
 * A claim the app asks the wallet for; type names the kind in the token's JSON.
 */
interface IClaim {
    val type: String
}
