/*
 * Response model for the country list: an error number, a message, an md5 value and a list of
 * country rules.
 */
package com.didi.one.login.model;

import java.io.Serializable;
import java.util.List;

public class ContryListResponse implements Serializable {

    /*
     * {"errno":0,"errmsg":"ok","md5":"xxxx","data":[{" name":"中国 ","code":"86","id_format
     * ":"中文","format":"1XXXXXXXXXX","prefixes":["13" , "15" , "18"]}...]}
     */

    public int    errno;

    public String errmsg;

    public String md5;

    List<CountryRule> data;

    /**
     * @return national code list
     */
    public List<CountryRule> getCoutries() {
        // An empty list is returned as null, so callers need to check only for null.
        if (data != null && data.size() > 0) {
            return data;
        }
        return null;
    }

}
