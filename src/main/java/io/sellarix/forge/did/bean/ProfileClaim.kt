/*
 * Gson serialises the fixed type "profile" along with metaInfo and items.
 */
package io.sellarix.forge.did.bean

/**
 * Asks for the named profile items (for example "fullName", "email").
 */
data class ProfileClaim(
    val metaInfo: MetaInfo,
    val items: List<String>
) : IClaim {
    override val type: String = "profile"
}
