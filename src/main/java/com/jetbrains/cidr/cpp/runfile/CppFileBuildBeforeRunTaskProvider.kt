/*
 * Builds the C++ file target before a CppFileRunConfiguration runs, and holds the launch until
 * that build ends. createTask and canExecuteTask accept only that configuration type. executeTask
 * gets the target from the project's CppFileBuildTargetsService and asks for debug compilation
 * when the executor id is "Debug". It then runs the build through ProjectTaskManager under the
 * current execution session. The asynchronous build result is bridged into a CompletableFuture,
 * and that future's get() supplies the task's return value.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.BeforeRunTask
import com.intellij.execution.BeforeRunTaskProvider
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.impl.ExecutionManagerImpl
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.components.service
import com.intellij.openapi.roots.ProjectModelBuildableElement
import com.intellij.openapi.util.Key
import com.intellij.task.ProjectTask
import com.intellij.task.ProjectTaskContext
import com.intellij.task.ProjectTaskManager
import com.jetbrains.cidr.execution.build.CidrBuildTargetAction
import java.util.concurrent.CompletableFuture
import javax.swing.Icon

class CppFileBuildBeforeRunTaskProvider : BeforeRunTaskProvider<CppFileBuildBeforeRunTaskProvider.BasicBuildBeforeRunTask>() {
  companion object {
    /**
     * The key's name is the task class name, and getId and every BasicBuildBeforeRunTask share
     * this one key.
     */
    private val ID: Key<BasicBuildBeforeRunTask> = Key.create(BasicBuildBeforeRunTask::class.java.name)
  }

  class BasicBuildBeforeRunTask : BeforeRunTask<BasicBuildBeforeRunTask>(ID) {
    init {
      // Tasks start enabled, so a newly created CppFile configuration builds before running
      // without the user switching this step on.
      setEnabled(true)
    }
  }

  override fun getId(): Key<BasicBuildBeforeRunTask> {
    return ID
  }

  override fun getName(): String = CLionRunFileBundle.message("before.run.build.task.name")
  override fun getIcon(): Icon = CidrBuildTargetAction.ICON

  override fun createTask(runConfiguration: RunConfiguration): BasicBuildBeforeRunTask? {
    // Any other configuration type gets null, so no build step is attached to it.
    if (runConfiguration is CppFileRunConfiguration) return BasicBuildBeforeRunTask()
    return null
  }

  override fun canExecuteTask(configuration: RunConfiguration, task: BasicBuildBeforeRunTask): Boolean
    = configuration is CppFileRunConfiguration

  override fun executeTask(
    context: DataContext,
    configuration: RunConfiguration,
    environment: ExecutionEnvironment,
    task: BasicBuildBeforeRunTask
  ): Boolean {
    val taskManager = ProjectTaskManager.getInstance(configuration.project)

    // Only an exact executor id match counts: a debug launch gives true, a plain run gives false,
    // and the flag goes to withForceDebugCompilation.
    val forceDebugBuild = environment.executor.id == "Debug"
    val project = configuration.project
    val service = project.service<CppFileBuildTargetsService>()
    // This cast throws ClassCastException if executeTask is handed any other configuration type.
    val target = service.getTargetFor(configuration as CppFileRunConfiguration)
    val elements = arrayOf<ProjectModelBuildableElement>(target.buildConfiguration.withForceDebugCompilation(forceDebugBuild))
    // The first argument requests an incremental build of the single element.
    val buildTask: ProjectTask = taskManager.createBuildTask(true, *elements)
    // The session id ties the build to the same execution session as the run that triggered it.
    val sessionId = ExecutionManagerImpl.EXECUTION_SESSION_ID_KEY.get(environment)
    val taskContext = ProjectTaskContext(sessionId, configuration)

    val future = CompletableFuture<Boolean>()

    // Blocks until the build finishes; an aborted build cancels the future
    taskManager.run(taskContext, buildTask)
      .onSuccess { result ->
        when {
          // future.get() then throws CancellationException instead of returning a Boolean.
          result.isAborted -> future.cancel(false)
          // Compile errors make executeTask return false rather than throw.
          result.hasErrors() -> future.complete(false)
          else -> future.complete(true)
        }
      }
      .onError {
        // get() rethrows this failure wrapped in an ExecutionException.
        future.completeExceptionally(it)
      }

    // The calling thread waits here until one of the three outcomes above is set.
    return future.get()
  }
}
