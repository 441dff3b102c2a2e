/*
 * Declares an empty class with no state or behaviour.
 */
package com.dalvedex.portobus.history;

public class HistoryRepository {
}
