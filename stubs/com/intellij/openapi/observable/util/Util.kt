// Stand-in for CLion's API.
package com.intellij.openapi.observable.util

import com.intellij.openapi.observable.properties.GraphProperty
import javax.swing.text.JTextComponent

object BindUtil {
  fun bind(field: JTextComponent, property: GraphProperty<String>) {
    var updating = false
    fun update(action: () -> Unit) { if (!updating) { updating = true; action(); updating = false } }
    field.text = property.get()
    property.afterChange { update { field.text = it } }
    field.document.addUndoableEditListener { update { property.set(field.text) } }
  }
}
