/*
 * Holds the full name of one custom permission as a constant.
 */
package com.pelranor.rctt;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN="com.pelranor.rctt.openadsdk.permission.TT_PANGOLIN";
  }
}
