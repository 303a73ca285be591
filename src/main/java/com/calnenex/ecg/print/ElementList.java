package com.calnenex.ecg.print;

/**
 * Adds no members, so it behaves exactly like the com.pelveno.render.ElementList it extends.
 */
public final class ElementList extends com.pelveno.render.ElementList {
}
