/*
 * Shows a help page with three question rows; tapping one opens WebViewActivity on a fixed news
 * page with that question as its title. init runs from onCreate after setContentView, looks the
 * rows up and makes this activity their click listener.
 */
package com.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dc.webview.WebViewActivity;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.R;

public class question_list extends BaseActivity implements View.OnClickListener{
private RelativeLayout ry1,ry2,ry3;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.question_list);
	setPageTitle("常见问题");
	setPageBackButtonEvent(null);
	init();
}
@Override
protected void init() {
	super.init();
	ry1=$(R.id.ry1);
	ry2=$(R.id.ry2);
	ry3=$(R.id.ry3);
	ry1.setOnClickListener(this);
	ry2.setOnClickListener(this);
	ry3.setOnClickListener(this);
}
@Override
public void onClick(View v) {
	// The rows differ only in the news_id in the URL and in the title; a click from any other view
	// does nothing.
	switch (v.getId()) {
	case R.id.ry1:
		String URL1="http://api.rental.example/news/get-news?news_id=6";
		//下面这行代码是启动显示的方法
		WebViewActivity.startNewActivity(this, URL1, "开不了锁", null);
		break;
	case R.id.ry2:
		String URL2="http://api.rental.example/news/get-news?news_id=9";
		WebViewActivity.startNewActivity(this, URL2, "发现车辆故障", null);
		break;
	case R.id.ry3:
		String URL3="http://api.rental.example/news/get-news?news_id=10";
		WebViewActivity.startNewActivity(this, URL3,"找不到车" , null);
		break;

	default:
		break;
	}
}
}
