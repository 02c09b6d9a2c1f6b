// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.openapi.progress

interface ProgressIndicator

object ProgressIndicatorProvider {
  fun getGlobalProgressIndicator(): ProgressIndicator? = null
}

suspend fun <T> coroutineToIndicator(action: () -> T): T = action()
