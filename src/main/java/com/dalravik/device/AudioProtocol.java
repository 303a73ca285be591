package com.dalravik.device;

/**
 * Every packet is three bytes whose first byte is -1; the two handshakes differ only in their
 * second byte.
 */
public interface AudioProtocol
{

  byte CMD_0 = 0x00;
  byte CMD_1 = 0x01;
  byte CMD_2 = 0x02;
  byte CMD_3 = 0x03;
  byte CMD_4 = 0x04;
  byte CMD_5 = 0x05;
  byte CMD_6 = 0x06;
  byte CMD_7 = 0x07;
  byte CMD_8 = 0x08;
  byte CMD_9 = 0x09;
  byte CMD_10 = 0x0A;
  byte CMD_11 = 0x0B;
  byte CMD_12 = 0x0C;

  /** Handshake packet used when the alternative command is selected. */
  byte[] HANDSHAKE_ALT = { -1, 1, 0 };
  /** Default handshake packet. */
  byte[] HANDSHAKE = { -1, 0, 0 };
  byte[] PACKET_2 = { -1, 2, 0 };
  byte[] PACKET_3_1 = { -1, 3, 1 };
  byte[] PACKET_3_0 = { -1, 3, 0 };
  /**
   * Holds the same bytes as PACKET_3_1.
   */
  byte[] PACKET_3_1_ALT = { -1, 3, 1 };
  byte[] PACKET_13_2 = { -1, 13, 2 };
  byte[] PACKET_13_1 = { -1, 13, 1 };
  byte[] PACKET_13_0 = { -1, 13, 0 };
  byte[] PACKET_8 = { -1, 8, 0 };
  byte[] PACKET_9 = { -1, 9, 0 };
  byte[] PACKET_10 = { -1, 10, 0 };
  byte[] PACKET_11 = { -1, 11, 0 };
  byte[] PACKET_12 = { -1, 12, 0 };
  /** Queries; the recorder answers each with a command answer, then the value's own frame. */
  byte[] CMD_READ_TYPE = { -1, 14, 0 };
  /** All four serial-number frames; CMD_READ_SN_1..4 ask for one each. */
  byte[] CMD_READ_SN = { -1, 15, 0 };
  byte[] CMD_READ_SN_1 = { -1, 15, 1 };
  byte[] CMD_READ_SN_2 = { -1, 15, 2 };
  byte[] CMD_READ_SN_3 = { -1, 15, 3 };
  byte[] CMD_READ_SN_4 = { -1, 15, 4 };
  byte[] CMD_READ_VERSION = { -1, 16, 0 };
  byte[] CMD_READ_FLAG = { -1, 17, 0 };
  byte[] CMD_QUERY_MODE = { -1, 18, 0 };
  byte[] CMD_QUERY_VOLUME = { -1, 19, 0 };
  byte[] CMD_REQUEST_STATUS = { -1, 20, 0 };
  byte[] CMD_REQUEST_INFO = { -1, 21, 0 };

  boolean isReady();

  boolean isBusy();
}
