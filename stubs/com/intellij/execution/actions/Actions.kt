// Stand-in for CLion's API.
package com.intellij.execution.actions

import com.intellij.execution.*
import com.intellij.execution.configurations.*
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiElement

class ConfigurationContext(val location: Location<*>, val dataContext: DataContext = DataContext.EMPTY_CONTEXT) {
  val project get() = location.project
}
class ConfigurationFromContext(val configurationSettings: RunnerAndConfigurationSettings)
abstract class RunConfigurationProducer<T : RunConfiguration> {
  abstract fun getConfigurationFactory(): ConfigurationFactory
  abstract fun setupConfigurationFromContext(configuration: T, context: ConfigurationContext, sourceElement: Ref<PsiElement>): Boolean
  abstract fun isConfigurationFromContext(configuration: T, context: ConfigurationContext): Boolean
  @Suppress("UNCHECKED_CAST")
  fun findOrCreateConfigurationFromContext(context: ConfigurationContext): ConfigurationFromContext? {
    val runManager = RunManager.getInstance(context.project)
    // Unlike IntelliJ, which only searches settings of the producer's own configuration type, this
    // passes every setting to isConfigurationFromContext through an unchecked cast.
    runManager.allSettings.firstOrNull { isConfigurationFromContext(it.configuration as T, context) }?.let { return ConfigurationFromContext(it) }
    val settings = runManager.createConfiguration("", getConfigurationFactory())
    return settings.takeIf { setupConfigurationFromContext(it.configuration as T, context, Ref(context.location.psiElement)) }?.let(::ConfigurationFromContext)
  }
  companion object {
    val EP_NAME = ExtensionPointName<RunConfigurationProducer<*>>("com.intellij.runConfigurationProducer")
    fun <T : RunConfigurationProducer<*>> getInstance(producerClass: Class<T>) = EP_NAME.extensionList.filterIsInstance(producerClass).first()
  }
}
