/*
 * Shows an update dialog and, when its download button is pressed, fetches the named file from the
 * server's "update/" folder. While it downloads, it shows a percentage and MB counts and widens an
 * inner bar in proportion to the outer bar's width. When it finishes, it writes the bytes to a
 * fixed apk path, recreates an empty update.txt marker and starts a view intent to install the
 * apk. Show stores the file name and context in fields. The click posts the URL to mHandler, which
 * starts AsyncHttpClient. The cancel button and the back-key cancel both set iscancel, which
 * onSuccess checks before saving.
 */
package com.brabevia.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.puty.MainActivity;
import com.brabevia.puty.R;
import com.brabevia.tool.utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.http.Header;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class DwoningDialog {
	Dialog _builder = null;
	public TextView Msg;
	public LinearLayout newversiontipLayout, newversiondowningLayout;
	LinearLayout updatetipLayout, progressLayout, innerLayout, outerLayout;

	// Set by either cancel path; onSuccess reads it to skip saving and then clears it, and
	// onFailure clears it too.
	boolean iscancel = false;
	public void Show(final String fileName,Context context, boolean isCanCancel) {
		// Any previous dialog is hidden first, so _builder only ever refers to the dialog built
		// below.
		this.Hide();
		
		iscancel=false;
		_builder = null;
		fnameString = fileName;
		this.context = context;

		View view = LayoutInflater.from(context).inflate(R.layout.dwoning,
				null);

		Msg = (TextView) view.findViewById(R.id.textView2);

		newversiontipLayout = (LinearLayout) view.findViewById(R.id.newvierisontip);
		updatetipLayout = (LinearLayout) view.findViewById(R.id.bluetoothselectcontent);
		progressLayout = (LinearLayout) view.findViewById(R.id.LinearLayout01);
		progressTextView = (TextView) view.findViewById(R.id.textView3);
		progressTextView2 = (TextView) view.findViewById(R.id.textView4);

		view.findViewById(R.id.button1).setOnClickListener(		//下载
		new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressLayout.setVisibility(View.VISIBLE);
				updatetipLayout.setVisibility(View.GONE);

				// These are looked up here rather than in Show, so they are null until the button
				// is pressed; the handler and onProgress depend on them.
				outerLayout = (LinearLayout) view.findViewById(R.id.downloadingouter);
				innerLayout = (LinearLayout) view.findViewById(R.id.downloadinginner);
				
				final String urlString=utility.serverPath+"update/"+fileName;
				// The 100 ms delay makes handleMessage run after this click returns, which gives
				// the newly visible progress layout a layout pass first; getWidth() reads 0 on a
				// view not yet laid out, and the bar would then never grow.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Message msgMessage = new Message();
						msgMessage.obj = urlString;
				        mHandler.sendMessage(msgMessage);
					}
				}, 100);
			}
		});
		
		view.findViewById(R.id.Button03).setOnClickListener(		//取消
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Dialog.cancel() also invokes the OnCancelListener set in Show, so the
						// flag and the request cancel happen on both paths.
						_builder.cancel();
						iscancel=true;
						if(client!=null)client.cancelAllRequests(true);
					}
				});

		_builder = new Dialog(context, R.style.dialog);
		_builder.setContentView(view);
		_builder.show();
		// isCanCancel only governs the back key; touches outside the dialog never cancel it.
		_builder.setCancelable(isCanCancel);

		_builder.setCanceledOnTouchOutside(false);
		_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				iscancel=true;
				if(client!=null)client.cancelAllRequests(true);
			}
		});
	}

	public void updateMessage(String msg) {
		if (_builder == null)
			return;
	}

	// Only hides and drops the reference; unlike cancel, this does not stop a running download or
	// set iscancel.
	public void Hide() {
		if (_builder != null) {
			_builder.hide();
			_builder = null;
		}
	}

	TextView progressTextView,progressTextView2;
	
	
	AsyncHttpClient client;
	Context context;
	
	String fnameString;

	Handler mHandler = new Handler() {
		@Override
		public	void handleMessage(Message msg) 
		{
			// The outer bar's width is captured once, as cp, and reused by every onProgress call
			// as the full-scale length.
			final int outw=outerLayout.getWidth();
			String url=msg.obj.toString();
			
			final float cp=outw;
			
			// BinaryHttpResponseHandler only accepts responses with these content types; any other
			// type is handled as a failure.
			String[] allowedTypes = new String[] { "application/octet-stream","application/vnd.android.package-archive" };
			
			client=new AsyncHttpClient();
			client.get(url, new BinaryHttpResponseHandler(allowedTypes) {
				@Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
					// The dialog closes first; if the user had cancelled, the flag is reset and
					// nothing is written or installed.
					_builder.cancel();
					
					if(iscancel)
					{
						iscancel=false;
					}
					else
					{
						String path=MainActivity.contentPathString + "/BrabeViaPrinter/BrabeViaPrinter.apk";
						try {
							FileOutputStream fileOutputStream=new FileOutputStream(path);
							fileOutputStream.write(binaryData);
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
							new File(path).delete();
							Toast.makeText(context, R.string.Download_failed, Toast.LENGTH_SHORT).show();
							return;
						}
						
						File file = new File(path);
						if (file.exists()) {
							
							// update.txt is deleted and recreated empty each time, so only its
							// existence carries meaning.
							String pathString = MainActivity.contentPathString
									+ "/BrabeViaPrinter/update.txt";
							File file2 = new File(pathString);
							if (file2.exists()) {
								file2.delete();
							}
							try {
								file2.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						
							Intent i = new Intent(); 
							// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called with
							// a Context that is not an Activity.
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							i.setAction(Intent.ACTION_VIEW); 
							//执行的数据类型 
							i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							
							context.startActivity(i);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					iscancel=false;
					_builder.cancel();
					Toast.makeText(context, context.getString(R.string.Download_failed)+String.valueOf(statusCode), Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onProgress(long bytesWritten, long totalSize) {// 进度1-100
					// Example: 524288 of 2097152 bytes gives p = 0.25, so with a 400 px outer bar
					// the inner bar becomes 100 px and the texts read "25%" and "0.50 MB / 2.00
					// MB".
					float p=(bytesWritten * 1.0f) / totalSize;
					float cpx=cp*p;
					progressTextView.setText(String.valueOf((int)(100*p))+"%");
					DecimalFormat df=new DecimalFormat("0.00");
					float total=(totalSize /1024.0f/1024.0f);
					float written=(bytesWritten/1024.0f/1024.0f);
					progressTextView2.setText(df.format(written)+" MB / " + df.format(total) + " MB");
					
					ViewGroup.LayoutParams lp = innerLayout.getLayoutParams();
					lp.width = (int)cpx;
					innerLayout.setLayoutParams(lp);
				}
			});
		}
	};
	
}
