package com.dalravik.device;

import android.content.Context;

import com.c.audio.frame.FrameDecoder;
import com.c.audio.frame.FrameListener;
import com.c.audio.frame.FrameSink;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 音频设备基类
 * <p>
 * 提供与音频设备通信的核心功能：
 * - 命令发送和响应处理
 * - 音频数据接收和处理
 * - 设备序列号读取
 * <p>
 * 子类需要实现命令的实际发送
 */
public abstract class AudioDevice implements FrameSink, AudioProtocol, Closeable {

	/** 当前等待应答的回调 */
	ResultListener answerWaiter = null;

	/** 保护 answerWaiter 的锁 */
	Object commandLock = new Object();

	/** 命令发送锁，保证同一时间只执行一条命令 */
	private Object answerLock = new Object();

	long lastActionTime = 0;

	/** 设备上下文 */
	Context context;

	/** 设备事件监听器 */
	DeviceListener listener;

	/** 输出流 */
	private OutputStream outputStream;

	/** 命令响应超时时间（毫秒） */
	private int timeoutMs = 1200;

	/** 响应解码器 */
	private ResponseDecoder responseDecoder = new ResponseDecoder();

	/** 数据协议解析器 */
	private FrameDecoder protocol;

	/** 设备信息 */
	DeviceInfo deviceInfo = new DeviceInfo();

	/** 设备事件回调处理器 */
	ProtocolHandler callbacks = new DeviceEventSink(this);

	/** 音频数据帧监听器 */
	FrameListener dataHandler = new AudioFrameHandler(this);

	/** 重试次数 */
	int retryCount = 3;

	// SN读取相关成员变量
	/** SN字节数组（4字节），-1 表示尚未收到 */
	byte[] snBytes = new byte[] { -1, -1, -1, -1 };

	/** 命令应答后等待数据的时间（毫秒） */
	final long checkIntervalMs = 200;

	/** 版本字符串 */
	volatile String snString = "";

	/** 是否已收到标志 */
	volatile boolean snReceived = false;

	int statusCode = 0;

	Object statusLock = new Object();

	/**
	 * 构造函数
	 * <p>
	 * 初始化音频设备，设置协议解析器
	 */
	public AudioDevice() {
		// 初始化协议解析器并设置监听器
		protocol = new FrameDecoder(responseDecoder);
		// Field initializers have already run, so dataHandler is set here. Every frame decoded
		// from accept() is routed through AudioFrameHandler.
		protocol.listener = dataHandler;
	}

	/**
	 * 检查SN完整性
	 * <p>
	 * 检查SN字节数组是否完整，如果不完整则尝试获取缺失的部分
	 * 
	 * @param n SN字节索引
	 * @return 是否成功获取完整SN
	 */
	private boolean checkSn(int n) {
		// Fetches SN byte n on its own, in up to three rounds. It returns true as soon as byte n
		// arrives, even if other bytes are still -1. If all four bytes are present, it parses them
		// instead. If byte n is already present but others are not, the rounds send nothing and
		// true is returned.
		DeviceInfo di = deviceInfo;  // 获取设备信息
		boolean flag = true;

		// 重试取SN次数
		for (int i = 0; i < 3; i++) {
			new StringBuilder().append("checkSn ----------------------").append(" n:").append(n).append(",i=").append(i);
			boolean ok = isSnComplete();  // 判断SN是否完整
			if (ok) {
				int[] values = ResponseDecoder.parseSn(snBytes);  // 解析SN值
				di.setSnParts(values);  // 设置SN部分
				flag = di.isSnSet();  // 判断SN是否设置成功
				return flag;
			}
			if (snBytes[n] == -1) {  // 如果SN字节不完整
				byte[] bytes = CommandBuilder.getCommand(n);  // 获取对应的命令
				// Blocks for up to timeoutMs (1200 ms) while the watcher thread resends. True only
				// means an answer frame arrived, not that byte n did.
				boolean isok = tryCommand(bytes, timeoutMs);  // 尝试发送命令
				if (isok) {  // 如果命令发送成功
					new StringBuilder().append("checkSn ----------------------").append(" tryCommand answer n:")
							.append(n).append(",i=").append(i);
					long waitTime = System.currentTimeMillis();  // 记录开始时间
					boolean answered = false;
					// 检查SN是否完整
					for (;;) {
						long past = System.currentTimeMillis() - waitTime;  // 计算已过去的时间
						if (past >= checkIntervalMs) {  // 超过等待时间，重新发送命令
							break;  // 退出循环
						}
						if (snBytes[n] == -1) {
							continue;// 判断是否得到返回
						}
						answered = true;
						break;// 有返回，退出循环
					}
					if (answered) {
						return flag;  // 返回SN是否获取成功
					}
				}
			}
		}
		if (snBytes[n] == -1) {// 重试后仍未取到该字节，取SN失败
			flag = false;
		}
		return flag;  // 返回SN是否获取成功
	}

