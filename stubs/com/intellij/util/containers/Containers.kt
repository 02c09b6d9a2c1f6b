// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.intellij.util.containers

class MultiMap<K, V>
