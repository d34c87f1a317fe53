/*
 * A subtype of Runnable that adds no methods of its own.
 */
package com.ralrotro.silent.lite;

public interface Task extends Runnable {
}
