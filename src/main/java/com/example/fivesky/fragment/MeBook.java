/*
 * Drives the personal account page, showing either a logged-out panel with login and register
 * buttons or a logged-in panel with nickname, coin balance and a VIP badge. onResume reads the
 * saved login state from the "LoginStatusInfo" preferences and fills the panel from the cached
 * values. When the user is logged in, it also calls getReadbi, so onSucceed can refresh the cache
 * and the views from the server. A UserEvent posted on EventBus switches the page to the logged-in
 * panel directly, and confirming the logout dialog clears the preferences and the Data user name.
 * The remaining rows open other activities, three of them only when logged in.
 */
package com.example.fivesky.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.bean.LoginInfoBean;
import com.example.fivesky.bean.UserEvent;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.ui.AboutUsActivity;
import com.example.fivesky.ui.ConsumptionActivity;
import com.example.fivesky.ui.HelpCenterActivity;
import com.example.fivesky.ui.LoginActivity;
import com.example.fivesky.ui.ReadRecordActivity;
import com.example.fivesky.ui.RechargeRecordActivity;
import com.example.fivesky.ui.RegisterActivity;
import com.example.fivesky.ui.SecurityActivity;
import com.example.fivesky.ui.TopUpActivity;
import com.example.fivesky.ui.UpdataActivity;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class MeBook extends Fragment implements View.OnClickListener, HttpListener<String> {

    private RelativeLayout mebook_help_center, mebook_about_us,mebook_security_center;
    private RelativeLayout mebook_recharge_record, mebook_read_record,
            mebook_consumption_record, mebook_version_update;
    private Button mebook_loginout;
    private Button mebook_login, mebook_register;
    private TextView mebook_username_tv,mebook_readBi_tv;
    private ImageView mebook_VIP, mebook_recharge_iv;
    private String nickName;
    /**
     * Static, so its value is shared by every MeBook instance; it is reloaded from preferences on
     * each onResume and set to false by loginout.
     */
    private static boolean isLogin = false;
    private String vip;
    private String readBi;
    /**
     * Opened in onCreateView and used by onResume, onSucceed and loginout, which all read or write
     * the same "LoginStatusInfo" file.
     */
    SharedPreferences preferences;
    /**
     * Assigned in onResume, so the code that uses it, onMainEventBus and loginout, relies on
     * onResume having run first.
     */
    Data data;
    View view;
    /**
     * Only one of these two panels is VISIBLE at a time; every method that switches panels sets
     * both of them.
     */
    private LinearLayout login_fail, login_success;
    private String userName;

    private LoginInfoBean loginInfoBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mebook_xml, null);
        preferences = getActivity().getSharedPreferences("LoginStatusInfo", Context.MODE_PRIVATE);
        initView(view);
        // Registered here and unregistered in onDestroyView, so UserEvent delivery is tied to the
        // lifetime of this fragment's view.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView(View view) {
        mebook_help_center = (RelativeLayout) view.findViewById(R.id.mebook_help_center);
        mebook_help_center.setOnClickListener(this);
        mebook_about_us = (RelativeLayout) view.findViewById(R.id.mebook_about_us);
        mebook_about_us.setOnClickListener(this);
        mebook_loginout = (Button) view.findViewById(R.id.mebook_loginout_bt);
        mebook_loginout.setOnClickListener(this);
        mebook_recharge_record = (RelativeLayout) view.findViewById(R.id.mebook_recharge_record);
        mebook_recharge_record.setOnClickListener(this);
        mebook_read_record = (RelativeLayout) view.findViewById(R.id.mebook_read_record);
        mebook_read_record.setOnClickListener(this);
        mebook_consumption_record = (RelativeLayout) view.findViewById(R.id.mebook_consumption_record);
        mebook_consumption_record.setOnClickListener(this);
        mebook_version_update = (RelativeLayout) view.findViewById(R.id.mebook_version_update);
        mebook_version_update.setOnClickListener(this);
        mebook_security_center = (RelativeLayout) view.findViewById(R.id.mebook_security_center_rl);
        mebook_security_center.setOnClickListener(this);
        mebook_login = (Button) view.findViewById(R.id.mebook_login);
        mebook_login.setOnClickListener(this);
        mebook_register = (Button) view.findViewById(R.id.mebook_register);
        mebook_register.setOnClickListener(this);
        mebook_username_tv = (TextView) view.findViewById(R.id.mebook_username_tv);
        mebook_readBi_tv = (TextView) view.findViewById(R.id.mebook_xingbi_tv);
        mebook_VIP = (ImageView) view.findViewById(R.id.mebook_vip_iv);
        mebook_recharge_iv = (ImageView) view.findViewById(R.id.mebook_recharge_iv);
        mebook_recharge_iv.setOnClickListener(this);
        login_fail = (LinearLayout) view.findViewById(R.id.ll_login_fail);
        login_success = (LinearLayout) view.findViewById(R.id.ll_login_success);
    }

    /**
     * Delivered on the main thread, so the view changes below run on the thread Android requires
     * for them.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMainEventBus(UserEvent userEvent) {
        System.out.println("------------->onMainEventBus");
        login_success.setVisibility(View.VISIBLE);
        login_fail.setVisibility(View.GONE);
        mebook_username_tv.setText(userEvent.getNickName());
        // The balance is shown with the 星币 suffix appended, so a readBi of 120 is displayed as
        // 120星币.
        mebook_readBi_tv.setText(userEvent.getReadBi() + "星币");
        getVip(userEvent.getVIP());
        data.setUserName(userEvent.getUserName());
        mebook_loginout.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server for the account info of username under request id 0; onSucceed parses the
     * reply as a LoginInfoBean.
     */
    public void getReadbi(String username) {
        String url = "https://app.reader.example:8443/app/user/getInfo";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.add("userName", username);
        CallServer.getInstance().add(getActivity(), 0, request, this, true, false);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.mebook_login:// 登录
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.mebook_register:// 注册
                intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.mebook_recharge_iv:// 充值
                intent = new Intent(getActivity(), TopUpActivity.class);
                startActivity(intent);
                break;
            case R.id.mebook_read_record:// 阅读记录
                // The toast path breaks out of the switch, so the record screen opens only while
                // isLogin is true.
                if (!isLogin) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                    break;
                }
                intent = new Intent(getActivity(), ReadRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.mebook_recharge_record:// 充值记录
                if (!isLogin) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                    break;
                }
                intent = new Intent(getActivity(), RechargeRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.mebook_consumption_record:// 消费记录
                if (!isLogin) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                    break;
                }
                intent = new Intent(getActivity(), ConsumptionActivity.class);
                startActivity(intent);
                break;
            case R.id.mebook_security_center_rl:// 安全中心
                intent = new Intent(getActivity(), SecurityActivity.class);
                startActivity(intent);
                break;
            case R.id.mebook_help_center:// 帮助中心
                intent = new Intent(getActivity(), HelpCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.mebook_about_us:// 关于我们
                intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.mebook_version_update:// 版本更新
                intent = new Intent(getActivity(), UpdataActivity.class);
                startActivity(intent);
                break;
            case R.id.mebook_loginout_bt:// 退出
                getDialog();
                break;
        }
    }

    /**
     * Clearing the editor removes every key in the preferences file, including loginStatus, so the
     * next onResume reads false and shows the logged-out panel. commit writes the change
     * synchronously, before the views switch.
     */
    private void loginout() {
        SharedPreferences.Editor editor = preferences.edit();
        data.setResp(null);
        data.setUserName(null);
        isLogin = false;
        editor.clear();
        editor.commit();
        login_success.setVisibility(View.GONE);
        login_fail.setVisibility(View.VISIBLE);
        mebook_loginout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        data = (Data) getActivity().getApplication();
        // Empty strings are the defaults when nothing is saved; they reach the views only when
        // loginStatus is true.
        nickName = preferences.getString("nickName", "");
        vip = preferences.getString("vip", "");
        readBi = preferences.getString("readBi", "");
        isLogin = preferences.getBoolean("loginStatus", false);
        userName = preferences.getString("userName", "");
        if (!isLogin) {
            System.out.println("----->login failure");
            login_success.setVisibility(View.GONE);
            login_fail.setVisibility(View.VISIBLE);
            // INVISIBLE hides the logout button but keeps its space in the layout.
            mebook_loginout.setVisibility(View.INVISIBLE);
        } else {
            System.out.println("----->login suceess");
            login_success.setVisibility(View.VISIBLE);
            login_fail.setVisibility(View.GONE);
            // Cached values are shown first, then getReadbi asks the server for fresh ones, which
            // onSucceed writes over them.
            mebook_readBi_tv.setText(readBi + "星币");
            mebook_username_tv.setText(nickName);
            getVip(vip);
            getReadbi(userName);
            mebook_loginout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    private void getDialog() {

        RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_loginout, null);
        final Dialog dialog = new AlertDialog.Builder(
                getActivity()).create();
        // show() comes before setContentView because AlertDialog builds its own content when first
        // shown; setting the view afterwards replaces that content with the custom layout.
        dialog.show();
        dialog.getWindow().setContentView(dialogView);

        Button btnOK = (Button) dialogView.findViewById(R.id.loginout_ok_bt);
        // Confirm logs out and closes the dialog; cancel only closes it, leaving all state as it
        // was.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loginout();
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) dialogView.findViewById(R.id.loginout_cancel_bt);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Treats every reply alike without checking what, since getReadbi is the only request this
     * fragment sends. The parsed values are saved to preferences, so the next onResume shows them
     * before the server answers again.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        Gson gson = new Gson();
        System.out.println("response" + response.get());
        loginInfoBean = gson.fromJson(response.get(), LoginInfoBean.class);
        Log.i("mebook", response.get());
        vip = loginInfoBean.getVip();
        nickName = loginInfoBean.getNickName();
        readBi = loginInfoBean.getReadBi();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("vip", vip);
        editor.putString("nickName", nickName);
        editor.putString("readBi", readBi);
        editor.commit();
        mebook_readBi_tv.setText(readBi + "星币");
        mebook_username_tv.setText(nickName);
        getVip(vip);
    }

    /**
     * A failed request leaves the cached values on screen.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }

    /**
     * Picks the badge by exact string match on "0" to "7", so "3" selects vip3. At most one test
     * matches because the values differ, and any other string leaves the current image unchanged.
     */
    private void getVip(String VIP) {
        if (VIP.equals("0")) {
            mebook_VIP.setImageResource(R.drawable.vip0);
        }
        if (VIP.equals("1")) {
            mebook_VIP.setImageResource(R.drawable.vip1);
        }
        if (VIP.equals("2")) {
            mebook_VIP.setImageResource(R.drawable.vip2);
        }
        if (VIP.equals("3")) {
            mebook_VIP.setImageResource(R.drawable.vip3);
        }
        if (VIP.equals("4")) {
            mebook_VIP.setImageResource(R.drawable.vip4);
        }
        if (VIP.equals("5")) {
            mebook_VIP.setImageResource(R.drawable.vip5);
        }
        if (VIP.equals("6")) {
            mebook_VIP.setImageResource(R.drawable.vip6);
        }
        if (VIP.equals("7")) {
            mebook_VIP.setImageResource(R.drawable.vip7);
        }
    }
}
