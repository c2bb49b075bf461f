/*
 * Carries the long handle getCPtr returns for wdi_register_logger and wdi_unregister_logger, 0
 * when null.
 */
package com.lorvedex.libwdi;

public class HWNDRef {
  private long swigCPtr;

  protected HWNDRef(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected HWNDRef() {
    swigCPtr = 0;
  }

  protected static long getCPtr(HWNDRef obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
