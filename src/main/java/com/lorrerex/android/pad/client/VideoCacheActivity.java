/*
 * Shows the locally cached videos in a grid, opens the matching screen when one is tapped, and
 * deletes cached entries. A background task turns the cache DAO's rows into maps in mData. On the
 * main thread, mHandler then builds the adapter and keeps the shared Global.CHECK_NUM and its
 * label in step as the adapter and buttons send checkbox messages. The edit button turns on
 * Global.PLAYRC_CBOX_VISIB and swaps the action bars. Delete, from the button or a long press,
 * removes every row whose "ischeck" is true, and message 33 reloads. Rows must be loaded before
 * the check or clear buttons run, since they walk mData.
 */
package com.lorrerex.android.pad.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.adapter.PlayrcGridViewAdapter;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.interf.PlayrcCBoxListener;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.UserAsyncTask;
import com.lorrerex.android.pad.util.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCacheActivity extends BaseActivity implements
		PlayrcCBoxListener, AdapterView.OnItemLongClickListener {

	private GridView gridView;
	
	private PlayrcGridViewAdapter gridViewAdapter = null;
	
	/**
	 * One map per cached video, with keys set in getData; "ischeck" holds the row's checkbox state
	 * and is what delete, the count and the dialogs read and write.
	 */
	private List<Map<String, Object>> mData = null;
	
	public Map<String, Object> isCheck_map = null;
	
	/**
	 * Created on the main thread, so background tasks post numbered messages here instead of
	 * touching views themselves.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Sent only when a load returns rows. The adapter is rebuilt because getData replaces
			// mData with a new list object. Its rows are all unchecked, so the count goes back to 0.
			case 16:
				gridViewAdapter = new PlayrcGridViewAdapter(VideoCacheActivity.this, mData, gridView, VideoCacheActivity.this);
				gridView.setAdapter(gridViewAdapter);
				edit_btn.setVisibility(View.VISIBLE);
				sendEmptyMessage(Global.PLAYRC_CBOX_CLEAR_CHECK);
				break;
			case Global.PLAYRC_CBOX_CLICK:
				DebugLog.i("check click", ""+msg.obj);
				// sendCBoxMsg never sets arg1, so its CLICK messages arrive with 0 and recount
				// every row; a nonzero arg1 steps the count by one from the Boolean in obj, e.g. 2
				// checked plus a true click gives 3.
				if(msg.arg1 == 0){
					Global.CHECK_NUM = getCheckNum();
				}else{
					boolean b = (Boolean)msg.obj;
					if(b){
						Global.CHECK_NUM++;
					}else{
						Global.CHECK_NUM--;
					}
				}
				check_num_tv.setText("已选择"+Global.CHECK_NUM+"条");
				break;
				
			case Global.PLAYRC_CBOX_ALL_CHECK:
				// check_all has just marked every row, so the count is the size, e.g. 7 rows give
				// 7.
				Global.CHECK_NUM = mData.size();
				check_num_tv.setText("已选择"+Global.CHECK_NUM+"条");
				break;
			case Global.PLAYRC_CBOX_CLEAR_CHECK:
				Global.CHECK_NUM = 0;
				check_num_tv.setText("已选择"+Global.CHECK_NUM+"条");
				break;
			case 1:
				showProgress();
				break;
			case 2:
				dismissProgress();
				// Besides the shared progress indicator, also closes pd, the dialog message 32
				// opened.
				pd.dismiss();
				break;
			case 3:
				dismissProgress();
				break;
			case 32:
				// Posted by deleteData before its loop, so this dialog is up while rows are
				// deleted; message 33 closes it.
				pd.setMessage(getString(R.string.mang_data));
				pd.show();
				break;
			// Sent after a delete; the reload here, on the main thread, makes mData a new list while
			// no view reads the old one. An empty or null result becomes an empty list, leaves edit
			// mode through the clear-all path and hides the edit button; otherwise nothing is checked
			// any more and the count goes back to 0.
			case 33:
				pd.dismiss();
				mData.clear();
				mData = null;
				getData();
				if(mData == null || mData.size() < 1){
					mData = new ArrayList<Map<String, Object>>();
					onClick(clear_all_btn);
					edit_btn.setVisibility(View.GONE);
				}else{
					gridViewAdapter = new PlayrcGridViewAdapter(VideoCacheActivity.this, mData, gridView, VideoCacheActivity.this);
					gridView.setAdapter(gridViewAdapter);
					sendEmptyMessage(Global.PLAYRC_CBOX_CLEAR_CHECK);
				}
				break;
			// Any other code just redraws the label from the current count.
			default:
				check_num_tv.setText("已选择"+Global.CHECK_NUM+"条");
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_record);
		
		search_btn = (Button)findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		search_et.setOnKeyListener(keyListener);
		back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		edit_btn = (Button)findViewById(R.id.edit_btn);
		edit_btn.setOnClickListener(this);
		clear_all_btn = (Button)findViewById(R.id.clear_all_btn);
		clear_all_btn.setOnClickListener(this);
		check_all_btn = (Button)findViewById(R.id.check_all_btn);
		check_all_btn.setOnClickListener(this);
		delete_btn = (Button)findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);
		check_num_tv = (TextView)findViewById(R.id.check_num_tv);
		action_bar_rl = (RelativeLayout)findViewById(R.id.action_bar_rl);
		edit_action_bar_rl = (RelativeLayout)findViewById(R.id.edit_action_bar_rl);
		
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(R.string.mycoll_title);
		initLogoAndSearchEvent();
		
		// Runs before any data exists; it only resets edit mode and the count and touches no rows.
		init();
		
		gridView = (GridView)findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Hidden on each start; it comes back only when message 16 reports rows, so an empty cache
		// leaves no way into edit mode.
		edit_btn.setVisibility(View.GONE);
		// Reloads every time the screen becomes visible again, so coming back from a list or
		// player screen picks up cache changes.
		dataInit();
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own buttons first; the switch adds this screen's ones.
		super.onClick(v);
		switch(v.getId()){
		case R.id.delete_btn:
			// A long press checks a row without changing CHECK_NUM, so this guard sees only the
			// count kept by checkbox messages.
			if(Global.CHECK_NUM < 1){
				showToast(R.string.no_num);
			}else{
				showDeleteDialog();
			}
			break;
		case R.id.clear_all_btn:
			// Order matters: rows are unchecked, then init ends edit mode and zeroes the count,
			// then the grid redraws and CLEAR_CHECK refreshes the label.
			clear_all_check();
			init();
			gridViewAdapter.notifyDataSetChanged();
			sendCBoxMsg(0, Global.PLAYRC_CBOX_CLEAR_CHECK, null);
			break;
		case R.id.check_all_btn:
			// Marks every row and redraws, then ALL_CHECK sets the count to the row count.
			check_all();
			gridViewAdapter.notifyDataSetChanged();
			sendCBoxMsg(0, Global.PLAYRC_CBOX_ALL_CHECK, null);
			break;
		case R.id.edit_btn:
			// Acts only when not already editing; the disabled button blocks a second press until
			// init re-enables it on clear-all.
			if(!Global.PLAYRC_CBOX_VISIB){
				Global.PLAYRC_CBOX_VISIB = true;
				edit_btn.setEnabled(false);
				action_bar_rl.setVisibility(View.GONE);
				edit_action_bar_rl.setVisibility(View.VISIBLE);
				gridViewAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	private void dataInit(){
		// A new task for each load; getDataTask is shared with deleteData and holds whichever
		// started last.
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params)
					throws Exception {
				// mData is filled here, off the main thread. View work waits for message 16, which
				// is posted only when rows came back, so an empty cache leaves the grid and edit
				// button as they were.
				getData();
				if(mData != null && mData.size()>0){
					mHandler.sendEmptyMessage(16);
				}
				return 0;
			}
		});
		getDataTask.execute(null);
	}
	
	/**
	 * Runs off the main thread and deletes every checked row, not just the last one picked; message
	 * 33 then reloads on the main thread, where the grid reads mData. It sets mData to null first,
	 * so if the DAO returns null it stays null, and becomes an empty list there.
	 */
	private void deleteData(){
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params)
					throws Exception {
				// Shows pd before any row is deleted.
				mHandler.sendEmptyMessage(32);
				String vid;
				for(int i=0; i<mData.size(); i++){
					// Every row from getData has a Boolean "ischeck", and the dialogs put back the
					// Boolean they took out, so this cast holds.
					if((Boolean)mData.get(i).get("ischeck")){
						vid = (String)mData.get(i).get("vid");
						AppConfig.sqlCache.cacheDao.deleteVideoCache(vid);
					}
				}
				
				mHandler.sendEmptyMessage(33);
				return 0;
			}
		});
		getDataTask.execute(null);
	}
	
	/**
	 * 数据初始化
	 */
	private void init(){
		// Leaves edit mode: the flag hides the checkboxes, the normal action bar returns, the edit
		// button is usable again and the count is 0. Row checks are not touched; clear-all
		// unchecks them first.
		Global.PLAYRC_CBOX_VISIB = false;
		action_bar_rl.setVisibility(View.VISIBLE);
		edit_action_bar_rl.setVisibility(View.GONE);
		edit_btn.setEnabled(true);
		Global.CHECK_NUM = 0;
	}
	
	/**
	 * 获取本地数据
	 */
	private void getData(){
		// A null result leaves mData as it was; an empty list gives an empty mData.
		List<VideoBean> list = AppConfig.sqlCache.cacheDao.getVideoCacheData();
		if(list != null){
			mData = new ArrayList<Map<String, Object>>();
			for(int i=0; i<list.size(); i++){
				Map<String, Object> map = new HashMap<String, Object>();
				VideoBean vdBean = list.get(i);
				map.put("ischeck", false);
				// "tag" is the row's index in this load, e.g. the third video gets 2.
				map.put("tag", i);
				map.put("vid", vdBean.getVid());
				map.put("class1", vdBean.getClass1());
				map.put("introduce", vdBean.getIntroduce());
				map.put("title", vdBean.getSubject());
				map.put("user", vdBean.getUser_id());
				map.put("num", vdBean.getTimes());
				String imgUrl = vdBean.getImg();
				// The decimal text of the URL's hashCode serves as both file name and eTag, so the
				// same URL always maps to the same name; a negative hash keeps its minus sign.
				String eTag = "" + imgUrl.hashCode();
				map.put("fileName", eTag);
				map.put("eTag", eTag);
				map.put("imgUrl", imgUrl);
				mData.add(map);
			}
		}
	}
	
	/**
	 * 取消所有check按钮选中状态
	 */
	private void clear_all_check(){
		for(int i=0;i<mData.size();i++){
			Map<String, Object> checkMap = new HashMap<String, Object>();
			// Edits the row map in mData in place; the callers then redraw with
			// notifyDataSetChanged.
			checkMap = mData.get(i);
			checkMap.put("ischeck", false);
		}
	}
	
	/**
	 * 所有check按钮选中
	 */
	private void check_all(){
		for(int i=0;i<mData.size();i++){
			Map<String, Object> checkMap = new HashMap<String, Object>();
			// Same in-place edit as clear_all_check, marking every row checked.
			checkMap = mData.get(i);
			checkMap.put("ischeck", true);
		}
	}
	
	private int getCheckNum(){
		// Writes the shared count as it goes and returns it, e.g. rows checked true, false, true
		// give 2.
		Global.CHECK_NUM = 0;
		for(int i=0;i<mData.size();i++){
			if((Boolean)mData.get(i).get("ischeck")){
				Global.CHECK_NUM ++;
			}
		}
		return Global.CHECK_NUM;
	}

	@Override
	public void sendCBoxMsg(int GRIDVIEW_POSITION, int msgType, Object o){
		// Only msgType and o are carried; arg1 stays 0, which the CLICK case reads as a request to
		// recount.
		Message mMsg = mHandler.obtainMessage();
		mMsg.what = msgType;
		mMsg.obj = o;
		mHandler.sendMessage(mMsg);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		case R.id.gridview:
			// class1 picks the screen. "m", "t" and "v" open list screens keyed by "mid"; any
			// other value, null included, plays the video directly with its id as "flvid". Each
			// one passes "VideoCache" under "activity".
			String type = (String)mData.get(position).get("class1");
			if("m".equals(type)){
				Intent mIntent = new Intent(this,MVListActivity.class);
				mIntent.putExtra("mid",(String)mData.get(position).get("vid"));
				mIntent.putExtra("title",(String)mData.get(position).get("title"));
				mIntent.putExtra("activity", "VideoCache");
				startActivity(mIntent);
			}else if("t".equals(type)){
				Intent mIntent = new Intent(this,TVListActivity.class);
				mIntent.putExtra("mid",(String)mData.get(position).get("vid"));
				mIntent.putExtra("title",(String)mData.get(position).get("title"));
				mIntent.putExtra("activity", "VideoCache");
				startActivity(mIntent);
			}else if("v".equals(type)){
				Intent mIntent = new Intent(this,VVListActivity.class);
				mIntent.putExtra("mid",(String)mData.get(position).get("vid"));
				mIntent.putExtra("title",(String)mData.get(position).get("title"));
				mIntent.putExtra("activity", "VideoCache");
				startActivity(mIntent);
			}else{
				Intent mIntent = new Intent(this,PlayVideoFullActivity.class);
				mIntent.putExtra("flvid",(String)mData.get(position).get("vid"));
				mIntent.putExtra("introduce",(String)mData.get(position).get("introduce"));
				// "num" holds the bean's times value and is passed on as "times".
				mIntent.putExtra("times",(String)mData.get(position).get("num"));
				mIntent.putExtra("title",(String)mData.get(position).get("title"));
				mIntent.putExtra("activity", "VideoCache");
				startActivity(mIntent);
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning true for the grid consumes the press, so no item click and no screen launch
		// follow it.
		boolean isHandle = false;
		switch (parent.getId()) {
		case R.id.gridview:
			isHandle = true;
			DebugLog.i("arg2", ""+position);
			// Marked before the dialog so that deleteData picks this row up. Rows checked earlier
			// are deleted too. put gives back the row's earlier check, for a cancel to restore.
			Object ischeck = mData.get(position).put("ischeck", true);
			showDeleteDialog(position, ischeck);
			break;
		}
		return isHandle;
	}

	/**
	 * id is the row's position in mData; confirm deletes every checked row, this one included.
	 */
	private void showDeleteDialog(final int id, final Object ischeck){
		new AlertDialog.Builder(this)
		.setMessage(R.string.common_delete)
		.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only gives the long-pressed row back its earlier check.
				mData.get(id).put("ischeck", ischeck);
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// So do back and a touch outside.
				mData.get(id).put("ischeck", ischeck);
			}
		})
		.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteData();
			}
		})
		.show();
	}
	
	/**
	 * Reached from the delete button once the count is at least 1; cancel leaves all checks as
	 * they were.
	 */
	private void showDeleteDialog(){
		new AlertDialog.Builder(this)
		.setMessage(R.string.common_delete)
		.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteData();
			}
		})
		.show();
	}
}
