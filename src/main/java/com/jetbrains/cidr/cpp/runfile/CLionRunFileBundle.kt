/*
 * Loads the messages.CLionRunFileBundle resource bundle once and formats a message by key, filling
 * its MessageFormat placeholders such as {0} from params.
 */
package com.jetbrains.cidr.cpp.runfile

import java.text.MessageFormat
import java.util.ResourceBundle

object CLionRunFileBundle {
  private val bundle = ResourceBundle.getBundle("messages.CLionRunFileBundle")

  fun message(key: String, vararg params: Any): String = MessageFormat.format(bundle.getString(key), *params)
}
