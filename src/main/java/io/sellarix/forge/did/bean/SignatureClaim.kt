/*
 * When the token is built, the fixed type "signature" is serialised alongside the other four
 * fields.
 */
package io.sellarix.forge.did.bean

/**
 * Asks for a signature over origin; content, when set, is the full data origin was hashed from.
 */
data class SignatureClaim(
    val metaInfo: MetaInfo,
    val orderToken: String,
    val content: String,
    val origin: String
) : IClaim {
    override val type: String = "signature"
}
