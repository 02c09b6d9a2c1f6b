// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.openapi.diagnostic

class Logger(private val category: String) {
  fun warn(e: Throwable) = System.err.println("WARN $category: $e")

  companion object { fun getInstance(c: Class<*>) = Logger(c.simpleName) }
}
