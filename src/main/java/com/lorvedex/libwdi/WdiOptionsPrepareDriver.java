/*
 * Wraps a native driver-preparation option record covering driver type, vendor name, device GUID,
 * certificate subject, and flags for catalog, signing and WCID use. All fields are read and
 * written through LibWdiJNI with the record's address. The public constructor allocates and owns
 * the record, and delete or finalize releases it once and then leaves the address at 0.
 */
package com.lorvedex.libwdi;

public class WdiOptionsPrepareDriver {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected WdiOptionsPrepareDriver(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(WdiOptionsPrepareDriver obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		// Checking the address first means a finalize that follows an explicit delete does
		// nothing.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				LibWdiJNI.delete_wdi_options_prepare_driver(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Takes a raw int such as WdiDriverType.WDI_LIBUSBK.swigValue(), which is 2. No range check
	 * happens on the Java side.
	 */
	public void setDriver_type(int value) {
		LibWdiJNI.wdi_options_prepare_driver_driver_type_set(swigCPtr, this, value);
	}

	/**
	 * Turn the result back into a constant with WdiDriverType.swigToEnum, which throws for any int
	 * outside 0..4.
	 */
	public int getDriver_type() {
		return LibWdiJNI.wdi_options_prepare_driver_driver_type_get(swigCPtr, this);
	}

	public void setVendor_name(String value) {
		LibWdiJNI.wdi_options_prepare_driver_vendor_name_set(swigCPtr, this, value);
	}

	public String getVendor_name() {
		return LibWdiJNI.wdi_options_prepare_driver_vendor_name_get(swigCPtr, this);
	}

	public void setDevice_guid(String value) {
		LibWdiJNI.wdi_options_prepare_driver_device_guid_set(swigCPtr, this, value);
	}

	public String getDevice_guid() {
		return LibWdiJNI.wdi_options_prepare_driver_device_guid_get(swigCPtr, this);
	}

	public void setDisable_cat(boolean value) {
		LibWdiJNI.wdi_options_prepare_driver_disable_cat_set(swigCPtr, this, value);
	}

	public boolean getDisable_cat() {
		return LibWdiJNI.wdi_options_prepare_driver_disable_cat_get(swigCPtr, this);
	}

	public void setDisable_signing(boolean value) {
		LibWdiJNI.wdi_options_prepare_driver_disable_signing_set(swigCPtr, this, value);
	}

	public boolean getDisable_signing() {
		return LibWdiJNI.wdi_options_prepare_driver_disable_signing_get(swigCPtr, this);
	}

	public void setCert_subject(String value) {
		LibWdiJNI.wdi_options_prepare_driver_cert_subject_set(swigCPtr, this, value);
	}

	public String getCert_subject() {
		return LibWdiJNI.wdi_options_prepare_driver_cert_subject_get(swigCPtr, this);
	}

	public void setUse_wcid_driver(boolean value) {
		LibWdiJNI.wdi_options_prepare_driver_use_wcid_driver_set(swigCPtr, this, value);
	}

	public boolean getUse_wcid_driver() {
		return LibWdiJNI.wdi_options_prepare_driver_use_wcid_driver_get(swigCPtr, this);
	}

	public WdiOptionsPrepareDriver() {
		this(LibWdiJNI.new_wdi_options_prepare_driver(), true);
	}
}
