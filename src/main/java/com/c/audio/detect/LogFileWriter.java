/*
 * Buffers text in memory and appends it to a log file, writing a UTF-8 byte order mark only when
 * the constructor has to create the file. Line appends add a CRLF and flush once the line count
 * reaches a multiple of flushInterval, while CSV field appends add a comma and flush once the
 * buffer holds 10240 characters. Every buffer change and flushBuffer call runs under the shared
 * lock object. close writes pending text, closes the writer and nulls the file, buffer and writer.
 */
package com.c.audio.detect;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志文件写入器
 * 说明： 新建文件时写入UTF-8的BOM
 */
public final class LogFileWriter
{

    File file = null;

    FileWriter writer = null;

    /**
     * Monitor for all buffer, counter and writer changes; flushBuffer takes no lock itself, so its
     * callers hold this first.
     */
    Object lock = new Object();

    long lineCount = 0l;

    /**
     * Number of appended lines between flushes; it must not be zero, since appendLine takes
     * lineCount modulo this value.
     */
    long flushInterval = 10l;

    /**
     * Pending text not yet written; flushBuffer sets it to null after a successful write, and the
     * next append then starts a fresh buffer.
     */
    StringBuffer buffer;

    String label;

    String fileName;

    int commaCount = 0;

    /** 换行 */
    public static final String NEW_LINE = "\r\n";

    /** UTF8 的BOM */
    static final byte UTF8_BOM[] =
        { (byte) 0xef, (byte) 0xbb, (byte) 0xbf };

    /**
     * 构造文件写入器<br />
     * 说明： 文件不存在将创建该文件
     * 
     * @param name 文件名（包括后缀名）
     */
    public LogFileWriter( final String name )
    {
        super();
        synchronized (lock)
        {
            this.file = new File( name );
            try
            {
                // 没有文件时，创建文件（并且写入UTF8的BOM）
                if (!file.exists())
                {
                    file.createNewFile();

                    // The mark is written through a separate stream before the appending
                    // FileWriter opens, so it lands once at the start and later runs on an
                    // existing file never repeat it.
                    FileOutputStream fos = new FileOutputStream( file );
                    fos.write( UTF8_BOM );
                    fos.close();
                }

                // Append mode keeps earlier content and the mark; if any step throws IOException,
                // writer and fileName stay null.
                writer = new FileWriter( this.file, true );
                this.fileName = name;
            }
            catch (IOException e)
            {
                Log.e( "FileToWrite", "create file failed.file name:" + name );
                e.printStackTrace();
            }
        }
    }

    /**
     * 
     * 设置行数多少时，flush一次
     * 
     * @param flushInterval 每多少行将数据写入到文件
     */
    private void setFlushInterval( long flushInterval )
    {
        this.flushInterval = flushInterval;
    }

    /**
     * 确保目录存在，如果不存在，则创建目录
     * 
     * @param dir 目录名
     * @return <ul>
     *         <li>true 为目录存在</li>
     *         <li>false 为目录不存在</li>
     *         </ul>
     */
    private static boolean ensureDirectory( String dir )
    {
        // 获取目录，判断是否存在，如果不存在，新建
        File dest = new File( dir );
        return dest.exists() || dest.mkdirs();
    }

    private String getFileName()
    {
        return fileName;
    }

    /**
     * 
     * 添加一行，新开一行
     * 
     * @param line
     */
    private void appendLine( final String line )
    {
        if (buffer == null)
        {
            buffer = new StringBuffer();
        }
        synchronized (lock)
        {
            buffer.append( line ).append( NEW_LINE );
            incrementLineCount();
            if (getLineCount() % this.flushInterval == 0)
            {
                flushBuffer();
            }
        }
    }

    private String getLabel()
    {
        return label;
    }

    private void appendLineSync( final String line )
    {
        if (buffer == null)
        {
            buffer = new StringBuffer();
        }
        synchronized (lock)
        {
            buffer.append( line ).append( NEW_LINE );
            incrementLineCount();
            if (getLineCount() % this.flushInterval == 0)
            {
                flushBuffer();
            }
        }
    }

    private File getFile()
    {
        return file;
    }

    private void appendCsvField( final String object )
    {
        if (buffer == null)
        {
            buffer = new StringBuffer();
        }
        synchronized (lock)
        {
            this.buffer.append( object ).append( "," );
            commaCount++;
            // CSV fields flush by size rather than by line count, once the buffer reaches 1024 *
            // 10 = 10240 characters.
            if (buffer.length() >= 1024 * 10)
            {
                flushBuffer();
            }
        }
    }

    private long getLineCount()
    {
        return lineCount;
    }

    private void incrementLineCount()
    {
        ++lineCount;
    }

    private void flushSynchronized()
    {
        synchronized (lock)
        {
            flushBuffer();
        }
    }

    private void flushBuffer()
    {
        if (this.buffer != null)
        {
            try
            {
                // On IOException the buffer is kept, so the same text is written again with the
                // next flush.
                this.writer.write( buffer.toString() );
                this.writer.flush();
                this.buffer = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private FileWriter getWriter()
    {
        return writer;
    }

    private boolean isClosed()
    {
        // True after close, which nulls all three fields.
        if (file == null && buffer == null && writer == null)
        {
            return true;
        }
        return false;
    }

    private static int defaultZero()
    {
        return 0;
    }

    private static void noOp()
    {
    }

    /**
     * 关闭文件写入器，清理数据
     */
    public void close()
    {
        // Pending text is written out before the writer is flushed and closed.
        if (buffer != null)
        {
            flushBuffer();
        }
        synchronized (lock)
        {
            try
            {
                new StringBuilder( "lastLineNum:" ).append( getLineCount() );
                if (this.writer != null)
                {
                    this.writer.flush();
                    this.writer.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            this.lineCount = 0;
            this.file = null;
            this.buffer = null;
            this.writer = null;
        }
    }

}
