/*
 * Holds a native head reference whose getValue yields the first WdiDeviceInfo of a chain, or null
 * when the address is 0. The no-argument constructor allocates and owns the reference, while the
 * returned record wrappers own nothing, so deleting them leaves the chain intact.
 */
package com.lorvedex.libwdi;

public class WdiDeviceInfoHeadRef {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected WdiDeviceInfoHeadRef(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(WdiDeviceInfoHeadRef obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				LibWdiJNI.delete_WdiDeviceInfoHeadRef(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public WdiDeviceInfo getValue() {
		long cPtr = LibWdiJNI.WdiDeviceInfoHeadRef_value_get(swigCPtr, this);
		return (cPtr == 0) ? null : new WdiDeviceInfo(cPtr, false);
	}

	public WdiDeviceInfoHeadRef() {
		this(LibWdiJNI.new_WdiDeviceInfoHeadRef(), true);
	}
}
