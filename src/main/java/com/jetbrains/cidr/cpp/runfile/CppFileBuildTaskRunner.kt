/*
 * Compiles a single C or C++ source file as a project task and reports the compile in the build
 * view. executeTask saves open documents on the EDT and looks up the task's build configuration.
 * It then creates a toolchain environment and starts a build progress, stopping with failure if
 * the environment has problems or the configuration is unsupported. Otherwise runCompiler picks a
 * compiler by the file's language kind, builds and prepares the command line, runs it while
 * feeding output into the progress, and resolves the shared promise. Most failure paths go through
 * fail, which closes the progress and resolves the promise together.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.build.BuildViewManager
import com.intellij.build.events.MessageEvent
import com.intellij.build.progress.BuildProgress
import com.intellij.build.progress.BuildProgressDescriptor
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.BaseProcessHandler
import com.intellij.execution.process.ProcessTerminatedListener
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.task.ProjectTask
import com.intellij.task.ProjectTaskContext
import com.intellij.task.ProjectTaskRunner
import com.intellij.task.TaskRunnerResults
import com.jetbrains.cidr.cpp.toolchains.CPPBuildUtil
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.execution.CidrCoroutineHelper
import com.jetbrains.cidr.execution.build.issue.EnvironmentIssue
import com.jetbrains.cidr.execution.build.runners.CidrTaskRunner
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.OCFileTypeHelpers
import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment
import com.jetbrains.cidr.toolchains.EnvironmentProblems
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.io.path.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import kotlin.coroutines.coroutineContext

class CppFileBuildTaskRunner : CidrTaskRunner {
  companion object {
    /**
     * True only when a build configuration can be derived from the task, the same lookup
     * executeTask relies on.
     */
    fun canRun(projectTask: ProjectTask): Boolean = getBuildConfiguration(projectTask) != null

    /**
     * Callers return right after calling this, so the promise is resolved once per task.
     */
    private fun fail(buildProgress: BuildProgress<BuildProgressDescriptor>, promise: AsyncPromise<ProjectTaskRunner.Result>) {
      buildProgress.fail()
      promise.setResult(TaskRunnerResults.FAILURE)
    }

    /**
     * The process is built on the environment's host machine with output captured, and the
     * terminated listener is attached before the handler is returned.
     */
    internal fun createProcessHandler(environment: CPPEnvironment, commandLine: GeneralCommandLine): BaseProcessHandler<*> =
      environment.hostMachine.createProcessBuilder().withCapturedOutput(true).build(commandLine).also {
        ProcessTerminatedListener.attach(it)
      }
  }

  override suspend fun executeTask(project: Project, task: ProjectTask, sessionId: Any, context: ProjectTaskContext): Promise<ProjectTaskRunner.Result> {
    // Save all open documents before compiling
    withContext(Dispatchers.EDT) {
      // Saving happens first so the compiler, which reads the source from disk, sees edits not yet
      // written out.
      writeIntentReadAction {
        FileDocumentManager.getInstance().saveAllDocuments()
      }
    }

    val promise = AsyncPromise<ProjectTaskRunner.Result>()
    val buildConfiguration = getBuildConfiguration(task)

    @Suppress("IfThenToElvis")
    if (buildConfiguration == null) {
      promise.setResult(TaskRunnerResults.FAILURE)
      return promise
    }

    val projectDir = project.baseDir.toNioPath().toFile()
    val buildProgress = BuildViewManager.createBuildProgress(project)
    val problems = EnvironmentProblems()
    // Toolchain problems are collected into problems instead of thrown, and they are checked only
    // after the progress starts so they appear in the build view.
    val env = CPPToolchains.createCPPEnvironment(project, projectDir, buildConfiguration.toolchainName, problems, true, null)
    val buildDirectory = File(buildConfiguration.buildDirectory)
    // The descriptor carries the current coroutine job and the environment, and its title names
    // the source file.
    val buildProgressDescriptor = CppFileBuildProgressDescriptor(
      Any(), coroutineContext.job, buildConfiguration.name, buildDirectory, System.currentTimeMillis(),
      CLionRunFileBundle.message("build.event.title.compiling", buildConfiguration.sourceFile.name), project, env
    )
    buildProgress.start(buildProgressDescriptor)

    if (!problems.problems.isEmpty()) {
      for (problem in problems.problems) {
        buildProgress.buildIssue(EnvironmentIssue(problem), MessageEvent.Kind.ERROR)
      }
      fail(buildProgress, promise)
      return promise
    }
    if (!buildConfiguration.isSupported) {
      buildProgress.buildIssue(RemoteToolchainIssue(buildConfiguration), MessageEvent.Kind.ERROR)
      fail(buildProgress, promise)
      return promise
    }
    // On a normal return runCompiler has already resolved the promise itself.
    try {
      runCompiler(project, env, buildConfiguration, buildDirectory, buildProgress, promise)
    }
    catch (e: CancellationException) {
      // Cancellation is marked on the progress and rethrown so the coroutine ends as cancelled,
      // and the promise is not resolved here.
      buildProgress.cancel()
      throw e
    }
    catch (e: Throwable) {
      // Any other error, including an ExecutionException that runCompiler rethrows after posting
      // its message, is logged and turned into a failure result.
      Logger.getInstance(CppFileBuildTaskRunner::class.java).warn(e)
      fail(buildProgress, promise)
      return promise
    }
    return promise
  }

  private suspend fun runCompiler(
    project: Project,
    env: CPPEnvironment?,
    config: CppFileBuildConfiguration,
    buildDirectory: File,
    buildProgress: BuildProgress<BuildProgressDescriptor>,
    promise: AsyncPromise<ProjectTaskRunner.Result>
  ) {
    // An environment can be null even when no problem was recorded, and that case also fails here.
    if (env == null) {
      fail(buildProgress, promise)
      return
    }
    // A file name whose language kind cannot be determined is compiled as C++.
    val languageKind = OCFileTypeHelpers.getLanguageKind(config.sourceFile.name) ?: CLanguageKind.CPP
    val (compilerFile, compilerKind) = config.resolveCompiler(project, env, languageKind)
    val commandLineOptions = ArrayList<String>()
    // The source path comes first and is converted with toEnvPath so it is valid inside the
    // toolchain environment; the compiler switches follow it.
    commandLineOptions.add(env.toEnvPath(config.sourceFile.toString()))
    commandLineOptions.addAll(config.getSwitchBuilder(compilerKind, env).buildRaw())
    try {
      val compilerCommandLine = CPPBuildUtil.buildCommandLine(env,
                                                              compilerFile.toString(),
                                                              buildDirectory.toPath(),
                                                              commandLineOptions,
                                                              config.isPassParentEnv,
                                                              config.additionalEnvironment,
                                                              false)
      // The command line is adjusted for a build in this environment before the process is
      // created.
      env.prepare(compilerCommandLine, CidrToolEnvironment.PrepareFor.BUILD)
      // The handler is created inside the helper, and the capture forwards compiler output to the
      // build progress.
      val processOutput = CidrCoroutineHelper.withProcessHandleDestroy({ createProcessHandler(env, compilerCommandLine) },
                                                                       CppFileCompilerOutputCapture(buildProgress))
      // Success needs exit code 0 and no timeout, so a run that returns 0 but timed out still
      // fails.
      if (processOutput.exitCode == 0 && !processOutput.isTimeout) {
        buildProgress.finish()
        promise.setResult(TaskRunnerResults.SUCCESS)
      }
      else {
        fail(buildProgress, promise)
      }
    }
    catch (e: ExecutionException) {
      // The error is posted to the build view before rethrowing, and the outer catch then fails
      // the progress and the promise.
      buildProgress.message(CLionRunFileBundle.message("build.event.title.cannot.build", config.name), e.message ?: "", MessageEvent.Kind.ERROR, null)
      throw e
    }
  }
}
