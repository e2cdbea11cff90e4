/*
 * Shows the outcome of a bike return: the ride time, the cost in yuan and whether it was paid,
 * taken from the launching intent's time, money and paystate extras. The back button simply
 * finishes.
 */
package com.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.yatudc.BaseActivity;
import com.dc.yatudc.R;

public class huanche_after extends BaseActivity {
	private Button back;
	private TextView timeText,payStateText,moneyText;
	private ImageView img;
	private String time,money;
	private int paystate;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.huanche_after);
	setPageTitle("还车结果");
	back=$(R.id.back);
	timeText=$(R.id.tx2);
	payStateText=$(R.id.tx3);
	moneyText=$(R.id.tx4);
	img=$(R.id.img100);
	img.setImageResource(R.drawable.huan_ok);
	time=getIntent().getStringExtra("time");
	money=getIntent().getStringExtra("money");
	// A missing paystate defaults to 2; only 0 shows as paid, so 1, 2 or any other value shows
	// unpaid.
	paystate=getIntent().getIntExtra("paystate", 2);
	timeText.setText(time);
	moneyText.setText(money+"元");
	if(paystate==0)
	{
		payStateText.setText("已支付");
	}
	else {
		payStateText.setText("未支付");
	}
	back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
}
}
