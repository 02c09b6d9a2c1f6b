// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.jetbrains.cidr.ui

import com.intellij.execution.configurations.RunConfigurationBase
import java.awt.GridLayout
import javax.swing.JCheckBox
import javax.swing.JPanel

class ConsoleOptionsPanel : JPanel(GridLayout(0, 1)) {
  private val onStdOut = JCheckBox("Show console when a message is printed to standard output stream")
  private val onStdErr = JCheckBox("Show console when a message is printed to standard error stream")

  init {
    add(onStdOut)
    add(onStdErr)
  }

  fun reset(c: RunConfigurationBase) {
    onStdOut.isSelected = c.isShowConsoleOnStdOut
    onStdErr.isSelected = c.isShowConsoleOnStdErr
  }

  fun applyTo(c: RunConfigurationBase) {
    c.isShowConsoleOnStdOut = onStdOut.isSelected
    c.isShowConsoleOnStdErr = onStdErr.isSelected
  }
}
