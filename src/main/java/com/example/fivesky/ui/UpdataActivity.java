/*
 * Asks the server whether a newer build exists and shows either the up-to-date panel or the update
 * panel with its note and version. initView sends the id-0 check request with the current version;
 * onSucceed parses it into bean and reveals one panel. The download button passes bean to
 * UpdateManager, so bean is null until the reply has arrived. Return, home and back set the shared
 * status in Data as the other screens do.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.bean.UpdataBean;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.AndroidTool;
import com.example.fivesky.util.UpdateManager;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 版本更新
 */
public class UpdataActivity extends Activity implements View.OnClickListener, HttpListener<String> {

	private Button back;
	private Button home;
	private TextView title;
	private LinearLayout updata_latest;
	private LinearLayout updata_old;
	
	private ImageView updata_download;//下载最新版
	private TextView updata_content;// 描述
	private TextView updata_version_tv;// 版本号

	private String apkUrl;
	private Data data;
	/**
	 * Set only by onSucceed and read by the download click.
	 */
	private UpdataBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updata_xml);
		initView();
		
	}
	
	private void initView() {
		data = (Data) getApplication();
		updata_latest = (LinearLayout) this.findViewById(R.id.updata_latest);
		updata_old = (LinearLayout) this.findViewById(R.id.updata_old);
		back = (Button) this.findViewById(R.id.about_return);
		back.setOnClickListener(this);
		home = (Button) this.findViewById(R.id.about_imageButton1);
		home.setOnClickListener(this);
		updata_content = (TextView) this.findViewById(R.id.updata_content);
		updata_version_tv = (TextView) this.findViewById(R.id.updata_version_tv);
		updata_download = (ImageView) this.findViewById(R.id.updata_download);
		updata_download.setOnClickListener(this);
		title = (TextView) this.findViewById(R.id.textView1);
		title.setText("版本更新");
		
		Request<String> request = NoHttp.createStringRequest("https://app.novelhub.example:8443/appVer/isNewVer", RequestMethod.GET);
		request.add("apkType","D");
		request.add("IMEI", "123456");
		request.add("systemType","android.2.2");
		// The server compares this installed version to decide isUpdate.
		request.add("versionID", AndroidTool.getCurrentVersion(this));
		request.add("logChannelId", 101013);
		// Id 0 routes the reply to onSucceed case 0.
		CallServer.getInstance().add(UpdataActivity.this, 0, request, this, true, true);
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent;
		switch(v.getId()){
		case R.id.about_return:
			data.setStatus(0);
			UpdataActivity.this.finish();
			break;
		case R.id.about_imageButton1:
			data.setStatus(1);
			intent=new Intent(UpdataActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.updata_download:// 下载并安装新版本
			UpdateManager updateManager = new UpdateManager();
			// Hands UpdateManager the whole parsed reply rather than just apkUrl.
			updateManager.checkAppUpdate(UpdataActivity.this,bean,1);
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		data.setStatus(0);
	};

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch (what){
			case 0:
				Gson gson = new Gson();
				bean = gson.fromJson(response.get(),UpdataBean.class);
				Log.e("Update",response.get());
				// isUpdate 1 fills and shows the update panel, 0 shows the up-to-date panel, and
				// any other value leaves both panels as the layout sets them.
				if(bean.getIsUpdate()==1){
					updata_old.setVisibility(View.VISIBLE);
					updata_content.setText(bean.getNote());
					updata_version_tv.setText(bean.getNewVersionId());
					apkUrl = bean.getApkUrl();
				}else if(bean.getIsUpdate()==0){
					updata_latest.setVisibility(View.VISIBLE);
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
