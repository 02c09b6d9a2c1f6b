// Stand-in for CLion's API.
package com.intellij.openapi.observable.properties

import kotlin.reflect.KProperty

class PropertyGraph {
  /**
   * Calls initial at once, unlike IntelliJ's lazy first-read evaluation.
   */
  fun <T> lazyProperty(initial: () -> T) = GraphProperty(initial())
}
class GraphProperty<T>(private var value: T) {
  private val listeners = mutableListOf<(T) -> Unit>()
  fun get() = value
  fun set(newValue: T) { if (newValue != value) { value = newValue; listeners.forEach { it(newValue) } } }
  fun afterChange(listener: (T) -> Unit) { listeners += listener }
  operator fun getValue(thisRef: Any?, property: KProperty<*>) = value
}
