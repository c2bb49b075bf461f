/*
 * Lists driver kinds numbered from 0 in declaration order and converts between the constants and
 * those ints. swigToEnum first tries the value as an array index, then scans all constants, and
 * throws if none matches.
 */
package com.lorvedex.libwdi;

public enum WdiDriverType {
	WDI_WINUSB,
	WDI_LIBUSB0,
	WDI_LIBUSBK,
	WDI_USER,
	WDI_NB_DRIVERS;

	public final int swigValue() {
		return swigValue;
	}

	public static WdiDriverType swigToEnum(int swigValue) {
		WdiDriverType[] swigValues = WdiDriverType.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0
				&& swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (WdiDriverType swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum "
				+ WdiDriverType.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private WdiDriverType() {
		// SwigNext.next starts at 0, and each constant takes the current value and then increments
		// it. So WDI_WINUSB gets 0 and WDI_NB_DRIVERS gets 4.
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private WdiDriverType(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue + 1;
	}

	@SuppressWarnings("unused")
	private WdiDriverType(WdiDriverType swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue + 1;
	}

	private final int swigValue;

	/**
	 * The counter lives in a nested class because an enum constructor may not read the enum's own
	 * non-constant static fields.
	 */
	private static class SwigNext {
		private static int next = 0;
	}
}
