// Stand-in for the AMap search SDK's InputtipsQuery (com.amap.api.services.help), which is not
// served here. Written from its caller (Dc_search): the typed keyword and the city to look in.
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
