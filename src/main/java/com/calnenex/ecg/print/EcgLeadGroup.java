/*
 * Keeps leads that share one timing header (start time, sample rate, index and offset) and
 * reshapes them for paging. Each lead is cut into equal chunks, and the chunks at the same
 * position across all leads form a new group whose start time moves forward by the chunk duration.
 * groupByLeadCount then packs those groups into EcgLeadGroupSet objects: several small groups per
 * set, or one large group broken across several sets. The lead list is locked on itself when
 * adding or copying, and readers work on copies.
 */
package com.calnenex.ecg.print;

import java.util.ArrayList;
import java.util.Date;

public final class EcgLeadGroup {
  ArrayList leads = new ArrayList();
  public int sampleRate;
  public long startTime;
  public int startIndex;
  public int sampleOffset;

  private void setHeader(long startTime, int sampleRate, int sampleOffset) {
    this.startTime = startTime;
    this.sampleRate = sampleRate;
    this.startIndex = 0;
    this.sampleOffset = sampleOffset;
  }

  public final void addLead(EcgLead lead) {
    synchronized(this.leads) {
      this.leads.add(lead);
    }

  }

  /**
   * Returns a fresh list, so iteration does not hold the lock and later additions do not appear in
   * it.
   */
  public final ArrayList getLeads() {
    ArrayList copy = new ArrayList();
    synchronized(this.leads) {
      copy.addAll(this.leads);
      return copy;
    }
  }

  private int getLeadCount() {
    return this.leads.size();
  }

  // Splits every lead into chunks of chunkSize points and regroups the chunks by time.
  public final ArrayList resample(int chunkSize) {
    ArrayList currentLeads = this.getLeads();
    if(currentLeads.isEmpty()) {
      return null;
    } else {
      ArrayList chunksPerLead = new ArrayList();

      for (EcgLead lead : (ArrayList<EcgLead>) currentLeads) {
        chunksPerLead.add(lead.split(chunkSize));
      }

      // Chunk duration in whole milliseconds: at 500 Hz with chunkSize 1000 this is 1000/500*1000
      // = 2000 ms, so group 2 starts 4000 ms after this group.
      int chunkMillis = (int)(1000.0F / this.sampleRate * chunkSize);
      // The count comes from the first lead, and every other lead is indexed by it, so all leads
      // are expected to have the same length; chunkSize must be positive, since split returns null
      // otherwise.
      int chunkCount = ((ArrayList)chunksPerLead.get(0)).size();

      ArrayList groups = new ArrayList();
      for(int index = 0; index < chunkCount; ++index) {
        EcgLeadGroup group = new EcgLeadGroup();

        for (ArrayList chunks : (ArrayList<ArrayList>) chunksPerLead) {
          group.addLead((EcgLead)chunks.get(index));
        }

        group.sampleOffset = this.sampleOffset;
        group.startIndex = this.startIndex;
        group.sampleRate = this.sampleRate;
        group.startTime = this.startTime + index * chunkMillis;
        groups.add(group);
      }

      return groups;
    }
  }

  public final ArrayList resampleByScale(int maxLeads, float seconds) {
    // Seconds become a sample count: 500 Hz over 2.5 s gives chunks of 1250 points.
    int chunkSize = (int)(this.sampleRate * seconds);
    ArrayList currentLeads = this.getLeads();
    ArrayList groups;
    if(currentLeads.isEmpty()) {
      return null;
    } else {
      ArrayList chunksPerLead = new ArrayList();

      for (EcgLead lead : (ArrayList<EcgLead>) currentLeads) {
        chunksPerLead.add(lead.split(chunkSize));
      }

      int chunkMillis = (int)(1000.0F / this.sampleRate * chunkSize);
      int chunkCount = ((ArrayList)chunksPerLead.get(0)).size();

      groups = new ArrayList();
      for(int index = 0; index < chunkCount; ++index) {
        EcgLeadGroup group = new EcgLeadGroup();

        for (ArrayList chunks : (ArrayList<ArrayList>) chunksPerLead) {
          group.addLead((EcgLead)chunks.get(index));
        }

        group.sampleOffset = this.sampleOffset;
        group.startIndex = this.startIndex;
        group.sampleRate = this.sampleRate;
        group.startTime = this.startTime + index * chunkMillis;
        groups.add(group);
      }
    }

    // Unlike resample, the time-sliced groups go on to be packed with the leads-per-set limit.
    return groupByLeadCount(groups, maxLeads);
  }

