/*
 * Declares an empty package-private interface with no members.
 */
package com.calnenex.print;

interface ReportPrintable {}
