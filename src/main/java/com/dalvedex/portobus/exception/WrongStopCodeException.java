/*
 * Unchecked exception type with no fields, message or constructors.
 */
package com.dalvedex.portobus.exception;

public class WrongStopCodeException extends RuntimeException {
}
