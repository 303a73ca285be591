/*
 * Declares an empty final class with no fields or methods.
 */
package com.c.c.buffer;

public final class ReservedHolder
{
}
