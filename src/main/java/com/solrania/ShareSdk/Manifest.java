/*
 * Holds one custom permission name as a constant string.
 */
package com.solrania.ShareSdk;

public final class Manifest {
  public static final class permission {
    public static final String lianghe="getui.permission.GetuiService.com.ixsafen.dznews.dehong.lianghe";
  }
}
