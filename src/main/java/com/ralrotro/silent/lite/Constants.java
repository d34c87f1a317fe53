/*
 * Holds shared constants: a five-minute default timeout and an enabled-flag string.
 */
package com.ralrotro.silent.lite;

public final class Constants {

    public static final int DEFAULT_TIMEOUT_MS = 300000;

    public static final String ENABLED_FLAG = "1";
}
