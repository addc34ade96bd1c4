/*
 * Shows one comment, passed in the launching Intent as extra "bean", with all its replies, and
 * lets a logged-in user post a reply. init reads the bean and fills the header and reply list
 * once; onResume reloads userName from Data on every return, so logging in through LoginActivity
 * takes effect when the user comes back. onClick checks login and non-empty text, getSendComment
 * sends the id-0 request, and onSucceed shows the server's info text and closes the screen on code
 * 1000.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.common.Data;
import com.example.common.Include;
import com.example.fivesky.R;
import com.example.fivesky.bean.BookDetailBean;
import com.example.fivesky.nohttp.CallServer;
import com.example.fivesky.nohttp.HttpListener;
import com.example.fivesky.util.AndroidTool;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentActivity extends Activity implements View.OnClickListener, HttpListener<String> {
	private Bundle bundle;
	private Include include;
	private TextView replyNumText;
	private TextView contentText;
	private TextView timeText;
	private TextView userNameText;
	private EditText commentEdit;
	private Button commentBtn;
	private LinearLayout userCommentList;
	private BookDetailBean.BookCatalogBean.BookCommentsBean userBean;
	/**
	 * Empty or null means no user is logged in; onClick checks this first.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.user_comment); 	      
        init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Data data = (Data) getApplication();
		// Read on each resume rather than in init so a login done on another screen is picked up.
		userName= data.getUserName();
	}

	private void init() {
		bundle = getIntent().getExtras();
		// Requires the "bean" extra; without any extras the bundle is null and the screen cannot
		// start.
		userBean = (BookDetailBean.BookCatalogBean.BookCommentsBean) bundle.get("bean");
		// Include wires the shared title bar of the decor view, including its buttons.
		include = new Include(getWindow().getDecorView(), this);
		include.changeTitle("用户评论");
        include.includeClick();  
        
		commentBtn = (Button) findViewById(R.id.usercomment_bt);
		commentBtn.setOnClickListener(this);
        
        commentEdit = (EditText) findViewById(R.id.usercomment_et);
        
        userNameText = (TextView) findViewById(R.id.usercomment_username);
        userNameText.setText(userBean.getNikeName());
        
        contentText = (TextView) findViewById(R.id.usercomment_content);
        contentText.setText(userBean.getCommentContent());
        
        timeText = (TextView) findViewById(R.id.usercomment_time);
        timeText.setText(userBean.getCreateTime());
        
        replyNumText = (TextView) findViewById(R.id.usercomment_reply_num);
        replyNumText.setText(userBean.getReplySum());

        commentEdit = (EditText) findViewById(R.id.usercomment_et);
        commentEdit.setHint("回复 :"+userBean.getNikeName());
        commentBtn = (Button) findViewById(R.id.usercomment_bt);
        
        
        userCommentList = (LinearLayout) findViewById(R.id.usercomment_list);
        // One inflated row per reply, each shown as the replier's name plus " :" and the reply
        // text.
        for (int i = 0; i < userBean.getBookCommentReplys().size(); i++) {
        	View view = LayoutInflater.from(UserCommentActivity.this).inflate(R.layout.comment_item_data, null);
			TextView username = view.findViewById(R.id.comment_item_username);
			TextView content = view.findViewById(R.id.comment_item_content);
			username.setText(userBean.getBookCommentReplys().get(i).getNikeName()+" :");
			content.setText(userBean.getBookCommentReplys().get(i).getReplyContent());
			userCommentList.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// Spaces are removed only for the emptiness test: "   " is rejected, while "a b" is sent
		// unchanged as "a b".
		String content = commentEdit.getText().toString().replace(" ", "");
		// Login comes first, so a logged-out user is sent to LoginActivity even with text entered.
		if (TextUtils.isEmpty(userName)) {
			AndroidTool.getToast(UserCommentActivity.this, "请先登录");
			Intent intent =new Intent(UserCommentActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			if (content.length() == 0) {
				AndroidTool.getToast(UserCommentActivity.this, "评论不能为空");
			} else {
				getSendComment(commentEdit.getText().toString());
			}
		}
		
	}

	public void getSendComment(String replyContent) {
		Request<String> request = NoHttp.createStringRequest("https://app.novelhub.example:8443/app/book/replySave", RequestMethod.GET);
		request.add("userName", userName);
		// Ties the reply to the comment shown on this screen.
		request.add("commentId", userBean.getId());
		request.add("replyContent", replyContent);
		CallServer.getInstance().add(UserCommentActivity.this, 0, request, this, true, true);
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch (what) {
			case 0:
				try {
					System.out.println(response.get());
					JSONObject jsonObject = new JSONObject(response.get());
					// The info text is shown whatever the code; a missing key throws and is
					// caught, so nothing is shown then.
					String info = jsonObject.getString("info");
					int code = jsonObject.getInt("code");
					AndroidTool.getToast(UserCommentActivity.this, info);
					// Only code 1000 closes the screen; otherwise the typed reply stays for
					// another try.
					if (code == 1000) {
						finish();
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
