/*
 * Byte array helpers: Guava base64url text for token segments, and a protobuf ByteString copied
 * from the array.
 */
package io.sellarix.walletkit.utils

import com.google.common.io.BaseEncoding
import com.google.protobuf.ByteString

/** Unpadded base64url, as JWT segments are. */
fun ByteArray.encodeB64Url(): String = BaseEncoding.base64Url().omitPadding().encode(this)

fun ByteArray.toByteString(): ByteString = ByteString.copyFrom(this)
