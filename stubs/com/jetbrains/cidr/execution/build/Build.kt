// Stand-in for CLion's API.
package com.jetbrains.cidr.execution.build

import javax.swing.*

object CidrBuildTargetAction { val ICON: Icon = ImageIcon() }
