package io.sellarix.forge.did.bean

/**
 * description is shown to the user; typeUrl tags what the claim carries ("" when plain).
 */
data class MetaInfo(
    val description: String,
    val typeUrl: String
)
