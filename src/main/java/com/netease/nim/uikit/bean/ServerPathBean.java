/*
 * Serializable holder for one server_path string value.
 */
package com.netease.nim.uikit.bean;

import java.io.Serializable;

/**
 * 服务器验证bean
 *
 */
public class ServerPathBean implements Serializable {
    public String server_path;
}
