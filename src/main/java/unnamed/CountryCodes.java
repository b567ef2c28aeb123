/*
 * Builds a fixed, in-memory two-way lookup between two-letter country codes and country names,
 * plus a list of the codes in the order they were added. The constructor calls addEntry once per
 * country, and addEntry fills the code list and both maps in one step so the three stay in step.
 * Three further entries are added only when MainMIDlet.includeExtraCountries is true at
 * construction time. translate tries its argument as a code first and then as a name, hasCode
 * looks at codes only, and getCodes and getCode expose the ordered list, so each index depends on
 * the order of the addEntry calls.
 */
package unnamed;

import gui.MainMIDlet;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Translator between country codes and names. Also keeps a list
 * of all the country codes stored.
 *
 */
public final class CountryCodes {

    /** Stores mappings from country codes to names. */
    private Hashtable codeToName = new Hashtable();

    /** Stores mappings from country names to codes. */
    private Hashtable nameToCode = new Hashtable();

    /** Stores the list of country codes in the order they were added. */
    private Vector codes = new Vector();

    /**
     * Adds mappings and code for a country.
     */
    private void addEntry(String code, String name) {
        // The code is appended before the maps are updated, so the list keeps call order. A
        // duplicate code would appear twice in the list, while the map would keep only the name
        // from the later call.
        codes.addElement(code);
        // Hashtable rejects null keys and values with a NullPointerException, so neither the code
        // nor the name may be null.
        codeToName.put(code, name);
        // If two codes share a name, the reverse map keeps only the code from the later call, so
        // translating that name returns that code.
        nameToCode.put(name, code);
    }

