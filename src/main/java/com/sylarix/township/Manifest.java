package com.sylarix.township;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * The permission name is prefixed with the application id, so it follows APPLICATION_ID.
   */
  public static final class permission {
    public static final String TT_PANGOLIN = "com.sylarix.township.chukong.mi.openadsdk.permission.TT_PANGOLIN";
  }
}
