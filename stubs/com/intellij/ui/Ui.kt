// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.ui

import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JTextField

class RawCommandLineEditor : JPanel(BorderLayout()) {
  val textField = JTextField().also { add(it) }
}
