/*
 * Shows the result of a scanned code passed in the intent extra "EAN_13_Code". Codes starting with
 * 97 are treated as books. For those, a full-screen popup is shown and a ReqAsyncTask fetches the
 * book data. onReqFinished then parses it with JsonParser, fills the text fields, loads the cover
 * through a freshly configured ImageLoader and closes the popup. Any other code is shown as goods:
 * the book panels are hidden and only the raw code is displayed. initView must run before the
 * branch, because the popup is placed using a view it looks up.
 */
package org.obvoria.obvoria_patient.module.erweimasaomiao;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.constant.CommonParameter;
import org.obvoria.obvoria_patient.module.erweimasaomiao.asynctaska.ReqAsyncTask;
import org.obvoria.obvoria_patient.module.erweimasaomiao.interfaces.OnReqFinishedListener;
import org.obvoria.obvoria_patient.module.erweimasaomiao.util.JsonParser;

public class CodemessageActivity extends Activity implements OnReqFinishedListener {
	private ImageButton backb;
	private TextView title, author, publisher, price, translator, filedcode,
			titletext, author_intro;
	private PopupWindow pop;
	private String BookCode = null;
	private ImageView images;
	private RelativeLayout bookr1, bookr2, waresr;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除原默认标题
		setContentView(R.layout.activity_codemessage);
		initView();

		BookCode = getIntent().getStringExtra("EAN_13_Code");

		/**
		 * 靠前两位数字判断是图书还是商品，图书开头97
		 */
		if (BookCode.substring(0, 2).equals("97")) {
			// Runs after initView because it needs anchor; the popup stays up while the request is
			// pending.
			initpopupwindow();
			waresr.setVisibility(View.INVISIBLE);
			titletext.setText("图书");
			// The request address is the book base URL, a colon, then the scanned code. This
			// activity is the listener whose onReqFinished receives the response text.
			ReqAsyncTask asyncReq = new ReqAsyncTask(this,
					CommonParameter.BOOK_ISBN_URL + ":" + BookCode);
			asyncReq.execute();
		} else {
			titletext.setText("商品");
			// Goods get no request; the panels are hidden and the scanned code is shown as is.
			bookr1.setVisibility(View.INVISIBLE);
			bookr2.setVisibility(View.INVISIBLE);
			filedcode.setText(BookCode);
		}
	}

	/**
	 * Assigned in initView and used as the view the popup is shown over.
	 */
	View anchor = null;

	private void initpopupwindow() {

		View v = LayoutInflater.from(this).inflate(R.layout.dialog_pup, null,
				true);

		pop = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		pop.setFocusable(true);

		// Showing is deferred with post because a popup cannot be shown while the activity's
		// window is not yet attached, as is the case during onCreate.
		anchor.post(new Runnable() {// 在一开始就打开弹窗
					@Override
					public void run() {
						pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
					}
				});

	}

	private void initView() {
		bookr1 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		bookr2 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		waresr = (RelativeLayout) findViewById(R.id.relativeLayout2);
		filedcode = (TextView) findViewById(R.id.filedcode);
		titletext = (TextView) findViewById(R.id.titletext);
		title = (TextView) findViewById(R.id.titles);
		author = (TextView) findViewById(R.id.author_);
		translator = (TextView) findViewById(R.id.translator);
		publisher = (TextView) findViewById(R.id.publisher);
		price = (TextView) findViewById(R.id.price);
		images = (ImageView) findViewById(R.id.bookimage);
		author_intro = (TextView) findViewById(R.id.author_info);
		backb = (ImageButton) findViewById(R.id.backButton);
		anchor = findViewById(R.id.message);
		backb.setOnClickListener(buttonlistener);
	}

	private View.OnClickListener buttonlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backButton:
				finish();
				break;
			}
		}

	};

	@Override
	public void onReqFinished(String ordermesage) {

		BookInfo list = JsonParser.Bookinfo(ordermesage);
		// 判断是否可以获取数据。可以就显示出来，没法就提示加载失败
		if (list == null) {
			Toast.makeText(this, "加载失败！", Toast.LENGTH_SHORT).show();
			// The popup is dismissed on failure as well as on success, so the screen is never left
			// covered.
			pop.dismiss();
		} else {
			title.setText(list.getTitle());
			// Each empty field gets a placeholder so no label is blank; the author introduction
			// uses a different placeholder from the others.
			if (list.getAuthor().equals("")) {
				author.setText("无");
			} else {
				author.setText(list.getAuthor());
			}
			if (list.getTranslator().equals("")) {
				translator.setText("无");
			} else {
				translator.setText(list.getTranslator());
			}
			if (list.getPublisher().equals("")) {
				publisher.setText("无");
			} else {
				publisher.setText(list.getPublisher());
			}
			if (list.getPrice().equals("")) {
				price.setText("无");
			} else {
				price.setText(list.getPrice());
			}
			if (list.getAuthor_intro().equals("")) {
				author_intro.setText("暂无");
			} else {
				author_intro.setText(list.getAuthor_intro());
			}
			// The loader is reconfigured on every response; the image then loads asynchronously in
			// the library while the popup closes at once.
			mImageLoader = initImageLoader(this, mImageLoader, "test");
			mImageLoader.displayImage(list.getImages(), images);
			pop.dismiss();
		}
	}

	public ImageLoader initImageLoader(Context context, ImageLoader imageLoader,
			String folder) {
		ImageLoader mImageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, and init does not replace the configuration of
		// an already initialized instance, so the old one is destroyed first.
		if (mImageLoader.isInited()) {
			mImageLoader.destroy();
		}
		mImageLoader.init(initImageLoaderConfig(context, folder));
		return mImageLoader;
	}

	/**
	 * 配置ImageLoader
	 */
	private ImageLoaderConfiguration initImageLoaderConfig(Context context,
			String folder) {
		// The memory cache limit scales with the heap the system grants this app.
		int memoryCacheSize = getMemoryCacheSize(context);
		// 设置缓存的详细参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 设置线程的优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.denyCacheImageMultipleSizesInMemory()
				// 设置缓存的内存大小
				.memoryCacheSize(memoryCacheSize)
				// 设置缓存文件的名字
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 设置任务队列的处理方式,这里设置是后进先出
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		return config;
	}

	/**
	 * 获取本地分配多少堆空间给缓存图片文件
	 */
	private int getMemoryCacheSize(Context context) {

		int memoryCacheSize;
		// getMemoryClass is available only from API level 5; older versions fall back to a fixed 2
		// MB.
		if (Build.VERSION.SDK_INT >= 5) {
			// 考虑到设备硬件配置不同，程序分配给每个应用程序的内存大小不同
			int memClass = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			// One eighth of the heap class in megabytes, converted to bytes; 64 gives 8 * 1024 *
			// 1024 = 8388608. Integer division truncates, so 20 gives 2 MB.
			memoryCacheSize = (memClass / 8) * 1024 * 1024;
		} else {
			memoryCacheSize = 2 * 1024 * 1024;
		}
		return memoryCacheSize;
	}
}
