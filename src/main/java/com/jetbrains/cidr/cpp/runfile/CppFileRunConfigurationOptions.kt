/*
 * Keeps a run configuration's source file, compiler options, toolchain name and compiler file as
 * persisted string options, and copies them into an immutable Data value on demand.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.configurations.LocatableRunConfigurationOptions

class CppFileRunConfigurationOptions : LocatableRunConfigurationOptions() {
  var sourceFile: String? by string()
  var compilerOptions: String? by string()
  var toolchainName: String? by string()
  var compilerFile: String? by string()

  /**
   * Reads the four current values, so later edits to the options leave the snapshot unchanged.
   */
  fun makeSnapshot() = Data(sourceFile, compilerOptions, toolchainName, compilerFile)

  data class Data(val sourceFile: String?,
                  val compilerOptions: String?,
                  val toolchainName: String?,
                  val compilerFile: String?) {
    // Prints, for example, "compile a.cpp with -O2 (tc, g++)", and shows null fields as null.
    override fun toString(): String {
      return "compile $sourceFile with $compilerOptions ($toolchainName, $compilerFile)"
    }
  }
}