    /**
     * Constructor creates hashtables from all country codes, as
     * well as a vector of all the codes.
     */
    public CountryCodes() {
        // The order of these calls fixes each code's index in getCodes() and getCode(). For
        // example, "af" is index 0 and "al" is index 1, and inserting a line here shifts every
        // later index by one.
        addEntry("af", "Afghanistan");
        addEntry("al", "Albania");
        addEntry("ag", "Algeria");
        addEntry("an", "Andorra");
        addEntry("ao", "Angola");
        addEntry("ac", "Antigua & Barbuda");
        addEntry("ar", "Argentina");
        addEntry("am", "Armenia");
        addEntry("as", "Australia");
        addEntry("au", "Austria");
        addEntry("aj", "Azerbaijan");
        addEntry("bf", "Bahamas");
        addEntry("ba", "Bahrain");
        addEntry("bg", "Bangladesh");
        addEntry("bb", "Barbados");
        addEntry("bo", "Belarus");
        addEntry("be", "Belgium");
        addEntry("bh", "Belize");
        addEntry("bn", "Benin");
        addEntry("bt", "Bhutan");
        addEntry("bl", "Bolivia");
        addEntry("bk", "Bosnia & Herzegovina");
        addEntry("bc", "Botswana");
        addEntry("br", "Brazil");
        addEntry("bx", "Brunei Darussalam");
        addEntry("bu", "Bulgaria");
        addEntry("uv", "Burkina Faso");
        addEntry("by", "Burundi");
        addEntry("cb", "Cambodia");
        addEntry("cm", "Cameroon");
        addEntry("ca", "Canada");
        addEntry("cv", "Cape Verde");
        addEntry("ct", "Central African Republic");
        addEntry("cd", "Chad");
        addEntry("ci", "Chile");
        addEntry("ch", "China");
        addEntry("co", "Colombia");
        addEntry("cn", "Comoros");
        addEntry("cg", "DR Congo");
        addEntry("cf", "Republic of the Congo");
        addEntry("cs", "Costa Rica");
        addEntry("iv", "Cote d'Ivoire");
        addEntry("hr", "Croatia");
        addEntry("cu", "Cuba");
        addEntry("cy", "Cyprus");
        addEntry("ez", "Czech Republic");
        addEntry("da", "Denmark");
        addEntry("dj", "Djibouti");
        addEntry("do", "Dominica");
        addEntry("dr", "Dominican Republic");
        addEntry("ec", "Ecuador");
        addEntry("eg", "Egypt");
        addEntry("es", "El Salvador");
        addEntry("ek", "Equatorial Guinea");
        addEntry("er", "Eritrea");
        addEntry("en", "Estonia");
        addEntry("et", "Ethiopia");
        addEntry("fj", "Fiji");
        addEntry("fi", "Finland");
        addEntry("fr", "France");
        addEntry("gb", "Gabon");
        addEntry("ga", "Gambia");
        addEntry("gg", "Georgia");
        addEntry("gm", "Germany");
        addEntry("gh", "Ghana");
        addEntry("gr", "Greece");
        addEntry("gj", "Grenada");
        addEntry("gt", "Guatemala");
        addEntry("gv", "Guinea");
        addEntry("pu", "Guinea-Bissau");
        addEntry("gy", "Guyana");
        addEntry("ha", "Haiti");
        addEntry("ho", "Honduras");
        addEntry("hu", "Hungary");
        addEntry("ic", "Iceland");
        addEntry("in", "India");
        addEntry("id", "Indonesia");
        addEntry("ir", "Iran");
        addEntry("iz", "Iraq");
        addEntry("ei", "Ireland");
        addEntry("is", "Israel");
        addEntry("it", "Italy");
        addEntry("jm", "Jamaica");
        addEntry("ja", "Japan");
        addEntry("jo", "Jordan");
        addEntry("kz", "Kazakhstan");
        addEntry("ke", "Kenya");
        addEntry("kr", "Kiribati");
        addEntry("kn", "North Korea");
        addEntry("ks", "South Korea");
        addEntry("ku", "Kuwait");
        addEntry("kg", "Kyrgyzstan");
        addEntry("la", "Lao PDR");
        addEntry("lg", "Latvia");
        addEntry("le", "Lebanon");
        addEntry("lt", "Lesotho");
        addEntry("li", "Liberia");
        addEntry("ly", "Libya");
        addEntry("ls", "Liechtenstein");
        addEntry("lh", "Lithuania");
        addEntry("lu", "Luxembourg");
        addEntry("mk", "Macedonia");
        addEntry("ma", "Madagascar");
        addEntry("mi", "Malawi");
        addEntry("my", "Malaysia");
        addEntry("mv", "Maldives");
        addEntry("ml", "Mali");
        addEntry("mt", "Malta");
        addEntry("rm", "Marshall Islands");
        addEntry("mr", "Mauritania");
        addEntry("mp", "Mauritius");
        addEntry("mx", "Mexico");
        addEntry("fm", "Micronesia");
        addEntry("md", "Moldova");
        addEntry("mn", "Monaco");
        addEntry("mg", "Mongolia");
        addEntry("mj", "Montenegro");
        addEntry("mo", "Morocco");
        addEntry("mz", "Mozambique");
        addEntry("bm", "Myanmar");
        addEntry("wa", "Namibia");
        addEntry("nr", "Nauru");
        addEntry("np", "Nepal");
        addEntry("nl", "Netherlands");
        addEntry("nz", "New Zealand");
        addEntry("nu", "Nicaragua");
        addEntry("ng", "Niger");
        addEntry("ni", "Nigeria");
        addEntry("no", "Norway");
        addEntry("mu", "Oman");
        addEntry("pk", "Pakistan");
        addEntry("ps", "Palau");
        addEntry("pm", "Panama");
        addEntry("pp", "Papua New Guinea");
        addEntry("pa", "Paraguay");
        addEntry("pe", "Peru");
        addEntry("rp", "Philippines");
        addEntry("pl", "Poland");
        addEntry("po", "Portugal");
        addEntry("qa", "Qatar");
        addEntry("ro", "Romania");
        addEntry("rs", "Russia");
        addEntry("rw", "Rwanda");
        addEntry("sc", "Saint Kitts & Nevis");
        addEntry("st", "Saint Lucia");
        addEntry("vc", "Saint Vincent & the Grenadines");
        addEntry("ws", "Samoa");
        addEntry("sm", "San Marino");
        addEntry("tp", "Sao Tome and Principe");
        addEntry("sa", "Saudi Arabia");
        addEntry("sg", "Senegal");
        addEntry("ri", "Serbia");
        addEntry("se", "Seychelles");
        addEntry("sl", "Sierra Leone");
        addEntry("sn", "Singapore");
        addEntry("lo", "Slovakia");
        addEntry("si", "Slovenia");
        addEntry("bp", "Solomon Islands");
        addEntry("so", "Somalia");
        addEntry("sf", "South Africa");
        addEntry("sp", "Spain");
        addEntry("ce", "Sri Lanka");
        addEntry("su", "Sudan");
        addEntry("ns", "Suriname");
        addEntry("wz", "Swaziland");
        addEntry("sw", "Sweden");
        addEntry("sz", "Switzerland");
        addEntry("sy", "Syria");
        addEntry("ti", "Tajikistan");
        addEntry("tz", "Tanzania");
        addEntry("th", "Thailand");
        addEntry("tt", "Timor-Leste");
        addEntry("to", "Togo");
        addEntry("tn", "Tonga");
        addEntry("td", "Trinidad & Tobago");
        addEntry("ts", "Tunisia");
        addEntry("tu", "Turkey");
        addEntry("tx", "Turkmenistan");
        addEntry("tv", "Tuvalu");
        addEntry("ug", "Uganda");
        addEntry("up", "Ukraine");
        addEntry("ae", "United Arab Emirates");
        addEntry("uk", "United Kingdom");
        addEntry("us", "United States");
        addEntry("uy", "Uruguay");
        addEntry("uz", "Uzbekistan");
        addEntry("nh", "Vanuatu");
        addEntry("ve", "Venezuela");
        addEntry("vm", "Vietnam");
        addEntry("ym", "Yemen");
        addEntry("za", "Zambia");
        addEntry("zi", "Zimbabwe");

        // Extra countries, only added when enabled
        if (MainMIDlet.includeExtraCountries) {
            // The flag is read only here, so changing it after construction does not affect an
            // existing instance. These entries go after "zi", which leaves the indices of all
            // earlier codes the same whether or not they are present.
            addEntry("vt", "Vatican City");
            addEntry("tw", "Taiwan");
            addEntry("od", "South Sudan");
        }
    }

