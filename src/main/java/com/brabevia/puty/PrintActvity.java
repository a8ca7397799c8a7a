package com.brabevia.puty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovia.printer.IDzPrinter;
import com.brabevia.core.KMPrinter;
import com.brabevia.label.element;
import com.brabevia.label.label;
import com.brabevia.tool.utility;
import com.brabevia.ui.MyDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 * @Title 打印设置核心
 * @Desc 此处包含打印设置及打印流程：根据用户选择的打印范围与方式逐张生成标签并打印，
 * 监听打印结果，回调中通知打印下一张或者是停止打印
 * 
 */
@SuppressLint("ShowToast") public class PrintActvity  extends Activity implements  android.view.View.OnClickListener {
	int PrintViewIndex=1; 	//启动该视图的主界面当前选中视图index，用于更新界面，根据不同视图模式，选择性更新特定属性；
	int currentPrintMode=0;	//打印范围：0全部，1当前页，2指定页
	public static int printModeByPage=0; //用户是否进行了打印方式的选择
	public static boolean lastPrintComplete=false;	
	public static int currentPrintIndex=0;	//当前打印索引号
	public static int currentPrintCount=0;	//当前打印数据集合的长度
    public static int printCopies=1; 	     //整个过程中实际打印次数
	TextView currentPrintCountTextView;	//打印次数显示控件
	boolean isTouching=false; //当前是否在触屏
	int lasttag=-1;			  //上次触屏View的tag
	Timer timer=null;	
	TimerTask task=null;
	TextView printTextView; //显示当前打印机文本
  //点击打印时，加载弹出框的handler实例
	Handler mHandler=new Handler();
	LinearLayout printsettingLayout;
	ImageView imageView4,imageView5,imageView6,imageView7;
	EditText pageEditText;
	
