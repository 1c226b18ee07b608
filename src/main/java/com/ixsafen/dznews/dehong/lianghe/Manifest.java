package com.ixsafen.dznews.dehong.lianghe;

/** Fields from the manifest's {@code <permission>} elements. */
public final class Manifest {
  /**
   * One string constant per permission declared in the manifest.
   */
  public static final class permission {
    /**
     * This value must equal the permission name declared in the manifest.
     */
    public static final String lianghe = "getui.permission.GetuiService.com.ixsafen.dznews.dehong.lianghe";
  }
}
