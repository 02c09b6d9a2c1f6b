// Stand-in for CLion's API.
package com.jetbrains.cidr.execution.build.runners

import com.intellij.openapi.project.Project
import com.intellij.task.*
import org.jetbrains.concurrency.Promise

interface CidrTaskRunner {
  suspend fun executeTask(project: Project, task: ProjectTask, sessionId: Any, context: ProjectTaskContext): Promise<ProjectTaskRunner.Result>
}
