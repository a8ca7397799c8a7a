/*
 * Makes each child of the main bottom bar act as a press-and-release button that opens a screen.
 * Each child must be a LinearLayout whose tag parses as an integer from 0 to 5. On press, the
 * child is darkened and its tag is stored in the shared static lasttag, so touches on other
 * children are ignored until that press ends. On release, the colour is restored and the screen
 * for that tag is started from MainActivity.AppMainActivity. A cancel only restores the colour.
 */
package com.brabevia.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brabevia.puty.ExportActvity;
import com.brabevia.puty.HistoryActivty;
import com.brabevia.puty.LabelActvity;
import com.brabevia.puty.MainActivity;
import com.brabevia.puty.PrintViewActvity;
import com.brabevia.puty.R;
import com.brabevia.puty.SystemActivity;
import com.brabevia.puty.TempleteActivity;

public class mainbottom {
    /**
     * Holds the tag of the child currently held down, or -1 when none is, and is shared by every
     * listener bound here.
     */
    static int lasttag=-1;
    static boolean istouchdowning=false;
    public static void mainBottomBindTouchEvent(LinearLayout ll){
        if(ll!=null){
            int len = ll.getChildCount();
            for(int i=0;i<len;i++){
                // Every child is cast without a check, so a child that is not a LinearLayout
                // throws here.
                LinearLayout cll = (LinearLayout) ll.getChildAt(i);
                if(cll!=null){
                    cll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A missing tag, or one that is not integer text, throws during the
                            // touch.
                            int tag = Integer.parseInt(v.getTag().toString());
                            // For example, while child 2 is held (lasttag=2), a touch on child 4
                            // is consumed with no colour change and no navigation.
                            if(tag!=lasttag&&lasttag!=-1){
                                return true;
                            }
                            if(event.getAction()==MotionEvent.ACTION_DOWN) {
                                lasttag=tag;
                                v.setBackgroundColor(0xFF1E8589);
                            }else if(event.getAction()==MotionEvent.ACTION_UP){
                                lasttag=-1;
                                    v.setBackgroundColor(0xFF0FAFBB);
                                    Intent intent=new Intent();
                                    // Tags outside 0 to 5 still get their colour restored, but no
                                    // screen is opened.
                                    switch(tag){
                                        case 0:
                                            // Only the tag-0 button sends the "new" action, which
                                            // tells the label screen to start a fresh label.
                                            intent.putExtra("action","new");
                                            intent.setClass(MainActivity.AppMainActivity, LabelActvity.class);
                                            MainActivity.AppMainActivity.startActivity(intent);
                                            break;
                                        case 1:
                                            intent.setClass(MainActivity.AppMainActivity, TempleteActivity.class);
                                            MainActivity.AppMainActivity.startActivity(intent);
                                            break;
                                        case 2:
                                            intent.setClass(MainActivity.AppMainActivity, HistoryActivty.class);
                                            MainActivity.AppMainActivity.startActivity(intent);
                                            break;
                                        case 3:
                                            intent.setClass(MainActivity.AppMainActivity, ExportActvity.class);
                                            MainActivity.AppMainActivity.startActivity(intent);
                                            break;
                                        case 4:
                                            // The print preview opens only when a label is
                                            // selected; otherwise a short toast shows and nothing
                                            // starts.
                                            if(MainActivity.currentLabel.lb==null){
                                                 Toast.makeText(MainActivity.AppMainActivity,R.string.did_not_select_templete,Toast.LENGTH_SHORT).show();
                                            }else{
                                                 intent.setClass(MainActivity.AppMainActivity, PrintViewActvity.class);
                                                 MainActivity.AppMainActivity.startActivity(intent);
                                            }


                                            break;
                                        case 5:
                                            intent.setClass(MainActivity.AppMainActivity, SystemActivity.class);
                                            MainActivity.AppMainActivity.startActivity(intent);
                                            break;
                                    }
                                }else if(event.getAction()==MotionEvent.ACTION_CANCEL){
                                    // Resetting here lets the next press on any child be accepted,
                                    // even though no screen opens.
                                    lasttag=-1;
                                    v.setBackgroundColor(0xFF0FAFBB);
                                }
                                // Returning true consumes every event, so the child keeps
                                // receiving the gesture through to its UP.
                                return true;
                            }
                        });
                    }
                }
            }
        }

}
