// Part of the stand-in for the AMap search SDK (not a class of the real SDK): the place list that
// the stand-in search services (help.Inputtips, poisearch.PoiSearch) answer from, in place of the
// online POI service. The list is the file stubs/amap-places.txt, read relative to the working
// directory, which is the project's root when Maven runs. One place a line, tab-separated:
// name, address, district, city, latitude, longitude; a place without a point has the last two
// fields empty. Lines starting with '#' and blank lines are skipped.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class StubPlaceList {

    /** The result code the services report for an answered request. */
    public static final int CODE_OK = 1000;

    private static final File PLACES_FILE = new File("stubs/amap-places.txt");

    /** One place of the list. */
    public static final class Place {
        public final String name;
        public final String address;
        public final String district;
        public final String city;
        /** null for a place without a point. */
        public final LatLonPoint point;

        Place(String name, String address, String district, String city, LatLonPoint point) {
            this.name = name;
            this.address = address;
            this.district = district;
            this.city = city;
            this.point = point;
        }
    }

    private StubPlaceList() {
    }

    /**
     * The places whose name or address contains keyword (all places for an empty keyword), in
     * city (any city when city is null or empty), in the file's order.
     */
    public static List<Place> find(String keyword, String city) {
        String kw = keyword == null ? "" : keyword.trim();
        List<Place> found = new ArrayList<Place>();
        for (Place p : readAll()) {
            boolean inCity = city == null || city.length() == 0 || city.equals(p.city);
            boolean matches = p.name.contains(kw) || p.address.contains(kw);
            if (inCity && matches) {
                found.add(p);
            }
        }
        return found;
    }

    private static List<Place> readAll() {
        List<Place> places = new ArrayList<Place>();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(PLACES_FILE), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                LatLonPoint point = null;
                if (f[4].length() > 0 && f[5].length() > 0) {
                    point = new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
                }
                places.add(new Place(f[0], f[1], f[2], f[3], point));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the place list "
                    + PLACES_FILE.getAbsolutePath(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return places;
    }
}
