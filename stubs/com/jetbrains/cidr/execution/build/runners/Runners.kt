// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.jetbrains.cidr.execution.build.runners

import com.intellij.openapi.project.Project
import com.intellij.task.ProjectTask
import com.intellij.task.ProjectTaskContext
import com.intellij.task.ProjectTaskRunner
import org.jetbrains.concurrency.Promise

interface CidrTaskRunner {
  suspend fun executeTask(project: Project, task: ProjectTask, sessionId: Any, context: ProjectTaskContext): Promise<ProjectTaskRunner.Result>
}
