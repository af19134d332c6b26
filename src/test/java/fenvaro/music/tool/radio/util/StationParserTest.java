/*
 * Feeds one directory table row to StationParser.parseRow and checks the eight-slot record it
 * fills and the code it returns. parse wraps a fixed name cell and a varying tune-in cell in a
 * table, moves a relaxed XmlPullParser to the row's start tag and hands it over. The test reuses
 * one record array across calls, so each check reads only the slots that call sets.
 */
package fenvaro.music.tool.radio.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StationParserTest {
    private static final String NAME_CELL = "<td><p><span class=\"name\"><a href=\"http://www.x.example/\">Radio X</a></span>"
            + " <span class=\"listeners\">[822&#160;listeners]</span></p><p class=\"stream-description\">Hits all day.</p>"
            + "<p class=\"stream-onair\"><strong>On Air:</strong> Ada - Song</p><p>Paris, France</p>"
            + "<ul class=\"tags\"><li><a href=\"/by_genre/Pop\">Pop</a></li><li><a href=\"/by_genre/Hits\">Hits</a></li></ul></td>";

    private static int parse(String tuneInCell, String[] record) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader("<table><tr>" + NAME_CELL + tuneInCell + "</tr></table>"));
        // Relaxed mode lets the parser accept HTML that is not strict XML.
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        // Skips tokens up to the tr start tag, where parseRow expects the parser to be.
        while (parser.nextToken() != XmlPullParser.START_TAG || !parser.getName().equals("tr")) {
        }
        return StationParser.parseRow(parser, record, new StringBuilder());
    }

    private static String tuneIn(String link, String format) {
        return "<td><p>Tune in:</p><p><a href=\"" + link + "\">M3U</a></p><p class=\"format\"><a href=\"/by_format/x\">"
                + format + "</a></p></td>";
    }

    /**
     * parseRow fills the eight slots in order; a relative .m3u link gets the directory host, an
     * absolute one stays; an unplayable format gives 0 (counted, not kept); no link gives -1.
     */
    @Test
    public void rowSlotsFormatsAndLinks() throws Exception {
        String[] record = new String[8];
        // 1 means playable and kept; the listener count comes from the bracketed text, the tags
        // are joined with ", ", and the relative link gets the directory host.
        assertEquals(1, parse(tuneIn("/listen/101/listen.m3u", "MP3"), record));
        assertArrayEquals(new String[]{"Radio X", "http://www.x.example/", "MP3", "822", "Hits all day.", "Ada - Song",
                "Pop, Hits", "http://dir.xiph.org/listen/101/listen.m3u"}, record);

        assertEquals(1, parse(tuneIn("http://other.example/a.m3u", "AAC+"), record));
        assertEquals("http://other.example/a.m3u", record[7]);

        // 0 for an unplayable format, with the format slot still filled so the row is counted.
        assertEquals(0, parse(tuneIn("/listen/102/listen.m3u", "Ogg Vorbis"), record));
        assertEquals("Ogg Vorbis", record[2]);

        // -1 when the tune-in cell has no link at all.
        assertEquals(-1, parse("<td><p>Tune in:</p><p>none</p></td>", record));
    }
}
