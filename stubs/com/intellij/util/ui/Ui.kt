// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.util.ui

import javax.swing.SwingUtilities

object EDT { fun isCurrentThreadEdt() = SwingUtilities.isEventDispatchThread() }
