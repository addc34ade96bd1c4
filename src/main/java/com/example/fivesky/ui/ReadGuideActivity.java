/*
 * Shows a single guide image downloaded from a fixed address. onCreate first configures the shared
 * Universal Image Loader singleton with memory and disc caching and then fetches it with
 * getInstance. Only after that does it run initViews, which asks the loader to display the image.
 * The loader throws if it is used before init, so this order must stay. Back closes the screen;
 * home writes status 1 to the application's Data, opens MainActivity and finishes.
 */
package com.example.fivesky.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.common.Data;
import com.example.fivesky.R;
import com.example.fivesky.guide.activity.MainActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 *
 * 阅读指南
 */
public class ReadGuideActivity extends Activity implements View.OnClickListener {

	private Data data;
	private Button back;
	private Button home;
	private TextView title;
	private ImageView img;

	private ImageLoader imageLoader;
	/**
	 * Never assigned in this class, so displayImage receives null and the loader falls back to
	 * defaultOption from initImageLoader.
	 */
	private DisplayImageOptions mOptions;
	private static String IMAGE_CACHE_PATH = "imageloader/Cache"; // 图片缓存路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_guide);
		initImageLoader();
		imageLoader = ImageLoader.getInstance();
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		data = (Data) getApplication();
		title = (TextView) findViewById(R.id.textView1);
		title.setText("免费听书");
		back = (Button) findViewById(R.id.about_return);
		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.about_imageButton1);
		home.setOnClickListener(this);

		// 从服务器获取的图片地址
		img = (ImageView) findViewById(R.id.read_guide_img);
		img.setScaleType(ImageView.ScaleType.CENTER);
		//不用设置图片尺寸，我们已设置了scaleType为CENTER，图片将居中显示且不会拉伸图片
		String imageUrl = "http://reader.example:80/dist/images/bz1212.jpg";
		// 加载并显示图片
		imageLoader.displayImage(imageUrl, img, mOptions);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_return:
			finish();
			break;
		case R.id.about_imageButton1:
			Intent intent = new Intent(this, MainActivity.class);
			data.setStatus(1);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void initImageLoader() {
		// 获取文件  /storage/emulated/0/imageloader/Cache
		File cacheDir = StorageUtils.getOwnCacheDirectory(ReadGuideActivity.this,
				IMAGE_CACHE_PATH);
		// Defaults for every display call: memory and disc caching on. The configuration then caps
		// disc use at 50 * 1024 * 1024 = 52,428,800 bytes. It runs loader threads at priority
		// NORM_PRIORITY - 2 = 3 and serves the most recently queued request first.
		DisplayImageOptions defaultOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置内存缓存
				.cacheOnDisc(true).build();
		/**
		 * 配置图片缓存、线程池等参数
		 */
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ReadGuideActivity.this).defaultDisplayImageOptions(defaultOption)
				.discCacheSize(50 * 1024 * 1024) // 缓存SD卡的大小为50M
				.discCacheFileCount(100) // 缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径,获取网络图片并缓存再本地
				.threadPriority(Thread.NORM_PRIORITY - 2) // 加载图片线程的优先级
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Configures the process-wide singleton, so any later ImageLoader.getInstance() caller
		// gets this setup.
		ImageLoader.getInstance().init(config); // 初始化
	}

}
