/*
 * Names log levels numbered in declaration order, from WDI_LOG_LEVEL_DEBUG as 0 up to
 * WDI_LOG_LEVEL_NONE as 4, and converts them to and from those ints.
 */
package com.lorvedex.libwdi;

public enum WdiLogLevel {
	WDI_LOG_LEVEL_DEBUG,
	WDI_LOG_LEVEL_INFO,
	WDI_LOG_LEVEL_WARNING,
	WDI_LOG_LEVEL_ERROR,
	WDI_LOG_LEVEL_NONE;

	public final int swigValue() {
		return swigValue;
	}

	public static WdiLogLevel swigToEnum(int swigValue) {
		WdiLogLevel[] swigValues = WdiLogLevel.class.getEnumConstants();
		// Values match positions, so swigToEnum(2) returns WDI_LOG_LEVEL_WARNING by direct index.
		// Only values outside 0..4 reach the scan, which then ends in the exception.
		if (swigValue < swigValues.length && swigValue >= 0
				&& swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (WdiLogLevel swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum "
				+ WdiLogLevel.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private WdiLogLevel() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private WdiLogLevel(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue + 1;
	}

	@SuppressWarnings("unused")
	private WdiLogLevel(WdiLogLevel swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue + 1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
