package com.calnenex.ecg.print;

import java.util.ArrayList;

public final class LeadGroupBuilder {
  // The number of lead rows fitting the height limits the leads per set; the width gives the seconds per row.
  private static ArrayList buildLeadGroups(float rectWidthMm, float rectHeightMm, float leadSpaceMm, float mmPerSecond, EcgLeadGroup group) throws IllegalArgumentException {
    // Throws when not even one lead row fits.
    if(rectHeightMm < leadSpaceMm) {
      throw new IllegalArgumentException("rectHeightMm<ecgLeadSpaceMm :(" + rectHeightMm + "," + leadSpaceMm + ")");
    } else {
      // The seconds are truncated before use. For a 190 x 180 mm rect, 30 mm lead space and 25
      // mm/s, this gives 6 leads per set and 7 s per row, not 7.6.
      return group.resampleByScale((int)(rectHeightMm / leadSpaceMm), (int)(rectWidthMm / mmPerSecond));
    }
  }

}
