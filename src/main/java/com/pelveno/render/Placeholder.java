/*
 * Empty final class with no fields or methods.
 */
package com.pelveno.render;

public final class Placeholder { }
