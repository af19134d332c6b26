/*
 * Pulls station rows out of a directory HTML page, read through an XmlPullParser, into an
 * eight-slot String array. parseRow drives each row: it blanks the record, passes the first td to
 * parseCell for name, link, bitrate, description, location and genres, and passes the second td to
 * parseStreamType for the playlist URL and format. readText gathers runs of text for both. Tokens
 * are read with nextToken, so comments, entity references and whitespace arrive as separate
 * events, and callers supply one reusable StringBuilder as scratch.
 */
package fenvaro.music.tool.radio.util;

import android.os.Build;

import fenvaro.music.tool.radio.bean.RadioItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the rows of the station directory HTML page.
 */
public class StationParser {

    /**
     * Reads up to the closing td and fills record[7] with the playlist link and record[2] with the
     * format. It returns 1 for a playable stream, 0 for an unplayable format and -1 when no m3u
     * link was found or a format link had no text.
     */
    public static int parseStreamType(XmlPullParser parser, String[] record)
            throws IOException, XmlPullParserException {
        // Get the stream type(s):
        int tag;
        int returnCode = -1;
        // A p counts only after an m3u link has set returnCode to at least 0; earlier paragraphs
        // are ignored.
        boolean paragraphFound = false;
        while ((tag = parser.nextToken()) != XmlPullParser.END_DOCUMENT &&
                (tag != XmlPullParser.END_TAG || !parser.getName().equals("td"))) {
            if (tag == XmlPullParser.START_TAG) {
                if (parser.getName().equals("p") && returnCode >= 0)
                    paragraphFound = true;
                else if (parser.getName().equals("a")) {
                    if (!paragraphFound) {
                        for (int j = parser.getAttributeCount() - 1; j >= 0; --j) {
                            if (parser.getAttributeName(j).equals("href")) {
                                String url = parser.getAttributeValue(j);
                                if (url.endsWith("m3u")) {
                                    // Store the playlist URL
                                    if (url.charAt(0) == '/')
                                        url = "http://dir.xiph.org" + url;
                                    record[7] = url.trim();
                                    returnCode = 1;
                                    break;
                                }
                            }
                        }
                    } else {
                        // The nextToken call consumes the token after the a; if it is not text,
                        // the loop resumes with the token after that.
                        if (parser.nextToken() != XmlPullParser.TEXT) {
                            returnCode = -1;
                            continue;
                        }
                        // Each later format link overwrites record[2] and the code, so the last
                        // one decides the result.
                        String desc = parser.getText().trim();
                        // Only "MP3" and, where supported, "AAC" streams are playable:
                        if (desc.equals("MP3") || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && desc.startsWith("AAC")))
                            returnCode = 1;
                        else
                            returnCode = 0;
                        // Store the format:
                        record[2] = desc;
                        continue;
                    }
                }
            }
        }
        return returnCode;
    }

    /**
     * Needs a record of at least eight slots. It returns -1 when the row has no second cell, when
     * parseCell fills nothing, or when parseStreamType fails; otherwise it returns
     * parseStreamType's 0 or 1.
     */
    public static int parseRow(XmlPullParser parser, String[] record, StringBuilder temp)
            throws IOException, XmlPullParserException {
        // Zero the record:
        record[0] = record[1] = record[2] = record[3] = record[4] = record[5] = record[6] = record[7] = "";
        int returnCode = -1, cellCount = 0, tag;
        // nextToken runs before cellCount is tested, so after the second cell one more token is
        // consumed before the loop stops.
        while ((tag = parser.nextToken()) != XmlPullParser.END_DOCUMENT && cellCount < 2 &&
                (tag != XmlPullParser.END_TAG || !parser.getName().equals("tr"))) {
            if (tag == XmlPullParser.START_TAG && parser.getName().equals("td")) {
                // Count the cells:
                ++cellCount;
                if (cellCount == 1) {
                    // Get the name and URL line
                    if (!parseCell(parser, record, temp))
                        break;
                } else {
                    // Determine the stream type(s):
                    returnCode = parseStreamType(parser, record);
                    // Did the parse fail?
                    if (returnCode < 0) {
                        returnCode = -1;
                        break;
                    }
                }
            }
        }
        return returnCode;
    }

    /**
     * Joins the stream URL, playlist URL and name with the ASCII unit separator and a trailing
     * "0". A field containing that separator would make two keys look alike.
     */
    public static String buildKey(String streamUrl, RadioItem item) {
        return streamUrl + "\u001f" + item.m3uUrl + "\u001f" + item.name + "\u001f0";
    }

    /**
     * Collects consecutive text, entity, comment and whitespace events, starting with the current
     * one, into temp, which is cleared first. It returns null without advancing when the current
     * event is none of these. On return the parser sits on the first non-text event, and callers
     * pick that event up with getEventType.
     */
    protected static String readText(XmlPullParser parser, StringBuilder temp)
            throws IOException, XmlPullParserException {
        temp.delete(0, temp.length());
        int eventType = parser.getEventType();
        switch (eventType) {
            case XmlPullParser.TEXT:
            case XmlPullParser.PROCESSING_INSTRUCTION:
                // A whitespace-only run adds one space, so "a", then a newline, then "b" as three
                // events read as "a b".
                if (parser.isWhitespace())
                    temp.append(' ');
                else
                    temp.append(parser.getText());
                break;

            // An entity reference adds its replacement text, so "A &amp; B" reads as "A & B"; an
            // unresolved one (null text) adds nothing.
            case XmlPullParser.ENTITY_REF:
                if (parser.getText() != null)
                    temp.append(parser.getText());
                break;
            case XmlPullParser.COMMENT:
                break;

            case XmlPullParser.IGNORABLE_WHITESPACE:
                temp.append(' ');
                break;

            default:
                return null;
        }
        // Now, loop through the XML parser's events until we no longer have any text or whitespace:
        while_0: while (true) {
            eventType = parser.nextToken();
            switch (eventType) {
                case XmlPullParser.ENTITY_REF:
                    if (parser.getText() != null)
                        temp.append(parser.getText());
                    break;
                case XmlPullParser.COMMENT:
                    break;

                case XmlPullParser.TEXT:
                case XmlPullParser.PROCESSING_INSTRUCTION:
                    if (parser.isWhitespace())
                        temp.append(' ');
                    else
                        temp.append(parser.getText());
                    break;

                case XmlPullParser.IGNORABLE_WHITESPACE:
                    temp.append(' ');
                    break;

                default:
                    // Break out of the switch to the while loop
                    break while_0;
            }
        }

        // Because temp is shared scratch, the returned String is the copy to keep.
        return temp.toString();
    }

    /**
     * The paragraph count selects the field: 1 name, URL and bitrate; 2 description; 3 location. A
     * <ul> collects genre links. Returns true if any field was filled.
     */
    public static boolean parseCell(XmlPullParser parser, String[] record,
                                    StringBuilder temp) throws IOException, XmlPullParserException {
        // didReadTag means tag already holds an event that a look-ahead read, so the next pass
        // handles it without calling nextToken again.
        int tag = 0;
        boolean bSuccess = false, didReadTag = false;
        boolean startList = false;
        int paragraphCount = 0;
        while (true) {
            if (!didReadTag) {
                if ((tag = parser.nextToken()) == XmlPullParser.END_DOCUMENT)
                    break;
            }
            if (tag == XmlPullParser.END_TAG && parser.getName().equals("td"))
                break;
            else if (tag == XmlPullParser.START_TAG && parser.getName().equals("p")) {
                // Every p, including any inside the genre list, bumps the count that picks the
                // field branch below.
                ++paragraphCount;
                didReadTag = false;
                continue;
            } else if (tag == XmlPullParser.START_TAG && parser.getName().equals("ul")) {
                // This list is a list of <li>, but there may be <a> within:
                startList = true;
                // After a ul, list mode takes over for the rest of the cell, because startList is
                // never reset and the else-if chain never reaches the paragraph branches. readText
                // is therefore not called while the genre list is building in temp.
                temp.delete(0, temp.length());
                didReadTag = false;
                continue;
            } else if (startList) {
                if (tag == XmlPullParser.START_TAG && parser.getName().equals("a")) {
                    // Get the text of the <a>
                    if (parser.nextToken() == XmlPullParser.TEXT) {
                        // Append it to the comma separated list
                        if (temp.length() > 0)
                            temp.append(", ");
                        temp.append(parser.getText());
                    } else {
                        // The token after the a was not text, so it is kept and handled on the
                        // next pass.
                        tag = parser.getEventType();
                        didReadTag = true;
                        continue;
                    }
                } else if (tag == XmlPullParser.END_TAG && parser.getName().equals("ul")) {
                    // We are done:
                    record[6] = temp.toString().trim();
                    bSuccess = true;
                }
            } else if (paragraphCount == 1) {
                // Get the name and URL, or the bitrate
                if (tag == XmlPullParser.START_TAG) {
                    // Only the last href attribute is taken, because the scan runs from the end
                    // and breaks on the first match.
                    if (parser.getName().equals("a")) {
                        // Get the URL from this tag
                        for (int i = parser.getAttributeCount() - 1; i >= 0; --i) {
                            if (parser.getAttributeName(i).equals("href")) {
                                record[1] = parser.getAttributeValue(i).trim();
                                break;
                            }
                        }
                        // Get the name:
                        tag = parser.nextToken();
                        // Text after the link becomes the name; readText leaves the parser on the
                        // next event, which is reused through didReadTag.
                        String text = readText(parser, temp);
                        if (text != null) {
                            record[0] = text.trim();
                            bSuccess = true;
                        }
                        tag = parser.getEventType();
                        didReadTag = true;
                        continue;
                    } else if (record[0].length() != 0 && parser.getName().equals("span")) {
                        tag = parser.nextToken();
                        if (tag == XmlPullParser.TEXT) {
                            // Get the Bitrate, without its leading character
                            record[3] = parser.getText().trim();
                            if (record[3].length() > 0)
                                record[3] = record[3].substring(1).trim();
                        } else {
                            tag = parser.getEventType();
                            didReadTag = true;
                            continue;
                        }
                    }
                }
            } else if (paragraphCount == 2) {
                // The second paragraph holds the description
                if (record[4].length() == 0) {
                    // Takes the first text run after the second p; non-text events return null and
                    // are skipped until text appears.
                    String text = readText(parser, temp);
                    if (text != null) {
                        record[4] = text.trim();
                        bSuccess = true;
                        tag = parser.getEventType();
                        didReadTag = true;
                        continue;
                    }
                }
            } else if (paragraphCount == 3) {
                // Read the text following the first </strong>
                if (tag == XmlPullParser.END_TAG && parser.getName().equals("strong") && record[5].length() == 0) {
                    // Only the first strong close fills record[5]; the text that follows it is the
                    // location.
                    tag = parser.nextToken();
                    String text = readText(parser, temp);
                    if (text != null) {
                        record[5] = text.trim();
                        bSuccess = true;
                    }
                    tag = parser.getEventType();
                    didReadTag = true;
                    continue;
                }
            }
            didReadTag = false;
        }
        // True when any of name, description, location or genre list was filled; a link or bitrate
        // alone does not count.
        return bSuccess;
    }
}
