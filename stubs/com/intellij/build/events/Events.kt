// Stand-in for CLion's API.
package com.intellij.build.events

/**
 * This stub has only ERROR among the platform's message kinds.
 */
interface MessageEvent { enum class Kind { ERROR } }
