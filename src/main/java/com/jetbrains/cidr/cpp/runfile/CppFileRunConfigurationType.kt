/*
 * Defines the CppFileRunConfiguration type with a display name from the bundle and one factory,
 * whose template is a CppFileRunConfiguration made from the project, that factory and an empty
 * string.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationTypeBase
import com.intellij.openapi.project.Project

class CppFileRunConfigurationType :
  ConfigurationTypeBase("CppFileRunConfiguration", CLionRunFileBundle.message("configuration.type.name"), null, null) {
  init {
    addFactory(object : ConfigurationFactory(this) {
      override fun createTemplateConfiguration(project: Project) = CppFileRunConfiguration(project, this, "")
    })
  }
}
