/*
 * Destination search screen. Typing in the field requests AMap input tips for a fixed city and
 * lists the tips that have an address. Picking one opens RideRouteCalculateActivity with the
 * caller's current coordinates and the chosen point, then closes this screen. The current position
 * arrives as the nowlat and nowlang extras and is only passed along. A POI search also starts once
 * in onCreate with the field's initial text, but its callbacks do nothing.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dc.adapter.select_adpter;
import com.dc.maputil.LatngModel;
import com.dc.mode.Select_model;
import com.dc.navi.RideRouteCalculateActivity;
import com.dc.ui.MClearEditText;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.R;

import java.util.ArrayList;
import java.util.List;

public class Dc_search extends BaseActivity implements TextWatcher, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, AdapterView.OnItemClickListener {
    private MClearEditText searchText;
    private Button back;
    private String keyWord = "";
    private int currentPage = 0;
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private ArrayList<LatngModel> list2;
    private ArrayList<Select_model> places;
    private ListView listView;
    private LatLonPoint latLng;
    private select_adpter sAdpter;
    private String cityString;
    private double nowlat;
    private double nowlang;
    private double lat;
    private double lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc_search);
        nowlat = getIntent().getDoubleExtra("nowlat", nowlat);
        nowlang = getIntent().getDoubleExtra("nowlang", nowlang);
        listView = $(R.id.listview);
        searchText = $(R.id.seacher);
        back = $(R.id.btn_back);
        cityString = getIntent().getStringExtra("city");
        // The fixed city name replaces the "city" extra, so both the tips and the POI search are
        // always limited to that city.
        cityString = "宁波市";
        nowlat = getIntent().getDoubleExtra("nowlat", nowlat);
        nowlang = getIntent().getDoubleExtra("nowlang", nowlang);
        searchText.addTextChangedListener(this);
        // The field is normally empty at creation, so the first query runs with an empty keyword.
        keyWord = checkEditText(searchText);
        doSearchQuery();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dc_search.this.finish();
            }
        });
    }

    private String sub(String str) {
        // Returns the last character. An empty string makes substring throw
        // StringIndexOutOfBoundsException.
        return str.substring(str.length() - 1, str.length());
    }

    public static boolean IsEmptyOrNullString(String s) {
        // True for null, empty or whitespace-only text; for example, "  " counts as empty.
        return (s == null) || (s.trim().length() == 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString().trim();
        // Blank text sends no request, so the list keeps the last results. Each non-blank change
        // starts a new asynchronous tips request, answered in onGetInputtips.
        if (!IsEmptyOrNullString(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, cityString);
            Inputtips inputTips = new Inputtips(Dc_search.this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Results of doSearchQuery arrive here and are discarded.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Any other code leaves the previous results on screen.
        if (rCode == 1000) {// 正确返回
            // A new list and adapter replace the old ones on every successful reply, so
            // onItemClick always indexes the latest places.
            places = new ArrayList<Select_model>();
            new ArrayList<LatngModel>();

            for (int i = 0; i < list.size(); i++) {
                Select_model select_model = new Select_model();
                select_model.setName(list.get(i).getName());
                // District and address are joined without a separator.
                select_model.setAddress(list.get(i).getDistrict() + list.get(i).getAddress());
                // A tip may carry no point; onItemClick handles that case.
                select_model.setLatLng(list.get(i).getPoint());
                // Tips whose district plus address joins to an empty string are dropped. This
                // means places indices can differ from the tip list, but they match the adapter.
                if (!"".equals(select_model.getAddress())) {
                    places.add(select_model);
                }
            }
            sAdpter = new select_adpter(this, places);
            listView.setAdapter(sAdpter);
            listView.setOnItemClickListener(this);
        }
    }

    public static String checkEditText(EditText editText) {
        // Returns the trimmed text, or an empty string for a null view, null text or blank input.
        if (editText != null && editText.getText() != null
                && !(editText.getText().toString().trim().equals(""))) {
            return editText.getText().toString().trim();
        } else {
            return "";
        }
    }

    protected void doSearchQuery() {
        // Always restarts at the first page with 10 results per page; no later pages are requested
        // here.
        currentPage = 0;
        System.out.println("当前城市为" + cityString);
        query = new PoiSearch.Query(keyWord, "", cityString);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position matches places because the adapter was built from that same list.
        if (places.get(position).getLatLng() != null) {
            lat = places.get(position).getLatLng().getLatitude();
            lang = places.get(position).getLatLng().getLongitude();
            // The start is sent as nowlat and nowlang and the destination as lat and lang, all as
            // doubles.
            Intent intent = new Intent(this, RideRouteCalculateActivity.class);
            intent.putExtra("nowlat", nowlat);
            intent.putExtra("nowlang", nowlang);
            intent.putExtra("lat", lat);
            intent.putExtra("lang", lang);
            startActivity(intent);
            // Closing here means going back from the route screen skips this search screen.
            finish();
        } else {
            toastMessage("请选择具体地点");

        }
    }
}
