/*
 * Extends Throwable directly, so it is checked and catch (Exception) misses it.
 */
package com.dalvedex.portobus.exception;

public class NoNetworkConnectionException extends Throwable {
}
