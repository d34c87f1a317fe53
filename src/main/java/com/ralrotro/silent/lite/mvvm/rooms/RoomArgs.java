/*
 * Private string constants naming two argument keys, visible only inside this class.
 */
package com.ralrotro.silent.lite.mvvm.rooms;

public final class RoomArgs {
   private static final String ARG_PARAM1 = "param1";
   private static final String ARG_PARAM2 = "param2";
}
