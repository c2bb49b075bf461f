/*
 * Maps native error codes to constants through explicit values, with WDI_SUCCESS at 0 and every
 * other code negative, and maps codes back again through swigToEnum.
 */
package com.lorvedex.libwdi;

public enum WdiError {
	WDI_SUCCESS(0),
	WDI_ERROR_IO(-1),
	WDI_ERROR_INVALID_PARAM(-2),
	WDI_ERROR_ACCESS(-3),
	WDI_ERROR_NO_DEVICE(-4),
	WDI_ERROR_NOT_FOUND(-5),
	WDI_ERROR_BUSY(-6),
	WDI_ERROR_TIMEOUT(-7),
	WDI_ERROR_OVERFLOW(-8),
	WDI_ERROR_PENDING_INSTALLATION(-9),
	WDI_ERROR_INTERRUPTED(-10),
	WDI_ERROR_RESOURCE(-11),
	WDI_ERROR_NOT_SUPPORTED(-12),
	WDI_ERROR_EXISTS(-13),
	WDI_ERROR_USER_CANCEL(-14),
	WDI_ERROR_NEEDS_ADMIN(-15),
	WDI_ERROR_WOW64(-16),
	WDI_ERROR_INF_SYNTAX(-17),
	WDI_ERROR_CAT_MISSING(-18),
	WDI_ERROR_UNSIGNED(-19),
	WDI_ERROR_OTHER(-99);

	public final int swigValue() {
		return swigValue;
	}

	public static WdiError swigToEnum(int swigValue) {
		WdiError[] swigValues = WdiError.class.getEnumConstants();
		// Only 0 passes this index check. Index 0 holds WDI_SUCCESS, but index 1 holds -1, so
		// swigToEnum(1) falls through to the scan, finds nothing and throws.
		if (swigValue < swigValues.length && swigValue >= 0
				&& swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		// Negative codes go straight to this scan, so swigToEnum(-3) returns WDI_ERROR_ACCESS.
		for (WdiError swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + WdiError.class
				+ " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private WdiError() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private WdiError(int swigValue) {
		this.swigValue = swigValue;
		// Each explicit value resets the counter to that value plus one. Only a constant with no
		// argument declared after it would read the counter.
		SwigNext.next = swigValue + 1;
	}

	@SuppressWarnings("unused")
	private WdiError(WdiError swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue + 1;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
