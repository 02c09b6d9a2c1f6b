// Stand-in for CLion's API.
package com.jetbrains.cidr.ui

import com.intellij.execution.configurations.RunConfigurationBase
import java.awt.GridLayout
import javax.swing.*

class ConsoleOptionsPanel : JPanel(GridLayout(0, 1)) {
  private val onStdOut = JCheckBox("Show console on output")
  private val onStdErr = JCheckBox("Show console on error")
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
