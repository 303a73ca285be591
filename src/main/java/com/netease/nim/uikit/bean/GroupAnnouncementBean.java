/*
 * Serializable holder for a single announcement text string.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;

public class GroupAnnouncementBean implements Serializable {
    public String announcement;
}
