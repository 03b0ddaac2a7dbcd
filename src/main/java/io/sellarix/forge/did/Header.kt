/*
 * Mutable holder of the alg and typ strings, with data-class value equality.
 */
package io.sellarix.forge.did

data class Header (
    var alg: String,
    var typ: String
)
