/*
 * Holds the long handle that getCPtr gives LibWdi for wdi_register_logger, or 0 for null.
 */
package com.lorvedex.libwdi;

public class DWORDRef {
  private long swigCPtr;

  protected DWORDRef(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected DWORDRef() {
    swigCPtr = 0;
  }

  protected static long getCPtr(DWORDRef obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