	/**
	 * 设置序列号
	 * <p>
	 * 将序列号分解为4个字节并逐个发送
	 * 
	 * @param type   模式
	 * @param serial 年份
	 * @param month  月份
	 * @param num    编号
	 * @return 是否设置成功
	 */
	private boolean sendSn(int type, int serial, int month, int num) {
		// 构建序列号字节数组
		byte[] data = CommandBuilder.buildSn(type, serial, month, num);
		
		// 为每个字节构建完整命令
		byte[] cmd1 = CommandBuilder.buildFrame((byte) 4, data[0]);
		// Command codes 4–7 carry SN bytes 0–3 in order.
		byte[] cmd2 = CommandBuilder.buildFrame((byte) 5, data[1]);
		byte[] cmd3 = CommandBuilder.buildFrame((byte) 6, data[2]);
		byte[] cmd4 = CommandBuilder.buildFrame((byte) 7, data[3]);
		
		// 逐个发送SN字节
		boolean ok = trySetSn(0, retryCount, cmd1, timeoutMs);
		// Stops at the first byte not answered after retryCount attempts. Bytes already sent are
		// not rolled back.
		if (ok) {
			ok = trySetSn(1, retryCount, cmd2, timeoutMs);
		}
		if (ok) {
			ok = trySetSn(2, retryCount, cmd3, timeoutMs);
		}
		if (ok) {
			ok = trySetSn(3, retryCount, cmd4, timeoutMs);
		}
		return ok;
	}

	/**
	 * 尝试设置SN的某个字节
	 * 
	 * @param n        字节索引
	 * @param retryNum 重试次数
	 * @param cmd      命令数据
	 * @param timeout  超时时间
	 * @return 是否设置成功
	 */
	private boolean trySetSn(int n, int retryNum, byte[] cmd, long timeout) {
		// Worst case is retryNum × timeout, e.g. 3 × 1200 ms = 3.6 s per byte. Success means an
		// answer frame came back; the answer value is not checked.
		boolean ok = false;
		for (int i = 0; i < retryNum; i++) {
			ok = tryCommand(cmd, timeout);
			this.getClass().getSimpleName();
			new StringBuilder().append("setSn:").append(n).append(",isok:").append(ok);
			if (ok) {
				break;
			}
		}
		return ok;
	}

	/**
	 * 初始化设备
	 * <p>
	 * 重置设备信息，读取设备序列号
	 * 
	 * @param isParsed true 时一次读取全部SN，否则逐字节读取
	 * @return 初始化是否成功
	 */
	private boolean initDevice(boolean isParsed) {
		long time1 = System.currentTimeMillis();
		// The type is set to 0 without asking the device, so isSnSet() then depends only on the SN
		// string.
		deviceInfo.reset();  // 重置设备信息
		deviceInfo.setTypeCode(0);  // 设置设备类型
		byte def = -1;
		// Clears bytes left from an earlier read; -1 marks a byte as not yet received.
		for (int i = 0; i < snBytes.length; i++) {
			snBytes[i] = def;
		}
		boolean isSet;
		if (isParsed) {
			isSet = readSnFromAnswers();
		} else {
			isSet = verifySn();
		}
		long time2 = System.currentTimeMillis();
		return isSet;
	}

