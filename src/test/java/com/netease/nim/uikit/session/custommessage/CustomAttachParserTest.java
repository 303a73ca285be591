package com.netease.nim.uikit.session.custommessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CustomAttachParserTest {

    private final CustomAttachParser parser = new CustomAttachParser();

    @Test
    public void consultationAndControlCardsComeBackFromTheirJson() {
        TWAttachment tw = (TWAttachment) parser.parse(
                new TWAttachment("胸闷怎么办", "活动后胸闷两周", "2", "pics-9", 31).toJson(true));
        assertEquals("胸闷怎么办", tw.getMsgWantHelp());
        assertEquals("活动后胸闷两周", tw.getMsgDescription());
        assertEquals("pics-9", tw.getMsgPicsId());
        assertEquals(31, tw.getMsgRecordId());
        assertEquals(CustomAttachmentType.TWImageText, tw.getType());

        ControlMessage control = (ControlMessage) parser.parse(
                new ControlMessage("医生已接诊", "0", "2", 1).toJson(true));
        assertEquals("医生已接诊", control.getMsgContent());
        assertEquals(1, control.getMsgType());

        assertNull(parser.parse(CustomAttachParser.packData(999, null)));
    }
}
