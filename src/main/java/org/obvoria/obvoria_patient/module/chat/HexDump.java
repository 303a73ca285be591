package org.obvoria.obvoria_patient.module.chat;

/**
 * Bytes as hex text, two lower-case digits a byte.
 */
public class HexDump {

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
