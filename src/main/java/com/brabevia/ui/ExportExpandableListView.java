/*
 * Builds every group and child row view of a two-group expandable list in the constructor, and the
 * adapter serves those cached views. The groups are SD card and the app's own storage. Each child
 * row comes from a Map holding fileName, filePath, lastModified and fileSize strings. The name
 * TextView carries the file path as its tag. The views are kept in hashtables keyed by position.
 * The adapter never inflates and ignores convertView, so each position always gets the same View
 * object. The caller's array must have a non-null row of maps for each of the two groups.
 */
package com.brabevia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevia.puty.R;

import java.util.Hashtable;
import java.util.Map;

public class ExportExpandableListView{
	
	/**
	 * Placeholder labels; the constructor replaces them with resource strings, and the array's
	 * length of two sets getGroupCount.
	 */
	String[] generalsTypes={"SD卡","微打印"};// 组列表  
    public Object[][] generals=new Object[2][];// 各组中的child列表   
	Context _context=null;
	/**
	 * parentht maps a group index to its wrapped header row; rowht maps a group index to a
	 * Hashtable from child index to wrapped child row.
	 */
	Hashtable<Object, LinearLayout> parentht=new Hashtable<Object, LinearLayout>();
	Hashtable<Object, Object> rowht=new Hashtable<Object, Object>();
	  
	public ExportExpandableListView(Context context,Object[][] genrObjects)
    {  
		generals=genrObjects;
		_context=context;
		generalsTypes=new String[]{_context.getString(R.string.sd_card2),_context.getString(R.string.main_app_name)};
        for (int i = 0; i < generalsTypes.length; i++) {  
        	LinearLayout ll=new LinearLayout(_context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			View parentv=LayoutInflater.from(_context).inflate(R.layout.export_contentwindow_parent, null);
			// The same params object is applied to the group header and to every child view below.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			parentv.setLayoutParams(params);
			ll.addView(parentv);
			TextView tv=(TextView)parentv.findViewById(R.id.textView1);
			tv.setText(generalsTypes[i]);
			TextView tvtip=(TextView)parentv.findViewById(R.id.textView2);
			// Group 0 shows a tip about reading root files only; group 1 shows one about reading a
			// directory's files.
			if (i==0) {
				tvtip.setText(R.string.read_only_root_files);
			}
			else {
				tvtip.setText(R.string.read_directory_file);
			}
			

			// Keys are autoboxed Integers; the adapter's int lookups box to equal Integers, so
			// they find these entries.
			parentht.put(i, ll);
            //填充各个组中的对象   
 
            Hashtable<Object, LinearLayout> childht=new Hashtable<Object, LinearLayout>();
            for (int k = 0; k < generals[i].length; k++) {  
            	// Only the cast to Map is checked at run time; a missing key just puts null text
            	// in that TextView.
            	Map<String, String> map=(Map<String, String>)generals[i][k];
            	ll=new LinearLayout(_context);
            	ll.setOrientation(LinearLayout.HORIZONTAL);
    			View child=LayoutInflater.from(_context).inflate(R.layout.export_contentwindow_child, null);
    			child.setLayoutParams(params);
    			ll.addView(child);
    			TextView tv2=(TextView)child.findViewById(R.id.textView1);
    			tv2.setText(map.get("fileName"));
    			// The full path rides on the name view's tag, so code handling the row can recover
    			// it from the view.
    			tv2.setTag(map.get("filePath"));
    			TextView tv3=(TextView)child.findViewById(R.id.textViewprintname);
    			tv3.setText(map.get("lastModified"));
    			TextView tv4=(TextView)child.findViewById(R.id.textView3);
    			tv4.setText(map.get("fileSize"));
    			
    			childht.put(k, ll);
            }  
            rowht.put(i, childht);

        }  	
	}


  
    /**
     * Counts come from generals and views from the hashtables, so both must describe the same
     * data; replacing generals after construction would desynchronise them.
     */
    public ExpandableListAdapter adapter=new BaseExpandableListAdapter(){  
            //重写ExpandableListAdapter中的各个方法   
  
        public Object getChild(int groupPosition, int childPosition) {  
            // Returns the raw Map for the row, not its view.
            return generals[groupPosition][childPosition];  
        }  
  
        public long getChildId(int groupPosition, int childPosition) {  
            return childPosition;  
        }  
  
        public View getChildView(int groupPosition, int childPosition,  
                boolean isLastChild, View convertView, ViewGroup parent) 
        {  
        	
        	Hashtable<Object, LinearLayout> row=((Hashtable<Object, LinearLayout>)rowht.get(groupPosition));
        	
        	LinearLayout ll=row.get(childPosition);
        	
            return ll;  
        }
        public int getChildrenCount(int groupPosition) {  
            return generals[groupPosition].length;  
        }  
  
        public Object getGroup(int groupPosition) {  
            return generalsTypes[groupPosition];  
        }  
  
        public int getGroupCount() {  
            return generalsTypes.length;  
        }  
  
        public long getGroupId(int groupPosition) {  
            return groupPosition;  
        }  
  
        public View getGroupView(int groupPosition, boolean isExpanded,  
                View convertView, ViewGroup parent) 
        {
        	LinearLayout ll=parentht.get(groupPosition);
			return ll;
        }  
  
        // Ids are plain positions; they stay stable because the rows never change after
        // construction.
        public boolean hasStableIds() {  
            return true;  
        }  
  
        public boolean isChildSelectable(int groupPosition, int childPosition) {  
            return true;  
        }  
          
    };
}
