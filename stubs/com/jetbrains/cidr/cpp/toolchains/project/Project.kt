// Stand-in for CLion's API.
package com.jetbrains.cidr.cpp.toolchains.project

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration

interface OCResolveConfigurationToolchainProvider {
  fun getAssociatedToolchainNameInfo(configuration: OCResolveConfiguration): ToolchainQueryResult?
  companion object {
    val EP_NAME = ExtensionPointName<OCResolveConfigurationToolchainProvider>("com.intellij.cidr.resolveConfigurationToolchainProvider")
  }
}
data class ToolchainQueryResult(val toolchainName: String?)
