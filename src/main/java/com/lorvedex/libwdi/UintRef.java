/*
 * Wraps the message handle LibWdi.wdi_register_logger forwards; getCPtr gives 0 for null.
 */
package com.lorvedex.libwdi;

public class UintRef {
  private long swigCPtr;

  protected UintRef(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected UintRef() {
    swigCPtr = 0;
  }

  protected static long getCPtr(UintRef obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
