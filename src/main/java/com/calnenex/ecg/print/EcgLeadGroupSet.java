/*
 * Collects lead groups into one set and keeps a running total of their leads, counted as each
 * group is added.
 */
package com.calnenex.ecg.print;

import java.util.ArrayList;

public final class EcgLeadGroupSet {
  ArrayList groups = new ArrayList();
  int leadCount = 0;

  public final void addGroup(EcgLeadGroup group) {
    // A null group is ignored and leaves the total unchanged.
    if(group != null) {
      synchronized(this.groups) {
        this.groups.add(group);
        this.leadCount += group.leads.size();
      }

    }
  }

  public final ArrayList getGroups() {
    ArrayList copy = new ArrayList();
    synchronized(this.groups) {
      copy.addAll(this.groups);
      return copy;
    }
  }

  private int getGroupCount() {
    return this.groups.size();
  }
}
