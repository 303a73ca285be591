/*
 * Keeps draw elements in insertion order in a LinkedList, which is also the lock for adding,
 * clearing, copying and dispatching, so an add from one thread waits until another thread's
 * traversal ends.
 */
package com.pelveno.render;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class ElementList {
   public LinkedList elements = new LinkedList();
   /**
    * Type codes written into DrawElement.type by ElementFactory and switched on by
    * PdfElementDispatcher.
    */
   public static final int TYPE_TEXT = 1;
   public static final int TYPE_POLYLINE = 2;
   public static final int TYPE_RECT = 3;
   public static final int TYPE_OVAL = 4;
   public static final int TYPE_IMAGE = 5;
   public static final int TYPE_LINE = 6;

   private void clear() {
      LinkedList lock = this.elements;
      synchronized(lock) {
         this.elements.clear();
      }
   }

   private void replayTo(ElementList target) {
      // A null target is ignored; otherwise each element goes to target.add, which takes the
      // target's lock while this list's lock is still held.
      if (target != null) {
         LinkedList lock = this.elements;
         synchronized(lock) {
            Iterator iterator = this.elements.iterator();

            while(iterator.hasNext()) {
               DrawElement element = (DrawElement)iterator.next();
               target.add(element);
            }
         }
      }

   }

   private int count() {
      return this.elements.size();
   }

   public final void add(DrawElement element) {
      LinkedList lock = this.elements;
      synchronized(lock) {
         this.elements.add(element);
      }
   }

   public final void dispatchAll(ElementHandler handler) {
      LinkedList lock = this.elements;
      // The lock is held through every handler call, so a handler must not add to this list on the
      // same thread: the open iterator would then throw ConcurrentModificationException.
      synchronized(lock) {
         Iterator iterator = this.elements.iterator();

         while(iterator.hasNext()) {
            DrawElement element = (DrawElement)iterator.next();
            handler.handle(element);
         }
      }

   }

   public final void copyTo(LinkedList target) {
      LinkedList lock = this.elements;
      synchronized(lock) {
         Iterator iterator = this.elements.iterator();

         while(iterator.hasNext()) {
            DrawElement element = (DrawElement)iterator.next();
            target.add(element);
         }
      }

   }
}
