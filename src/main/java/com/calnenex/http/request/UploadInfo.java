/*
 * Holds metadata for one uploaded recording as strings: timing, size and type, patient and device
 * identity, md5, compression, heart-rate summary and sport figures. toString joins them into
 * query-style pairs, each opened by &, so the result starts with "&orgId=" instead of a bare key.
 */
package com.calnenex.http.request;

public final class UploadInfo{
    public String orgId;
    public String areaId; // 区域id
    public String startTime;
    public String uploadTime;
    public String fileTimeLong; // file time long
    public String fileSize; // file size
    public String fileType;
    public String patientId; //patient id
    public String patientName; //patient name
    public String devId;
    public String md5;
    public String termnlOs; // Terminal system
    public String compressAlgorithmId;
    public String avgHeartRate; // avg heart rate
    public String heartRateNormalRange; // heart rate normal range
    public String abnormalRhythmsProbability;
    public String fileUniqueId;
    public String sportStartTime;
    public String avgHeartRateInSport;
    public String durationInSport;
    public String energyConsumption;
    public String maxHeartRate;
    public String movingDistance;
    public String avgHeartRateAfterSport;
    public String abnormalRhythmsProbabilityAfterSport;
    /**
     * toString leaves spare out, so this field never reaches that string.
     */
    public String spare;

    @Override
    public final String toString() {
        StringBuffer params = new StringBuffer();
        // Values go in as they are, without URL encoding, and null fields print as null: orgId 7
        // with areaId null starts "&orgId=7&areaId=null". Pair order matches field declaration
        // order, and changing it changes the string a receiver parses.
        params.append("&orgId=").append(orgId).
        append("&areaId=").append(areaId).
        append("&startTime=").append(startTime).
        append("&uploadTime=").append(uploadTime).
        append("&fileTimeLong=").append(fileTimeLong).
        append("&fileSize=").append(fileSize).
        append("&fileType=").append(fileType).
       
        append("&patientId=").append(patientId).
        append("&patientName=").append(patientName).
        append("&devId=").append(devId).
        append("&md5=").append(md5).
        append("&termnlOs=").append(termnlOs).
        
        append("&compressAlgorithmId=").append(compressAlgorithmId).
        append("&avgHeartRate=").append(avgHeartRate).
        append("&heartRateNormalRange=").append(heartRateNormalRange).
        append("&abnormalRhythmsProbability=").append(abnormalRhythmsProbability).
        append("&fileUniqueId=").append(fileUniqueId).
        append("&sportStartTime=").append(sportStartTime).
        append("&avgHeartRateInSport=").append(avgHeartRateInSport).
        append("&durationInSport=").append(durationInSport).
        append("&energyConsumption=").append(energyConsumption).
        append("&maxHeartRate=").append(maxHeartRate).
        append("&movingDistance=").append(movingDistance).
        append("&avgHeartRateAfterSport=").append(avgHeartRateAfterSport).
        append("&abnormalRhythmsProbabilityAfterSport=").append(abnormalRhythmsProbabilityAfterSport);
        
        return params.toString();
    }

}
