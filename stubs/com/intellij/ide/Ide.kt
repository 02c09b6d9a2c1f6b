// Stand-in for CLion's API.
package com.intellij.ide

import java.util.function.Supplier

object IdeBundle {
  /**
   * Holds only this one message, where IntelliJ's bundle has the full set of IDE strings; here any
   * other key throws.
   */
  private val messages = mapOf("action.stop" to "Stop")
  fun messagePointer(key: String) = Supplier { messages.getValue(key) }
}
