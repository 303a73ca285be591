/*
 * Writes an EcgRecord to an XML file with one record root element that carries the record's fields
 * as attributes. Under the root, each item gets a recordItem child holding fileNum, fileTime and
 * fileName elements. saveRecordXml opens the file and emits the root and its attributes. It then
 * hands the serializer to writeRecordItems for the children, closes everything and reports success
 * as a boolean.
 */
package com.calnenex.account;

import android.util.Xml;

import com.calnenex.db.EcgRecord;
import com.calnenex.db.EcgRecordItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public final class RecordXmlWriter {
    private static void writeRecordItems(XmlSerializer serializer, ArrayList<EcgRecordItem> recordItems) throws IllegalArgumentException, IllegalStateException, IOException {
        for (int i = 0; i < recordItems.size(); i++) {
            serializer.startTag(null, "recordItem");
            serializer.startTag(null, "fileNum");
            // Concatenation converts fileNum to its text form, whatever its declared type.
            serializer.text(recordItems.get(i).fileNum + "");
            serializer.endTag(null, "fileNum");
            serializer.startTag(null, "fileTime");
            serializer.text(recordItems.get(i).fileTime);
            serializer.endTag(null, "fileTime");
            serializer.startTag(null, "fileName");
            serializer.text(recordItems.get(i).fileName);
            serializer.endTag(null, "fileName");
            serializer.endTag(null, "recordItem");
        }
    }

    public static boolean saveRecordXml(EcgRecord record, String filePath) {
        boolean result = true;
        FileOutputStream fos = null;
        try {
            XmlSerializer serializer = Xml.newSerializer();
            File file = new File(filePath);
            // Creates the file, or truncates it if it already exists.
            fos = new FileOutputStream(file);
            serializer.setOutput(fos, "utf-8");
            // Declares UTF-8 and standalone="yes" in the XML prolog.
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "record");
            // The sdk and termnlOs attributes are fixed values, not taken from the record.
            serializer.attribute(null, "sdk", "1");
            serializer.attribute(null, "createRecordTime", record.createRecordTime);
            serializer.attribute(null, "userId", record.userId);
            serializer.attribute(null, "averageHeartRate", record.averageHeartRate);
            serializer.attribute(null, "normalRange", record.normalRange);
            serializer.attribute(null, "suspectedRisk", record.suspectedRisk);
            serializer.attribute(null, "duration", record.duration);
            serializer.attribute(null, "size", record.size);

            serializer.attribute(null, "deviceId", record.deviceId);
            serializer.attribute(null, "termnlOs", "android");
            serializer.attribute(null, "fileUniqueId", record.fileUniqueId);

            // The children must come after all attributes, because the serializer rejects
            // attribute() once content has been written under the open tag.
            writeRecordItems(serializer, record.items);

            serializer.endTag(null, "record");
            serializer.endDocument();
            fos.flush();
            fos.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Closes the stream when an exception skipped the close in the try block.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
