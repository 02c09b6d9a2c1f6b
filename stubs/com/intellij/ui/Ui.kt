// Stand-in for CLion's API.
package com.intellij.ui

import java.awt.BorderLayout
import javax.swing.*

class RawCommandLineEditor : JPanel(BorderLayout()) {
  val textField = JTextField().also { add(it) }
}
