/*
 * Edits a C++ run configuration that compiles and runs a single source file, shown as one settings
 * form. Four options (toolchain, source file, compiler options, compiler path) live in observable
 * properties of one PropertyGraph, and the form fields are bound to them. Three embedded panels
 * hold the other launch settings and copy them to and from the configuration themselves.
 * createEditor must run before resetEditorFrom or applyEditorTo, because it assigns the lateinit
 * panel fields. Applying writes every value back and then rebuilds the build target data from the
 * new options.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.ui.CommonProgramParametersPanel
import com.intellij.execution.ui.ProgramInputRedirectPanel
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.observable.util.BindUtil
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.textFieldWithBrowseButton
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsComboBox
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsUIUtils
import com.jetbrains.cidr.ui.ConsoleOptionsPanel
import javax.swing.JComponent

class CppFileRunConfigurationSettingsEditor(private val project: Project) : SettingsEditor<CppFileRunConfiguration>() {
  private val propertyGraph = PropertyGraph()

  /**
   * Each property starts empty until resetEditorFrom fills it. The toolchain name alone starts as
   * null and may stay null.
   */
  private val sourceFileProperty = propertyGraph.lazyProperty { "" }
  private val compilerOptionsProperty = propertyGraph.lazyProperty { "" }
  private val toolchainNameProperty = propertyGraph.lazyProperty<String?> { null }
  private val compilerFileProperty = propertyGraph.lazyProperty { "" }

  private lateinit var commonProgramParametersPanel: CommonProgramParametersPanel
  private lateinit var consoleOptionsPanel: ConsoleOptionsPanel
  private lateinit var programInputRedirectPanel: ProgramInputRedirectPanel

  /**
   * These are read-only delegated views, so applyEditorTo reads whatever the bound fields
   * currently hold.
   */
  private val sourceFile: String by sourceFileProperty
  private val compilerOptions: String by compilerOptionsProperty
  private val toolchainName: String? by toolchainNameProperty
  private val compilerFile: String by compilerFileProperty

  override fun resetEditorFrom(s: CppFileRunConfiguration) {
    // A null option becomes an empty string, so the text fields never receive null. The toolchain
    // name keeps its null.
    sourceFileProperty.set(s.options.sourceFile ?: "")
    compilerOptionsProperty.set(s.options.compilerOptions ?: "")
    toolchainNameProperty.set(s.options.toolchainName)
    compilerFileProperty.set(s.options.compilerFile ?: "")
    // The panels are lateinit fields set in createEditor, so calling this before the form exists
    // throws UninitializedPropertyAccessException.
    commonProgramParametersPanel.reset(s)
    programInputRedirectPanel.reset(s)
    consoleOptionsPanel.reset(s)
  }

  override fun applyEditorTo(cppFileRunConfiguration: CppFileRunConfiguration) {
    // A blank field is written back as an empty string. A configuration that held null therefore
    // gets "" after apply.
    cppFileRunConfiguration.options.sourceFile = sourceFile
    cppFileRunConfiguration.options.compilerOptions = compilerOptions
    cppFileRunConfiguration.options.toolchainName = toolchainName
    cppFileRunConfiguration.options.compilerFile = compilerFile

    commonProgramParametersPanel.applyTo(cppFileRunConfiguration)
    programInputRedirectPanel.applyTo(cppFileRunConfiguration)
    consoleOptionsPanel.applyTo(cppFileRunConfiguration)
    // This runs only after every option and panel has been applied, so the data reflects the new
    // values. If generation returns null, the previous target data is kept.
    val data = cppFileRunConfiguration.generateBuildTargetAndConfigurationData()
    data?.let {
      cppFileRunConfiguration.setTargetAndConfigurationData(it)
    }
  }

  override fun createEditor(): JComponent {
    return panel {
      row(CLionRunFileBundle.message("label.toolchain")) {
        CPPToolchainsUIUtils.toolchainComboBox(this,
                                               toolchainNameProperty,
                                               CPPToolchainsComboBox()
        ).align(AlignX.FILL)
          .applyToComponent {
            // Registering the combo box as a child disposable ties its lifetime to this editor.
            Disposer.register(this@CppFileRunConfigurationSettingsEditor, this)
          }
      }
      row(CLionRunFileBundle.message("label.source.file")) {
        textFieldWithBrowseButton(CLionRunFileBundle.message("dialog.title.select.source.file"), project)
          .align(AlignX.FILL)
          .bindText(sourceFileProperty)
      }
      row(CLionRunFileBundle.message("label.compiler.options")) {
        // The command line editor's inner text field is bound to compilerOptionsProperty directly
        // through BindUtil.
        BindUtil.bind(commandLineEditor()
          .align(AlignX.FILL).component.textField,
                      compilerOptionsProperty)
      }
      row {
        commonProgramParametersPanel = commonProgramParametersPanel().align(Align.FILL).component
      }
      row {
        programInputRedirectPanel = programInputRedirectPanel().align(Align.FILL).component
      }

      // The false argument makes the group start collapsed, which hides the compiler path and
      // console options at first.
      collapsibleGroup(CLionRunFileBundle.message("group.additional.options"), false) {
        row(CLionRunFileBundle.message("compiler.path")) {
          textFieldWithBrowseButton(CLionRunFileBundle.message("dialog.title.select.compiler"), project)
            .align(AlignX.FILL)
            .bindText(compilerFileProperty)
        }
        row {
          consoleOptionsPanel = consoleOptionsPanel().align(Align.FILL).component
        }
      }
    }
  }
}
