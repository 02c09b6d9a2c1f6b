// Stand-in for CLion's API.
package com.intellij.openapi

interface Disposable { fun dispose() {} }
