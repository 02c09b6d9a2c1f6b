// Stand-in for CLion's API.
package com.intellij.icons

import javax.swing.*

object AllIcons {
  object Actions { val Suspend: Icon = ImageIcon() }
}
