/*
 * Lets a logged-in user bind a phone number with an SMS code. Each onResume asks the server for
 * the user's binding state and shows either the bound panel with a masked number or the entry
 * panel. The send-code and OK buttons check the typed number (and the code) before queuing
 * requests. onSucceed tells the three replies apart by the what value 0, 1 or 2 that each request
 * was queued with. Input errors appear in bind_wrong_tv while the warning box plays the warning
 * animation.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.guide.activity.MainActivity;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.AndroidTool;
import com.example.fivesky.util.TimeCountUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 手机号码绑定
 */
public class BindPhoneActivity extends Activity implements View.OnClickListener, HttpListener<String> {

    private LinearLayout bind_danger_ll; // 提示的警告框
    private LinearLayout bind_phone_show_ll;// 手机号码显示框
    private LinearLayout bind_phone_success;//绑定成功后的界面

    /**
     * Built once in initViews and reused for every input warning on bind_danger_ll.
     */
    private AnimationSet animationset;
    private Data data;

    private TextView title, bind_phone_tv;
    private Button back, home, bind_send_code_bt, bind_OK_bt, bind_solution_bt;

    private EditText bind_tel_et, bind_code;
    private TextView bind_wrong_tv;

    /**
     * phone and code hold the values typed at the last button click; userName is refreshed from
     * Data on each resume.
     */
    private String phone, code, userName;
    /**
     * Filled by the binding-state reply and handed to SolutionActivity; it stays null until that
     * reply has been parsed.
     */
    String userMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the user name here rather than in onCreate picks up a login made while this
        // screen was in the background.
        data = (Data) getApplication();
        userName = data.getUserName();
        // Without a user name no state request is sent, so onSucceed never makes either panel
        // visible.
        if (TextUtils.isEmpty(userName)) {
            AndroidTool.getToast(this, "请先登录");
        } else {
            Request<String> request = NoHttp
                    .createStringRequest("https://api.example:8443/app/user/personal_bindsuccess", RequestMethod.GET);
            request.add("userName", userName);//用户名
            CallServer.getInstance().add(this, 0, request, this, true, true);
        }
    }

    private void initViews() {
        animationset = AndroidTool.warningAnimation();
        back = (Button) findViewById(R.id.about_return);
        back.setOnClickListener(this);
        home = (Button) findViewById(R.id.about_imageButton1);
        home.setOnClickListener(this);
        title = (TextView) findViewById(R.id.textView1);
        title.setText("绑定手机");

        bind_danger_ll = (LinearLayout) findViewById(R.id.bind_danger_ll);
        bind_wrong_tv = (TextView) findViewById(R.id.bind_wrong_tv);
        bind_tel_et = (EditText) findViewById(R.id.bind_tel_et);
        bind_code = (EditText) findViewById(R.id.bind_code_et);

        bind_send_code_bt = (Button) findViewById(R.id.bind_send_code_bt);
        bind_send_code_bt.setOnClickListener(this);
        bind_OK_bt = (Button) findViewById(R.id.bind_OK_bt);
        bind_OK_bt.setOnClickListener(this);

        bind_phone_show_ll = (LinearLayout) findViewById(R.id.bind_phone_show);
        bind_phone_success= (LinearLayout)findViewById(R.id.bind_phone_success);
        bind_phone_tv = (TextView) findViewById(R.id.bind_phone_tv);
        bind_solution_bt = (Button) findViewById(R.id.bind_solution_bt);
        bind_solution_bt.setOnClickListener(this);
    
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_send_code_bt://发送验证码
                phone = bind_tel_et.getText().toString();
                // The number is checked for emptiness first, then for format through
                // AndroidTool.isMobileNo; only a number passing both triggers the SMS request.
                if (TextUtils.isEmpty(phone)) {
                    bind_wrong_tv.setText("请输入手机号码");
                    bind_danger_ll.startAnimation(animationset);
                } else {
                    if (AndroidTool.isMobileNo(phone)) {
                        //点击发送验证码
                        Request<String> request = NoHttp
                                .createStringRequest("https://api.example:8443/app/registerSendSms", RequestMethod.GET);
                        request.add("sendTo", phone);//注册的手机号码
                        request.add("userName", userName);//用户名
                        request.add("sendType", "3");  //短信类型：绑定手机号
                        CallServer.getInstance().add(this, 1, request, this, true, true);
                    } else {
                        bind_wrong_tv.setText("请输入正确的手机号码");
                        bind_danger_ll.startAnimation(animationset);
                    }
                }
                break;
            // Binding needs a non-empty, well-formed number and a non-empty code, checked in that
            // order, so the message shown is for the first rule that fails.
            case R.id.bind_OK_bt:
                phone = bind_tel_et.getText().toString();
                code = bind_code.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    bind_wrong_tv.setText("请输入手机号码");
                    bind_danger_ll.startAnimation(animationset);
                } else {
                    if (AndroidTool.isMobileNo(phone)) {
                        if (TextUtils.isEmpty(code)) {
                            bind_wrong_tv.setText("请输入验证码");
                            bind_danger_ll.startAnimation(animationset);
                        } else {
                            Request<String> request = NoHttp
                                    .createStringRequest("https://api.example:8443/app/user/pwd_submit_sms", RequestMethod.GET);
                            request.add("userName", userName);//用户名
                            request.add("sendTo", phone);   //发送到的号码
                            request.add("code", code);   //验证码
                            CallServer.getInstance().add(this, 2, request, this, true, true);

                        }
                    } else {
                        bind_wrong_tv.setText("请输入正确的手机号码");
                        bind_danger_ll.startAnimation(animationset);
                    }
                }
                break;
            case R.id.bind_solution_bt:
                Intent i = new Intent(this, SolutionActivity.class);
                // May be null if the state reply has not arrived or failed to parse.
                i.putExtra("userMobile", userMobile);
                startActivity(i);
                break;
            case R.id.about_return:
                finish();
                break;
            case R.id.about_imageButton1:
                // Status 1 is set before MainActivity opens; this screen is not finished.
                data.setStatus(1);
                Intent intent2 = new Intent(this, MainActivity.class);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }
    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case 0:
                System.out.println(response.get());
                JSONObject object;
                try {
                    object = new JSONObject(response.get());
                    // Code 1 means bound and code 0 means not yet verified, per the branches
                    // below; any other value changes neither panel's visibility.
                    int code = object.getInt("code");
                    // Read before the code is checked, so a reply without userMobile throws here
                    // and neither panel changes.
                    userMobile = object.getString("userMobile");
                    if (code == 1) {
                        bind_phone_success.setVisibility(View.VISIBLE);
                        // 隐藏手机号中间四位
                        String result = userMobile.substring(0, 3) + "****" + userMobile.substring(7);
                        bind_phone_tv.setText(result);
                    } else if (code == 0) {  //未认证，显示输入手机验证码
                        bind_phone_show_ll.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1://短信验证码
                JSONObject object1;
                try {
                    object1 = new JSONObject(response.get());
                    String info = object1.getString("info");
                    // This local code shadows the field that holds the typed verification code,
                    // and here it is compared as the string "1000".
                    String code = object1.getString("code");
                    AndroidTool.getToast(this, info);
                    if (code.equals("1000")) {
                        //读秒
                        TimeCountUtil timeCountUtil = new TimeCountUtil(this, bind_send_code_bt, 60000L, 1000L);//构造CountDownTimer对象
                        timeCountUtil.start();//开始计时
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2://提交验证码
                JSONObject object2;
                try {
                    object2 = new JSONObject(response.get());
                    String msg_txt = object2.getString("msg_txt");
                    String code = object2.getString("code");
                    // The message is shown as a toast whatever the code; only "1000" closes the
                    // screen.
                    AndroidTool.getToast(this, msg_txt);
                    if (code.equals("1000")) {
                        this.finish();
                    }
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
