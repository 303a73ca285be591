/*
 * Empty marker event with no fields; only its type carries the signal.
 */
package com.netease.nim.uikit.event;

public class PriUpdateViewEvent {
}
