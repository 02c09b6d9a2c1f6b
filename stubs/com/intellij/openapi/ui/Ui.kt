// Stand-in for CLion's API.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.*

class TextFieldWithBrowseButton : JPanel(BorderLayout()) {
  // Only a text field is added here, with no browse button, unlike the platform component.
  val textField = JTextField().also { add(it) }
}
