/*
 * Describes one country's phone number rules: name, area code, ID, flag, length bounds, format and
 * prefixes. It has public fields and setters that each return this, so a rule can be built in one
 * chained expression.
 */
package com.didi.one.login.model;

import java.io.Serializable;

public class CountryRule implements Serializable {

    public String   name;         // Country Name

    public String   code;         // Area Code

    public int      area_id;      // Country ID

    public String   flag_url;     // Country flag

    public int      max_len;      // Maximum Phone Number length

    public int      min_len;      // Minimum Phone Number length

    /**
     * The sample response in ContryListResponse shows a format such as 1XXXXXXXXXX.
     */
    public String   format;       // Phone Number format

    /**
     * Prefix strings, such as the 13, 15 and 18 in the sample response in ContryListResponse.
     */
    public String[] prefixes;

    public String   id_format;    // Phone number description

    public CountryRule setName(String name) {
        this.name = name;
        return this;
    }

    public CountryRule setCode(String code) {
        this.code = code;
        return this;
    }

    public CountryRule setArea_id(int area_id) {
        this.area_id = area_id;
        return this;
    }

    public CountryRule setFlag_url(String flag_url) {
        this.flag_url = flag_url;
        return this;
    }

    /**
     * Stored as given, with no comparison against min_len.
     */
    public CountryRule setMax_len(int max_len) {
        this.max_len = max_len;
        return this;
    }

    public CountryRule setMin_len(int min_len) {
        this.min_len = min_len;
        return this;
    }

    public CountryRule setFormat(String format) {
        this.format = format;
        return this;
    }

    public CountryRule setPrefixes(String[] prefixes) {
        this.prefixes = prefixes;
        return this;
    }

    public CountryRule setId_format(String id_format) {
        this.id_format = id_format;
        return this;
    }
}
