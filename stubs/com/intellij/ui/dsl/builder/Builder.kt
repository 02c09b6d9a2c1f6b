// Stand-in for CLion's API.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.util.BindUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import java.awt.BorderLayout
import javax.swing.*

interface Align {
  companion object { val FILL = object : Align {} }
}
enum class AlignX : Align { FILL }
class Cell<T : JComponent>(val component: T) {
  /**
   * Ignored here; IntelliJ's Cell applies the alignment.
   */
  fun align(align: Align) = this
  fun applyToComponent(action: T.() -> Unit) = apply { component.action() }
}
class Row(label: String?) : JPanel(BorderLayout()) {
  init { if (label != null) add(JLabel(label), BorderLayout.WEST) }
  fun <T : JComponent> cell(component: T) = Cell(component).also { add(component) }
}
class Panel : JPanel() {
  init { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
  fun row(label: String? = null, init: Row.() -> Unit) = add(Row(label).apply(init))
  /**
   * Builds a fixed titled panel here, not a collapsible one, and ignores indent.
   */
  fun collapsibleGroup(title: String, indent: Boolean = true, init: Panel.() -> Unit) =
    add(Panel().apply { border = BorderFactory.createTitledBorder(title); init() })
}
fun panel(init: Panel.() -> Unit): JComponent = Panel().apply(init)
fun Row.textFieldWithBrowseButton(browseDialogTitle: String, project: Project?) = cell(TextFieldWithBrowseButton())
fun Cell<TextFieldWithBrowseButton>.bindText(property: GraphProperty<String>) = apply { BindUtil.bind(component.textField, property) }
