/*
 * Private string constants naming two argument keys, visible only inside this class.
 */
package com.ralrotro.silent.lite.mvvm.rest;

public final class RestArgs {
   private static final String ARG_PARAM1 = "param1";
   private static final String ARG_PARAM2 = "param2";
}
