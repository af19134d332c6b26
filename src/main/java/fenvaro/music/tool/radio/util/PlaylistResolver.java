package fenvaro.music.tool.radio.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class PlaylistResolver {
    /**
     * Reads a playlist and returns the middle http(s) entry. The response code, 0 for an empty
     * playlist or -1 on error is written to code[0] when code is given.
     */
    public static String fetchMiddleStreamUrl(String url, int[] code) {
        HttpURLConnection conn = null;
        InputStream in = null;
        int resCode = 0;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            conn = ConnectionFactory.openConnection(url);
            // Any status other than 200 ends the call with null and puts that status in code[0];
            // the finally block still disconnects.
            resCode = conn.getResponseCode();
            if (resCode != HttpURLConnection.HTTP_OK) {
                if (code != null) {
                    code[0] = resCode;
                }
                return null;
            }
            in = conn.getInputStream();
            isr = new InputStreamReader(in, "UTF-8");
            reader = new BufferedReader(isr, 1024);
            ClassBackedList<String> list = new ClassBackedList<>(String.class, 8);
            String readLine = null;
            while ((readLine = reader.readLine()) != null) {
                // Trimming first lets indented '#' lines and URLs with surrounding spaces be
                // recognised.
                readLine = readLine.trim();
                if (readLine.length() > 0) {
                    if (readLine.charAt(0) == '#')
                        continue;
                    if (!(readLine.regionMatches(true, 0, "http://", 0, 7) || readLine.regionMatches(true, 0, "https://", 0, 8)))
                        continue;
                    list.add(readLine);
                }
            }
            // Reaching here means the server answered 200 but no line qualified, which is reported
            // as 0 rather than the status.
            if (list.size() == 0) {
                if (code != null) {
                    code[0] = 0;
                }
                return null;
            }
            // The index is size / 2: with 3 entries it picks index 1, and with 4 entries index 2,
            // the later of the two middle ones.
            String streamUrl = list.get(list.size() >> 1);
            if (code != null) {
                code[0] = resCode;
            }
            return streamUrl;
        } catch (Throwable t) {
            if (code != null) {
                code[0] = -1;
            }
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            System.gc();
        }
        return null;
    }
}
