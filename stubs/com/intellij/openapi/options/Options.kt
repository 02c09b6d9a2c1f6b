// Stand-in for CLion's API.
package com.intellij.openapi.options

import com.intellij.openapi.Disposable
import javax.swing.JComponent

abstract class SettingsEditor<Settings> : Disposable {
  abstract fun resetEditorFrom(s: Settings)
  abstract fun applyEditorTo(s: Settings)
  abstract fun createEditor(): JComponent
}
