package org.obvoria.obvoria_patient.event;

/**
 * 接收心电图结果(私人定制消息)
 */
public class SendEcgResultEvent {
}