    /**
     * Translates either a country name or a country code into
     * the other.
     */
    public final String translate(String nameOrCode) {
        // Codes are tried first, so translate("ca") returns "Canada", and translate("Canada")
        // misses this map and returns "ca". Matching uses String equality, so "CA" or "canada"
        // finds nothing, and a null argument makes Hashtable.get throw.
        String retval = (String) codeToName.get(nameOrCode);
        // Any name that happened to equal a stored code would be read as that code and never reach
        // the reverse lookup.
        if (retval == null) {
            retval = (String) nameToCode.get(nameOrCode);
        }
        // The result is null when the argument matches neither a code nor a name, so callers must
        // check for null before using it.
        return retval;
    }

    /**
     * Checks whether the given country code is known.
     */
    public final boolean hasCode(String code) {
        // Only codes are checked, so hasCode("Canada") is false even though translate("Canada")
        // succeeds.
        return codeToName.containsKey(code);
    }

    /**
     * Returns the list of valid country codes.
     */
    public final Vector getCodes() {
        // The internal Vector itself is returned, not a copy. Anything a caller adds to it or
        // removes from it changes this object's list but not the two maps, which puts them out of
        // step.
        return codes;
    }

    /**
     * Returns the country code at the given index.
     */
    public final String getCode(int index) {
        // elementAt throws ArrayIndexOutOfBoundsException outside 0 to size minus 1. The valid
        // range grows by three when the extra countries are enabled.
        return (String) codes.elementAt(index);
    }
}
