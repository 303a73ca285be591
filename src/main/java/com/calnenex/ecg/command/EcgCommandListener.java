/*
 * Empty package-private interface that declares no methods for implementers.
 */
package com.calnenex.ecg.command;

interface EcgCommandListener {
}
