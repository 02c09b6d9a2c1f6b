// Stand-in for CLion's API.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project
import java.util.function.Supplier
import javax.swing.Icon

abstract class AnAction(val text: Supplier<String>, icon: Icon? = null) {
  constructor(text: String) : this(Supplier { text })
  abstract fun actionPerformed(e: AnActionEvent)
}
class AnActionEvent(val project: Project?, val dataContext: DataContext) {
  val coroutineScope get() = project!!.coroutineScope
}
interface DataContext {
  /**
   * Here getData always gives null for every key; the platform's DataContext looks the key up
   * instead.
   */
  fun <T> getData(key: DataKey<T>): T? = null
  companion object { val EMPTY_CONTEXT = object : DataContext {} }
}
class DataKey<T>(name: String) {
  companion object { fun <T> create(name: String) = DataKey<T>(name) }
}
