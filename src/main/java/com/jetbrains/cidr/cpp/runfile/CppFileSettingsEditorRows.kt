/*
 * Row extensions for the Kotlin UI DSL, each adding a newly created run-settings editor component
 * to the row and returning its Cell so callers can chain alignment or binding.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.ui.CommonProgramParametersPanel
import com.intellij.execution.ui.ProgramInputRedirectPanel
import com.intellij.ui.RawCommandLineEditor
import com.intellij.ui.dsl.builder.Row
import com.jetbrains.cidr.ui.ConsoleOptionsPanel

fun Row.commandLineEditor() = cell(RawCommandLineEditor())

fun Row.commonProgramParametersPanel() = cell(CommonProgramParametersPanel())

fun Row.programInputRedirectPanel() = cell(ProgramInputRedirectPanel())

fun Row.consoleOptionsPanel() = cell(ConsoleOptionsPanel())
