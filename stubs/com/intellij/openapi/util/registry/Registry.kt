// Stand-in for CLion's API.
package com.intellij.openapi.util.registry

object Registry { fun get(key: String) = RegistryValue(key) }
class RegistryValue(private val key: String) {
  /**
   * Here this is true only when a system property with the key is set; the platform compares
   * against the key's default.
   */
  val isChangedFromDefault get() = System.getProperty(key) != null
  fun asString(): String = System.getProperty(key)
}
