package com.cytarix.pec.spread;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
