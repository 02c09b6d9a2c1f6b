// Stand-in for CLion's API.
package com.jetbrains.cidr.lang.workspace

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.lang.OCLanguageKind
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind
import java.io.File
import java.util.concurrent.ConcurrentHashMap

open class OCResolveConfiguration(val project: Project, val uniqueId: String, val displayName: String) {
  val compilerSettings = LinkedHashMap<OCLanguageKind, OCCompilerSettings>()
  val sources = mutableListOf<String>()
  class ModifiableModel(project: Project, uniqueId: String, displayName: String) : OCResolveConfiguration(project, uniqueId, displayName) {
    fun getLanguageCompilerSettings(kind: OCLanguageKind) = compilerSettings.getOrPut(kind) { OCCompilerSettings() }
    // The language kind is dropped here and only the URL is kept; CLion records the kind with each
    // source.
    fun addSource(url: String, kind: OCLanguageKind) { sources += url }
  }
}
class OCCompilerSettings {
  var compilerKind: OCCompilerKind? = null
  var compiler: File? = null
  var compilerSwitches: CidrCompilerSwitches? = null
  /**
   * workingDirectory is ignored in this stub, unlike CLion's settings, which keep it as the
   * compiler working directory.
   */
  fun setCompiler(kind: OCCompilerKind, compiler: File, workingDirectory: File) {
    compilerKind = kind
    this.compiler = compiler
  }
}
class OCWorkspace(private val project: Project) {
  val models = ConcurrentHashMap<String, List<OCResolveConfiguration.ModifiableModel>>()
  fun getConfigurations(id: String) = models[id].orEmpty()
  fun getModifiableModel(id: String, clear: Boolean = false) = ModifiableModel(id, if (clear) mutableListOf() else getConfigurations(id).toMutableList())
  inner class ModifiableModel(private val id: String, private val configurations: MutableList<OCResolveConfiguration.ModifiableModel>) {
    fun getConfigurationById(configurationId: String) = configurations.firstOrNull { it.uniqueId == configurationId }
    fun removeConfiguration(configuration: OCResolveConfiguration) { configurations.remove(configuration) }
    fun addConfiguration(configurationId: String, displayName: String) =
      OCResolveConfiguration.ModifiableModel(project, configurationId, displayName).also { configurations += it }
    fun preCommit() {}
    fun commit() { models[id] = configurations.toList() }
  }
  companion object { fun getInstance(project: Project) = project.service<OCWorkspace>() }
}
/**
 * Returns at once here, without waiting for workspace initialization.
 */
object OCWorkspaceInitializationUtil { suspend fun awaitOCWorkspaceInitialization(project: Project) {} }
