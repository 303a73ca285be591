/*
 * Callback that dispatchAll invokes once per element, in list order.
 */
package com.pelveno.render;

public interface ElementHandler {
   void handle(DrawElement element);
}
