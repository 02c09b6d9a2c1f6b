// Stand-in for CLion's API.
package com.jetbrains.cidr.cpp.toolchains

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.BaseProcessHandler
import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.*
import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment
import com.jetbrains.cidr.toolchains.EnvironmentProblems
import java.io.File
import java.nio.file.Path
import javax.swing.JComboBox

class CPPToolSet { enum class Kind { SYSTEM, MINGW, MSVC, SSH, DOCKER } }
class CPPToolchains {
  class Toolchain(val name: String, private val kind: CPPToolSet.Kind = CPPToolSet.Kind.SYSTEM) { fun getToolSetKind() = kind }
  /**
   * Only one fixed toolchain named Default exists here; CLion lists the toolchains configured in
   * its settings.
   */
  val toolchains = mutableListOf(Toolchain("Default"))
  fun getToolchainByNameOrDefault(name: String?) = toolchains.firstOrNull { name == null || it.name == name }
  companion object {
    private val instance = CPPToolchains()
    fun getInstance() = instance
    fun createCPPEnvironment(project: Project, projectDir: File?, toolchainName: String?, problems: EnvironmentProblems,
                             checkTools: Boolean, listener: Any?): CPPEnvironment? {
      val toolchain = instance.getToolchainByNameOrDefault(toolchainName) ?: return null.also { problems.add("Toolchain '$toolchainName' is not found") }
      return CPPEnvironment(toolchain)
    }
  }
}
class CPPEnvironment(val toolchain: CPPToolchains.Toolchain) : CidrToolEnvironment() {
  val isMSVC get() = toolchain.getToolSetKind() == CPPToolSet.Kind.MSVC
  val isMinGW get() = toolchain.getToolSetKind() == CPPToolSet.Kind.MINGW
  val hostMachine get() = LocalHost
  /**
   * Paths pass through unchanged here, so no conversion for WSL or remote toolchains happens as in
   * CLion.
   */
  fun toEnvPath(path: String) = path
  fun toLocalPath(path: String) = path
}
object LocalHost {
  fun createProcessBuilder() = this
  fun withCapturedOutput(capture: Boolean) = this
  fun build(commandLine: GeneralCommandLine) = BaseProcessHandler(commandLine.createProcess())
}
object CPPBuildUtil {
  /**
   * redirectErrorStream is ignored here; in CLion a true value merges stderr into stdout.
   */
  fun buildCommandLine(env: CPPEnvironment, exePath: String, workingDir: Path, arguments: List<String>, passParentEnvs: Boolean,
                       additionalEnvs: Map<String, String>, redirectErrorStream: Boolean) = GeneralCommandLine(exePath).apply {
    parameters += arguments
    workDirectory = workingDir.toFile()
    isPassParentEnvironment = passParentEnvs
    environment += additionalEnvs
  }
}
class CPPToolchainsComboBox : JComboBox<String>(arrayOf(DEFAULT) + CPPToolchains.getInstance().toolchains.map { it.name }), Disposable {
  companion object { const val DEFAULT = "Use default" }
}
object CPPToolchainsUIUtils {
  fun toolchainComboBox(row: Row, property: GraphProperty<String?>, comboBox: CPPToolchainsComboBox): Cell<CPPToolchainsComboBox> =
    row.cell(comboBox.apply {
      selectedItem = property.get() ?: CPPToolchainsComboBox.DEFAULT
      property.afterChange { selectedItem = it ?: CPPToolchainsComboBox.DEFAULT }
      addActionListener { property.set((selectedItem as String).takeIf { it != CPPToolchainsComboBox.DEFAULT }) }
    })
}
