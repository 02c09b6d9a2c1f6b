// Stand-in for CLion's API.
package com.intellij.util.ui

import javax.swing.SwingUtilities

object EDT { fun isCurrentThreadEdt() = SwingUtilities.isEventDispatchThread() }
