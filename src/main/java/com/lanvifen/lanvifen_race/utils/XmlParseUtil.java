package com.lanvifen.lanvifen_race.utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

/**
 * Reads the storage server's upload answer (XML).
 */
public class XmlParseUtil {

    /**
     * @return the uploaded file's address (the answer's Location), or null when there is none
     */
    public static String parseAvatar(String xml) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "Location".equals(parser.getName())) {
                return parser.nextText();
            }
        }
        return null;
    }
}
