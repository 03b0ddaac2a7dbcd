package io.sellarix.forge.did.bean

/**
 * How the wallet shows the requesting app to the user.
 */
data class AppInfo(
    val name: String,
    val description: String,
    val icon: String
)
