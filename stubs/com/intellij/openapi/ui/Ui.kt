// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JButton
import javax.swing.JFileChooser
import javax.swing.JPanel
import javax.swing.JTextField

class TextFieldWithBrowseButton(title: String) : JPanel(BorderLayout()) {
  val textField = JTextField()

  init {
    add(textField)
    add(JButton("...").apply {
      addActionListener {
        val chooser = JFileChooser().apply { dialogTitle = title }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) textField.text = chooser.selectedFile.path
      }
    }, BorderLayout.EAST)
  }
}
