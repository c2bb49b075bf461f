/*
 * One long handle, 0 by default, returned by getCPtr, with a null reference mapping to 0.
 */
package com.lorvedex.libwdi;

public class SWIGTYPE_p_UINT64 {
  private long swigCPtr;

  protected SWIGTYPE_p_UINT64(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_UINT64() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_UINT64 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