  // Packs the groups into sets that hold at most maxLeads leads each.
  public static ArrayList groupByLeadCount(ArrayList groups, int maxLeads) {
    ArrayList result = new ArrayList();
    // Only the first group's lead count chooses the branch, so the list must be non-empty and that
    // group needs at least one lead, or the division below fails.
    int leadCount = ((EcgLeadGroup)groups.get(0)).leads.size();
    if(leadCount > maxLeads) {
      for (EcgLeadGroup group : (ArrayList<EcgLeadGroup>) groups) {
        result.addAll(group.splitIntoSubGroups(maxLeads));
      }

      return result;
    } else {
      // With maxLeads 12 and 3 leads per group, 4 groups share a set, so 10 groups become sets of
      // 4, 4 and 2; a quotient of 1 puts each group in its own set.
      int groupsPerSet = maxLeads / leadCount;
      if(groupsPerSet > 1) {
        EcgLeadGroupSet set = null;

        for (EcgLeadGroup group : (ArrayList<EcgLeadGroup>) groups) {
          if(set == null) {
            set = new EcgLeadGroupSet();
          }

          set.addGroup(group);
          if(set.groups.size() >= groupsPerSet) {
            result.add(set);
            set = null;
          }
        }

        if(set != null) {
          result.add(set);
        }
      } else {
        for (EcgLeadGroup group : (ArrayList<EcgLeadGroup>) groups) {
          EcgLeadGroupSet set = new EcgLeadGroupSet();
          set.addGroup(group);
          result.add(set);
        }
      }

      return result;
    }
  }

  /**
   * Cuts the leads into runs of maxLeads, each in a new group with the header copied and placed in
   * its own set: 12 leads with maxLeads 5 give sets of 5, 5 and 2. When no cut is needed, the set
   * holds this same object, not a copy.
   */
  private ArrayList splitIntoSubGroups(int maxLeads) {
    ArrayList result = new ArrayList();
    if(this.leads.size() > maxLeads) {
      EcgLeadGroup current = null;

      for (EcgLead lead : (ArrayList<EcgLead>) this.getLeads()) {
        if(current == null) {
          current = new EcgLeadGroup();
          current.sampleOffset = this.sampleOffset;
          current.startIndex = this.startIndex;
          current.sampleRate = this.sampleRate;
          current.startTime = this.startTime;
        }

        current.addLead(lead);
        if(current.leads.size() >= maxLeads) {
          EcgLeadGroupSet set = new EcgLeadGroupSet();
          set.addGroup(current);
          result.add(set);
          current = null;
        }
      }

      if(current != null) {
        EcgLeadGroupSet set = new EcgLeadGroupSet();
        set.addGroup(current);
        result.add(set);
      }

      return result;
    } else {
      EcgLeadGroupSet set = new EcgLeadGroupSet();
      set.addGroup(this);
      result.add(set);
      return result;
    }
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("{EcgLeadGroup:");
    // The start time is formatted in the default locale and time zone; the point count reads only
    // the first lead.
    builder.append("[startTime:" + (new Date(this.startTime)).toLocaleString() + "],");
    builder.append("[ecgSample:" + this.sampleRate + "],");
    ArrayList currentLeads = this.getLeads();
    builder.append("[leadNum:" + currentLeads.size() + "],");
    builder.append("[point per lead:" + (currentLeads.isEmpty() ? 0 : ((EcgLead)currentLeads.get(0)).samples.length) + "],");

    for(int i = 0; i < currentLeads.size(); ++i) {
      builder.append("[lead_" + i + ":" + ((EcgLead)currentLeads.get(i)).leadName + "],");
    }

    builder.append("}");
    return builder.toString();
  }

  private void debugDump() {
    this.toString();
  }

  public EcgLeadGroup() {
  }
}