	/**
	 * 尝试发送命令并等待响应
	 * 
	 * @param data    命令数据
	 * @param timeout 超时时间
	 * @return 是否收到响应
	 */
	private boolean tryCommand(byte[] data, long timeout) {
		boolean result = false;
		// answerLock serializes commands, so only one waiter is registered at a time. A second
		// caller blocks here for up to the first one's timeout.
		synchronized (this.answerLock) {  // 同步块，确保线程安全
			long startTime1 = System.currentTimeMillis();  // 记录开始时间
			// 创建命令任务和回调对象，传入命令数据
			CommandTask command = new CommandTask(this, data);
			// Creating the waiter starts a TimeoutWatcher thread, which calls onStart() at once
			// and then about every 400 ms.
			AnswerWaiter callback = new AnswerWaiter(command, timeout);
			// Registered under commandLock, so AudioFrameHandler hands the next command-answer
			// frame to this waiter.
			this.setAnswerWaiter(callback);
			for (;;) {
				// isPending() is true once the waiter has stopped, either answered or timed out by
				// its watcher. This loop spins without sleeping.
				boolean isDestroy = callback.isPending();  // 检查等待是否已结束
				if (isDestroy) {
					break;  // 如果已结束，退出循环
				}
				long timePast = System.currentTimeMillis() - startTime1;  // 计算已过去的时间
				if (timePast > timeout) {  // 如果超过超时时间
					// Unregister before cancelling, so an answer arriving now finds no waiter.
					this.setAnswerWaiter(null);  // 清空回调对象
					callback.cancel();  // 取消回调对象
					return result;  // 返回false
				}
			}
			long costTime = System.currentTimeMillis() - startTime1;  // 计算总耗时
			this.getClass().getSimpleName();
			new StringBuilder().append("tryCommand cost:").append(costTime).append(",timeOut=").append(timeout);
			this.setAnswerWaiter(null);
			callback.cancel();
			// False when the watcher timed out before any answer.
			result = callback.isAnswered();  // 检查回调对象是否已响应
		}
		return result;  // 返回回调对象是否已响应
	}

	/**
	 * 设置回调对象
	 * 
	 * @param callback 回调对象
	 */
	private void setAnswerWaiter(AnswerWaiter callback) {
		// This is the same lock AudioFrameHandler holds when it reads answerWaiter.
		synchronized (commandLock) {  // 同步块，确保线程安全
			this.answerWaiter = callback;  // 设置回调对象
		}
	}

	/**
	 * 判断SN是否有效
	 * 
	 * @return SN是否有效
	 */
	private boolean isSnValid() {
		DeviceInfo info = deviceInfo;  // 获取设备信息
		boolean flag = info.isSnSet();  // 判断SN是否设置成功
		return flag;
	}

	/**
	 * 获取序列号
	 * 
	 * @return 序列号
	 */
	private String getSn() {
		return deviceInfo.sn;  // 返回序列号
	}

	/**
	 * 获取设备型号
	 * 
	 * @return 设备型号
	 */
	private int getType() {
		return deviceInfo.type;  // 返回设备型号
	}

	/**
	 * 获取设备信息
	 * 
	 * @return 设备信息
	 */
	private DeviceInfo getDeviceInfo() {
		return deviceInfo;  // 返回设备信息
	}

