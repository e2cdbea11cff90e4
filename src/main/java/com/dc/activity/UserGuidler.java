/*
 * Shows the user guide: a list under a spacer header. Each row opens either a server article in
 * WebViewActivity, with its own page title, or the question_list screen. Taps are routed by list
 * position in onItemClick.
 */
package com.dc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dc.adapter.UserGuiderAdpter;
import com.dc.webview.WebViewActivity;
import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.R;

public class UserGuidler extends BaseActivity implements AdapterView.OnItemClickListener{
      private ListView listView;
	  private UserGuiderAdpter adpter;
     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
		 setContentView(R.layout.user_guilder);
		 setPageBackButtonEvent(null);
         setPageTitle("用户指南");
		 init();
     }

	@Override
	protected void init() {
		super.init();
		adpter=new UserGuiderAdpter(this);
		listView=$(R.id.drawlist);
		// Adding the header before setAdapter puts it at position 0, which is why onItemClick
		// starts counting rows at 1.
		listView.addHeaderView(getLayoutInflater().inflate(R.layout.more_view, listView, false));
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
       // Positions count the spacer header at 0. Rows 1 to 5 open server articles whose news_id
       // equals the position; for example, row 3 loads news_id=3. Reordering the adapter rows means
       // changing these ids too. Row 6 opens the question list.
       switch (position){
           case 1:
               String url = "http://api.sharing.example/news/get-news?news_id=1";
               // The third argument becomes the web page's title; the fourth is passed as null for
               // every article.
               WebViewActivity.startNewActivity(this, url, "使用说明", null);
			   break;
		   case 2:
			   String url1 = "http://api.sharing.example/news/get-news?news_id=2";
			   WebViewActivity.startNewActivity(this, url1, "收费说明", null);
			   break;
		   case 3:
			   String url2 = "http://api.sharing.example/news/get-news?news_id=3";
			   WebViewActivity.startNewActivity(this, url2, "押金说明", null);
			   break;
		   case 4:
			   String url3 = "http://api.sharing.example/news/get-news?news_id=4";
			   WebViewActivity.startNewActivity(this, url3, "赔偿说明", null);
			   break;
		   case 5:
			   String url4 = "http://api.sharing.example/news/get-news?news_id=5";
			   WebViewActivity.startNewActivity(this, url4, "用户协议", null);
			   break;
		   case 6:
			   // Position 6 is the only entry that opens a native screen instead of a web article.
			   Intent intent=new Intent(this, question_list.class);
			   this.startActivity(intent);
			   break;


	   }
	}
}
