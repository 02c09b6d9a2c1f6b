// Stand-in for CLion's API.
package com.intellij.execution

import com.intellij.execution.configurations.*
import com.intellij.execution.process.*
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.util.messages.Topic
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.Icon

open class ExecutionException(message: String?) : Exception(message)
class Executor(val id: String)
interface CommonProgramRunConfigurationParameters {
  val project: Project
  var programParameters: String?
  var workingDirectory: String?
  var envs: Map<String, String>
  var isPassParentEnvs: Boolean
}
interface InputRedirectAware {
  val inputRedirectOptions: InputRedirectOptions
  interface InputRedirectOptions {
    var isRedirectInput: Boolean
    var redirectInputPath: String?
  }
}
abstract class Location<T : PsiElement> {
  abstract val psiElement: T
  val project get() = psiElement.project
}
class PsiLocation<T : PsiElement>(override val psiElement: T) : Location<T>() {
  companion object { fun <T : PsiElement> fromPsiElement(element: T?) = element?.let { PsiLocation(it) } }
}
abstract class BeforeRunTask<T>(providerId: Key<T>) {
  /**
   * In this stub a new task starts disabled, unlike the platform, where a new BeforeRunTask is
   * enabled.
   */
  private var enabled = false
  fun setEnabled(enabled: Boolean) { this.enabled = enabled }
  fun isEnabled() = enabled
}
abstract class BeforeRunTaskProvider<T : BeforeRunTask<*>> {
  abstract fun getId(): Key<T>
  abstract fun getName(): String
  open fun getIcon(): Icon? = null
  abstract fun createTask(runConfiguration: RunConfiguration): T?
  open fun canExecuteTask(configuration: RunConfiguration, task: T) = true
  abstract fun executeTask(context: DataContext, configuration: RunConfiguration, environment: ExecutionEnvironment, task: T): Boolean
  companion object { val EP_NAME = ExtensionPointName<BeforeRunTaskProvider<*>>("com.intellij.stepsBeforeRunProvider") }
}
class RunnerAndConfigurationSettings(val configuration: RunConfiguration) {
  val name get() = configuration.name
}
interface RunManagerListener {
  fun runConfigurationAdded(settings: RunnerAndConfigurationSettings) {}
  fun runConfigurationRemoved(settings: RunnerAndConfigurationSettings) {}
  fun runConfigurationChanged(settings: RunnerAndConfigurationSettings) {}
  companion object { val TOPIC = Topic(RunManagerListener::class.java) }
}
class RunManager(private val project: Project) {
  val allSettings = CopyOnWriteArrayList<RunnerAndConfigurationSettings>()
  val allConfigurationsList get() = allSettings.map { it.configuration }
  var selectedConfiguration: RunnerAndConfigurationSettings? = null
  private val publisher get() = project.messageBus.syncPublisher(RunManagerListener.TOPIC)
  fun createConfiguration(name: String, factory: ConfigurationFactory) =
    RunnerAndConfigurationSettings(factory.createTemplateConfiguration(project).also { it.name = name })
  fun addConfiguration(settings: RunnerAndConfigurationSettings) { allSettings += settings; publisher.runConfigurationAdded(settings) }
  fun removeConfiguration(settings: RunnerAndConfigurationSettings?) { if (allSettings.remove(settings)) publisher.runConfigurationRemoved(settings!!) }
  fun fireRunConfigurationChanged(settings: RunnerAndConfigurationSettings) = publisher.runConfigurationChanged(settings)
  companion object { fun getInstance(project: Project) = project.service<RunManager>() }
}
object ProgramRunnerUtil {
  /**
   * In this stub the call runs the before-run tasks and then the process, prints its output and
   * blocks until it exits. The platform's call starts the run and returns without waiting.
   */
  @Suppress("UNCHECKED_CAST")
  fun executeConfiguration(settings: RunnerAndConfigurationSettings, executor: Executor) {
    val configuration = settings.configuration
    val environment = ExecutionEnvironment(executor, configuration.project)
    for (provider in BeforeRunTaskProvider.EP_NAME.extensionList as List<BeforeRunTaskProvider<BeforeRunTask<*>>>) {
      val task = provider.createTask(configuration) ?: continue
      if (!task.isEnabled() || !provider.canExecuteTask(configuration, task)) continue
      if (!runCatching { provider.executeTask(DataContext.EMPTY_CONTEXT, configuration, environment, task) }.getOrDefault(false)) {
        return println("'${configuration.name}' is not started: ${provider.getName()} failed")
      }
    }
    val handler = configuration.getState(executor, environment)?.execute(executor) ?: return
    handler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) = print(event.text)
    })
    handler.startNotify()
    handler.waitFor()
  }
}
