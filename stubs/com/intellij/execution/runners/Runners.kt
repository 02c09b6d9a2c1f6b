// Stand-in for CLion's API.
package com.intellij.execution.runners

import com.intellij.execution.Executor
import com.intellij.openapi.project.Project

/**
 * Holds only the executor and the project, while IntelliJ's environment also carries the runner
 * and the run profile.
 */
class ExecutionEnvironment(val executor: Executor, val project: Project)
