// Stand-in for CLion's API.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable

class Key<T>(name: String) {
  /**
   * Always null, unlike IntelliJ's holder lookup.
   */
  fun get(holder: Any?): T? = null
  companion object { fun <T> create(name: String) = Key<T>(name) }
}
class Ref<T>(private val value: T?) { fun get() = value }
object Disposer { fun register(parent: Disposable, child: Disposable) {} }
