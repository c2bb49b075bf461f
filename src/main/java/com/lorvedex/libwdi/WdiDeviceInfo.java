/*
 * Wraps a native device-info record held at the address swigCPtr. Each getter and setter passes
 * that address and this object to LibWdiJNI. Records link through setNext and getNext into a
 * chain, and getNext hands back wrappers that do not own their record. Only a wrapper built by the
 * public constructor, or one given cMemoryOwn true, releases native memory in delete.
 */
package com.lorvedex.libwdi;

public class WdiDeviceInfo {
	/**
	 * Native address of the record. It becomes 0 once delete has run, and every accessor passes it
	 * on without checking it.
	 */
	private long swigCPtr;
	/**
	 * True only for wrappers that must release the record. delete clears it before the native
	 * delete call, so a second delete or a later finalize cannot release the record twice.
	 */
	protected boolean swigCMemOwn;

	protected WdiDeviceInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Maps null to address 0, so setNext(null) stores an empty link that getNext later reports as
	 * null.
	 */
	protected static long getCPtr(WdiDeviceInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				LibWdiJNI.delete_wdi_device_info(swigCPtr);
			}
			// A wrapper that does not own its record also drops its address here, without touching
			// native memory.
			swigCPtr = 0;
		}
	}

	public void setNext(WdiDeviceInfo value) {
		LibWdiJNI.wdi_device_info_next_set(swigCPtr, this,
				WdiDeviceInfo.getCPtr(value), value);
	}

	public WdiDeviceInfo getNext() {
		long cPtr = LibWdiJNI.wdi_device_info_next_get(swigCPtr, this);
		// Address 0 ends the chain. Otherwise the new wrapper gets false as its second argument,
		// so deleting it leaves the next record alive.
		return (cPtr == 0) ? null : new WdiDeviceInfo(cPtr, false);
	}

	public void setVid(int value) {
		LibWdiJNI.wdi_device_info_vid_set(swigCPtr, this, value);
	}

	public int getVid() {
		return LibWdiJNI.wdi_device_info_vid_get(swigCPtr, this);
	}

	public void setPid(int value) {
		LibWdiJNI.wdi_device_info_pid_set(swigCPtr, this, value);
	}

	public int getPid() {
		return LibWdiJNI.wdi_device_info_pid_get(swigCPtr, this);
	}

	public void setIs_composite(boolean value) {
		LibWdiJNI.wdi_device_info_is_composite_set(swigCPtr, this, value);
	}

	public boolean getIs_composite() {
		return LibWdiJNI.wdi_device_info_is_composite_get(swigCPtr, this);
	}

	public void setMi(short value) {
		LibWdiJNI.wdi_device_info_mi_set(swigCPtr, this, value);
	}

	public short getMi() {
		return LibWdiJNI.wdi_device_info_mi_get(swigCPtr, this);
	}

	public void setDesc(String value) {
		LibWdiJNI.wdi_device_info_desc_set(swigCPtr, this, value);
	}

	public String getDesc() {
		return LibWdiJNI.wdi_device_info_desc_get(swigCPtr, this);
	}

	public void setDriver(String value) {
		LibWdiJNI.wdi_device_info_driver_set(swigCPtr, this, value);
	}

	public String getDriver() {
		return LibWdiJNI.wdi_device_info_driver_get(swigCPtr, this);
	}

	public void setDevice_id(String value) {
		LibWdiJNI.wdi_device_info_device_id_set(swigCPtr, this, value);
	}

	public String getDevice_id() {
		return LibWdiJNI.wdi_device_info_device_id_get(swigCPtr, this);
	}

	public void setHardware_id(String value) {
		LibWdiJNI.wdi_device_info_hardware_id_set(swigCPtr, this, value);
	}

	public String getHardware_id() {
		return LibWdiJNI.wdi_device_info_hardware_id_get(swigCPtr, this);
	}

	public void setCompatible_id(String value) {
		LibWdiJNI.wdi_device_info_compatible_id_set(swigCPtr, this, value);
	}

	public String getCompatible_id() {
		return LibWdiJNI.wdi_device_info_compatible_id_get(swigCPtr, this);
	}

	public void setUpper_filter(String value) {
		LibWdiJNI.wdi_device_info_upper_filter_set(swigCPtr, this, value);
	}

	public String getUpper_filter() {
		return LibWdiJNI.wdi_device_info_upper_filter_get(swigCPtr, this);
	}

	public void setDriver_version(SWIGTYPE_p_UINT64 value) {
		LibWdiJNI.wdi_device_info_driver_version_set(swigCPtr, this,
				SWIGTYPE_p_UINT64.getCPtr(value));
	}

	public SWIGTYPE_p_UINT64 getDriver_version() {
		return new SWIGTYPE_p_UINT64(LibWdiJNI.wdi_device_info_driver_version_get(swigCPtr, this), true);
	}

	/**
	 * Allocates a fresh native record and owns it, so delete or finalize releases it.
	 */
	public WdiDeviceInfo() {
		this(LibWdiJNI.new_wdi_device_info(), true);
	}
}
