// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.icons

import javax.swing.Icon
import javax.swing.ImageIcon

object AllIcons {
  object Actions { val Suspend: Icon = ImageIcon() }
}
