/*
 * String helpers for Base58 decoding and the DID prefix. address returns a string without the
 * prefix unchanged.
 */
package io.sellarix.walletkit.utils

fun String.decodeB58(): ByteArray = Base58Btc.decode(this)

/** The address part of a DID. */
fun String.address(): String = removePrefix("did:abt:")
