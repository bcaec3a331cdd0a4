package com.allarix.minima;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
