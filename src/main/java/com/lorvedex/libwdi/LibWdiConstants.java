/*
 * Holds WDI_MAX_STRLEN, 200, which LibWdi exposes by implementing this interface.
 */
package com.lorvedex.libwdi;

public interface LibWdiConstants {
  public final static int WDI_MAX_STRLEN = 200;
}
