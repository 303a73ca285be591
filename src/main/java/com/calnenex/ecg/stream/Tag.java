/*
 * Declares an empty, package-private marker type with no members.
 */
package com.calnenex.ecg.stream;

interface Tag {
}
