/*
 * Empty package-private interface that declares no methods for implementers.
 */
package com.calnenex.usb;

interface UsbSerialMarker {
}
