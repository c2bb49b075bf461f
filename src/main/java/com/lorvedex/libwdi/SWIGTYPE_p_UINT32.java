/*
 * Holds a single long handle, 0 after the no-argument constructor, which getCPtr returns, or 0 for
 * null.
 */
package com.lorvedex.libwdi;

public class SWIGTYPE_p_UINT32 {
  private long swigCPtr;

  protected SWIGTYPE_p_UINT32(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_UINT32() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_UINT32 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
