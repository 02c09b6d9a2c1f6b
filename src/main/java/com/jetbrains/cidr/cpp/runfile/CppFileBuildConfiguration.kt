/*
 * Describes how one C++ source file from a run configuration is compiled: where the source is,
 * which compiler and switches to use, the output name and the environment. The constructor copies
 * everything from CppFileBuildTargetData and resolves the source path at once, so construction
 * touches the file system and is expected off the UI thread. resolveCompiler chooses the compiler,
 * and getSwitchBuilder turns the stored option string into compiler switches, adding debug info
 * when this instance was made with forceDebugCompilation. withForceDebugCompilation builds a new
 * instance over the same data, and equals and hashCode compare the derived fields.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.OSAgnosticPathUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.cpp.toolchains.CPPToolSet
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.execution.CidrBuildConfiguration
import com.jetbrains.cidr.external.tool.HeuristicDetector
import com.jetbrains.cidr.lang.OCLanguageKind
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.toolchains.CidrSwitchBuilder
import com.jetbrains.cidr.lang.workspace.compiler.CompilerSpecificSwitchBuilder
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerResolver
import org.jetbrains.annotations.VisibleForTesting
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.jvm.JvmStatic

class CppFileBuildConfiguration(
  private val data: CppFileBuildTargetData,
  private val forceDebugCompilation: Boolean = false
) : CidrBuildConfiguration {

  val toolchainName: String? = data.cppFileRunConfigurationData.toolchainName
  /**
   * When set, this compiler path takes precedence over the registry override and heuristic
   * detection.
   */
  private val forcedCompiler: String? = data.cppFileRunConfigurationData.compilerFile
  /**
   * The working directory is also the fallback base for a relative source path.
   */
  val buildDirectory: String = data.workingDirectory
  val sourceFile: Path
  private val compilerOptions: String?
  val artifactName: String
  val isPassParentEnv: Boolean
  val additionalEnvironment: Map<String, String>

  companion object {
    @VisibleForTesting
    const val OVERRIDE_COMPILER_REGISTRY_KEY = "clion.runFile.fallback.compiler.override"

    @JvmStatic
    fun generateName(data: CppFileBuildTargetData) = data.runConfigurationName
  }

  init {
    // A null source file throws IllegalStateException, so the whole construction fails.
    val file = data.cppFileRunConfigurationData.sourceFile
               ?: throw IllegalStateException("cppFileRunConfigurationData.sourceFile in CppFileBuildTargetData cannot be null")
    sourceFile = resolveSourceFile(file)
    compilerOptions = data.cppFileRunConfigurationData.compilerOptions
    // The artifact name is the file name without its extension, e.g. /src/main.cpp gives main.
    artifactName = FileUtil.getNameWithoutExtension(sourceFile.toFile())
    isPassParentEnv = data.isPassParentEnvs
    additionalEnvironment = data.envs
  }

  /**
   * Matches the run configuration name, the same value the helper gets from generateName.
   */
  override fun getName(): String = CppFileBuildConfiguration.generateName(data)

  /**
   * Precedence: the configured compiler file, then the registry key if changed from its default,
   * then heuristic detection for the language kind; the first two derive the compiler kind from
   * the path.
   */
  fun resolveCompiler(
    project: Project,
    env: CPPEnvironment,
    languageKind: OCLanguageKind
  ): Pair<Path, OCCompilerKind> {
    if (forcedCompiler != null) {
      return Paths.get(forcedCompiler).let {
        it to OCCompilerResolver.resolve(project, it, env)
      }
    }
    val registryOverride = Registry.get(OVERRIDE_COMPILER_REGISTRY_KEY)
    // A registry key left at its default is ignored, whatever value it holds.
    if (registryOverride.isChangedFromDefault) {
      return Paths.get(registryOverride.asString()).let {
        it to OCCompilerResolver.resolve(project, it, env)
      }
    }
    return HeuristicDetector.detectCompiler(project, env, languageKind)
  }

  // Relative paths are looked up in the project directory first, then in the build directory
  private fun resolveSourceFile(file: String): Path {
    // Files.exists below reads the disk, so this flags calls made on the UI thread.
    ThreadingAssertions.softAssertBackgroundThread()
    if (OSAgnosticPathUtil.isAbsolute(file)) {
      return Path.of(file)
    }

    // guessProjectDir can return null, and then the lookup goes straight to the build directory.
    val nioProjectDir = data.project.guessProjectDir()?.toNioPath()
    val projectSourceFile = nioProjectDir?.resolve(file)
    if (projectSourceFile != null && Files.exists(projectSourceFile)) {
      return projectSourceFile
    }
    // This path is returned even if no file exists there, e.g. "a/b.cpp" missing under the project
    // becomes <buildDirectory>/a/b.cpp.
    return Path.of(buildDirectory).resolve(file)
  }

  fun getSwitchBuilder(compilerKind: OCCompilerKind, env: CPPEnvironment): CompilerSpecificSwitchBuilder {
    val switchBuilder = compilerKind.getSwitchBuilder(CidrSwitchBuilder())
    // Null options are treated as an empty command line.
    val options = compilerOptions ?: ""
    // MSVC and MinGW environments split options with Windows shell quoting, all others with bash
    // rules.
    val format = if (env.isMSVC || env.isMinGW) CidrCompilerSwitches.Format.WINDOWS_SHELL else CidrCompilerSwitches.Format.BASH_SHELL
    val builder = switchBuilder
      .withCommandLine(options, format)
      .withExecutable(artifactName)
    return if (forceDebugCompilation) builder.withDebugInfo()
    else builder
  }

  /**
   * Recomputed on each access: false when neither the named nor the default toolchain exists, or
   * when it is an SSH or Docker toolchain.
   */
  val isSupported: Boolean get() {
    val toolchain = CPPToolchains.getInstance().getToolchainByNameOrDefault(toolchainName)
    return toolchain != null && !listOf(CPPToolSet.Kind.SSH, CPPToolSet.Kind.DOCKER).contains(toolchain.getToolSetKind())
  }

  /**
   * Only the flag differs; the new instance re-runs init, including source path resolution.
   */
  fun withForceDebugCompilation(forceDebugCompilation: Boolean) = CppFileBuildConfiguration(data, forceDebugCompilation)

  /**
   * Two instances built from different data objects are equal when every derived field below
   * matches.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as CppFileBuildConfiguration

    if (forceDebugCompilation != other.forceDebugCompilation) return false
    if (toolchainName != other.toolchainName) return false
    if (forcedCompiler != other.forcedCompiler) return false
    if (sourceFile != other.sourceFile) return false
    if (compilerOptions != other.compilerOptions) return false
    if (artifactName != other.artifactName) return false
    if (isPassParentEnv != other.isPassParentEnv) return false
    if (additionalEnvironment != other.additionalEnvironment) return false

    return true
  }

  override fun hashCode(): Int {
    // Uses the same fields as equals, so equal instances hash alike.
    var result = forceDebugCompilation.hashCode()
    result = 31 * result + (toolchainName?.hashCode() ?: 0)
    result = 31 * result + (forcedCompiler?.hashCode() ?: 0)
    result = 31 * result + sourceFile.hashCode()
    result = 31 * result + (compilerOptions?.hashCode() ?: 0)
    result = 31 * result + artifactName.hashCode()
    result = 31 * result + isPassParentEnv.hashCode()
    result = 31 * result + additionalEnvironment.hashCode()
    return result
  }
}
