/*
 * Static helpers for the radio screens: text formatting of tags and durations, random picks of
 * colours and genre tags, a screen-size check and a lazily built list of countries. The methods
 * are independent of one another, except that randomGenres relies on contains to reject repeats
 * and randomColor draws from the shared static random over the colors table. The country list and
 * the random generator are static, so every caller shares the same instances; getCountries builds
 * the list on first use and hands back that same list on later calls.
 */
package fenvaro.music.tool.radio.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import fenvaro.music.tool.radio.bean.Country;
import music.player.stream.radio.fm.R;

public class RadioUtils {
    /**
     * Cache filled by getCountries; it stays null until the first call.
     */
    static List<Country> countries = null;
    /**
     * The pattern always prints one decimal digit and at least one integer digit: 5 formats as
     * "5.0" and 12.34 as "12.3".
     */
    static DecimalFormat decimalFormat = new DecimalFormat("##0.0");

    /**
     * Returns the first character that is not '.', ':' or a space, so ": Jazz" gives 'J' and
     * "..80s" gives '8'; case is kept as found.
     */
    public static char firstLetter(String tag) {
        // A space is returned when tag is null, empty or made only of the skipped characters, so
        // callers must treat ' ' as no letter.
        char c = ' ';
        if (tag != null && tag.length() > 0) {
            for (int i = 0; i < tag.length(); i++) {
                char ch = tag.charAt(i);
                if (ch != '.' && ch != ':' && ch != ' ') {
                    c = ch;
                    break;
                }
            }
        }
        return c;
    }

