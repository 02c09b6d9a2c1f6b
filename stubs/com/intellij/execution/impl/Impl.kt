// Stand-in for CLion's API.
package com.intellij.execution.impl

import com.intellij.openapi.util.Key

object ExecutionManagerImpl {
  val EXECUTION_SESSION_ID_KEY = Key.create<Any>("EXECUTION_SESSION_ID_KEY")
}
