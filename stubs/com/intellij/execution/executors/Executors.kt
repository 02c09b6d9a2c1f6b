// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.execution.executors

import com.intellij.execution.Executor

object DefaultRunExecutor {
  fun getRunExecutorInstance() = Executor("Run")
}
