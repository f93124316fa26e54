package com.dalberen.qinzhou;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
