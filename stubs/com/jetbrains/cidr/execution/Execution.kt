// Stand-in for CLion's API.
package com.jetbrains.cidr.execution

import com.intellij.execution.*
import com.intellij.execution.actions.*
import com.intellij.execution.configurations.*
import com.intellij.execution.process.*
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiElement
import com.jetbrains.cidr.lang.toolchains.*
import kotlinx.coroutines.*
import java.io.File
import java.nio.file.Path

data class BuildTargetData(val projectName: String, val targetName: String)
data class BuildTargetAndConfigurationData(val target: BuildTargetData, val configurationName: String?)
abstract class CidrBuildConfigurationHelper<BC, T> {
  abstract fun getTargets(): List<T>
  abstract fun getDefaultTarget(): T?
  abstract fun findSimilarValidInTargets(target: T?, configuration: BC?, targetsWithContext: List<T>): BuildTargetAndConfigurationData?
}
abstract class CidrTargetRunConfiguration<BC, T>(project: Project, factory: ConfigurationFactory, name: String) :
  RunConfigurationBase(project, factory, name) {
  var targetData: BuildTargetAndConfigurationData? = null
  fun setTargetAndConfigurationData(data: BuildTargetAndConfigurationData) { targetData = data }
  abstract fun getHelper(): CidrBuildConfigurationHelper<BC, T>
}
open class CidrTargetRunConfigurationBinder<BC, T, R>
abstract class CidrTargetRunConfigurationProducer<BC, T, R : RunConfiguration>(binder: CidrTargetRunConfigurationBinder<BC, T, R>) :
  RunConfigurationProducer<R>() {
  /**
   * Here this is always false, so no configuration is ever set up from context, unlike CLion's
   * producer, which fills in the selected target.
   */
  override fun setupConfigurationFromContext(configuration: R, context: ConfigurationContext, sourceElement: Ref<PsiElement>) = false
}
abstract class CidrLauncher(private val configuration: CommonProgramRunConfigurationParameters) : RunProfileState {
  val project get() = configuration.project
  abstract fun getRunFile(): File
  override fun execute(executor: Executor): BaseProcessHandler<*> {
    val commandLine = GeneralCommandLine(getRunFile().path)
    val directory = File(configuration.workingDirectory?.ifBlank { null } ?: project.basePath!!)
    commandLine.parameters += CidrCompilerSwitches.Format.BASH_SHELL.split(configuration.programParameters ?: "")
    commandLine.workDirectory = directory
    commandLine.environment += configuration.envs
    commandLine.isPassParentEnvironment = configuration.isPassParentEnvs
    val input = (configuration as? InputRedirectAware)?.inputRedirectOptions
    if (input != null && input.isRedirectInput) commandLine.inputFile = directory.toPath().resolve(input.redirectInputPath ?: "").toFile()
    return BaseProcessHandler(commandLine.createProcess()).also { ProcessTerminatedListener.attach(it) }
  }
}
object CidrCoroutineHelper {
  suspend fun <T> withProcessHandleDestroy(create: () -> BaseProcessHandler<*>, action: suspend (CoroutineScope, BaseProcessHandler<*>) -> T): T =
    coroutineScope {
      val handler = create()
      val destroyer = launch { try { awaitCancellation() } finally { handler.destroyProcess() } }
      try { action(this, handler) } finally { destroyer.cancel() }
    }
}
/**
 * Here this has no body and filters nothing; CLion's class turns paths with offsets in console
 * output into links.
 */
class CidrPathWithOffsetConsoleFilter(project: Project, environment: CidrToolEnvironment?, baseDir: Path?)
