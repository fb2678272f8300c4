/*
 * Decides whether a value change is passed on to a callback. A value gets through if at least
 * minIntervalMillis has passed since the last dispatch, or if it differs in a significant way from
 * the last value dispatched. Each dispatch records its time and its value.
 */
package com.syrobex.viewer.integration.bidirectional;

import MelvaVo.ContrastSettings;
import MelvaVo.ContrastUpdate;

import TimeUtilities.TimeProvider;

import com.google.common.annotations.VisibleForTesting;

import java.util.concurrent.atomic.AtomicLong;

import rx.functions.Action1;

@VisibleForTesting
class ChangeThrottle {

	private final long minIntervalMillis;
	/**
	 * Starts at zero, so the first call passes the time check once the current time is at least
	 * minIntervalMillis.
	 */
	private AtomicLong lastDispatchTime = new AtomicLong(0);
	private final TimeProvider timeProvider;
	private Object lastValue;

	ChangeThrottle(long minIntervalMillis) {
		this(minIntervalMillis, TimeProvider.DEFAULT);
	}

	ChangeThrottle(long minIntervalMillis, TimeProvider timeProvider) {
		this.minIntervalMillis = minIntervalMillis;
		this.timeProvider = timeProvider;
	}

	/**
	 * With minIntervalMillis 100 and a dispatch at t=1000: an equal value at t=1050 is dropped,
	 * and a different value at t=1050 is dispatched and resets the clock to 1050.
	 */
	final void dispatch(Object value, Action1<Object> dispatch) {
		long currentTime = timeProvider.getCurrentTime();
		if (currentTime - lastDispatchTime.get() >= minIntervalMillis || isSignificantChange(value)) {
			lastDispatchTime.set(currentTime);
			lastValue = value;
			dispatch.call(value);
		}
	}

	/**
	 * Equal values are never significant. A ContrastUpdate after ContrastSettings counts only when
	 * window width or window center differ. Every other unequal value counts. value must be
	 * non-null.
	 */
	private boolean isSignificantChange(Object value) {
		if (value.equals(lastValue)) {
			return false;
		}
		if (value instanceof ContrastUpdate && lastValue instanceof ContrastSettings) {
			ContrastUpdate newContrast = ContrastUpdate.class.cast(value);
			ContrastSettings oldContrast = ContrastSettings.class.cast(lastValue);
			return !newContrast.getWindowWidth().equals(oldContrast.getWindowWidth())
					|| !newContrast.getWindowCenter().equals(oldContrast.getWindowCenter());
		}

		return true;
	}

}
