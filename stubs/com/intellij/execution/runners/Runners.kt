// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.execution.runners

import com.intellij.execution.Executor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase

class ExecutionEnvironment(val executor: Executor, val project: Project) : UserDataHolderBase()
