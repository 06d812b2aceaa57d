/*
 * Worker that downloads one contiguous byte block of a remote file into a shared, presized local
 * file. Threads are numbered from 1, and each block starts at blockSize*(index-1); a thread
 * resumes after the bytes already counted for it. It streams an HTTP Range response into the file
 * at the matching offset and reports every chunk to the owning Downloader through update and
 * append. It stops early when the Downloader is stopped or Wi-Fi is lost, and the Downloader polls
 * isFinished and getDownloadedLength.
 */
package com.didi.sdk.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.didi.hotpatch.Hack;
import com.didi.sdk.download.util.DeBugLog;
import com.didi.sdk.download.util.DownHttpUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载线程类
 */
public class DownloadThread extends Thread {
	/**
	 * Debug TAG
	 */
	private static final String TAG = "DownloadThread";
	/**
	 * 缓冲池大小
	 */
	private static final int BUFFER_SIZE = 10240;
	/**
	 * 该线程是第几个线程
	 */
	private int index = -1;
	/**
	 * 下载地址
	 */
	private URL url;
	/**
	 * 下载文件的保存路径
	 */
	private File file;
	/**
	 * 每个线程负责的下载块大小
	 */
	private int blockSize;
	/**
	 * 当前线程已经下载的字节数
	 */
	private AtomicInteger downloadedBytes;
	/**
	 * 是否完成
	 */
	private AtomicBoolean finished = new AtomicBoolean(false);
	/**
	 * 通知主线程下载状况
	 */
	private Downloader downloader;
	private Context context;
	ConnectivityManager connectivityManager;

	/**
	 * downloadedBytes is the count already saved for this block, so a resumed thread skips that
	 * part; index must be 1-based for the offset arithmetic in run.
	 */
	public DownloadThread(Context context, Downloader downloader, URL url, File downFile, int blockSize,
			int downloadedBytes, int index) {
		this.url = url;
		this.file = downFile;
		this.blockSize = blockSize;
		this.downloader = downloader;
		this.index = index;
		this.downloadedBytes = new AtomicInteger(downloadedBytes);
		this.context = context;
		connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void run() {
		// When the device is off Wi-Fi, or the block is already complete, run returns at once and
		// finished stays false.
		if (getNetType() == ConnectivityManager.TYPE_WIFI) {
			/**
			 * 当前块尚未下载完成
			 */
			if (downloadedBytes.get() < blockSize) {
				HttpURLConnection http = null;
				InputStream inStream = null;
				RandomAccessFile threadFile = null;
				FileChannel fc = null;
				FileLock lock = null;
				try {
					DeBugLog.Log(TAG, "run()", index + "建立连接", downloader.toString());
					/**
					 * 建立连接
					 */
					http = DownHttpUtil.getConnection(url.toString());
					http.setConnectTimeout(6000);
					http.setReadTimeout(6000);
					http.setRequestMethod("GET");
					http.setRequestProperty(
							"Accept",
							"*/*");
					http.setRequestProperty("Accept-Language", "zh-CN");
					http.setRequestProperty("Referer", url.toString());
					http.setRequestProperty("Charset", "UTF-8");
					// Example: blockSize 1000, index 2 and 300 bytes already done give startPos
					// 1300 and endPos 1999, so only the rest of the second block is requested.
					int startPos = blockSize * (index - 1) + downloadedBytes.get();// 开始位置
					int endPos = blockSize * index - 1;// 结束位置
					http.setRequestProperty("Range", "bytes=" + startPos + "-"+ endPos);// 设置获取实体数据的范围
					http.setRequestProperty(
							"User-Agent",
							"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
					http.setRequestProperty("Connection", "Keep-Alive");//Keep-Alive
					/**
					 * 读取服务器返回的文件内容
					 */
					inStream = http.getInputStream();
					byte[] buf = new byte[BUFFER_SIZE];
					DeBugLog.Log(TAG, "run()", index + " starts to download from position " + (startPos),downloader.toString());
					// "rwd" makes each write of file content reach storage synchronously before
					// write returns.
					threadFile = new RandomAccessFile(file, "rwd");
					fc = threadFile.getChannel();
					threadFile.seek(startPos);// 指向开始位置
					int offset = 0;
					int count = 0;
					DeBugLog.Log(TAG, "run()", index + "进入循环",downloader.toString());
					lock = null;
					// Each pass writes one chunk; the loop also ends when the Downloader is
					// stopped or the active network is no longer Wi-Fi, which is checked before
					// every read.
					while (!downloader.isStop() && getNetType() == ConnectivityManager.TYPE_WIFI && (offset = inStream.read(buf)) != -1) {
						// Makes up to 20 attempts to lock the channel, sleeping 50 ms after each
						// attempt that throws, for example when another thread's channel holds an
						// overlapping lock.
						for (count = 0; count < 20&& getNetType() == ConnectivityManager.TYPE_WIFI
										&& !downloader.isStop(); count++) {
							try {
								lock = fc.tryLock();// 尝试加锁
							} catch (Exception e) {
								if (count >= 20) {
									DeBugLog.LogE(TAG, "run() 文件被强制占用",index+":"+e,downloader.toString());
									throw e;
								}
								Thread.sleep(50);
								continue;
							}
							break;
						}
						// 将内容写入文件中
						threadFile.write(buf, 0, offset);
						lock.release();//释放锁
						// The thread's own running total goes to update for per-block resume data,
						// while only the chunk size goes to append for the overall count.
						int downBytes = downloadedBytes.addAndGet(offset);
						/**
						 * 记录当前下载进度
						 */
						downloader.update(index, downBytes);
						downloader.append(offset);
					}
					DeBugLog.Log(TAG, "run()", index + "跳出循环", downloader.toString());
					// Both a pause and a normal end reach the finished flag below; only this log
					// line tells them apart.
					if (downloader.isStop()) {
						DeBugLog.Log(TAG, "run()", "thread " + index+ "  暂停  "+startPos, downloader.toString());
					} else {
						DeBugLog.Log(TAG, "run()", "thread " + index + "  结束  "+startPos, downloader.toString());
					}
					/**
					 * 表明当前线程已经下载完毕，注意有可能是因为暂停了才走到这里
					 */
					finished.set(true);
				} catch (Exception e) {
					// On any failure finished stays false, and the bytes already counted remain
					// available for a later resume.
					e.printStackTrace();
					DeBugLog.LogE(TAG, "run() 异常",index+":"+e,downloader.toString());
				} finally {
					// Releases the lock only if it is still held, then closes the channel, file
					// and stream; one IOException here skips the closes after it.
					if (http != null) {
						http.disconnect();
					}
					try {
						if(lock != null && lock.isValid()){
							lock.release();
						}
						if (fc != null) {
							fc.close();
						}
						if (threadFile != null) {
							threadFile.close();
						}
						if (inStream != null) {
							inStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取网络状态
	 * 
	 * @return
	 */
	public int getNetType() {
		// Returns the ConnectivityManager type constant of the active network, or -1 when there is
		// no manager or no active network.
		if(connectivityManager!=null){
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.getType();
			}else{
				return -1;
			}
		}else{
			return -1;
		}
	}

	public boolean isFinished() {
		return finished.get();
	}

	public long getDownloadedLength() {
		return downloadedBytes.get();
	}

}
