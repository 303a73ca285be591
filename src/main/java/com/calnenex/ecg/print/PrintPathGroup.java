/*
 * An ElementList that also keeps the PrintGrid passed when it is created.
 */
package com.calnenex.ecg.print;

import com.pelveno.render.ElementList;

public final class PrintPathGroup extends ElementList {
  final PrintGrid owner;

  public PrintPathGroup(PrintGrid owner) {
    this.owner = owner;
  }
}
