// Stand-in for CLion's start: loads META-INF/plugin.xml, opens a folder as a project, turns commands into user actions.
package com.intellij.idea

import com.intellij.clion.projectStatus.popup.ProjectFixesProvider
import com.intellij.execution.*
import com.intellij.execution.actions.*
import com.intellij.execution.configurations.*
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.*
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.projectImport.ProjectOpenProcessor
import com.intellij.psi.PsiManager
import com.intellij.util.messages.MessageBus
import com.jetbrains.cidr.cpp.toolchains.project.OCResolveConfigurationToolchainProvider
import com.jetbrains.cidr.execution.CidrTargetRunConfiguration
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import kotlinx.coroutines.*
import org.w3c.dom.Element
import javax.swing.JOptionPane
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Unlike IntelliJ, which creates extensions lazily and can pass constructor arguments, this parses
 * the plugin.xml on the classpath once, on first use. It makes one instance, through a no-argument
 * constructor, for each element whose parent has defaultExtensionNs, and registers one entry-point
 * detector by hand.
 */
private val plugin by lazy {
  val elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
    .parse(Project::class.java.getResourceAsStream("/META-INF/plugin.xml")).getElementsByTagName("*")
  for (i in 0 until elements.length) {
    val element = elements.item(i) as Element
    val namespace = (element.parentNode as? Element)?.getAttribute("defaultExtensionNs").orEmpty()
    if (namespace.isNotEmpty()) register("$namespace.${element.tagName}", element.getAttribute("implementation"))
    if (element.tagName == "listener") MessageBus.projectListeners += element.getAttribute("topic") to element.getAttribute("class")
  }
  register("com.jetbrains.cidr.cpp.runfile.entryPointDetector", "com.jetbrains.cidr.lang.OCEntryPointDetector")
}

private fun register(extensionPoint: String, implementation: String) {
  ExtensionPointName.extensions.getOrPut(extensionPoint) { mutableListOf() } += Class.forName(implementation).getDeclaredConstructor().newInstance()
}

fun main(args: Array<String>) {
  start(args.toList())
}

fun start(args: List<String>): Project {
  plugin
  var project = ProjectManager.getInstance().loadAndOpenProject(args[0])!!
  val commands = mutableListOf<MutableList<String>>()
  for (word in args.drop(1)) if (word in setOf("run", "debug", "edit", "workspace", "fix", "open")) commands += mutableListOf(word) else commands.last() += word
  for (command in commands) project = perform(project, command[0], command.drop(1))
  return project
}

private fun perform(project: Project, command: String, words: List<String>): Project {
  val file = VirtualFile(project.baseDir.toNioPath().resolve(words[0]))
  val runManager = RunManager.getInstance(project)
  when (command) {
    "run", "debug" -> {
      val settings = fromContext(project, file) ?: return project
      for ((name, value) in words.drop(1).map { it.split("=", limit = 2) }) set(settings.configuration as RunConfigurationBase, name, value)
      if (words.size > 1) runManager.fireRunConfigurationChanged(settings)
      ProgramRunnerUtil.executeConfiguration(settings, Executor(command.replaceFirstChar(Char::uppercase)))
    }
    "edit" -> {
      val settings = fromContext(project, file) ?: return project
      val configuration = settings.configuration as CidrTargetRunConfiguration<*, *>
      @Suppress("UNCHECKED_CAST") val editor = configuration.getConfigurationEditor() as SettingsEditor<RunConfiguration>
      val component = editor.createEditor()
      editor.resetEditorFrom(configuration)
      JOptionPane.showMessageDialog(null, component, configuration.name, JOptionPane.PLAIN_MESSAGE)
      editor.applyEditorTo(configuration)
      runManager.fireRunConfigurationChanged(settings)
      val options = configuration.options.run { javaClass.declaredMethods.filter { it.name.startsWith("get") }.map { it.name.drop(3) + "=" + it.invoke(this) } }
      val program = configuration as CommonProgramRunConfigurationParameters
      println("$options arguments=${program.programParameters} directory=${program.workingDirectory} target=${configuration.targetData}")
    }
    "workspace" -> {
      val added = words.mapNotNull { fromContext(project, VirtualFile(project.baseDir.toNioPath().resolve(it))) }
      printWorkspace(project, added[0].configuration as CidrTargetRunConfiguration<*, *>)
      runManager.removeConfiguration(added[0])
      printWorkspace(project, added[0].configuration as CidrTargetRunConfiguration<*, *>)
    }
    "fix" -> {
      val fixes = runBlocking { ProjectFixesProvider.EP_NAME.extensionList.flatMap { it.collectFixes(project, file, DataContext.EMPTY_CONTEXT) } }
      println("fixes: " + fixes.map { it.text.get() })
      fixes.firstOrNull()?.actionPerformed(AnActionEvent(project, DataContext.EMPTY_CONTEXT))
      awaitBackground(project)
    }
    "open" -> {
      val processor = ProjectOpenProcessor.EP_NAME.extensionList.first { it.canOpenProject(file) }
      val opened = runBlocking { processor.openProjectAsync(file, project, false) } ?: return project
      awaitBackground(opened)
      println("project: ${opened.basePath} open files: ${FileEditorManager.getInstance(opened).openFiles} " +
              "selected: ${RunManager.getInstance(opened).selectedConfiguration?.name}")
      return opened
    }
  }
  return project
}

private fun fromContext(project: Project, file: VirtualFile): RunnerAndConfigurationSettings? {
  val context = ConfigurationContext(PsiLocation(PsiManager.getInstance(project).findFile(file)))
  val settings = RunConfigurationProducer.EP_NAME.extensionList.firstNotNullOfOrNull { it.findOrCreateConfigurationFromContext(context)?.configurationSettings }
  if (settings == null) println("No run configuration for ${file.name}")
  else RunManager.getInstance(project).run { if (settings !in allSettings) addConfiguration(settings); selectedConfiguration = settings }
  return settings
}

private fun set(configuration: RunConfigurationBase, name: String, value: String) {
  val setter = "set" + name.replaceFirstChar(Char::uppercase)
  val (target, method) = listOf(configuration, configuration.options).firstNotNullOf { o -> o.javaClass.methods.find { it.name == setter }?.let { o to it } }
  method.invoke(target, if (method.parameterTypes[0] == Boolean::class.java) value.toBoolean() else value)
}

@Suppress("UNCHECKED_CAST")
private fun printWorkspace(project: Project, configuration: CidrTargetRunConfiguration<*, *>) {
  awaitBackground(project)
  for (c in OCWorkspace.getInstance(project).getConfigurations("SINGLE_FILE")) {
    val toolchain = OCResolveConfigurationToolchainProvider.EP_NAME.extensionList.firstNotNullOfOrNull { it.getAssociatedToolchainNameInfo(c) }
    val compilers = c.compilerSettings.values.map { "${it.compilerKind} ${it.compiler} [${it.compilerSwitches}]" }
    println("${c.uniqueId} '${c.displayName}' $compilers ${c.sources} $toolchain")
  }
  val helper = configuration.getHelper() as com.jetbrains.cidr.execution.CidrBuildConfigurationHelper<Any, Any>
  println("targets: " + helper.getTargets().map { helper.findSimilarValidInTargets(it, null, helper.getTargets()) })
  println("content roots: " + ProjectRootManager.getInstance(project).contentRoots)
}

private fun awaitBackground(project: Project) = runBlocking {
  while (true) project.coroutineScope.coroutineContext.job.children.toList().ifEmpty { return@runBlocking }.joinAll()
}
