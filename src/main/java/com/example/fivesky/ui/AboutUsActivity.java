/*
 * Shows the about-us page: onCreate wires the back and search buttons and requests the about text,
 * and onSucceed parses the reply into the text view. The reply is JSON whose aboutu field is
 * itself a JSON string; its aboutTxt value has paragraph tags and quote entities replaced before
 * display. Both the back button and the system back key set the shared Data status to 0, while the
 * search button sets it to 1 and opens MainActivity.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener, HttpListener<String> {

	private Button back, search;
	private TextView about_us, biaoti;
	// 声明内存变量
	Data data;
	String aboutS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_xml);
		data = (Data) getApplication();// 获得Application类进行跳转页面的时候传值
		about_us = (TextView) findViewById(R.id.about_us);
		biaoti = (TextView) findViewById(R.id.textView1);
		biaoti.setText("关于我们");
		search = (Button) findViewById(R.id.about_imageButton1);
		search.setOnClickListener(this);
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		// 获取关于我们的数据
		Request<String> request = NoHttp
				.createStringRequest("https://api.example:8443/app/aboutuAll", RequestMethod.GET);
		// Queued with what = 0, the only case onSucceed handles.
		CallServer.getInstance().add(this, 0, request, this, true, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_return:// 点击返回
			data.setStatus(0);
			this.finish();// 返回我的界面
			break;

		case R.id.about_imageButton1:// 点击搜索图标
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			data.setStatus(1);
			// This activity is not finished here, so it stays on the back stack under
			// MainActivity.
			startActivity(intent);// 返回书库
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Status is set after super.onBackPressed, matching the status 0 that the back button
		// sets.
		data.setStatus(0);
	}


	@Override
	public void onSucceed(int what, Response<String> response) {
        // If any JSON step throws, setText is skipped and the text view keeps its previous
        // content.
        String aboutn = "";

        switch (what) {
            case 0:

                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    String aboutu = jsonObject.getString("aboutu");

                    // aboutu holds a JSON object encoded as a string, so it is parsed a second
                    // time to reach aboutTxt.
                    JSONObject jo=new JSONObject(aboutu);
                    // Paragraph tags become spaces and the curly-quote entities become padded
                    // quotes. For example, "<p>&ldquo;Hi&rdquo;</p>" becomes "  \" Hi \"  ". Other
                    // tags and entities pass through unchanged.
                    aboutn=jo.getString("aboutTxt").replace("</p>"," ").replace("<p>"," ").replace("&ldquo;"," \" "
                    ).replace("&rdquo;"," \" ");//过滤特定字符
                    about_us.setText(aboutn);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
	}

	@Override
	public void onFailed(int what, Response<String> response) {

	}
}
