/*
 * Integer codes tagging each kind of custom attachment; all values are distinct, so one code maps
 * to one kind.
 */
package com.netease.nim.uikit.session.custommessage;

public interface CustomAttachmentType {
  /**
   * 音视频聊天
   */
  int RTS = 4;

  /**
   * 猜拳
   */
  int Guess = 1;

  /**
   * 阅后即焚
   */
  int SnapChat = 2;

  /**
   * 贴图表情
   */
  int Sticker = 3;
  /**
   * 图文消息
   */
  int TWImageText = 1000;


  /**
   * 心电消息
   */
  int EcgText=1001;

  /**
   * 控制消息
   */
  int Control = 2000;
}
