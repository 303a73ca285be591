/*
 * Declares a final class that has no members, state or behavior.
 */
package com.calnenex.osdk;

final class RecordModeMap {
}