    /**
     * nextInt(20) yields 0 to 19, matching the 20 entries of colors, so every slot can be chosen;
     * "#ffa7d9" sits in two slots and so comes up twice as often as each other value.
     */
    public static String randomColor() {
        return colors[random.nextInt(20)];
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds: 3725 gives 1 hour, 62 %
     * 60 = 2 minutes and 5 seconds, so "01:02:05".
     */
    public static String formatHms(int second) {
        StringBuilder sb = new StringBuilder();
        // Hours are not wrapped, so 360000 seconds prints as "100:00:00" with three digits.
        sb.append((second / 60 / 60) < 10 ? "0" : "").append(second / 60 / 60).append(":");
        // Minutes are taken modulo 60 because the whole hours are already shown in the first
        // field.
        sb.append((second / 60 % 60) < 10 ? "0" : "").append((second / 60 % 60)).append(":");
        sb.append((second % 60) < 10 ? "0" : "").append(second % 60);
        return sb.toString();
    }

    /** Treats screens with a diagonal of at least 6 inches as tablets. */
    public static boolean isTablet(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // xdpi is a float, so the division is in floating point and gives the width in inches, not
        // a truncated integer.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // Pythagoras on the width and height in inches gives the diagonal that the threshold is
        // compared against.
        double screenInches = Math.sqrt(x + y);
        return screenInches >= 6.0;
    }

    /**
     * Linear scan that skips null slots, so it works on a partly filled array such as the one
     * randomGenres builds; a null key never matches, and a null array throws when the loop starts.
     */
    public static boolean contains(String[] array, String key) {
        boolean b = false;
        for (String s : array) {
            if (s != null && s.equals(key)) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Total minutes are not wrapped into hours: 3725 seconds gives 62 minutes and 5 seconds, so
     * "62:05".
     */
    public static String formatMinutesSeconds(int second) {
        StringBuilder sb = new StringBuilder();
        sb.append((second / 60) < 10 ? "0" : "").append(second / 60).append(":");
        sb.append((second % 60) < 10 ? "0" : "").append(second % 60);
        return sb.toString();
    }

    /**
     * Twenty #rrggbb colour strings, read only by randomColor through a random index.
     */
    static String[] colors = {"#ffa7d9", "#b9d848", "#8fae30", "#2c773c", "#f1c40f", "#ffb400", "#ff9c01"
            , "#d25400", "#39ccd3", "#37bc9b", "#766a9b", "#78302c", "#00b8d5", "#40ccfd", "#3598db", "#2f73e4",
            "#ffa7d9", "#ff6553", "#ff4650", "#d0021b"};

    /** Picks 15 distinct random tags. */
    public static String[] randomGenres() {
        int index = 0;
        String[] genres = {"40s", "50s", "60s", "70s", "80s", "90s", "00s", "top40", "top100", "Student", "Sports", "Soul",
                "Slow", "Roots", "Punk", "Oldschool", "Live", "Hit", "Hardcore", "Hardstyle", "Funk", "Easy",
                "Australia", "Brazil", "Africa", "Canada", "Chinese", "France", "Germany", "Switzerland", "America",
                "Japan", "Ireland", "Argentina", "Italy", "New Zealand", "Oman", "Russia", "Romania", "Mexico", "Korea",
                "Hungary"};
        // Slots are filled in order and stay null until chosen, which contains relies on when it
        // skips nulls.
        String[] result = new String[15];
        Random random = new Random();
        // Draws random indices and keeps a tag only if it is not already in result; with 42
        // distinct tags and 15 slots the loop always ends, though later slots may need several
        // draws.
        while (index < 15) {
            // A fresh Random is made per call here, separate from the shared static one used by
            // randomColor.
            int i = random.nextInt(genres.length);
            if (!contains(result, genres[i])) {
                result[index] = genres[i];
                index++;
            }
        }
        return result;
    }

    /**
     * Declared below colors, but static initialisers all finish before any static method can run,
     * so randomColor always sees it set.
     */
    static Random random = new Random();


    /**
     * Builds 99 entries in a fixed order, each with a flag drawable id, a display name and a
     * '#'-separated string; later calls return the cached list itself, so any change a caller
     * makes to it is seen by every other caller.
     */
    public static List<Country> getCountries() {
        // An empty cache is treated like a missing one and rebuilt from scratch.
        if (countries == null || countries.size() <= 0) {
            countries = new ArrayList<>();
            countries.add(new Country(R.mipmap.flag01, "Argentina", "Argentina#Buenos Aires"));
            countries.add(new Country(R.mipmap.flag02, "Australia", "Australia#Canberra#Australian"));
            countries.add(new Country(R.mipmap.flag03, "Austria", "Austria#Vienna#Austrian"));
            countries.add(new Country(R.mipmap.flag04, "Bangladesh", "Bangladesh"));
            countries.add(new Country(R.mipmap.flag05, "Belgium", "Belgium#Belgian"));
            countries.add(new Country(R.mipmap.flag06, "Brazil", "Brazil#Brazilian"));
            countries.add(new Country(R.mipmap.flag07, "Bulgaria", "Bulgaria#Sofia"));
            countries.add(new Country(R.mipmap.flag08, "Canada", "Canada#Canadian"));
            countries.add(new Country(R.mipmap.flag09, "Central Africa", "Central Africa"));
            countries.add(new Country(R.mipmap.flag10, "Chad", "Chad"));
            countries.add(new Country(R.mipmap.flag11, "Chile", "Chile#Santiago"));
            countries.add(new Country(R.mipmap.flag12, "China", "China#Chinese"));
            countries.add(new Country(R.mipmap.flag13, "Colombia", "Colombia#Bogota"));
            countries.add(new Country(R.mipmap.flag14, "Costa Rica", "Costa Rica"));
            countries.add(new Country(R.mipmap.flag15, "Cuba", "Cuba#Cuban"));
            countries.add(new Country(R.mipmap.flag16, "Czech Republic", "Czech#Prague"));
            countries.add(new Country(R.mipmap.flag17, "Denmark", "Denmark#Copenhagen"));
            countries.add(new Country(R.mipmap.flag18, "Dominica", "Dominica#Dominican"));
            countries.add(new Country(R.mipmap.flag19, "Dominican Republic", "Santo Domingo#Dominican"));
            countries.add(new Country(R.mipmap.flag20, "Ecuador", "Ecuador#Quito"));
            countries.add(new Country(R.mipmap.flag21, "Fiji", "Fiji"));
            countries.add(new Country(R.mipmap.flag22, "Finland", "Finland"));
            countries.add(new Country(R.mipmap.flag23, "France", "France#Paris"));
            countries.add(new Country(R.mipmap.flag24, "Germany", "Germany#Berlin#German"));
            countries.add(new Country(R.mipmap.flag25, "Ghana", "Ghana"));
            countries.add(new Country(R.mipmap.flag26, "Greece", "Greece#Athens#Greek"));
            countries.add(new Country(R.mipmap.flag27, "Guyana", "Guyana"));
            countries.add(new Country(R.mipmap.flag28, "Haiti", "Haiti"));
            countries.add(new Country(R.mipmap.flag29, "Honduras", "Honduras#Tegucigalpa"));
            countries.add(new Country(R.mipmap.flag30, "Hungary", "Hungary#Budapest#Hungarian"));
            countries.add(new Country(R.mipmap.flag31, "India", "India#Indian"));
            countries.add(new Country(R.mipmap.flag32, "Indonesia", "Indonesia#Jakarta"));
            countries.add(new Country(R.mipmap.flag33, "Iran", "Iran#Iranian"));
            countries.add(new Country(R.mipmap.flag34, "Ireland", "Ireland#Dublin#Irish"));
            countries.add(new Country(R.mipmap.flag35, "Israel", "Israel#Jerusalem#Israeli"));
            countries.add(new Country(R.mipmap.flag36, "Italy", "Italy#Rome"));
            countries.add(new Country(R.mipmap.flag37, "Jamaica", "Jamaica#Kingston"));
            countries.add(new Country(R.mipmap.flag38, "Japan", "Japan#Tokyo"));
            countries.add(new Country(R.mipmap.flag39, "Kenya", "Kenya#Nairobi"));
            countries.add(new Country(R.mipmap.flag40, "Kiribati", "Kiribati#Tarawa"));
            countries.add(new Country(R.mipmap.flag41, "Korea", "Korea#Seoul#Korean"));
            countries.add(new Country(R.mipmap.flag42, "Libya", "Libya#Libyan"));
            countries.add(new Country(R.mipmap.flag43, "Luxembourg", "Luxembourg"));
            countries.add(new Country(R.mipmap.flag44, "Madagascar", "Madagascar"));
            countries.add(new Country(R.mipmap.flag45, "Maldives", "Male"));
            countries.add(new Country(R.mipmap.flag46, "Mali", "Mali"));
            countries.add(new Country(R.mipmap.flag47, "Malta", "Malta"));
            countries.add(new Country(R.mipmap.flag48, "Mauritius", "Mauritius"));
            countries.add(new Country(R.mipmap.flag49, "Mexico", "Mexico#Mexican"));
            countries.add(new Country(R.mipmap.flag50, "Monaco", "Monaco"));
            countries.add(new Country(R.mipmap.flag51, "Montserrat", "Plymouth"));
            countries.add(new Country(R.mipmap.flag52, "Morocco", "Moroccan"));
            countries.add(new Country(R.mipmap.flag53, "Namibia", "Namibia"));
            countries.add(new Country(R.mipmap.flag54, "Nauru", "Nauru"));
            countries.add(new Country(R.mipmap.flag55, "Nepal", "Nepal"));
            countries.add(new Country(R.mipmap.flag56, "Netherlands", "Netherlands#Amsterdam#Dutch"));
            countries.add(new Country(R.mipmap.flag57, "New Zealand", "Zealand#Wellington#Zealand"));
            countries.add(new Country(R.mipmap.flag58, "Nicaragua", "Nicaragua#Managua"));
            countries.add(new Country(R.mipmap.flag59, "Niger", "Niger"));
            countries.add(new Country(R.mipmap.flag60, "Nigeria", "Nigeria#Nigerian"));
            countries.add(new Country(R.mipmap.flag61, "Norway", "Norway#Oslo"));
            countries.add(new Country(R.mipmap.flag62, "Oman", "Oman#Omani"));
            countries.add(new Country(R.mipmap.flag63, "Pakistan", "Pakistan#Pakistani"));
            countries.add(new Country(R.mipmap.flag64, "Paraguay", "Paraguay"));
            countries.add(new Country(R.mipmap.flag65, "Peru", "Peru#Lima"));
            countries.add(new Country(R.mipmap.flag66, "Philippines", "Philippines#Manila"));
            countries.add(new Country(R.mipmap.flag67, "Poland", "Poland"));
            countries.add(new Country(R.mipmap.flag68, "Portugal", "Portugal#Portuguese"));
            countries.add(new Country(R.mipmap.flag69, "Puerto Rico", "Puerto Rico#San Juan"));
            countries.add(new Country(R.mipmap.flag70, "Romania", "Romania#Romanian"));
            countries.add(new Country(R.mipmap.flag71, "Rwanda", "Rwanda"));
            countries.add(new Country(R.mipmap.flag72, "Senegal", "Senegal#Dakar"));
            countries.add(new Country(R.mipmap.flag73, "Seychelles", "Seychelles#Seychellois"));
            countries.add(new Country(R.mipmap.flag74, "South Africa", "South Africa#Pretoria"));
            countries.add(new Country(R.mipmap.flag75, "Spain", "Spain#Madrid#Spanish"));
            countries.add(new Country(R.mipmap.flag76, "Surinam", "Surinam"));
            countries.add(new Country(R.mipmap.flag77, "Sweden", "Sweden#Stockholm#Swedish"));
            countries.add(new Country(R.mipmap.flag78, "Switzerland", "Switzerland#Berne#Swiss"));
            countries.add(new Country(R.mipmap.flag79, "Tanzania", "Tanzania"));
            countries.add(new Country(R.mipmap.flag80, "Thailand", "Thailand#Bangkok"));
            countries.add(new Country(R.mipmap.flag81, "East Timor", "East Timor"));
            countries.add(new Country(R.mipmap.flag82, "Togo", "Togo"));
            countries.add(new Country(R.mipmap.flag83, "Tonga", "Tonga"));
            countries.add(new Country(R.mipmap.flag84, "Tunisia", "Tunisia#Tunis"));
            countries.add(new Country(R.mipmap.flag85, "Turkey", "Turkish"));
            countries.add(new Country(R.mipmap.flag86, "Uganda", "Uganda"));
            countries.add(new Country(R.mipmap.flag87, "United Arab Emirates", "Arabic"));
            countries.add(new Country(R.mipmap.flag88, "United Kingdom", "United Kingdom#London#British"));
            countries.add(new Country(R.mipmap.flag89, "United States", "United States#American"));
            countries.add(new Country(R.mipmap.flag90, "Uruguay", "Uruguay#Montevideo"));
            countries.add(new Country(R.mipmap.flag91, "Venezuela", "Venezuela"));
            countries.add(new Country(R.mipmap.flag92, "Western Samoa", "Western Samoa#Apia"));
            countries.add(new Country(R.mipmap.flag93, "Yemen", "Yemen#Aden#Yemeni"));
            countries.add(new Country(R.mipmap.flag94, "Bermuda", "Bermuda#Hamilton"));
            countries.add(new Country(R.mipmap.flag95, "Kazakhstan", "Kazakhstan#Kazakh"));
            countries.add(new Country(R.mipmap.flag96, "Macedonia", "Macedonia#Skopje"));
            countries.add(new Country(R.mipmap.flag97, "Russia", "Russia#Moscow"));
            countries.add(new Country(R.mipmap.flag98, "Slovenia", "Slovenia#Ljubljana"));
            countries.add(new Country(R.mipmap.flag99, "Ukraine", "Ukraine#Ukrainian"));
        }
        // The returned list is the static field, not a copy.
        return countries;
    }
}
