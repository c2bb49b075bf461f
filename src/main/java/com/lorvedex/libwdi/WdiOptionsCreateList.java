/*
 * Wraps a native option record of three flags used when building a device list. Each flag is read
 * and written through LibWdiJNI using the record's address.
 */
package com.lorvedex.libwdi;

public class WdiOptionsCreateList {
	private long swigCPtr;
	/**
	 * True when set by the public constructor, or when a caller passes true to the protected one.
	 * delete releases native memory only while this is true.
	 */
	protected boolean swigCMemOwn;

	protected WdiOptionsCreateList(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(WdiOptionsCreateList obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				LibWdiJNI.delete_wdi_options_create_list(swigCPtr);
			}
			// Zeroing the address makes later delete calls do nothing. Any accessor called
			// afterwards passes address 0 to LibWdiJNI.
			swigCPtr = 0;
		}
	}

	public void setList_all(boolean value) {
		LibWdiJNI.wdi_options_create_list_list_all_set(swigCPtr, this, value);
	}

	public boolean getList_all() {
		return LibWdiJNI.wdi_options_create_list_list_all_get(swigCPtr, this);
	}

	public void setList_hubs(boolean value) {
		LibWdiJNI.wdi_options_create_list_list_hubs_set(swigCPtr, this, value);
	}

	public boolean getList_hubs() {
		return LibWdiJNI.wdi_options_create_list_list_hubs_get(swigCPtr, this);
	}

	public void setTrim_whitespaces(boolean value) {
		LibWdiJNI.wdi_options_create_list_trim_whitespaces_set(swigCPtr, this, value);
	}

	public boolean getTrim_whitespaces() {
		return LibWdiJNI.wdi_options_create_list_trim_whitespaces_get(swigCPtr, this);
	}

	public WdiOptionsCreateList() {
		this(LibWdiJNI.new_wdi_options_create_list(), true);
	}
}