	/**
	 * 设置监听器
	 * <p>
	 * 设置设备事件监听器，用于处理设备事件
	 * 
	 * @param listener 设备监听器
	 */
	private void setListener(DeviceListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置输出流
	 * 
	 * @param outputStream 输出流
	 */
	private void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

    /**
     * 读取设备序列号
     * <p>
     * 先读取设备类型，成功后再读取序列号
     * 
     * @return 读取是否成功
     */
	private boolean fetchSn() {
		// Phase 1 sends the type query only while type is still -1. A type frame that arrives
		// after the 200 ms window is picked up on the next round without resending. Phase 2 tries
		// the bulk SN read first, then falls back to byte-by-byte reads.
		boolean flag = false;
		DeviceInfo di = deviceInfo;  // 获取设备信息
		di.reset();  // 重置设备信息
		boolean ok;
		// 阶段1：读取设备类型，最多尝试3次
		for (int i = 0; i < 3; i++) {
			byte type = di.type;
			if (type == -1) {
				// 发送读取设备类型命令
				ok = tryCommand(CMD_READ_TYPE, timeoutMs);
				if (ok) {
					long startTime = System.currentTimeMillis();  // 记录开始时间
					// 检查设备类型是否已读取
					for (;;) {
						long timeout = System.currentTimeMillis() - startTime;  // 计算已过去的时间
						if (timeout >= checkIntervalMs) {  // 如果超过等待时间
							break;  // 退出循环
						}
						boolean initIt = (di.type != -1);  // 检查设备类型是否已读取
						if (initIt) {
							break;  // 如果已读取，退出循环
						}
					}
					if (di.type != -1) {
						// 设备类型读取成功，尝试读取SN
						break;  // 退出循环
					}
				}
			}
		}
		byte type = di.type;  // 获取设备类型
		// 检查是否需要读取序列号
		boolean isRead = (type != -1);
		if (isRead) {
			// 阶段2：读取序列号
			for (int k = 0; k < snBytes.length; k++) {
				snBytes[k] = (byte) -1;  // 初始化SN
			}
			boolean isSnLall = readSnFromAnswers();
			if (isSnLall) {
				flag = isSnValid();
			} else {
				flag = verifySn();
			}
		}
		return flag;  // 返回读取是否成功
	}

	/**
	 * 读取设备序列号
	 * <p>
	 * 先读取设备类型，成功后再读取序列号
	 * 
	 * @return 读取是否成功
	 */
	private boolean fetchSnAgain() {
		// Same sequence as fetchSn().
		boolean flag = false;
		DeviceInfo di = deviceInfo;
		di.reset();
		boolean ok;
		// 阶段1：读取设备类型
		for (int i = 0; i < 3; i++) {
			byte type = di.type;
			if (type == -1) {
				ok = tryCommand(CMD_READ_TYPE, timeoutMs);
				if (ok) {
					long startTime = System.currentTimeMillis();
					for (;;) {
						long timeout = System.currentTimeMillis() - startTime;
						if (timeout >= checkIntervalMs) {
							break;
						}
						if (di.type != -1) {
							break;
						}
					}
					if (di.type != -1) {
						break;
					}
				}
			}
		}
		byte type = di.type;// 获取设备类型
		boolean isRead = (type != -1);
		if (isRead) {
			// 阶段2：读取序列号
			for (int k = 0; k < snBytes.length; k++) {
				snBytes[k] = (byte) -1;
			}
			boolean isSnLall = readSnFromAnswers();
			if (isSnLall) {
				flag = isSnValid();
			} else {
				flag = verifySn();
			}
		}
		return flag;
	}

	/**
	 * 一次请求读取全部SN
	 * @return 是否成功
	 */
	private boolean readSnFromAnswers(){
		// Each of up to three rounds sends CMD_READ_SN and waits 200 ms for all four SN frames.
		// Bytes from earlier rounds are kept, so a later round can complete a partial set. Without
		// a full set the result is isSnSet(), which is false after the callers' reset().
		boolean flag = false;
		boolean ok;
		for (int i = 0; i < 3; i++) {
			boolean isok = isSnComplete();// 判读SN是否完整
			if (isok) {
				int[] values = ResponseDecoder.parseSn(snBytes);// 解析SN
				deviceInfo.setSnParts(values);// 设置SN部分
				flag = deviceInfo.isSnSet();// 判断SN是否设置成功
				return flag;
			}
			ok = tryCommand(CMD_READ_SN, this.timeoutMs);
			if (ok) {
				long startTime = System.currentTimeMillis();
				boolean isSnComplete = true;
				// 检查SN是否完整
				for (;;) {
					long timeout = System.currentTimeMillis() - startTime;
					if (timeout >= checkIntervalMs) {
						break;
					}
					isSnComplete = isSnComplete();// 判读SN是否完整
					if (isSnComplete) {
						// SN已完整，停止
						break;
					}
				}
				if (isSnComplete) {
					int[] values = ResponseDecoder.parseSn(snBytes);// 解析SN
					deviceInfo.setSnParts(values);// 设置SN部分
					flag = deviceInfo.isSnSet();// 判断SN是否设置成功
					return flag;
				}
			}
		}
		flag = deviceInfo.isSnSet();// 判断SN是否设置成功
		return flag;
	}

	/**
	 * 逐字节读取并检验SN
	 * @return 是否成功
	 */
	private boolean verifySn() {
		DeviceInfo di = deviceInfo;
		boolean flag = false;
		// 依次检查第2、1、0、3个SN字节，任一失败即停止
		boolean isok = checkSn(2) && checkSn(1) && checkSn(0) && checkSn(3);
		// checkSn() can return true while other bytes are still -1, so completeness is checked
		// again before parsing.
		if (isok && isSnComplete()) {// SN是否完整
			int[] values = ResponseDecoder.parseSn(snBytes);// 解析SN
			di.setSnParts(values);// 设置SN部分
			flag = di.isSnSet();// 判断SN是否设置成功
		} else {
			flag = di.isSnSet();// 判断SN是否设置成功
		}
		return flag;
	}

	/**
	 * 判断SN是否完整
	 * @return 是否完整
	 */
	private boolean isSnComplete() {
		// -1 means not received, so a real 0xFF in SN byte 0 or 1 also reads as missing. Bytes 2
		// and 3 are masked to 7 bits and cannot be -1.
		boolean flag = true;
		// 判断SN是否完整
		for (int i = 0; i < snBytes.length; i++) {
			if (snBytes[i] == -1) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * 读取版本字符串
	 * <p>
	 * 发送版本查询命令并等待响应
	 * 
	 * @return 是否读取成功
	 */
	private boolean readSnString() {
		// snString is filled by DeviceEventSink.setSn() when a version frame arrives; an empty
		// string means not yet received.
		boolean flag = false;
		snString = "";
		boolean ok;
		for (int i = 0; i < 3; i++) {
			ok = tryCommand(CMD_READ_VERSION, timeoutMs);  // 发送查询命令并等待响应
			if (ok) {
				long startTime = System.currentTimeMillis();
				for (;;) {
					long timeout = System.currentTimeMillis() - startTime;  // 计算已过去的时间
					if (timeout >= checkIntervalMs) {  // 如果超过等待时间
						break;  // 退出循环
					}
					boolean isok = false;
					isok = snString.equals("");// 判断是否为空
					if (isok) {
						continue;
					}
					// 字符串已获取，退出循环
					flag = true;
					break;
				}
				if (flag) {
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 读取标志
	 * <p>
	 * 发送标志查询命令并等待响应
	 * 
	 * @return 是否读取成功
	 */
	private boolean readSnFlag() {
		// snReceived is set by any flag frame, whatever its value; the value itself only goes to
		// the listener.
		boolean flag = false;
		snReceived = false;
		boolean ok;
		for (int i = 0; i < 3; i++) {
			ok = tryCommand(CMD_READ_FLAG, timeoutMs);
			if (ok) {
				long startTime = System.currentTimeMillis();
				for (;;) {
					long timeout = System.currentTimeMillis() - startTime;
					if (timeout >= checkIntervalMs) {  // 如果超过等待时间
						break;
					}
					boolean isok = snReceived;
					if (isok) {
						flag = true;
						break;
					}
				}
				if(flag) {
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 发送查询命令并等待应答
	 * 
	 * @return 是否收到应答
	 */
	private boolean queryModeFlag() {
		return tryCommand(CMD_QUERY_MODE, timeoutMs);
	}

	/**
	 * 发送查询命令并等待应答
	 * 
	 * @return 是否收到应答
	 */
	private boolean queryVolumeFlag() {
		return tryCommand(CMD_QUERY_VOLUME, timeoutMs);
	}

	/**
	 * 处理音频数据
	 * <p>
	 * 使用协议解析器解析接收到的音频数据
	 * 
	 * @param audioData 音频数据字节数组
	 * @param length    数据长度
	 */
	@Override
	public final void accept(byte[] audioData, int length) {
		// Frames decoded from these bytes reach AudioFrameHandler.onFrame(). Command answers among
		// them release a waiting tryCommand().
		FrameDecoder protocol = this.protocol;// 获取协议解析器
		protocol.feed(audioData, length);
	}

	/**
	 * 发送状态查询命令并等待应答
	 * 
	 * @return 是否收到应答
	 */
	@Override
	public final boolean isReady() {
		boolean ok = tryCommand(CMD_REQUEST_STATUS, timeoutMs);  // 发送查询命令并等待应答
		return ok;
	}

	/**
	 * 发送信息查询命令并等待应答
	 * 
	 * @return 是否收到应答
	 */
	@Override
	public final boolean isBusy() {
		return tryCommand(CMD_REQUEST_INFO, timeoutMs);
	}

	/**
	 * 发送命令
	 * <p>
	 * 等待应答期间由命令任务周期性调用
	 */
	public abstract void onStart();

	@Override
	public void close() throws IOException {

	}
	 
}
