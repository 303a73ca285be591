/*
 * Declares a final class with no members, state or behavior.
 */
package com.calnenex.osdk;

final class ConnectTypeMap {
}
