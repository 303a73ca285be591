package com.calnenex.account;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The Class ZipUtils.
 */
public final class ZipUtils {
    /**
     * 测试用：组装一组文件并解压示例压缩包.
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static void buildSampleArchive() throws IOException {
        ArrayList<String> files1 = new ArrayList<String>();
        ArrayList<String> files2 = new ArrayList<String>();
        ArrayList<String> files3 = new ArrayList<String>();
        files1.add("D:/20150129101935/10-19-36-588fabca-7633-431b-ab3a-c9bf2d78a13f_main.MED");
        files2.add("D:/20150129101935/10-20-14-c6b4626f-1574-43e2-800a-6807453b7bf5_main.MED");
        files2.add("D:/20150129101935/10-20-14-c6b4626f-1574-43e2-800a-6807453b7bf5_trend.MED");
        files3.add("D:/20150129101935/10-22-40-87a4f621-1110-42dd-9fa5-04fec9cac98c_main.MED");

        // Sized for all three lists combined.
        File files[] = new File[files1.size() + files2.size() + files3.size()];
        for (int i = 0; i < files1.size(); i++) {
            files[i] = new File(files1.get(i));
        }

        for (int i = 0; i < files2.size(); i++) {
            files[i + files1.size()] = new File(files2.get(i));
        }

        for (int i = 0; i < files3.size(); i++) {
            files[files1.size() + i + files3.size() + 1] = new File(files3.get(i));
        }
        // Uses fixed Windows paths, so this only runs where drive D: exists.
        unzip(new File("d:/1935.zip"), "d:/1935/");
    }

    /**
     * 解压文件
     * <zipfilename> <destpath>
     *
     * @param zipFile  the zip file
     * @param destPath the dest path
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static void unzip(File zipFile, String destPath) throws IOException {
        // destPath must end with a separator, because entry names are appended directly, for
        // example "d:/1935/" + "a/b.MED".
        File des = new File(destPath);
        if (!des.exists()) {
            des.mkdirs();
        }
        ZipFile zf = new ZipFile(zipFile);
        Enumeration<?> en = zf.entries();
        while (en.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) en.nextElement();
            String zipEntryName = ze.getName();
            InputStream in = zf.getInputStream(ze);

            // destPath原始路径
            String nextFileName = (destPath + zipEntryName).replaceAll("\\*", "/");
            // 获得上一级文件路径，
            String folderPath = nextFileName.substring(0, nextFileName.lastIndexOf('/'));
            // Before this point every '*' in the joined path is turned into '/', and the parent is
            // cut at the last '/'. For example "d:/1935/" + "a*b.MED" is written to
            // d:/1935/a/b.MED.
            File folder = new File(folderPath);
            // 如果上一级文件路径不存在
            if (!folder.exists()) {
                // 创建路径
                folder.mkdirs();
            }

            // Directory entries end in '/', so the mkdirs above has already created them and they
            // are skipped here.
            File file = new File(nextFileName);
            // 创建相应路径下的文件
            if (!file.isDirectory()) {
                OutputStream out = new FileOutputStream(nextFileName);
                byte buf1[] = new byte[1024];
                int len;
                // Copies in 1 KB chunks until read returns -1 at the end of the entry.
                while ((len = in.read(buf1)) > 0) {
                    out.write(buf1, 0, len);
                }
                in.close();
                out.close();
            }
        }
        zf.close();
    }

    /**
     * 压缩一组文件到指定目录
     * 对文件夹和文件分别做处理，递归添加所有层次的文件
     * <destfile> <folderpathinzip> <files>
     *
     * @param zipfile          the zipfile
     * @param folderpathinzip  the folderpathinzip
     * @param filesOrDirectory the files or directory
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static void zipFiles(File zipfile, String folderpathinzip, File... filesOrDirectory) throws IOException {
        // 创建物理文件
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipfile));
        // A file that can't be added ends the archive with that exception, like opening or
        // closing it.
        addFilesToZip(zos, folderpathinzip, filesOrDirectory);
        zos.close();
    }

    /**
     * 按路径解压文件到指定目录
     *
     * @param zipfile         the zipfile
     * @param folderpathinzip the folderpathinzip
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static void zipFileName(String zipfile, String folderpathinzip) throws IOException {
        unzip(new File(zipfile), folderpathinzip);
    }

    /**
     * Adds the files to zip.
     *
     * @param zos              the zos
     * @param folderpathinzip  the folderpathinzip
     * @param filesOrDirectory the files or directory
     * @throws IOException when a file can't be read or written into the archive
     */
    public static void addFilesToZip(ZipOutputStream zos, String folderpathinzip, File... filesOrDirectory) throws IOException {
        // Normalizes the prefix: '*' becomes '/' and a trailing '/' is ensured, so "rec" and
        // "rec/" both give entries like "rec/a.MED". An empty prefix becomes "/".
        folderpathinzip = folderpathinzip.replaceAll("\\*", "/");
        if (!folderpathinzip.endsWith("/"))
            folderpathinzip += '/';
        byte[] buf = new byte[1024];
        try {
            for (int i = 0; i < filesOrDirectory.length; i++) {
                // 如果是文件
                if (!filesOrDirectory[i].isDirectory()) {
                    FileInputStream fis = new FileInputStream(filesOrDirectory[i]);
                    try {
                    // ZipEntry 路径 +文件名
                    ZipEntry ze = new ZipEntry(folderpathinzip + filesOrDirectory[i].getName());
                    zos.putNextEntry(ze);
                    int readDataLength = 0;
                    // 写入文件
                    while ((readDataLength = fis.read(buf)) > 0) {
                        zos.write(buf, 0, readDataLength);
                    }
                    zos.closeEntry();
                    } finally {
                        fis.close();
                    }
                } else {
                    // 如果是目录，递归压缩
                    File[] files = filesOrDirectory[i].listFiles();
                    String tempFileDirPathInZip =
                            filesOrDirectory[i].getName().replaceAll("\\*", "/");
                    if (!tempFileDirPathInZip.endsWith("/"))
                        tempFileDirPathInZip += '/';

                    // The directory gets its own entry ending in '/', then its children go under
                    // that prefix. For example, dir "2015" under "rec/" gives "rec/2015/", then
                    // "rec/2015/x.MED".
                    ZipEntry ze = new ZipEntry(folderpathinzip + tempFileDirPathInZip);
                    zos.putNextEntry(ze);
                    // 递归
                    addFilesToZip(zos, folderpathinzip + tempFileDirPathInZip, files);
                }
            }
        } catch (Exception e) {
            // A failure stops the remaining inputs and is passed on, so the caller does not take
            // a part of the archive for the whole.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 检查zip文件中第一个条目是否带目录
     *
     * @param f the f
     * @return true, if successful
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static boolean hasFolderEntries(File f) throws IOException {
        // Only the first entry is inspected, and an empty archive returns false. Zip entry names
        // always use '/' as the separator.
        ZipFile zf = new ZipFile(f);
        Enumeration<?> en = zf.entries();
        if (en.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) en.nextElement();
            String zipEntryName = ze.getName();
            if (zipEntryName.contains("/")) {
                zf.close();
                return true;
            }
        }
        zf.close();
        return false;
    }
}
