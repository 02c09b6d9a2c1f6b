// Stand-in for CLion's API.
package com.jetbrains.cidr.external.tool

import com.intellij.execution.ExecutionException
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.lang.*
import com.jetbrains.cidr.lang.workspace.compiler.*
import java.io.File
import java.nio.file.*

object HeuristicDetector {
  fun detectCompiler(project: Project, env: CPPEnvironment, languageKind: OCLanguageKind): Pair<Path, OCCompilerKind> {
    val names = if (languageKind == CLanguageKind.C) listOf("cc", "gcc", "clang") else listOf("c++", "g++", "clang++")
    val directories = System.getenv("PATH").orEmpty().split(File.pathSeparator)
    val compiler = names.firstNotNullOfOrNull { name -> directories.map { Path.of(it, name) }.firstOrNull(Files::isExecutable) }
                   ?: throw ExecutionException("No $languageKind compiler found on PATH")
    return compiler to OCCompilerResolver.resolve(project, compiler, env)
  }
}
