/*
 * Reports which toolchain a resolve configuration belongs to. It answers only for single-file
 * configurations and finds the toolchain by matching the configuration to a build target by id.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.components.service
import com.jetbrains.cidr.cpp.toolchains.project.OCResolveConfigurationToolchainProvider
import com.jetbrains.cidr.cpp.toolchains.project.ToolchainQueryResult
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration
import com.jetbrains.cidr.lang.workspace.OCWorkspace

class CppFileResolveConfigurationToolchainProvider : OCResolveConfigurationToolchainProvider {
  override fun getAssociatedToolchainNameInfo(configuration: OCResolveConfiguration): ToolchainQueryResult? {
    val project = configuration.project
    // Configurations outside the SINGLE_FILE group get null here.
    val cppFileConfigurations = OCWorkspace.getInstance(project).getConfigurations("SINGLE_FILE")
    if (configuration !in cppFileConfigurations) return null

    // The configuration's uniqueId must equal a target id. If ids repeat, the first target wins,
    // and no match yields null.
    val target = project.service<CppFileBuildTargetsService>().targets
                   .firstOrNull { it.id == configuration.uniqueId } ?: return null

    // The name comes from the matched target's build configuration.
    return ToolchainQueryResult(target.buildConfiguration.toolchainName)
  }
}
