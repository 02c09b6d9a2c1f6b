/*
 * Runs compiler-info collection for one build target as a suspend block that takes a
 * CoroutineScope, so an instance can be passed wherever such a block is expected. Inside,
 * coroutineToIndicator bridges to the indicator-based API: a session from a fresh
 * CompilerInfoCache schedules the target with its environment and build directory, then waitForAll
 * suspends the caller until every scheduled job finishes.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.progress.ProgressIndicatorProvider
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.util.containers.MultiMap
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration
import com.jetbrains.cidr.lang.workspace.compiler.CompilerInfoCache
import kotlinx.coroutines.CoroutineScope

// Collects compiler info for the build target into the resolve model under a progress indicator.
internal class CppFileCompilerInfoCollection(
  private val buildTarget: CppFileBuildTarget,
  private val resolveModel: OCResolveConfiguration.ModifiableModel,
  private val env: CPPEnvironment,
  private val buildConfiguration: CppFileBuildConfiguration,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    coroutineToIndicator {
      // The global progress indicator here is the one coroutineToIndicator installs for this
      // thread, tying the session to the calling coroutine.
      val compilerInfoSession = CompilerInfoCache().createSession(ProgressIndicatorProvider.getGlobalProgressIndicator())
      compilerInfoSession.schedule(buildTarget.id, resolveModel, env, buildConfiguration.buildDirectory)
      val messages = MultiMap<Any, Any>()
      compilerInfoSession.waitForAll(messages)
    }
  }
}
