package com.netease.nim.uikit.event;

/**
 * update DotView
 */
public class UpdateReddotEvent {
}
