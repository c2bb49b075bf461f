/*
 * Wraps one long handle; LibWdi.wdi_is_driver_supported passes it, or 0 for null, to native code.
 */
package com.lorvedex.libwdi;

public class FixedFileInfoRef {
  private long swigCPtr;

  protected FixedFileInfoRef(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected FixedFileInfoRef() {
    swigCPtr = 0;
  }

  protected static long getCPtr(FixedFileInfoRef obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
