// Stand-in for CLion's API.
package com.jetbrains.cidr.lang.workspace.compiler

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.util.containers.MultiMap
import com.jetbrains.cidr.lang.toolchains.*
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration
import java.nio.file.Path

enum class OCCompilerKind {
  GCC, CLANG, MSVC;
  fun getSwitchBuilder(builder: CidrSwitchBuilder) = CompilerSpecificSwitchBuilder(this, builder)
}
/**
 * Kind is never consulted here, so MSVC also gets -o and -g instead of its own /Fe and /Zi
 * switches.
 */
class CompilerSpecificSwitchBuilder(private val kind: OCCompilerKind, private val builder: CidrSwitchBuilder) {
  fun withCommandLine(options: String, format: CidrCompilerSwitches.Format) = apply { builder.switches += format.split(options) }
  fun withExecutable(name: String) = apply { builder.switches += listOf("-o", name) }
  fun withDebugInfo() = apply { builder.switches += "-g" }
  fun buildRaw() = builder.switches.toList()
  fun build() = CidrCompilerSwitches(buildRaw())
}
object OCCompilerResolver {
  fun resolve(project: Project, compiler: Path, env: CidrToolEnvironment): OCCompilerKind {
    val name = runCatching { compiler.toRealPath() }.getOrDefault(compiler).fileName.toString().removeSuffix(".exe")
    return when {
      "clang" in name -> OCCompilerKind.CLANG
      name == "cl" -> OCCompilerKind.MSVC
      else -> OCCompilerKind.GCC
    }
  }
}
class CompilerInfoCache {
  fun createSession(indicator: ProgressIndicator?) = Session()
  class Session {
    // Collects no compiler info in this stub.
    fun schedule(id: String, configuration: OCResolveConfiguration.ModifiableModel, env: CidrToolEnvironment, buildDirectory: String) {}
    fun waitForAll(messages: MultiMap<Any, Any>) {}
  }
}
