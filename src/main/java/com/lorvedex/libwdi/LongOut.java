/*
 * Wraps a native number by its pointer. The public constructor allocates one that this object
 * owns; delete frees owned memory once and zeroes the pointer, and getValue reads the number
 * through that pointer.
 */
package com.lorvedex.libwdi;

/**
 * Holder for a native output number, such as the message length that wdi_read_logger writes.
 */
public class LongOut {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected LongOut(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(LongOut obj) {
		// A null holder maps to pointer 0.
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				LibWdiJNI.delete_LongOut(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public long getValue() {
		return LibWdiJNI.LongOut_value_get(swigCPtr, this);
	}

	public LongOut() {
		this(LibWdiJNI.new_LongOut(), true);
	}
}
