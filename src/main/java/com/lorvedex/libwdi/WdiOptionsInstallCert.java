/*
 * Wraps a native certificate-install option record holding a window handle and a warning flag,
 * both read and written through LibWdiJNI by address. The public constructor allocates and owns
 * the record, and delete or finalize releases it once.
 */
package com.lorvedex.libwdi;

public class WdiOptionsInstallCert {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected WdiOptionsInstallCert(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(WdiOptionsInstallCert obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				LibWdiJNI.delete_wdi_options_install_cert(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setHWnd(HWNDRef value) {
		LibWdiJNI.wdi_options_install_cert_hWnd_set(swigCPtr, this,
				HWNDRef.getCPtr(value));
	}

	public HWNDRef getHWnd() {
		// Each call builds a new HWNDRef around the returned address with true as its second
		// argument, unlike the false used for chained device records.
		return new HWNDRef(LibWdiJNI.wdi_options_install_cert_hWnd_get(swigCPtr, this), true);
	}

	public void setDisable_warning(boolean value) {
		LibWdiJNI.wdi_options_install_cert_disable_warning_set(swigCPtr, this, value);
	}

	public boolean getDisable_warning() {
		return LibWdiJNI.wdi_options_install_cert_disable_warning_get(swigCPtr, this);
	}

	public WdiOptionsInstallCert() {
		this(LibWdiJNI.new_wdi_options_install_cert(), true);
	}
}