	float  scale;
	int padding,padding2;
	//同   MainActivity.currentPrintHandler
  //用于打印状态的信息输出
	@SuppressLint("HandlerLeak") Handler printerHandler=new Handler()
	{
	     @Override
			public void handleMessage(Message msg)
			{
	    	   // what 1 means the last label printed, so the run advances. Any other message must
	    	   // carry an IDzPrinter.PrintFailReason in obj.
	    	   if(msg.what==1) 
	    	   {
	    		   //打印成功
	    		   printLabel();
	    		   return;
	    	   }
	    	   //打印失败
	    	   final IDzPrinter.PrintFailReason failreason=(IDzPrinter.PrintFailReason) msg.obj; 
				AlertDialog.Builder builder = new AlertDialog.Builder(PrintActvity.this); 
				builder.setTitle(R.string.system_prompt) ;
				builder.setMessage(getString(R.string.print_msg_1)+String.valueOf(currentPrintIndex)+getString(R.string.print_msg_2)+failreason.name()+getString(R.string.print_msg_3));
				//选择重试，记录值-1，重新调用打印
				builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// Retry works by stepping the index back one, because printLabel always
						// increments before it reads, so the same label is rebuilt and sent again.
						currentPrintIndex--;
						printLabel();
					}
				});
				builder.setCancelable(false);
				//跳过该张、直接调用打印下张标签
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
						// An index at or past the count means the failed label was the last one,
						// so skipping ends the run or starts the next cycle-mode pass.
						if(currentPrintIndex>=currentPrintCount)
						{
                           //如若用户定义模板同时按照数据源循环打印时生效
						   if(printModeByPage==1)
						   {
							   printCopies--;
							   if(printCopies>0) 
							   {
								   currentPrintIndex=0;
								   printLabel();
								   return; 
							   }
						   }
							currentPrintCount=0;
							MyDialog.Hide();
							return;
						}
                           //否则直接打印下张
						   printLabel();
					}});
				//强行终止打印任务、打印工作终止
				builder.setNeutralButton(R.string.cancel_all, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) 
					{
						// Zeroing the count makes any later printLabel call outside a new start
						// hit the end branch.
						MyDialog.Hide();
						currentPrintCount=0;
					}});
				builder.show();
			}
		};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_print);
		    PrintViewIndex=getIntent().getIntExtra("printviewindex", PrintViewIndex); //从哪个模板进入打印界面
		    // Raises the view index to 1-based so that current-page mode can compare it directly
		    // with currentPrintIndex. For example, view 0 matches print index 1.
		    PrintViewIndex++; //区别标签集合从0计算和主视图打印从1计算
		    // Printer callbacks are routed through MainActivity, so this handler must be
		    // registered there before any print starts.
		    MainActivity.currentPrintHandler=printerHandler; //静态初始化，此类同时维护回调类实例和本身的printhander复制
		    currentPrintCount=0;//初始为0
			currentPrintIndex=0;//同上
			//内容主面板
			LinearLayout ll=(LinearLayout)findViewById(R.id.content34); 
			View view = LayoutInflater.from(this).inflate(R.layout.print_setting_list, null);
			ll.addView(view);
			printsettingLayout=(LinearLayout)view; 
			//单选圆点
			imageView4=(ImageView)findViewById(R.id.imageView06);
			imageView5=(ImageView)findViewById(R.id.imageView07);
			imageView6=(ImageView)findViewById(R.id.ImageView04);
			imageView7=(ImageView)findViewById(R.id.imageView09);
			pageEditText=(EditText)findViewById(R.id.editText1);
			//创建圆点图时内边框距
			scale = this.getResources().getDisplayMetrics().density;
			// Converts dp to pixels with rounding. At density 2.0, 9dp gives 18.5, stored as 18.
			// The selected teal dot uses the smaller padding, and unselected white dots use 10dp.
			padding=(int) (9*scale +0.5f);
			padding2=(int) (10*scale +0.5f);
		
			//获取最左侧按钮
			//点击进入“更多”打印设置
			LinearLayout left=(LinearLayout)findViewById(R.id.left);
			left.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) 
				{
					Intent intent = new Intent();
					intent.setClass(MainActivity.AppMainActivity, PrintSettingMoreActivity.class);
					MainActivity.AppMainActivity.startActivity(intent);
				}});
			//打印按钮
			LinearLayout btnprint=(LinearLayout)findViewById(R.id.right);
			btnprint.setOnClickListener(this);
			//打印设置面板子选择按钮绑定事件
			this.bindClickEvent();
			//返回箭头
			ImageView v=(ImageView)findViewById(R.id.reback);
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					reback();
				}
			});
			//直接按下触发界面变化，并非打印模板子列表都需要该特效
			LinearLayout bottomToolLayout=(LinearLayout)findViewById(R.id.bottomtool);
			this.BindTouchEffect(bottomToolLayout);
			//显示当前打印机
			printTextView=(TextView)findViewById(R.id.textViewprintname);
		}
		//打印设置面板子选择按钮绑定事件
		void bindClickEvent()
		{
			//设置面板主控件容器
			LinearLayout ll=(LinearLayout)findViewById(R.id.content34);
			// 打印内容容器，包括打印份数、方式、范围
			LinearLayout sl=(LinearLayout)ll.getChildAt(1);
			int len=sl.getChildCount();
			for(int i=0;i<len;i++)
			{
				//子级容器
				LinearLayout cLayout=(LinearLayout)sl.getChildAt(i);
				if(cLayout.getTag()==null)continue;
				String tagString=cLayout.getTag().toString();
				if(tagString.length()==0) continue;
				
				
				cLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0) 
					{
						// Tags 0 and 2 to 7 pick the action. Tags 4 to 6 map to ranges all,
						// current and specified.
						int tag=Integer.parseInt(arg0.getTag().toString());
						Intent intent = new Intent();
						switch(tag)
						{
						  case 0: //系统打印设置
							  intent.setClass(PrintActvity.this, SystemPrintActivity.class);
							  startActivity(intent);
							  break;
						  case 2: //打印方向
							  intent.putExtra("action", "printdirect2");
								intent.putExtra("title", R.string.newlabel_print_direction);
								intent.putExtra("value", String.valueOf(MainActivity.currentLabel.lb.Printinfo.PrintDirect));
								intent.setClass(PrintActvity.this, PropertySelectActivity.class);
								startActivityForResult(intent,61);
							  break;
						  case 3://纸张类型
							  	intent.putExtra("action", "pagetype2");
								intent.putExtra("title", R.string.label_page_type);
								intent.putExtra("value", String.valueOf(MainActivity.currentLabel.lb.Printinfo.PageType));
								intent.setClass(PrintActvity.this, PropertySelectActivity.class);
								startActivityForResult(intent,60);
							  break;
						  case 4:case 5:case 6: //打印全部，当前，指定
							    setPrintRange(tag);
							    break;
						  case 7: //多标签集合的打印方式
								setPrintMode();
						 	   break;
						 default:
							 break;
						}
						
					}});
				
			}
			//打印份数
			LinearLayout printcountLayout=(LinearLayout)findViewById(R.id.printcountcontent);
			ImageView subcountImageView=(ImageView)printcountLayout.findViewById(R.id.mainlabelimageview);
			subcountImageView.setOnClickListener(this);
			ImageView addcountImageView=(ImageView)printcountLayout.findViewById(R.id.imageView3);
			addcountImageView.setOnClickListener(this);
			currentPrintCountTextView=(TextView)printcountLayout.findViewById(R.id.TextView01);
		}
		//打印方式点击事件处理
		void setPrintMode()
		{
			// Cycle mode can be switched only when a data source has rows. The dot's tag 0 or 1
			// mirrors printModeByPage.
			if(Global.dataSourceList==null||Global.dataSourceList.size()==0) return;
			int tag=Integer.parseInt(imageView7.getTag().toString());
			if(tag==0) 
			{
				
				imageView7.setImageResource(R.drawable.circle_teal);
				imageView7.setPadding(padding, padding, padding, padding);
				imageView7.setTag(1); 
				
				printModeByPage=1;
			}
			else
			{
				
				imageView7.setImageResource(R.drawable.circle_white);
				imageView7.setPadding(padding2, padding2, padding2, padding2);
				imageView7.setTag(0);
				
				printModeByPage=0;
			}
		}
		//打印范围点击事件处理
		void setPrintRange(int tag)
		{
			// Range choices are ignored without a data source, so the mode stays 0 (all).
			if(Global.dataSourceList==null||Global.dataSourceList.size()==0) return;
			 
		
			// Changing range restarts the index so the next print begins at the first row.
			currentPrintIndex=0; //当前打印索引重新置0
			if(tag==4)//全部
			{
				currentPrintMode=0;
				imageView4.setImageResource(R.drawable.circle_teal);
				imageView4.setPadding(padding, padding, padding, padding);
				imageView5.setImageResource(R.drawable.circle_white);
				imageView5.setPadding(padding2, padding2, padding2, padding2);
				imageView6.setImageResource(R.drawable.circle_white);
				imageView6.setPadding(padding2, padding2, padding2, padding2);
				pageEditText.setText("");
				pageEditText.setEnabled(false);
			}else if(tag==5)//当前页
			{
				currentPrintMode=1;
			
				imageView4.setImageResource(R.drawable.circle_white);
				imageView4.setPadding(padding2, padding2, padding2, padding2);
				imageView5.setImageResource(R.drawable.circle_teal);
				imageView5.setPadding(padding, padding, padding, padding);
				imageView6.setImageResource(R.drawable.circle_white);
				imageView6.setPadding(padding2, padding2, padding2, padding2);
				pageEditText.setText("");
				pageEditText.setEnabled(false);
				
			}else  //指定页
			{
				currentPrintMode=2; //用户选择特定页时，打印模板选中标签时保存该选中标签的index，
				//用户选择的定制页数是以1起始，而程序又是从0起始，所以当前视图模板的index也要+1，然后与打印集合一一对应
				imageView4.setImageResource(R.drawable.circle_white);
				imageView4.setPadding(padding2, padding2, padding2, padding2);
				imageView5.setImageResource(R.drawable.circle_white);
				imageView5.setPadding(padding2, padding2, padding2, padding2);
				imageView6.setImageResource(R.drawable.circle_teal);
				imageView6.setPadding(padding, padding, padding, padding);
				pageEditText.setText("");
				// Only specific-page mode lets the page field be edited. The other modes clear it.
				pageEditText.setEnabled(true);
				
			}
			
		}
		//系统属性选择返回处理
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(resultCode==RESULT_OK)
			{
				int tag=-1;
				// Request 60 returns a page type and 61 a print direction, both in the "type"
				// extra, with -1 when it is absent.
				tag=data.getIntExtra("type", tag);
				if(requestCode==60)  
				MainActivity.currentLabel.lb.Printinfo.PageType=tag;
				else if(requestCode==61)
					MainActivity.currentLabel.lb.Printinfo.PrintDirect=tag;
				
			}
		}
		@Override
		protected void onResume() {
			super.onResume();
			//默认本次打印份数为1
			printCopies=1;
			//显示当前打印机
			String str=Global.globalOther().printinfo[0];
			if(str.length()==0) str=this.getString(R.string.Did_not_select_the_printer);
			printTextView.setText(str.toUpperCase());
			//显示当前纸张类型
			TextView contentTextView=(TextView)printsettingLayout.findViewById(R.id.TextView05);
			switch (MainActivity.currentLabel.lb.Printinfo.PageType) {
			case 0: //连续纸
				contentTextView.setText(R.string.Continuous_paper);
				break;
			case 1: //定位孔
				contentTextView.setText(R.string.Locating_hole);
				break;
			case 2: //间隙（标签）纸
				contentTextView.setText(R.string.Gap_paper);
				break;
			case 3: //黑标（标签）纸
				contentTextView.setText(R.string.Black_label_paper);
				break;
			default:
				break;
			}
			//显示纸张方向
			contentTextView=(TextView)printsettingLayout.findViewById(R.id.TextView03);
			switch (MainActivity.currentLabel.lb.Printinfo.PrintDirect) {
			case 0: //水平方向打印
				contentTextView.setText(R.string.horizontal_direction);
				break;
			case 1: //顺时针90度
				contentTextView.setText(R.string.Turn_right_90_degrees);
				break;
			case 2://180
				contentTextView.setText(R.string.Turn_right_180_degrees);
				break;
			case 3: //顺时针270
				contentTextView.setText(R.string.Turn_right_270_degrees);
				break;
			default:
				break;
			}
		}
		/*
		 * 打印设置面板，部分控件点击显示效果（按下时改变背景色）
		 * */
		void BindTouchEffect(LinearLayout content)
		{
			int len=content.getChildCount();
			if(len==0) return;
			
			for(int i=0;i<len;i++)
			{
				View obj=content.getChildAt(i);
				if(obj instanceof LinearLayout)
				{
					LinearLayout cll=(LinearLayout)obj;
					cll.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) 
						{
							Object o=arg0.getTag();
							if(o==null) return false;
							String tagString=o.toString();
							if(tagString.length()==0) return false;
							int tag=Integer.parseInt(tagString);
							
							// lasttag holds the pressed child so only it reacts until its
							// ACTION_UP. Returning false lets the click listeners still fire.
							if(tag==lasttag||lasttag==-1)
							{
								if(arg1.getAction()==MotionEvent.ACTION_DOWN)
								{
									   lasttag=tag;
									   arg0.setBackgroundColor(0xff1e8589);
								}
								
									if(arg1.getAction()==MotionEvent.ACTION_UP)
									{
										
										lasttag=-1;
										arg0.setBackgroundColor(0xff0eafbb);
									}
								
							}
							return false;
						} 
						});
				}
			}
		}
		
		
		@Override
		public void onClick(View arg0) {
			int vid=arg0.getId();
			if(R.id.right==vid) //打印按钮
			{
				String macaddress= Global.globalOther().printinfo[1];
				if(macaddress.length()==0)
				{
					Toast.makeText(MainActivity.AppMainActivity, R.string.Please_select_a_printer, Toast.LENGTH_SHORT).show();
					return;
				}
				currentPrintIndex=0; 
				// The copy count is read back from the text shown, not from the field, which
				// onResume resets to 1.
				printCopies=Integer.parseInt(currentPrintCountTextView.getText().toString());
				printLabel();
			}else if(R.id.mainlabelimageview==vid)
			{
				setPrintCount(-1);
			}else if(R.id.imageView3==vid)
			{
				setPrintCount(1);
			}
		}
		List<Integer> pagelist;
		boolean checkPrintPages()
		{
			pagelist=new ArrayList<Integer>();
			String pageString=pageEditText.getText().toString().trim();
			String[] arrStrings=pageString.split("\\,");
			// Only input made of commas alone splits into zero parts.
			if(arrStrings.length==0) 
			{
				Toast.makeText(PrintActvity.this, R.string.separated_English, Toast.LENGTH_SHORT).show();
				return false;
			}
			for(String item:arrStrings)
			{
				if(!utility.isFloat(item))  
				{
					Toast.makeText(PrintActvity.this, R.string.The_page_range_type, Toast.LENGTH_SHORT).show();
					return false;
				}
				// Values are truncated, so "2.7" selects page 2. Pages must lie between 1 and the
				// data source size.
				int index=(int)Float.parseFloat(item);
				if(index<=0||index>Global.dataSourceList.size())
				{
					Toast.makeText(PrintActvity.this, R.string.the_page_range_out, Toast.LENGTH_SHORT).show();
					return false;
				}
				pagelist.add(index);
			}
			return true;
		}
		   //全部、当前、指定状态下的检测流程中断转移控制
		public void printLabel()
		{
					//当前打印记录序列
					currentPrintIndex++; 
					if(currentPrintIndex==1)
					{
						currentPrintCount=1;
						if(Global.dataSourceList!=null)
						{
							currentPrintCount=Global.dataSourceList.size();
						}
					}
					//指定页
					if(currentPrintMode==2)
					{
						// Pages are parsed only when a run starts. Later calls reuse pagelist, so
						// editing the field mid-run has no effect.
						if(currentPrintIndex==1&&!this.checkPrintPages()) //起始前检测
						return;
						boolean isExists=false;
						for(Integer i:pagelist)
						{
							if(currentPrintIndex==i)
							{
								isExists=true;
								break;
							}
						}
						if(isExists)
						{
							print(); //部分页存在于目标打印页中，则准备打印
							return;
						}
						//当前页不在指定页中且未超出数据集合，则继续检测下一页
						if(currentPrintIndex<=currentPrintCount)
						{
							printLabel();
							return;
						}
						//如若用户定义模板同时按照数据源循环打印时生效
						   if(printModeByPage==1)
						   {
							   printCopies--;
							   if(printCopies>0) 
							   {
								   currentPrintIndex=0;
								   printLabel();
								   return; 
							   }
						   }
						//否则全打印完毕
						currentPrintCount=0;
						MyDialog.Hide(); 
						return;
				   }
					//当前页
				   else if(currentPrintMode==1)
					{	
					
				    	if(currentPrintIndex!=PrintViewIndex)
						{
							 if(currentPrintIndex<=currentPrintCount) //如若小于当前打印页，则继续向后检测
							 printLabel();
							 else 		//大于当前打印页且不等于，一直恒等，则打印完毕
							 {
								 currentPrintCount=0;
								 MyDialog.Hide();
							 }
						}
						else //相等则进行打印
					    	print();
					}
					else 
					{
						if(currentPrintIndex<=currentPrintCount)
						  print();
						else
						{
							//如若用户定义模板同时按照数据源循环打印时生效
							   if(printModeByPage==1)
							   {
								   printCopies--;
								   if(printCopies>0) 
								   {
									   currentPrintIndex=0;
									   printLabel();
									   return; 
								   }
							   }
							currentPrintCount=0;
							MyDialog.Hide();
						}
					}
		}
		   //打印
			void print()
			{
				final label lb=createLabel();
				if(lb!=null)
				{
					mHandler.post(new Runnable() {
					public void run()
					{  
						// The progress dialog is created only for the first label actually sent,
						// which is index 1, any current-page print, or the lowest listed page.
						// After that the existing dialog is only updated.
						if(currentPrintIndex==1||currentPrintMode==1||(currentPrintMode==2&&currentPrintIndex==Collections.min(pagelist))) 
						MyDialog.Show(getString(R.string.printing_msg_1)+String.valueOf(currentPrintIndex)+"/"+String.valueOf(currentPrintCount)+getString(R.string.printing_msg_2),PrintActvity.this,true);
						else
						MyDialog.updateMessage(getString(R.string.printing_msg_1)+String.valueOf(currentPrintIndex)+"/"+String.valueOf(currentPrintCount)+getString(R.string.printing_msg_2));
					}});
					
					MainActivity.AppMainActivity.runOnUiThread(new Runnable() {
		                     public void run() {
								   // When cycling by data source, each pass sends one copy per
								   // label and the passes repeat printCopies times. Otherwise, and
								   // always in current-page mode, the printer is told to print
								   // printCopies of each label.
								   if(printModeByPage==0||currentPrintMode==1)
								    MainActivity.currentLabel.lb.printCopies=printCopies;
								   else
								    MainActivity.currentLabel.lb.printCopies=1;
								   KMPrinter.print(lb);
		                     }});	
				}
			}
			//生成标签，填入数据
			label createLabel()
			{
				if(Global.dataSourceList!=null)
				{
					int len=Global.dataSourceList.size();
					// Returns null past the end of the data, and print then sends nothing.
					if(currentPrintIndex>len) return null;
					Map<String,String> map=(Map<String,String>)Global.dataSourceList.get(currentPrintIndex-1);
					for(element e:MainActivity.currentLabel.lb.Elements)
					{
						if(e.dataSourceColIndex>-1)
						{
							String content=map.get(e.dataSourceColName);
							
							if(e.type==1)
							{
								boolean ispass=true;
								char[] arr=content.toCharArray();
								for(int i=0;i<arr.length;i++)
								{
									// A type 1 element refuses Chinese characters. The label is
									// skipped through a dialog whose Confirm moves on to the next
									// index, and null is returned so nothing is printed for this
									// row.
									if(utility.isChinese(arr[i]))
									{
										Toast.makeText(MainActivity.AppMainActivity, R.string.content_not_support_chinese, Toast.LENGTH_SHORT).show();
										AlertDialog.Builder builder = new AlertDialog.Builder(PrintActvity.this); 
										builder.setTitle(R.string.system_prompt) ;
										builder.setMessage(getString(R.string.print_msg_1)+String.valueOf(currentPrintIndex)+getString(R.string.print_msg_2)+getString(R.string.content_not_support_chinese));
										//确认后跳过该张，继续打印下张
										builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int whichButton) 
											{
								
												printLabel();
											}
										});
										builder.setCancelable(false);
										builder.show();
										return null;
									}
									
								}
								if(!ispass) continue;
							}
							e._content=map.get(e.dataSourceColName);
						}
					}
				}
				return MainActivity.currentLabel.lb;
			}
		
		//设置打印次数
		void setPrintCount(int step)
		{
			printCopies=printCopies+step;
			// Clamps to at least 1. For example, 1 plus -1 gives 0, which is stored as 1.
			printCopies=printCopies<=0?1:printCopies;
			currentPrintCountTextView.setText(String.valueOf(printCopies));
		}
			
			 //返回
			void reback()
			{
				// Leaving clears the index so a later run starts from the first row.
				currentPrintIndex=0; //返回时置0
				finish();
			}
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) 
			{
				boolean retBool=false;
				
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					
					reback();
					retBool=true;
				}else
					retBool=super.onKeyDown(keyCode, event);
				return retBool;
			}
}
