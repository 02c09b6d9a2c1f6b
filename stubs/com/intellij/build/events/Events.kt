// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.build.events

interface MessageEvent { enum class Kind { ERROR } }
