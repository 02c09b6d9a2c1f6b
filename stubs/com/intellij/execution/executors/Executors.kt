// Stand-in for CLion's API.
package com.intellij.execution.executors

import com.intellij.execution.Executor

object DefaultRunExecutor {
  fun getRunExecutorInstance() = Executor("Run")
}
