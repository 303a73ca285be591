/*
 * Buffers text in memory and appends it to a file through a FileWriter opened in append mode.
 * Records (CRLF-terminated) and comma-terminated fields build up in a shared StringBuffer under
 * `lock`. `flush` moves the text to the writer whenever every `flushInterval`-th record is added,
 * or when the buffer reaches 10240 characters. `closeFile` flushes, closes the writer and nulls
 * the file, buffer and writer, after which `isClosed` reports true.
 */
package test.com;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件读写辅助类
 */
public final class DataFileWriter {

	/**
	 * Appended after each record, so every stored line ends in carriage return plus line feed.
	 */
	public final static String NEWLINE = "\r\n";

	String tag;
	public File file = null;
	public StringBuffer buffer;
	public FileWriter fw = null;
	/**
	 * Monitor guarding the buffer, writer and counters; `flush` releases it during the actual file
	 * write.
	 */
	public Object lock = new Object();

	/** 已经写入的行数，lastLineNum */
	public long writtenLines = 0;
	String fileName;
	/** 每写入多少行后 flush 一次 */
	long flushInterval = 10;
	/** 已追加的字段数 */
	int currentCount = 0;

	static final byte[] BOM_BYTES = { (byte) 0xEF, (byte) 0xBB,
			(byte) 0xBF };

	private void setFlushInterval(long interval) {
		flushInterval = interval;
	}

	/**
	 * Returns true when the path already exists, whatever kind of entry it is, or when `mkdirs`
	 * creates it and its parents; false if creation fails.
	 */
	private static boolean ensureDirectory(String dirPath) {
		File file = new File(dirPath);
		if (file.exists())
			return true;

		return file.mkdirs();
	}

	/**
	 * Opens the file with append set to true, so existing content is kept. On IOException it only
	 * logs, leaving `fw` and `fileName` null while `file` stays set.
	 */
	private DataFileWriter(String absName) {
		synchronized (lock) {
			file = new File(absName);
			try {
				// 文件存在则追加不存在则创建
				if (!file.exists()) {
					file.createNewFile();
					FileOutputStream stream = new FileOutputStream(file);
					stream.close();
				}
				fw = new FileWriter(file, true);
				fileName = absName;
			} catch (IOException e) {
				Log.e("FileToWrite",
						"create file failed.file name:" + absName);
				e.printStackTrace();
			}
		}
	}

	private String getFileName() {
		return fileName;
	}

	/**
	 * Adds the field plus a comma with no line break, counting fields in `currentCount`; once the
	 * buffer holds 10 * 1024 = 10240 characters it is flushed.
	 */
	private void appendField(String field) {
		if (buffer == null) {
			buffer = new StringBuffer();
		}

		synchronized (lock) {
			// 在open和close之间
			if (buffer != null) {
				StringBuffer buffer2 = buffer.append(field).append(",");
				currentCount++;

				if (buffer2.length() >= 1024 * 10) {
					flush();
				}
			}
		}
	}

	private long getWrittenLines() {
		return writtenLines;
	}

	private void incrementLines() {
		writtenLines++;
	}

	private void flushSafely() {
		synchronized (lock) {
			flush();
		}
	}

	/**
	 * With `flushInterval` 10, the 10th, 20th and 30th records trigger a flush; the others stay
	 * buffered until a later flush or `closeFile`.
	 */
	private void appendRecord(String line) {

		if (buffer == null) {
			buffer = new StringBuffer();
		}
		synchronized (lock) {

			if (buffer != null) {
				buffer.append(line).append(NEWLINE);
				writtenLines++;

				if (writtenLines % flushInterval == 0) {
					flush();
				}
			}
		}
	}

	/**
	 * Behaves exactly like `appendRecord`, sharing the same line counter and flush rule.
	 */
	private void appendLine(String line) {

		if (buffer == null) {
			buffer = new StringBuffer();
		}
		synchronized (lock) {

			if (buffer != null) {
				buffer.append(line).append(NEWLINE);
				writtenLines++;

				if (writtenLines % flushInterval == 0) {
					flush();
				}
			}
		}
	}

	private String getTag() {
		return tag;
	}

	private File getFile() {
		return file;
	}

	private FileWriter getWriter() {
		return fw;
	}

	/**
	 * True only once all three fields are null, as `closeFile` leaves them; a writer whose
	 * constructor failed still has `file` set.
	 */
	private boolean isClosed() {
		return file == null && buffer == null && fw == null;
	}

	/**
	 * Flushes before taking the lock so buffered text reaches the writer before it is closed; the
	 * counters and references are then reset.
	 */
	private void closeFile() {

		if (buffer != null)
			flush();

		synchronized (lock) {
			try {
				if (fw != null) {
					new StringBuilder("lastLineNum:").append(writtenLines)
							.append(",Encoding").append(fw.getEncoding());
					try {
						fw.flush();
					} finally {
						fw.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			writtenLines = 0;
			file = null;
			buffer = null;
			fw = null;
		}
	}

	/**
	 * The write happens outside the lock. On success the written text is removed from the buffer,
	 * which is dropped when empty. On IOException the buffer is kept for the next flush. When fw is null, the
	 * buffered text is discarded.
	 */
	public final void flush() {
		StringBuffer buf = null;

		synchronized (lock) {
			// Takes a snapshot of the buffer so the write can run without holding the lock;
			// appends made meanwhile go into the same buffer object.
			buf = buffer;
		}

		if (buf != null) {
			try {
				String text = buf.toString();
				if (fw != null) {
					fw.write(text);
					fw.flush();
				}
				synchronized (lock) {
					// Deletes only the characters just written, so text appended by other threads
					// during the write stays for the next flush.
					buf.delete(0, text.length());
					// Dropped only if no one replaced the buffer and nothing new arrived; the next
					// append then creates a fresh one.
					if (buffer == buf && buf.length() == 0)
						buffer = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static int getDefaultCount() {
		return 0;
	}

	private static void cleanup() {
	}
}
