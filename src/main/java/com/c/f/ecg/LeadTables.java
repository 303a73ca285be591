package com.c.f.ecg;

/**
 * pre-defined value and table for common use.
 * 
 */
public final class LeadTables {

	/**
	 * Twelve values, one per name in the 12-lead row; EcgChart keeps an identical local copy.
	 */
	public static float[] lineSpacings = new float[] {
		28,
		16, 10, 3, 
		15, 15, 5, 
		11, 19, 18, 16, 15 
	};
	
	/**
	 * Each constant is a row index into leadNames.
	 */
	public static final byte MODE_A = 0;
	public static final byte MODE_B = 1;
	public static final byte MODE_C = 2;
	public static final byte MODE_D = 3;
	
	public static enum LeadType  {
		ECG_1(MODE_A),
		ECG_3(MODE_B),
		ECG_4(MODE_C),
		ECG_8(MODE_D);
		
		final int index;
		
		private LeadType(int idx) {
			this.index = idx;
		}
		
		private int getIndex() {
			return this.index;
		}
		
	    /**
	     * The counts match the lengths of the leadNames rows (1, 7, 8 and 12). The -1 return is
	     * not reached for any of the four constants.
	     */
	    private static int getLeadCount(LeadType mode) {
	      switch (mode) {
	        case ECG_1:
	          return 1;
	        case ECG_3:
	          return 7;
	        case ECG_4:
	          return 8;
	        case ECG_8:
	          return 12;
	      }
	      return -1;
	    }

	    private static String[] getLeadNames(LeadType mode) {
		      return leadNames[mode.index];
		    }
	}

	/**
	 * Row order follows MODE_A to MODE_D. Derived lead arrays use these same positions.
	 */
	public static final String[][] leadNames = new String[][]{ 
	    new String[]{"ECG"},
	    new String[]{"I", "II", "III", "aVR", "aVL", "aVF", "V1"},
	    new String[]{"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V5"},
	    new String[]{"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5","V6"}
	};
	
	public static enum SpacingMode {
		UniformDistribution,
		Custom;
	}

    /**
     * Needs at least 8 input samples. Indexes 0, 1 and 6 to 11 are copies; 2 to 5 are derived. For
     * example, with B2 = 100 and B3 = 300, III = 200, aVR = -200, aVL = 100 - 150 = -50 and aVF =
     * 300 - 50 = 250. Halving truncates toward zero before the subtraction.
     */
    private static short[] deriveLeads12(short[] rawleads) {
	    short B2 = rawleads[0];
	    short B3 = rawleads[1];
	    short B4 = rawleads[2];
	    short B5 = rawleads[3]; 
	    short B6 = rawleads[4];
	    short B7 = rawleads[5]; 
	    short B8 = rawleads[6];
	    short B9 = rawleads[7];

		short[] realLeads = new short[12];
		realLeads[0] = B2;
		realLeads[1] = B3;
		realLeads[6] = B4;
		realLeads[7] = B5;
		realLeads[8] = B6;
		realLeads[9] = B7;
		realLeads[10] = B8;
		realLeads[11] = B9;
		
		// The short cast wraps when the difference leaves the short range, for example 30000 -
		// (-10000).
		realLeads[2] = (short)(B3 - B2);
		realLeads[3] = (short)(-(B2 + B3)/2);
		realLeads[4] = (short)(B2 - B3/2);
		realLeads[5] = (short)(B3 - B2/2);

		return realLeads;
	}

    private static short[] deriveLeads12Offset(short[] rawleads, short avg) {
	    short B2 = rawleads[0]; 
	    short B3 = rawleads[1];
	    short B4 = rawleads[2];
	    short B5 = rawleads[3];
	    short B6 = rawleads[4];
	    short B7 = rawleads[5]; 
	    short B8 = rawleads[6];
	    short B9 = rawleads[7];

	    int avgB2 = B2 - avg;
	    int avgB3 = B3 - avg;
	    
		short[] realLeads = new short[12];
		realLeads[0] = B2;
		realLeads[1] = B3;
		realLeads[6] = B4;
		realLeads[7] = B5;
		realLeads[8] = B6;
		realLeads[9] = B7;
		realLeads[10] = B8;
		realLeads[11] = B9;
		
		realLeads[2] = (short)(avgB3 - avgB2 + avg);
		realLeads[3] = (short)(-(avgB2 + avgB3)/2 + avg);
		realLeads[4] = (short)(avgB2 - avgB3/2 + avg);
		realLeads[5] = (short)(avgB3 - avgB2/2 + avg);
		
		return realLeads;
	}

    /**
     * Needs 4 input samples; channels 2 and 3 fill slots 6 and 7, which are V1 and V5 in the
     * 8-lead row.
     */
    private static short[] deriveLeads8(short[] rawleads) {
	    short B2 = rawleads[0]; 
	    short B3 = rawleads[1];
	    short B4 = rawleads[2];
	    short B5 = rawleads[3];

		short[] realLeads = new short[8];
		
		realLeads[0] = B2;
		realLeads[1] = B3;
		realLeads[6] = B4;
		realLeads[7] = B5;		
		realLeads[2] = (short)(B3 - B2);
		realLeads[3] = (short)(-(B2 + B3)/2);
		realLeads[4] = (short)(B2 - B3/2);
		realLeads[5] = (short)(B3 - B2/2);

		return realLeads;
	}

    /**
     * Needs 3 input samples; channel 2 fills slot 6, which is V1.
     */
    private static short[] deriveLeads7(short[] rawleads) {
	    short B2 = rawleads[0]; 
	    short B3 = rawleads[1];
	    short B4 = rawleads[2];

		short[] realLeads = new short[7];
		
		realLeads[0] = B2;
		realLeads[1] = B3;
		realLeads[6] = B4;
		realLeads[2] = (short)(B3 - B2);
		realLeads[3] = (short)(-(B2 + B3)/2);
		realLeads[4] = (short)(B2 - B3/2);
		realLeads[5] = (short)(B3 - B2/2);

		return realLeads;
	}
    
    /**
     * Returns only the four derived values, in the order III, aVR, aVL, aVF.
     */
    private static short[] deriveLimbLeads(short B2, short B3) {
		short[] leads = new short[4];
		leads[0] = (short)(B3 - B2);
		leads[1] = (short)(-(B2 + B3)/2);
		leads[2] = (short)(B2 - B3/2);
		leads[3] = (short)(B3 - B2/2);
		return leads;
	}
}
