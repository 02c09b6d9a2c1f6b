// Stand-in for CLion's API.
package com.intellij.openapi.extensions

class ExtensionPointName<T : Any>(private val name: String) {
  @Suppress("UNCHECKED_CAST")
  val extensionList: List<T> get() = extensions[name].orEmpty() as List<T>
  /**
   * One process-wide registry that nothing here fills from plugins by itself.
   */
  companion object { val extensions = HashMap<String, MutableList<Any>>() }
}
