// Stand-in for CLion's API.
package com.intellij.execution.ui

import com.intellij.execution.*
import java.awt.*
import javax.swing.*

class CommonProgramParametersPanel : JPanel(GridLayout(0, 2)) {
  private val arguments = JTextField()
  private val directory = JTextField()
  private val environment = JTextField()
  private val parentEnvironment = JCheckBox("Include parent environment variables")
  init {
    listOf(JLabel("Program arguments:"), arguments, JLabel("Working directory:"), directory,
           JLabel("Environment variables:"), environment, parentEnvironment).forEach { add(it) }
  }
  fun reset(c: CommonProgramRunConfigurationParameters) {
    arguments.text = c.programParameters
    directory.text = c.workingDirectory
    environment.text = c.envs.entries.joinToString(";")
    parentEnvironment.isSelected = c.isPassParentEnvs
  }
  fun applyTo(c: CommonProgramRunConfigurationParameters) {
    c.programParameters = arguments.text
    c.workingDirectory = directory.text
    // Environment text is split on ';' into name=value pairs, dropping parts without '=';
    // IntelliJ's panel edits variables in a dedicated component instead.
    c.envs = environment.text.split(';').filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
    c.isPassParentEnvs = parentEnvironment.isSelected
  }
}
class ProgramInputRedirectPanel : JPanel(BorderLayout()) {
  private val redirect = JCheckBox("Redirect input from:")
  private val path = JTextField()
  init {
    add(redirect, BorderLayout.WEST)
    add(path)
  }
  fun reset(c: InputRedirectAware) {
    redirect.isSelected = c.inputRedirectOptions.isRedirectInput
    path.text = c.inputRedirectOptions.redirectInputPath
  }
  fun applyTo(c: InputRedirectAware) {
    c.inputRedirectOptions.isRedirectInput = redirect.isSelected
    c.inputRedirectOptions.redirectInputPath = path.text
  }
}
