/*
 * Wraps a native driver-install option record holding a window handle, a filter-driver flag and a
 * pending-install timeout. Each field goes to LibWdiJNI with the record's address and this object.
 * The public constructor allocates and owns the record, and delete releases it at most once and
 * then zeroes the address.
 */
package com.lorvedex.libwdi;

public class WdiOptionsInstallDriver {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected WdiOptionsInstallDriver(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(WdiOptionsInstallDriver obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				LibWdiJNI.delete_wdi_options_install_driver(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setHWnd(HWNDRef value) {
		LibWdiJNI.wdi_options_install_driver_hWnd_set(swigCPtr, this,
				HWNDRef.getCPtr(value));
	}

	public HWNDRef getHWnd() {
		return new HWNDRef(LibWdiJNI.wdi_options_install_driver_hWnd_get(swigCPtr, this), true);
	}

	public void setInstall_filter_driver(boolean value) {
		LibWdiJNI.wdi_options_install_driver_install_filter_driver_set(swigCPtr, this, value);
	}

	public boolean getInstall_filter_driver() {
		return LibWdiJNI.wdi_options_install_driver_install_filter_driver_get(swigCPtr, this);
	}

	public void setPending_install_timeout(SWIGTYPE_p_UINT32 value) {
		// Stores the address taken from the SWIGTYPE_p_UINT32 wrapper, not a plain number, so the
		// caller must already hold such a wrapper.
		LibWdiJNI.wdi_options_install_driver_pending_install_timeout_set(swigCPtr, this,
				SWIGTYPE_p_UINT32.getCPtr(value));
	}

	public SWIGTYPE_p_UINT32 getPending_install_timeout() {
		// Every call builds a fresh wrapper around the returned address.
		return new SWIGTYPE_p_UINT32(LibWdiJNI.wdi_options_install_driver_pending_install_timeout_get(swigCPtr, this), true);
	}

	public WdiOptionsInstallDriver() {
		this(LibWdiJNI.new_wdi_options_install_driver(), true);
	}
}
