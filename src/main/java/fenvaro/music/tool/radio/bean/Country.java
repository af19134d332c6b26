package fenvaro.music.tool.radio.bean;

/**
 * One entry of the country list: its flag, its shown name and the '#'-separated terms the
 * directory is searched by.
 */
public class Country {
    public final int iconRes;
    public final String name;
    public final String searchTerms;

    public Country(int iconRes, String name, String searchTerms) {
        this.iconRes = iconRes;
        this.name = name;
        this.searchTerms = searchTerms;
    }
}
