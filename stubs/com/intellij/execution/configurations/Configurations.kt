// Stand-in for CLion's API.
package com.intellij.execution.configurations

import com.intellij.execution.*
import com.intellij.execution.process.BaseProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import java.io.*
import javax.swing.Icon
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ConfigurationFactory(type: ConfigurationTypeBase) {
  abstract fun createTemplateConfiguration(project: Project): RunConfiguration
}
open class ConfigurationTypeBase(id: String, displayName: String, description: String?, icon: Icon?) {
  val configurationFactories = mutableListOf<ConfigurationFactory>()
  fun addFactory(factory: ConfigurationFactory) { configurationFactories += factory }
  companion object { val EP_NAME = ExtensionPointName<ConfigurationTypeBase>("com.intellij.configurationType") }
}
object ConfigurationTypeUtil {
  fun <T : ConfigurationTypeBase> findConfigurationType(typeClass: Class<T>) = ConfigurationTypeBase.EP_NAME.extensionList.filterIsInstance(typeClass).first()
}
interface RunProfileState { fun execute(executor: Executor): BaseProcessHandler<*> }
interface RunConfiguration {
  val project: Project
  var name: String
  fun getConfigurationEditor(): SettingsEditor<out RunConfiguration>
  fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState?
}
abstract class RunConfigurationBase(override val project: Project, val factory: ConfigurationFactory, override var name: String) : RunConfiguration {
  abstract val options: LocatableRunConfigurationOptions
  var isShowConsoleOnStdOut = false
  var isShowConsoleOnStdErr = false
}
open class LocatableRunConfigurationOptions {
  protected fun string() = object : ReadWriteProperty<Any, String?> {
    private var value: String? = null
    override fun getValue(thisRef: Any, property: KProperty<*>) = value
    override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) { this.value = value?.ifEmpty { null } }
  }
}
class GeneralCommandLine(private val exePath: String) {
  val parameters = mutableListOf<String>()
  var workDirectory: File? = null
  val environment = mutableMapOf<String, String>()
  var isPassParentEnvironment = true
  var inputFile: File? = null
  fun createProcess(): Process = try {
    ProcessBuilder(listOf(exePath) + parameters).directory(workDirectory).also { builder ->
      if (!isPassParentEnvironment) builder.environment().clear()
      builder.environment() += environment
      inputFile?.let { builder.redirectInput(it) }
    }.start()
  }
  catch (e: IOException) {
    // Only the message is kept here. The platform throws ProcessNotCreatedException, which also
    // carries the command line.
    throw ExecutionException(e.message)
  }
}
