// Stand-in for CLion's API (IntelliJ Platform + CIDR), not the real one.
package com.jetbrains.cidr.execution;

public interface CidrBuildConfiguration extends com.intellij.openapi.roots.ProjectModelBuildableElement {
  String getName();
}
