// Stand-in for CLion's API.
package com.intellij.openapi.diagnostic

class Logger {
  fun warn(e: Throwable) = System.err.println("WARN: $e")
  /**
   * The class is ignored here. Every call gives a new logger that writes to standard error.
   */
  companion object { fun getInstance(c: Class<*>) = Logger() }
}
