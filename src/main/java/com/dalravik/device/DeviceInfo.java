/*
 * Holds the device's type and serial string plus a set of tuning fields, with synchronized setters
 * that AudioDevice uses while frames arrive on another thread. setSnParts turns four decoded
 * serial parts into the serial string, optionally replacing the first part with an entry from a
 * static prefix table. isSnSet reports success only when both a type and a serial are present, and
 * reset returns the fields to their start values before a new read.
 */
package com.dalravik.device;

/**
 * 设备信息类
 * <p>
 * 存储设备的各种状态信息和配置参数
 */
public final class DeviceInfo {
	
	/** 设备序列号 */
	public String sn = "";
	
	/** SN的各个部分解析值 */
	int[] snParts = null;
	
	/** 设备类型，-1 表示未知 */
	byte type = -1;
	
	public int level = 200;
	
	int maxWaitMs = 2000;
	
	int retries = 3;
	
	public int threshold = 200;
	
	int bitCount = 12;
	
	/** 设备类型为1时置位 */
	boolean muted = false;
	
	boolean locked = false;
	
	boolean ready = false;
	
	boolean valid = false;
	
	// 状态常量定义
	/** 空闲状态 */
	public static final byte STATE_IDLE = 0;
	
	/** 就绪状态 */
	public static final byte STATE_READY = 1;
	
	/** SN前缀翻译表 */
	static String[] snPrefixTable = null;

	/** 拼接序列号字符串 */
	private static String formatSn(int prefixIndex, int part1, int part2, int part3) {
		 // Uses the same layout as formatSnParts: a three-digit prefix or table entry, then
		 // two-digit part1 and part2, then five-digit part3.
		 String eight = "";
		    StringBuffer buf = new StringBuffer();
		    String str = "";
		    
		    // 使用翻译表或默认格式化
		    if (snPrefixTable != null) {
		        buf.append(DeviceInfo.snPrefixTable[prefixIndex]);
		    } else {
		        str = String.valueOf(prefixIndex);
		        String threeZeros = "000";
		        eight = get(threeZeros, str);
		        buf.append(eight);
		    }
		    
		    // 格式化各个部分（补零到指定位数）
		    str = String.valueOf(part1);
		    String twoZeros = "00";
		    eight = get(twoZeros, str);
		    buf.append(eight);
		    
		    str = String.valueOf(part2);
		    eight = get(twoZeros, str);
		    buf.append(eight);
		    
		    str = String.valueOf(part3);
		    String fiveZeros = "00000";
		    eight = get(fiveZeros, str);
		    buf.append(eight);
		    
		    return buf.toString();
	}
	
	// 左侧补零到模板长度，超长时返回空串
	private static String get(String fiveZeros, String str) {
		// Copies the template, then overwrites its right end with str. For example, get("00", "7")
		// gives "07", while get("00", "123") gives "" because the value is wider than the
		// template.
		int four = fiveZeros.length();
		int five = str.length();
		String eight;
		if (five > four) {
		    eight = "";
		} else {
		    char[] data1 = new char[four];
		    char[] data2 = str.toCharArray();
		    char[] data3 = fiveZeros.toCharArray();
		    
		    System.arraycopy(data3, 0, data1, 0, data1.length);
		    int six = four - five;
		    System.arraycopy(data2, 0, data1, six, data2.length);
		    
		    eight = new String(data1);
		}
		return eight;
	}
	
	private byte getType() {
		return this.type;
	}
	
	private boolean isReady() {
		return this.ready;
	}

	private void setReady(boolean flag) {
		this.ready = flag;
	}
	
	private boolean isLocked() {
		return this.locked;
	}
	
	private int getLevel() {
		return this.level;
	}

	private int getThreshold() {
		return this.threshold;
	}

	private int getRetries() {
		return this.retries;
	}
	
	private int getBitCount() {
		return this.bitCount;
	}

	private boolean isMuted() {
		return this.muted;
	}

	/**
	 * Installs a table shared by all instances. Once it is non-null, the first serial part is used
	 * as an index into it instead of being zero-padded.
	 */
	public static void setSnPrefixes(String[] fiveLetters) {
		DeviceInfo.snPrefixTable = fiveLetters;
	}

	private static String formatSnParts(int[] parts) {
		String result = "";
		StringBuffer buf = new StringBuffer();
		// Example: parts {1, 13, 6, 10050} with no table give "001" + "13" + "06" + "10050" =
		// "001130610050".
		int head = parts[0];// 模式
		int year = parts[1];// 年份
		int month = parts[2];// 月份
		int num = parts[3];// 编号
		String clear = String.valueOf(head);
		String seq = "000";
		if (snPrefixTable != null) {
			buf.append(DeviceInfo.snPrefixTable[head]);
		} else {
			result = get(seq, clear);
			buf.append(result);
		}
		clear = String.valueOf(year);
		seq = "00";
		result = get(seq, clear);
		buf.append(result);
		clear = String.valueOf(month);
		seq = "00";
		result = get(seq, clear);
		buf.append(result);
		clear = String.valueOf(num);
		seq = "00000";
		result = get(seq, clear);
		buf.append(result);
		return buf.toString();
	}

	public final synchronized void setSn(String sn) {
		if (sn != null) {
			this.sn = sn;
		}
	}
	
	private String getSn() {
		return this.sn;
	}

	private int[] getSnParts() {
		return this.snParts;
	}
	
	public final synchronized void setSnParts(int[] sns) {
		if (sns != null) {
			// Null input leaves both sn and snParts unchanged.
			String sn = formatSnParts(sns);
			this.sn = sn;
			this.snParts = sns;
			new StringBuilder().append("setSn  int[]:").append(sn).toString();
		}
	}

	private boolean isValid() {
		return this.valid;
	}

	public final synchronized boolean isSnSet() {
		boolean flag;
		// An empty sn means no serial has been set yet, and type -1 means no type frame has been
		// stored.
		if (this.type == -1 || this.sn.equals("")) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	/** 设置设备类型 */
	public final synchronized void setTypeCode(int typeCode) {
		// Type 1 sets muted; other codes leave muted as it was, which is why initDevice runs reset
		// first.
		this.type = (byte) typeCode;
		switch (typeCode) {
		case 1:
			this.muted = true;
			break;
		default:
			break;
		}
	}

	public final synchronized void reset() {
		// Setting type back to -1 and sn to empty makes isSnSet false until new values are stored.
		this.sn = "";
		this.type = -1;
		this.level = 200;
		this.retries = 3;
		this.threshold = 200;
		this.bitCount = 12;
		this.muted = false;
		this.locked = false;
		this.ready = false;
		this.valid = false;
	}
	@Override
	public final String toString() {
		return new StringBuilder().append("DeviceInfo --").append("   sn:").append(this.sn == null?"":this.sn).append(",type:").append(this.type).toString();
	}

	
}
