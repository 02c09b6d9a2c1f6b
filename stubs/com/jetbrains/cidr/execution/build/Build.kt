// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.jetbrains.cidr.execution.build

import javax.swing.Icon
import javax.swing.ImageIcon

object CidrBuildTargetAction { val ICON: Icon = ImageIcon() }
