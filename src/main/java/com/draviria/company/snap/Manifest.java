/*
 * Holds the custom READ permission name as a constant for code to reference.
 */
package com.draviria.company.snap;

public final class Manifest {
  public static final class permission {
    public static final String READ = "com.draviria.company.snap.provider.READ";
  }
}
