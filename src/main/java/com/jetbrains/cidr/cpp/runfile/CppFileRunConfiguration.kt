/*
 * Defines the run configuration for one source file and a helper that creates or selects it for an
 * editor location. Parameters, working directory, environment and input redirection are plain
 * fields, while compiler settings live in options. At launch the configuration blocks on workspace
 * processing, then takes a fresh target from CppFileBuildTargetsService and runs its artifact.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.CommonProgramRunConfigurationParameters
import com.intellij.execution.Executor
import com.intellij.execution.InputRedirectAware
import com.intellij.execution.Location
import com.intellij.execution.ProgramRunnerUtil
import com.intellij.execution.RunManager
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.RunConfigurationProducer
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.jetbrains.cidr.execution.BuildTargetAndConfigurationData
import com.jetbrains.cidr.execution.CidrLauncher
import com.jetbrains.cidr.execution.CidrTargetRunConfiguration
import com.jetbrains.cidr.execution.CidrTargetRunConfigurationBinder
import kotlinx.coroutines.runBlocking
import java.io.File

class CppFileRunConfiguration(project: Project, factory: ConfigurationFactory, name: String) :
  CidrTargetRunConfiguration<CppFileBuildConfiguration, CppFileBuildTarget>(project, factory, name),
  CommonProgramRunConfigurationParameters, InputRedirectAware, InputRedirectAware.InputRedirectOptions {
  override val options = CppFileRunConfigurationOptions()
  override var programParameters: String? = null
  override var workingDirectory: String? = null
  override var envs: Map<String, String> = emptyMap()
  override var isPassParentEnvs = true
  override var isRedirectInput = false
  override var redirectInputPath: String? = null
  /**
   * Returns the configuration itself, so the redirect panel reads and writes the two fields above.
   */
  override val inputRedirectOptions get() = this

  override fun getConfigurationEditor() = CppFileRunConfigurationSettingsEditor(project)

  override fun getHelper() = CppFileBuildConfigurationHelper(project)

  /**
   * A null or blank source file yields null; the settings-editor test checks this after clearing
   * the file field.
   */
  fun generateBuildTargetAndConfigurationData(): BuildTargetAndConfigurationData? =
    if (options.sourceFile.isNullOrBlank()) null
    else CppFileBuildConfigurationHelper.createBuildTargetAndConfigurationData(CppFileBuildTargetData(this))

  override fun getState(executor: Executor, environment: ExecutionEnvironment) = object : CidrLauncher(this) {
    override fun getRunFile(): File {
      // Blocks the launching thread until that block completes, before any target is read.
      runBlocking(block = CppFileAwaitWorkspaceProcessing(this))
      val configuration = project.service<CppFileBuildTargetsService>().getTargetFor(this@CppFileRunConfiguration).buildConfiguration
      // For hello.c the tests find the executable as hello in the source folder, so artifactName
      // and buildDirectory resolve to that path there.
      return File(configuration.buildDirectory, configuration.artifactName)
    }
  }
}

class CppFileTargetRunConfigurationBinder :
  CidrTargetRunConfigurationBinder<CppFileBuildConfiguration, CppFileBuildTarget, CppFileRunConfiguration>()

fun createOrSelectCppFileRunConfiguration(project: Project, location: Location<PsiFile>?, startRun: Boolean) {
  val producer = RunConfigurationProducer.getInstance(CppFileTargetRunConfigurationProducer::class.java)
  /**
   * A null location, or no configuration found or created, returns quietly without touching the
   * run manager.
   */
  val settings = producer.findOrCreateConfigurationFromContext(ConfigurationContext(location ?: return))?.configurationSettings ?: return
  val runManager = RunManager.getInstance(project)
  /**
   * Added only when absent, so running hello.c twice still leaves one entry for it.
   */
  if (settings !in runManager.allSettings) runManager.addConfiguration(settings)
  runManager.selectedConfiguration = settings
  if (startRun) ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance())
}
