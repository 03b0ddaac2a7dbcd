/*
 * Passes both directions to bitcoinj's Base58, so addresses encoded here round-trip through
 * decodeB58.
 */
package io.sellarix.walletkit.utils

import org.bitcoinj.core.Base58

/** Base58 with the Bitcoin alphabet; leading zero bytes become leading '1's. */
object Base58Btc {

    fun encode(data: ByteArray): String = Base58.encode(data)

    fun decode(text: String): ByteArray = Base58.decode(text)
}
