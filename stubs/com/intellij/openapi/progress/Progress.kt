// Stand-in for CLion's API.
package com.intellij.openapi.progress

interface ProgressIndicator
object ProgressIndicatorProvider {
  /**
   * Always null in this stub.
   */
  fun getGlobalProgressIndicator(): ProgressIndicator? = null
}
suspend fun <T> coroutineToIndicator(action: () -> T): T = action()
