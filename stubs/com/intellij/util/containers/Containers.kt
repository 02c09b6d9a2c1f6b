// Stand-in for CLion's API.
package com.intellij.util.containers

/**
 * Empty in this stub, so none of the platform's MultiMap methods exist.
 */
class MultiMap<K, V>
