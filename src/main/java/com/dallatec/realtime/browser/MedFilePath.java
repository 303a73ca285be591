/*
 * Describes a set of segment files under rootPath and directory, and builds the path of one
 * segment from its index. Segment names come from the array given to the constructor. A null array
 * or an out-of-range index makes getSegmentName and buildPath return null.
 */
package com.dallatec.realtime.browser;

public final class MedFilePath {
    String rootPath;
    String label;
    String[] segmentNames;
    String directory;
    String suffix = null;
    long startTime;

    /**
     * The mainPrefixes array is stored by reference, so later changes to it change the segment
     * names.
     */
    public MedFilePath(String rootPath, String label, String directory, String[] mainPrefixes, long startTime) {
        this.rootPath = rootPath;
        this.label = label;
        this.segmentNames = mainPrefixes;
        this.directory = directory;
        this.startTime = startTime;
    }

    private void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    private String getDirectory() {
        return directory;
    }

    private String buildPath(int index) {
        String segName = getSegmentName(index);
        String path = null;
        if (segName == null) {
            path = null;
        } else {
            // No separator is added between rootPath and directory. Example: root "/sd/",
            // directory "rec" and segment "a" give "/sd/rec/a_main.MED" when suffix is null.
            path = this.rootPath + directory + "/" + segName;
            if (this.suffix == null) {
                path = path + "_main.MED";
            } else {
                path = path + this.suffix;
            }
        }

        return path;
    }

    private String getRootPath() {
        return rootPath;
    }

    private long getStartTime() {
        return startTime;
    }

    public final int getSegmentCount() {
        return segmentNames == null ? 0 : segmentNames.length;
    }

    public final String getSegmentName(int index) {
        if (segmentNames == null) {
            return null;
        } else {
            int count = this.getSegmentCount();
            return index >= 0 && index < count ? segmentNames[index] : null;
        }
    }
}
