/*
 * Runs the app's main screen. On creation it fills the font-size captions, applies the stored
 * language or offers a choice, and opens the SQLite database. It then restores the first label in
 * the history table by parsing its XML, loading its thumbnail and reading up to 199 rows of its
 * Excel data source. Printer SDK callbacks are reposted through mHandler onto the main thread,
 * where they update the header, the printer info in Global, or currentPrintHandler. Broadcast
 * receivers are registered in onStart and unregistered in onStop. The static label fields are
 * shared with the editor, save and print screens.
 */
package com.brabevia.puty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrovia.printer.IDzPrinter;
import com.brabevia.bluetooth.MyBluetoothReceiver;
import com.brabevia.core.Database;
import com.brabevia.core.SqliteHelper;
import com.brabevia.label.baselabel;
import com.brabevia.label.element;
import com.brabevia.label.label;
import com.brabevia.label.txtelement;
import com.brabevia.tool.utility;
import com.brabevia.ui.LanguageSelectDialog;
import com.brabevia.ui.MyDialog2;
import com.brabevia.ui.Receiver;
import com.brabevia.ui.mainbottom;
import com.brabevia.ui.mainheader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.xmlpull.v1.XmlPullParser;

/**
 * 程序主页面
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends Activity {
    /**
     * Static reference to the running instance; onPrinterConnected uses it as the Context for its
     * toast.
     */
    public static Activity AppMainActivity = null;
    /**
     * Label shown on this screen, set at the end of onCreate. The click listeners, sHandler, the
     * back-key check and the save dialog all read its lb field.
     */
    public static baselabel currentLabel;
    /**
     * Thumbnail decoded from labels/<id>.png. It stays null when there is no history or the file
     * is missing, and then onResume leaves the image view as it is.
     */
    public static Bitmap currentBitmap;

    /**
     * Header text showing the printer name. onResume writes it from Global printinfo and
     * onPrinterConnected writes it from the SDK.
     */
    static TextView tv = null;
    Receiver myReceiver;

    MyBluetoothReceiver bluetoothReceiver;

    /**
     * External storage root. Every label, thumbnail and data path is built from it, so onCreate
     * sets it before loadLabelXml runs.
     */
    public static String contentPathString = "";
    /**
     * These three values are copied from the history map in onCreate and passed as extras to
     * LabelActvity and LabelSaveActivity. They stay empty strings when there is no history.
     */
    public static String labelId = "";
    public static String labelName = "";
    public static String xmlPath = "";
    ImageView imageView;
    LinearLayout llcontentLayout;
    /**
     * onCreate queues one message here, so the version check runs on the main looper after
     * onCreate has returned.
     */
    Handler versionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            utility.CheckVersion(MainActivity.this, false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills indices 0 to 16 of Global.fontTip from string resources: the extra-large caption
        // at 0, then the numbered font sizes.
        Global.fontTip[0] = getString(R.string.extra_large_size);
        Global.fontTip[1] = getString(R.string.font_size_1);
        Global.fontTip[2] = getString(R.string.font_size_2);
        Global.fontTip[3] = getString(R.string.font_size_3);
        Global.fontTip[4] = getString(R.string.font_size_4);
        Global.fontTip[5] = getString(R.string.font_size_5);
        Global.fontTip[6] = getString(R.string.font_size_6);
        Global.fontTip[7] = getString(R.string.font_size_7);
        Global.fontTip[8] = getString(R.string.font_size_8);
        Global.fontTip[9] = getString(R.string.font_size_9);
        Global.fontTip[10] = getString(R.string.font_size_10);
        Global.fontTip[11] = getString(R.string.font_size_11);
        Global.fontTip[12] = getString(R.string.font_size_12);
        Global.fontTip[13] = getString(R.string.font_size_13);
        Global.fontTip[14] = getString(R.string.font_size_14);
        Global.fontTip[15] = getString(R.string.font_size_15);
        Global.fontTip[16] = getString(R.string.font_size_16);

        // 初始化语言
        SharedPreferences read = getSharedPreferences("language", Context.MODE_WORLD_READABLE);
        // An empty stored value means no language has been chosen. The dialog appears only when
        // the device locale is not exactly simplified Chinese. Any stored value other than
        // "chinese" loads with false.
        String language = read.getString("language", "");
        if (language == null || language.length() == 0) {
            Locale curLocale = getResources().getConfiguration().locale;
            if (!curLocale.equals(Locale.SIMPLIFIED_CHINESE)) // 不是中文弹出窗口
                LanguageSelectDialog.show(this, language);
        } else {
            Boolean ischinese = false;
            if (language.equals("chinese"))
                ischinese = true;
            utility.loadLanguage(this, ischinese);
        }
        setContentView(R.layout.activity_main);

        try {
            // The version name goes into utility.appVersion. A lookup failure is only logged and
            // leaves the previous value.
            utility.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) // 版本号
        {
            e.printStackTrace();
        }
        // All label XML, PNG thumbnails and data live under BrabeViaPrinter on external storage.
        // The data folder is created up front.
        contentPathString = Environment.getExternalStorageDirectory().getAbsolutePath();
        // mkdirs also creates the BrabeViaPrinter parent if it is missing; its result is not
        // checked.
        String pathString = contentPathString + "/BrabeViaPrinter/data/";
        File file = new File(pathString);
        if (!file.exists())
            file.mkdirs();

        // The database handle is stored in the static SqliteHelper.DB before init. loadlastlabel
        // and loadLabelXml below query through it, so this must come first.
        Database helper = new Database(this);
        SqliteHelper.DB = helper.getReadableDatabase();
        SqliteHelper.init();

        AppMainActivity = this;

        LinearLayout llt = (LinearLayout) findViewById(R.id.bottomtop);
        LinearLayout llt2 = (LinearLayout) findViewById(R.id.bottombottom);
        mainbottom.mainBottomBindTouchEvent(llt);
        mainbottom.mainBottomBindTouchEvent(llt2);
        mainheader.mainHeaderBluetoothClick(this);// 打印机联接事件

        // The tap opens the editor only when the current label has an lb, and it sends no id, name
        // or path, unlike the thumbnail tap.
        llcontentLayout = (LinearLayout) findViewById(R.id.headercontent); // 绑定中间布局容器点击事件
        llcontentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (currentLabel.lb != null) {
                    Intent intent = new Intent();
                    intent.putExtra("action", currentLabel == null ? "new" : "edit");
                    intent.setClass(MainActivity.this, LabelActvity.class);
                    startActivity(intent);
                }
            }
        });

        imageView = (ImageView) findViewById(R.id.mainlabelimageview);// 标签缩略图
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sends the history values so the editor opens the same label; they are empty
                // strings when no history row was found.
                if (currentLabel.lb != null) {
                    Intent intent = new Intent();
                    intent.putExtra("action", "edit");
                    intent.putExtra("lid", labelId);
                    intent.putExtra("lname", labelName);
                    intent.putExtra("xpath", xmlPath);
                    intent.setClass(MainActivity.this, LabelActvity.class);
                    startActivity(intent);
                }
            }
        });

        // 载入标签
        Map<String, Object> map = loadlastlabel();
        // A null history map or a missing XML file gives a blank, unnamed 100 by 50 label, in the
        // units that sHandler converts with MM2Px.
        label lb = getlastlabel(map);
        if (lb == null)
            lb = new label("", 100f, 50f);
        else {
            // Copied for the click extras and the save dialog; labelPath is the history row's
            // fifth column.
            labelId = map.get("labelID").toString();
            labelName = map.get("labelName").toString();
            xmlPath = map.get("labelPath").toString();
            String labelImagePath = contentPathString + "/BrabeViaPrinter/labels/" + map.get("labelID").toString() + ".png";
            File f = new File(labelImagePath);
            if (f.exists())
                currentBitmap = BitmapFactory.decodeFile(labelImagePath);
            // 加载数据源
            if (lb.DataSourcePath.length() > 0) {
                try {
                    File file1 = new File(lb.DataSourcePath);
                    Workbook book = Workbook.getWorkbook(file1);
                    Sheet sheet = book.getSheet(0);
                    // A sheet with no rows leaves Global.dataSourceList as it was.
                    if (sheet.getRows() != 0) {
                        Cell[] values = sheet.getRow(0);
                        // Row 0's length sets the column count. Each record maps header text to
                        // cell text, so a duplicated header name keeps only its rightmost column's
                        // value.
                        int size1 = values.length;
                        lb.colNameStrings = new String[size1];
                        for (int i = 0; i < size1; i++)
                            lb.colNameStrings[i] = values[i].getContents();
                        List<Object> list = new ArrayList<Object>();
                        int rowsize = sheet.getRows();
                        if (rowsize > 200)
                            rowsize = 200;
                        // Row 0 holds the column names, so data rows start at 1. At most 200 sheet
                        // rows are read, the header included, which gives up to 199 records.
                        // A row ends at its last non-blank cell, so a shorter row gets "" for its
                        // missing columns; cells past the header have no column name.
                        for (int j = 1; j < rowsize; j++) {
                            Cell[] cell = sheet.getRow(j);
                            Map<String, String> maps = new HashMap<String, String>();
                            for (int k = 0; k < size1; k++) {
                                maps.put(lb.colNameStrings[k], k < cell.length ? cell[k].getContents() : "");
                            }
                            list.add(maps);
                        }
                        // Replaces the shared list, which holds one String map per data row.
                        Global.dataSourceList = list;
                    }
                    book.close();
                } catch (BiffException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else
                Global.dataSourceList = null;
        }
        // Wraps the label in a baselabel view; sHandler later sizes llcontentLayout and adds this
        // view to it.
        currentLabel = new baselabel(this, lb);

        tv = (TextView) findViewById(R.id.headertoolselectbluetooth);
        // NFC蓝牙连接相关
        IDzPrinter.Factory.getInstance().init(this, mCallback);
        Intent intent = getIntent();
        if (intent != null) {
            // When launched with the NFC extra and printer info can be built from it, the device
            // name and address are broadcast as NFC_DESCOVERED. Posting delays this until onStart
            // has registered myReceiver for that action.
            final IDzPrinter.PrinterInfo info = IDzPrinter.PrinterInfo.valueOf((Intent) intent.getParcelableExtra("com.syrovia.manager.EXTRA_NDEF_INTENT"));
            if (info != null)
                mHandler.post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("NFC_DESCOVERED");
                        intent.putExtra("device", info.deviceName);
                        intent.putExtra("address", info.deviceAddress);
                        sendBroadcast(intent);
                    }
                });
        }
        // The version check is queued, while showVersion runs now.
        versionHandler.sendEmptyMessage(0);
        utility.showVersion(this, true);
    }

    /**
     * Returns null for no history; otherwise loads the label from its id's XML file.
     */
    label getlastlabel(Map<String, Object> map) {
        if (map == null)
            return null;
        return loadLabelXml(map.get("labelID").toString());
    }

    /**
     * Returns null when the XML file is missing, when the database has no row for the id, or on
     * any parse error. Otherwise the label is built from the database row and filled from the
     * header, printinfo and element sections of the XML.
     */
    label loadLabelXml(String labelid) {
        label lb = null;
        String xmlPath = contentPathString + "/BrabeViaPrinter/labels/" + labelid + ".xml";
        File file = new File(xmlPath);
        if (!file.exists())
            return null;

        // 载入数据
        FileInputStream fsFileInputStream = null;
        boolean isheader = false;
        boolean iselement = false;
        boolean isprintinfo = false;
        element currentElement = null;
        XmlPullParser parser;
        try {
            fsFileInputStream = new FileInputStream(file);
            parser = Xml.newPullParser(); // 拿到XmlPullParser
            parser.setInput(fsFileInputStream, "utf-8"); // 设置输入流 并指明编码方式
            int eventType = parser.getEventType();
            // 测试文档的结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();// 得到当前的节点名称
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // 文档开始时按数据库中的标签信息创建标签
                        String[] labelinfo = SqliteHelper.GetLabelInfoById(labelid);
                        // Row fields: 0 is the id, 1 the name, 2 the size as width×height. For
                        // example "40×30" gives w = 40 and h = 30. Returning here still runs the
                        // finally block, which closes the stream.
                        if (labelinfo == null)
                            return null;
                        String size = labelinfo[2];
                        String[] sizes = size.split("×");
                        float w = Float.parseFloat(sizes[0]);
                        float h = Float.parseFloat(sizes[1]);
                        lb = new label(labelinfo[1], w, h);
                        lb.LabelId = labelinfo[0];
                        break;
                    // Each flag stays set until its matching end tag, so every start tag nested
                    // inside header, element or printinfo is also passed to that section's init
                    // method.
                    case XmlPullParser.START_TAG:
                        // 判断开始标签是不是header、element或printinfo
                        if (nodeName.equals("header"))
                            isheader = true;
                        if (nodeName.equals("element"))
                            iselement = true;
                        if (nodeName.equals("printinfo"))
                            isprintinfo = true;

                        if (isheader)
                            HistoryActivty.initHeader(lb, parser);
                        if (isprintinfo)
                            HistoryActivty.initPrintInfo(lb, parser);
                        // initElement receives the previous element and returns the one now being
                        // built.
                        if (iselement)
                            currentElement = HistoryActivty.initElement(lb, parser, currentElement);
                        break;
                    case XmlPullParser.END_TAG:// 判断结束标签是不是element,如果是就把当前元素添加到标签
                        if (nodeName.equals("header"))
                            isheader = false;
                        if (nodeName.equals("printinfo"))
                            isprintinfo = false;
                        // Type 6 elements are cast to txtelement, and their text image is drawn
                        // before init. currentElement is not cleared, so the next element's
                        // initElement call receives it.
                        if (nodeName.equals("element")) {
                            iselement = false;
                            if (currentElement != null) {
                                if (currentElement.type == 6)
                                    ((txtelement) currentElement).drawTxtImage();// 初始化文本
                                currentElement.init();
                                lb.Elements.add(currentElement);
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            lb = null;
        } catch (Exception e) {
            e.printStackTrace();
            lb = null;
        } finally {
            try {
                if (fsFileInputStream != null)
                    fsFileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lb;
    }

    // 载入历史记录
    Map<String, Object> loadlastlabel() {
        // Only the cursor's first row is used. Its columns are 0 id, 1 name, 2 size, 3 rotation
        // code and 4 path. An empty cursor returns null, and the cursor is closed on both paths.
        Cursor crs = SqliteHelper.GetLabelInfos(0);
        Map<String, Object> map = null;
        if (crs.moveToFirst()) {
            map = new HashMap<String, Object>();
            map.put("labelName", crs.getString(1));
            map.put("labelSize", crs.getString(2));
            int rate = crs.getInt(3);
            String ratestring = getString(R.string.horizontal_direction);
            // Codes 1, 2 and 3 map to right turns of 90, 180 and 270 degrees. Any other code, 0
            // included, keeps the horizontal text.
            switch (rate) {
                case 1:
                    ratestring = getString(R.string.Turn_right_90_degrees);
                    break;
                case 2:
                    ratestring = getString(R.string.Turn_right_180_degrees);
                    break;
                case 3:
                    ratestring = getString(R.string.Turn_right_270_degrees);
                    break;
            }
            map.put("labelRate", ratestring);
            map.put("labelPath", crs.getString(4));
            map.put("labelID", crs.getString(0));
        }
        crs.close();
        return map;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // New receivers are registered on each start and the same instances unregistered in
        // onStop, so the two calls stay paired across restarts.
        myReceiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("NFC_DESCOVERED");
        filter.addAction("LABEL_SURFACECREATED");
        registerReceiver(myReceiver, filter);

        // 蓝牙事件
        bluetoothReceiver = new MyBluetoothReceiver();
        // MyBluetoothReceiver is told of Bluetooth adapter state changes.
        IntentFilter counterActionFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, counterActionFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(myReceiver);
        unregisterReceiver(bluetoothReceiver);
    }

    /**
     * Fits the label into maincontentlist using the smaller scale factor, which keeps the aspect
     * ratio. For example, with an 800 × 400 px label in a 600 × 600 container, scalex is 0.75 and
     * scaley 1.5, so the scale is 0.75 and the view is 600 × 300. The container must already be
     * laid out, since a zero width gives scale 0.
     */
    Handler sHandler = new Handler() {// 用于异步通知界面刷新
        @Override
        public void handleMessage(Message msg) {
            LinearLayout mainconLayout = (LinearLayout) findViewById(R.id.maincontentlist);

            float pw = utility.MM2Px(currentLabel.lb.Width);// 标签宽度
            float ph = utility.MM2Px(currentLabel.lb.Height);// 标签高度
            float cw = mainconLayout.getWidth();
            float ch = mainconLayout.getHeight();

            float scalex = cw / pw;
            float scaley = ch / ph;
            currentLabel.lb.scale = scalex >= scaley ? scaley : scalex;

            pw = pw * currentLabel.lb.scale;
            ph = ph * currentLabel.lb.scale;

            // Each element is reset after the scale changes.
            List<element> list = currentLabel.lb.GetElements();
            for (element e : list)
                e.reset();

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams((int) pw, (int) ph);
            llcontentLayout.setLayoutParams(llParams);
            llcontentLayout.addView(currentLabel);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Index 0 holds the printer name that onPrinterConnected stores in upper case.
        String[] printinfo = Global.globalOther().printinfo;
        String pt = printinfo[0].toUpperCase();
        tv.setText(pt);
        if (currentBitmap != null) {
            imageView.setImageBitmap(currentBitmap);
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 0);
        }
    }

    /**
     * Time of the last back press that did not exit; 0 until the first key event.
     */
    long temptime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any first key sets temptime. For example, a first back press at t = 10000 gives mtime 0,
        // which fails the "> 0" test, so a toast shows and temptime resets. A press at 11500 gives
        // 1500 and exits, while one at 12500 gives 2500 and shows the toast again.
        if (temptime == 0)
            temptime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long t = System.currentTimeMillis();
            long mtime = t - temptime;
            if (mtime <= 2000 && mtime > 0) {
                // For an unsaved label, a dialog offers Save, Cancel and Give up. Save opens
                // LabelSaveActivity with request 0x61, Cancel just closes the dialog, and Give up
                // ends the process.
                if (currentLabel.lb.isNotSave) {//标签没有保存
                	AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.save_label);
                    builder.setMessage(R.string.label_change_not_save);
                    builder.setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent();
                            intent.putExtra("lid", labelId);
                            intent.putExtra("lname", labelName);
                            // LabelSaveActivity takes the label and bitmap from its static fields,
                            // not from extras.
                            LabelSaveActivity.lbLabel = currentLabel.lb;
                            LabelSaveActivity.bmpBitmap = currentBitmap;
                            intent.setClass(MainActivity.this, LabelSaveActivity.class);
                            startActivityForResult(intent, 0x61);
                        }
                    });
                    builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    builder.setNeutralButton(R.string.giveup, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                            System.exit(0);
                        }
                    });
                    builder.show();
                }
				else {
					finish();//完成
					System.exit(0);
				}
            } else {
                Toast.makeText(this, R.string.Press_another_exit, Toast.LENGTH_LONG).show();
                temptime = System.currentTimeMillis();
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 0x61 ends the app; any other result leaves it running.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x61:
                    finish();
                    System.exit(0);
                    break;
            }
        }
    }

    /**
     * Each callback that acts reposts its work through mHandler. mHandler was created with the
     * activity on the main thread, so UI and Global updates run there.
     */
    final IDzPrinter.IDzPrinterCallback mCallback = new IDzPrinter.IDzPrinterCallback() {

        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo arg0, Object arg1) {
        }

        // 发现打印机
        @Override
        public void onPrinterDiscovery(final IDzPrinter.PrinterAddress arg0, final IDzPrinter.PrinterInfo arg1) {
            final String address = arg0.macAddress;
            final String name = arg1.deviceName;
            // Discoveries are not broadcast while the printer state is Printing.
            if (!IDzPrinter.Factory.getInstance().getPrinterState().equals(IDzPrinter.PrinterState.Printing))
                mHandler.post(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("NFC_DESCOVERED");
                        intent.putExtra("device", name);
                        intent.putExtra("address", address);
                        sendBroadcast(intent);
                    }
                });
        }

        @Override
        public void onStateChange(IDzPrinter.PrinterAddress arg0, IDzPrinter.PrinterState arg1) {
            final String address = arg0.macAddress;
            // Connected and Connected2 both count as a connection. Disconnected goes to
            // onPrinterDisconnected, and other states are ignored.
            switch (arg1) {
                case Connected2:
                case Connected:
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrinterConnected(address);
                        }
                    });
                    break;
                case Disconnected:
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrinterDisconnected();
                        }
                    });
                    break;
            }
        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress arg0, Bitmap arg1, IDzPrinter.PrintProgress arg2, final Object arg3) {
            // Only Success and Failed are forwarded; arg3 travels as the failure detail.
            switch (arg2) {
                case Success:
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrintSuccess();
                        }
                    });
                    break;
                case Failed:
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrintFailed(arg3);
                        }
                    });
                    break;
                default:
                    break;
            }
        };
    };
    Handler mHandler = new Handler();
    /**
     * Set by whichever screen is printing. A message with what = 1 means success, and what = 0
     * means failure with the detail in obj. While it is null, results are dropped.
     */
    public static Handler currentPrintHandler;

    /**
     * Reads the name and address from the SDK, not from mac. It updates the header, hides the
     * dialog and stores the name in Global._pinfo and, when present, in Global._label. It also
     * replaces printinfo with {upper-case name, address, ""}, which onResume shows.
     */
    void onPrinterConnected(String mac) {
        // 用于处理打印机连接成功事件
        IDzPrinter.PrinterInfo info = IDzPrinter.Factory.getInstance().getPrinterInfo();
        tv.setText(info.deviceName);
        MyDialog2.Hide();
        Toast.makeText(AppMainActivity, R.string.Printer_connect_successfully, Toast.LENGTH_SHORT).show();

        Global._pinfo.PrintName = info.deviceName;
        if (Global._label != null)
            Global._label.Printinfo.PrintName = info.deviceName;
        Global.globalOther().printinfo = new String[]{info.deviceName.toUpperCase(), info.deviceAddress, ""};
    }

    void onPrinterDisconnected() {
        // On disconnect, the last print is marked complete and the progress dialog is hidden.
        PrintActvity.lastPrintComplete = true;
        MyDialog2.Hide();
    }

    void onPrintSuccess() {
        if (currentPrintHandler != null) {
            Message message = new Message();
            message.what = 1;
            currentPrintHandler.sendMessage(message);
        }
    }

    void onPrintFailed(Object arg3) {
        if (currentPrintHandler != null) {
            Message message = new Message();
            message.what = 0;
            message.obj = arg3;
            currentPrintHandler.sendMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        // Shuts down the printer SDK before the activity is torn down.
        IDzPrinter.Factory.getInstance().quit();
        super.onDestroy();
    }
}
