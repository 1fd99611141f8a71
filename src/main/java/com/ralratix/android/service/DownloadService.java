/*
 * Background service that downloads a file from the URL in its start intent, saves it under an apk
 * folder on external storage, shows progress in a custom notification and then opens the package
 * installer on the result. Tasks are keyed by notification id in a static map. A worker from a
 * shared five-thread pool streams the body and posts messages to a handler on the service's
 * looper, which updates the notification, drops the task or launches the install. Tapping or
 * dismissing the notification broadcasts a cancel action that flags the task, and the worker
 * checks that flag after every read.
 */
package com.ralratix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralratix.android.R;
import com.ralratix.android.bean.UpdateInfoBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {
	/**
	 * Set to the service instance in onCreate; downNewFile shows its duplicate-task toast with it.
	 */
	public static Context context;
	
	/**
	 * Active tasks keyed by notification id: added when a download starts, removed on finish,
	 * failure or cancel. An entry's presence is what blocks a second download with the same id.
	 */
	public static Map<Integer, UpdateInfoBean> download = new HashMap<Integer, UpdateInfoBean>();
	
	private static NotificationManager nm;
	/**
	 * One notification shared by all tasks; each new download replaces it, and progress updates
	 * redraw its content view.
	 */
	private static Notification notification;
	
	/**
	 * Created in onCreate on the looper of the thread running the service callbacks, so worker
	 * messages are handled there.
	 */
	private static MyHandler myHandler;
	/**
	 * Static, so at most five downloads stream at once across all service instances.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	
	/**
	 * Custom action carried by the notification's tap and delete intents and listened for by
	 * MyReceiver to cancel a task.
	 */
	private static final String DELIVERED_ACTION = "com.kcandroid.remove.broadcast";
	
	private MyReceiver receiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The intent can be null when the system restarts the service, and then nothing is
		// downloaded. Every start uses id 110, so a second start while one runs hits the duplicate
		// check.
		if(intent != null) {
			String url = intent.getStringExtra("url");
			String name = intent.getStringExtra("name");
			downNewFile(url, 110, name);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		myHandler = new MyHandler(Looper.myLooper(), this);
		context = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
		// Only a service that started a download has registered the receiver; unregistering one
		// never registered throws IllegalArgumentException.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * 下载新文件
	 * @param url
	 * @param notificationId【用于区分不同的下载任务】
	 * @param name
	 */
	synchronized public void downNewFile(String url, int notificationId, String name) {
		// 同一个任务正在进行时不能进行相同操作
		if (download.containsKey(notificationId)) {
			Toast.makeText(context, "该任务已在下载中!", Toast.LENGTH_SHORT).show();
		} else {
			// Download icon, ticker with the name, and auto-cancel so a tap also removes the
			// notification.
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download; // 设置下载图标
			notification.tickerText = name+"开始下载"; // 设置滚动文字
			notification.when = System.currentTimeMillis();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 自定义状态栏Notification视图
			RemoteViews contentview = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
			contentview.setTextViewText(R.id.name, name+"正在下载...");
			notification.contentView = contentview;
			// A tap broadcasts the cancel action with this id, so tapping stops the download;
			// FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same request code so
			// the new extra is used.
			PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, new Intent(DELIVERED_ACTION).putExtra("flag", notificationId), PendingIntent.FLAG_CANCEL_CURRENT);
			notification.contentIntent = pIntent;
			
			// Starts unflagged at zero percent; the worker reads the flag to stop and the handler
			// reads the progress to draw.
			UpdateInfoBean task = new UpdateInfoBean();
			task.setTaskId(notificationId);
			task.setFlag(false);
			task.setProgress(0);
			
			// 通知栏删除Notification触发事件
			Intent delIntent = new Intent(DELIVERED_ACTION);
			Bundle delBundle = new Bundle();
			delBundle.putInt("flag", notificationId);
			delIntent.putExtras(delBundle);
			// Using the task id as request code gives each task its own delete intent.
			notification.deleteIntent = PendingIntent.getBroadcast(this, notificationId, delIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			// The task must be in the map before the worker starts, because the progress check
			// looks it up by id.
			download.put(notificationId, task);
			nm.notify(notificationId, notification);
			//开启线程池执行更新任务
			downFile(url, notificationId, name,task);
			//注册广播接收器
			receiver = new MyReceiver();
			// A fresh receiver for the cancel action is registered with every started download.
			registerReceiver(receiver, new IntentFilter(DELIVERED_ACTION));
		}
	} 
	
	/**
	 * 根据一个url下载文件
	 * @param url
	 * @param notificationId
	 * @param name
	 */
	private static synchronized void downFile(final String url, final int notificationId, final String name, final UpdateInfoBean task) {
		// The class lock only covers handing the job to the pool; the transfer itself runs on a
		// pool thread.
		executorService.execute(new Runnable() {
					// Held as a field of the runnable so the catch blocks can delete a partial
					// file.
					File tempFile = null;
					@Override
					public void run() {
						try {
							HttpURLConnection httpUrl = (HttpURLConnection) new URL(url).openConnection();
							httpUrl.connect();
							// 获取文件大小
							long length = httpUrl.getContentLength();
							InputStream is = httpUrl.getInputStream();
							if (is != null) {
								File rootFile = new File(Environment.getExternalStorageDirectory(), "/apk");
								
								if (!rootFile.exists() && !rootFile.isDirectory())
									rootFile.mkdir();
								File file = new File(url);
								tempFile = new File(Environment.getExternalStorageDirectory(), "/apk/"+file.getName());
								if (tempFile.exists())
									tempFile.delete();
								// 创建文件
								tempFile.createNewFile();
								BufferedInputStream bis = new BufferedInputStream(is);
								FileOutputStream fos = new FileOutputStream(tempFile);
								BufferedOutputStream bos = new BufferedOutputStream(fos);
								byte buffer[] = new byte[1024];
								// 写入到文件中
								long count = 0;
								int percent = 0;
								int read = -1;
								// Reads 1 KB at a time; the cancel flag is checked before each
								// write, so a cancel takes effect after at most one more chunk.
								while ((read = bis.read(buffer)) != -1) {
									// 如果取消下载则退出循环
									if (task.isFlag())
										break;
									bos.write(buffer, 0, read);
									count += read;
									
									// Example: 20,480 of 2,048,000 bytes gives 1. A message goes
									// out only when this is at least one point above the stored
									// progress, so with a known length at most a hundred updates
									// are sent.
									percent = (int) (((double) count / length) * 100);
									// 每下载完成1%就通知任务栏进行修改下载进度
									if (percent - download.get(notificationId).getProgress() >= 1) {
										task.setProgress(percent);
										// what 3 is a progress update; arg1 carries the task id
										// and the bundle the display name.
										Message newmsg = myHandler.obtainMessage(3, Integer.valueOf(percent));
										Bundle bundle = new Bundle();
										bundle.putString("name", name);
										newmsg.setData(bundle);
										newmsg.arg1 = notificationId;
										myHandler.sendMessage(newmsg);
									}
								}
								// 关闭所有连接
								bos.flush();
								bos.close();
								fos.flush();
								fos.close();
								is.close();
								bis.close();
							}
							
							//下载成功
							if (!task.isFlag()) {
								//完成后清除进度表 进入与安装界面
								Message message = myHandler.obtainMessage(2,tempFile);
								// what 2 carries the saved file as obj; the handler clears the
								// task and installs it.
								message.arg1 = notificationId;
								Bundle bundle = new Bundle();
								bundle.putString("name", name);
								message.setData(bundle);
								myHandler.sendMessage(message);
							} else {
								// Cancelled: the partial file is removed and what 4 tells the
								// handler to drop the task.
								tempFile.delete();
								Message message = myHandler.obtainMessage(4);
								message.arg1 = notificationId;
								myHandler.sendMessage(message);
							}
						} catch (IOException e) {
							// Any failure, network or file, deletes the partial file and reports
							// what 4, the same as a cancel.
							if (tempFile != null && tempFile.exists()) {
								tempFile.delete();
							}
							Message message = myHandler.obtainMessage(4);
							message.arg1 = notificationId;
							myHandler.sendMessage(message);
						}catch (Exception e) {
							if (tempFile != null && tempFile.exists()) {
								tempFile.delete();
							}
							Message message = myHandler.obtainMessage(4);
							message.arg1 = notificationId;
							myHandler.sendMessage(message);
						}
					}
				});

	}
	
	//安装文件
	private void install(File apkFile, Context ctx){
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
		// as this service; the APK MIME type routes the view to the package installer.
		Intent intent =new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}
	
	/**
	 * Turns worker messages into notification and task changes: 2 finishes and installs, 3 redraws
	 * progress, 4 drops a failed or cancelled task. Each case does nothing while the task map is
	 * empty.
	 */
	class MyHandler extends Handler{
		private Context context;
		
		public MyHandler(Looper looper,Context c){
			super(looper);
			this.context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				 switch (msg.what) {
					 // The notification and task are cleared before the service stops and the
					 // installer opens on msg.obj.
					 case 2:
						 if(!download.keySet().isEmpty()){
							 nm.cancel(msg.arg1);
							 download.remove(msg.arg1);
							 stopSelf();
							 install((File) msg.obj, context);
						 }
						 break;
					 case 3:
						 if(!download.keySet().isEmpty()){
							 // The percent drawn is the task's stored progress, not the message's
							 // object; a flagged task is not redrawn.
							 UpdateInfoBean tc = download.get(msg.arg1);
							 if(!tc.isFlag()){
								 int rate = tc.getProgress();
								 RemoteViews contentview = notification.contentView;
								 contentview.setTextViewText(R.id.name,msg.getData().getString("name"));
								 contentview.setTextViewText(R.id.tv_progress,rate+"%");
								 contentview.setProgressBar(R.id.progressbar, 100, rate, false);
								 nm.notify(msg.arg1, notification);
							 }
						 }
						 break;
					 case 4:
						 if(!download.keySet().isEmpty()){
							 download.remove(msg.arg1);
							 nm.cancel(msg.arg1);
							 stopSelf();
						 }
						 break;
					 default:
						 break;
				 }
			}
		}
		
	}
	
	/**
	 * Flags the task so the worker loop breaks, then removes it so the id can be used again.
	 */
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int notificationId = intent.getExtras().getInt("flag");
			if(intent.getAction().equals(DELIVERED_ACTION)){
				download.get(notificationId).setFlag(true);
				download.remove(notificationId);
			}
		}
	}
	
	/**
	 * Callback receiving the URL of a clicked image.
	 */
	public interface OnWebViewImageLoader{
		public void onImageClick(String url);
	}
	
}
