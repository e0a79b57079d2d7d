/*
 * Activity that lists the videos stored by the local cache DAO in a grid, lets the user check rows
 * in an edit mode and delete the checked ones. onStart calls dataInit, which loads rows into mData
 * on a UserAsyncTask and posts message 16 to mHandler. That message builds the adapter, registers
 * the activity with VideoDownService and calls testData, which marks in-progress rows the service
 * is not handling as ERR_DOWN in both mData and the database. The checked count lives in the
 * static Global.CHECK_NUM and edit mode in Global.PLAYRC_CBOX_VISIB; only mHandler and init() keep
 * them up to date. Deletion goes through a confirm dialog, deleteData on a background task, then
 * messages 32 and 33.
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
import com.lorrerex.android.pad.adapter.DownMangAdapter;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.interf.PlayrcCBoxListener;
import com.lorrerex.android.pad.service.VideoDownAdapterService;
import com.lorrerex.android.pad.service.VideoDownService;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.UserAsyncTask;
import com.lorrerex.android.pad.util.UserTask;
import com.lorrerex.android.pad.view.InstantAutoComplete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Passed to VideoDownService.setListener and to every DownMangAdapter it creates, so download
 * events arrive through sendMsg.
 */
public class DownManage extends BaseActivity implements PlayrcCBoxListener,AdapterView.OnItemLongClickListener{
	private GridView gridView;
	/**
	 * Stays null until message 16 or 33 builds it; the buttons that call notifyDataSetChanged sit
	 * in the edit bar, which needs edit_btn, and message 16 is what makes that visible.
	 */
	private DownMangAdapter gridViewAdapter = null;
	/***	数据集合	***/
	private List<Map<String, Object>> mData  = null;
	public Map<String, Object> isCheck_map = null;
	/**
	 * Singletons; testData reads their running state, along with the static downing_vid and queue.
	 */
	private VideoDownService instance = VideoDownService.getInstance();
	private VideoDownAdapterService service = VideoDownAdapterService.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_record);
		search_btn = (Button) findViewById(R.id.search_btn);
		search_et = (InstantAutoComplete) findViewById(R.id.search_et);
		search_btn.setOnClickListener(this);
		search_et.setOnKeyListener(keyListener);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		edit_btn = (Button) findViewById(R.id.edit_btn);
		edit_btn.setOnClickListener(this);
		clear_all_btn = (Button) findViewById(R.id.clear_all_btn);
		clear_all_btn.setOnClickListener(this);
		check_all_btn = (Button) findViewById(R.id.check_all_btn);
		check_all_btn.setOnClickListener(this);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(this);
		check_num_tv = (TextView) findViewById(R.id.check_num_tv);
		action_bar_rl = (RelativeLayout) findViewById(R.id.action_bar_rl);
		edit_action_bar_rl = (RelativeLayout) findViewById(R.id.edit_action_bar_rl);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.downman_title);
		initLogoAndSearchEvent();
		// init() must run after the action bars and edit_btn are found above, since it sets their
		// visibility and enabled state.
		init();
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Hidden on every start; message 16 shows it again only when the reload finds at least one
		// row, so an empty list never offers edit mode.
		edit_btn.setVisibility(View.GONE);
		// Reloads on each return to the foreground, so downloads changed while the activity was
		// hidden show up.
		dataInit();
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.delete_btn:
			// Global.CHECK_NUM is the count mHandler keeps; below 1 only a toast is shown and no
			// dialog opens.
			if(Global.CHECK_NUM < 1){showToast(R.string.no_num);break;}
			showDeleteDialog();
			break;
		case R.id.clear_all_btn:
			// Unchecks every row, then init() leaves edit mode and zeroes the count; the message
			// that follows refreshes the label.
			clear_all_check();
			init();
			gridViewAdapter.notifyDataSetChanged();
			sendCBoxMsg(0, Global.PLAYRC_CBOX_CLEAR_CHECK, null);
			break;
		case R.id.check_all_btn:
			check_all();
			gridViewAdapter.notifyDataSetChanged();
			// The handler then sets the count to mData.size().
			sendCBoxMsg(0, Global.PLAYRC_CBOX_ALL_CHECK, null);
			break;
		case R.id.edit_btn:
			// Enters edit mode once; edit_btn stays disabled until init() or the all-deleted
			// branch enables it again.
			if(!Global.PLAYRC_CBOX_VISIB){
				Global.PLAYRC_CBOX_VISIB = true ;
				edit_btn.setEnabled(false);
				action_bar_rl.setVisibility(View.GONE);
				edit_action_bar_rl.setVisibility(View.VISIBLE);
				//刷新
				gridViewAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化数据
	 */
	private void dataInit() {
		// getData runs off the main thread; message 16 is posted only for a non-empty list, so a
		// null or empty result leaves the grid untouched and edit_btn hidden.
		getDataTask = new UserAsyncTask(DownManage.this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params) throws Exception {
				getData();
				if (mData != null && mData.size() > 0) {
					mHandler.sendEmptyMessage(16);
				}
				return 0;
			}
			
		});
		getDataTask.execute(null);
	}
	
	
	/**
	 * 校验下载状态
	 */
	private void testData() {
		// Reconciles row status with VideoDownService after the grid is built. Each row's vid must
		// be numeric text, because Integer.valueOf parses it for the listener call.
		getDataTask = new UserAsyncTask(DownManage.this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params) throws Exception {
				//先判断VideoDownService有没有启动
				if(instance.getDownStatus()){
					/******************************************************开始******************************************************/
					//1、查询list中正在下载
					//2、查看downing_vid与当前vid比较
					//3、如果一致 忽略，否则
					//4、从队列，中遍历vid
					//5、vid存在忽略
					//6、否则从list中取到vid，修改状态值、保存到数据库、刷新
					for(int i = 0 ; i < mData.size(); i++){
						// vid and isdown are the String values getData stored for the row.
						Map<String, Object> map = mData.get(i);
						String vid = (String) map.get("vid");
						String isdown = (String) map.get("isdown");
						//正在下载
						if("65537".equals(isdown) ||
								"65538".equals(isdown)){
							// The row being downloaded right now is left as is. Example:
							// downing_vid 12 skips row "12"; row "15" is then looked up in the
							// queue.
							if(!vid.equals(String.valueOf(VideoDownService.downing_vid))){
								//从队列中查找vid
								boolean value = false;
								// Null queue entries are skipped; a match anywhere in the queue
								// keeps the row's status.
								for (VideoBean vb : VideoDownService.queue) {
									if(vb!=null && vid.equals(vb.getVid())){//在队列中找到
										value = true;
										break;
									}
								}
								//队列没有找到
								if(!value){
									//修改isdown
									map.put("isdown", VideoDownService.ERR_DOWN);
									//保存到数据库
									AppConfig.sqlCache.cacheDao.updateVideoDown(vid, String.valueOf(VideoDownService.ERR_DOWN));
									//发消息
									VideoDownService.listener.sendMsg(Integer.valueOf(vid), 0L, VideoDownService.ERR_DOWN, true);
								}
							}
						}
					}
					/******************************************************结束******************************************************/
				}else{//在下载应用处于停止状态
					// With the service stopped, every row in either listed status is marked
					// ERR_DOWN without looking at the queue.
					for(int i = 0 ; i < mData.size(); i++){
						Map<String, Object> map = mData.get(i);
						String vid = (String) map.get("vid");
						String isdown = (String) map.get("isdown");
						//等待下载,正在下载
						if("65537".equals(isdown) ||
								"65538".equals(isdown))
						{
							//修改isdown
							map.put("isdown", VideoDownService.ERR_DOWN);
							//保存到数据库
							AppConfig.sqlCache.cacheDao.updateVideoDown(vid, String.valueOf(VideoDownService.ERR_DOWN));
							//发消息
							VideoDownService.listener.sendMsg(Integer.valueOf(vid), 0L, VideoDownService.ERR_DOWN, true);
						}
					}
				}
				return 0;
			}
			
		});
		getDataTask.execute(null);
	}
	
	/**
	 * 删除数据
	 */
	private void deleteData() {
		// Message 32 shows the progress dialog before deleting, and 33 reloads and rebuilds the
		// grid afterwards, on the main thread that reads mData. Every checked row is deleted, not
		// only a long-pressed one.
		getDataTask = new UserAsyncTask(DownManage.this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params) throws Exception {
				mHandler.sendEmptyMessage(32);
				// Every row has an ischeck Boolean from getData, so the cast never meets null.
				for(int i = 0 ; i < mData.size(); i++){
					//表示选中
					if((Boolean) mData.get(i).get("ischeck")){
						VideoBean videoBean = new VideoBean();
						videoBean.setVid((String)mData.get(i).get("vid"));
						// Only vid and videoPath are set; these are all deleteVideoDown receives.
						videoBean.setVideoPath((String)mData.get(i).get("videoPath"));
						//逐个删除
						AppConfig.sqlCache.cacheDao.deleteVideoDown(videoBean);
					}
				}
				mHandler.sendEmptyMessage(33);
				
				return 0;
			}
		});
		getDataTask.execute(null);
	}
	
	/**
	 * 从数据库中获取数据
	 */
	private void getData() {
		// mData is replaced only when the DAO returns a list; on null the previous mData, or null,
		// stays.
		List<VideoBean> list = AppConfig.sqlCache.cacheDao.getVideoDownData();
		if (list != null) {
			mData = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				VideoBean vdBean = list.get(i);//从缓存取数据
				// Each reload starts with every row unchecked and tag equal to its index.
				map.put("ischeck",false);
				map.put("tag", i);
				map.put("vid", vdBean.getVid());
				map.put("introduce", vdBean.getIntroduce());
				map.put("title", vdBean.getSubject());
				map.put("user", vdBean.getUser_id());
				map.put("num", vdBean.getTimes());
				String imgUrl = vdBean.getImg();
				// fileName and eTag are both the decimal String.hashCode of the image URL, e.g. a
				// hash of -123 gives "-123".
				String eTag = "" + imgUrl.hashCode();
				map.put("fileName", eTag);
				map.put("eTag", eTag);
				map.put("imgUrl", imgUrl);
				map.put("videoPath", vdBean.getVideoPath());
				map.put("isdown", vdBean.getIsdown());
				map.put("filesize", vdBean.getFilesize());
				map.put("compeleteSize", vdBean.getCompeleteSize());
				mData.add(map);
			}
		}
	}
	
	/**
	 * 恢复设初始值
	 */
	private void init(){
		// Resets edit mode and the count, and shows the normal action bar.
		Global.PLAYRC_CBOX_VISIB = false ;
		action_bar_rl.setVisibility(View.VISIBLE);
		edit_action_bar_rl.setVisibility(View.GONE);
		edit_btn.setEnabled(true);
		Global.CHECK_NUM = 0;
	}
	
	/**
	 * 清空选中
	 */
	private void clear_all_check(){
		Map<String, Object> map = null;
		// Changes the row maps in place inside mData; callers then call notifyDataSetChanged.
		for(int i = 0 ; i < mData.size(); i++){
			map = new HashMap<String, Object>();
			map = mData.get(i);
			map.put("ischeck", false);
		}
	}
	
	/**
	 * 全选
	 */
	private void check_all(){
		Map<String, Object> map = null;
		for(int i = 0 ; i < mData.size(); i++){
			map = new HashMap<String, Object>();
			map = mData.get(i);
			map.put("ischeck", true);
		}
	}
	
	/**
	 * 已选多少条
	 * @return
	 */
	private int getCheckNum(){
		// Recounts from scratch and stores the result in Global.CHECK_NUM, e.g. five rows with two
		// checked give 2.
		Global.CHECK_NUM = 0 ;
		Map<String, Object> map = null;
		for(int i = 0 ; i < mData.size(); i++){
			map = new HashMap<String, Object>();
			map = mData.get(i);
			if((Boolean) map.get("ischeck")){
				++Global.CHECK_NUM;
			}
		}
		return Global.CHECK_NUM;
	}
	
	/**
	 * 发异步线程消息更新ui,用于所有CheckBox的监听
	 */
	public void sendCBoxMsg(int arg, int msg, Object obj) {
		// The arg parameter is not copied into the message, so arg1 is 0 and a PLAYRC_CBOX_CLICK
		// sent here takes the recount branch.
		Message msg_h = mHandler.obtainMessage();
		msg_h.what = msg;
		msg_h.obj = obj;
		mHandler.sendMessage(msg_h);
	}
	
	/**
	 * Created on the main thread when the activity is built, so every case runs there even when
	 * background tasks post the message.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Global.PLAYRC_CBOX_CLICK:
				DebugLog.i("check click", ""+msg.obj);
				//手动选择
				if(msg.arg1 == 0){
					Global.CHECK_NUM = getCheckNum();
				}else{
					boolean b = (Boolean) msg.obj;
					if(b){
						++Global.CHECK_NUM;
					}else{
						--Global.CHECK_NUM;
					}
				}
				check_num_tv.setText("已选择"+Global.CHECK_NUM+"条");
				break;
			case Global.PLAYRC_CBOX_CLEAR_CHECK:
				Global.CHECK_NUM = 0;
				check_num_tv.setText("已选择"+Global.CHECK_NUM+"条");
				break;
			case Global.PLAYRC_CBOX_ALL_CHECK:
				Global.CHECK_NUM = mData.size();
				check_num_tv.setText("已选择"+Global.CHECK_NUM+"条");
				break;
			// Only redraws the grid with the current rows.
			case 257:
				gridViewAdapter.notifyDataSetChanged();
				break;
			case 16 :
				// Each load builds a new adapter over the freshly loaded mData.
				gridViewAdapter = new DownMangAdapter(DownManage.this, mData,gridView,DownManage.this);
				gridView.setAdapter(gridViewAdapter);
				edit_btn.setVisibility(View.VISIBLE);
				// The reloaded rows are all unchecked, so the count goes back to 0.
				sendEmptyMessage(Global.PLAYRC_CBOX_CLEAR_CHECK);
				//设置监听
				instance.setListener(DownManage.this);
				testData();
				break;
			case 32:
				// pd is the progress dialog from BaseActivity; message 33 dismisses it.
				pd.setMessage(getString(R.string.mang_data));
				pd.show();
				break;
			case 33:
				pd.dismiss();
				//清空集合
				mData.clear();
				// If the reload then gets null from the DAO, mData stays null and the all-deleted
				// branch below is taken.
				mData = null;
				//从数据库中重新获取
				getData();
				// The reloaded rows are all unchecked, so the count goes back to 0.
				Global.CHECK_NUM = 0;
				if (mData != null && mData.size() >= 1) {
					gridViewAdapter = new DownMangAdapter(DownManage.this, mData,gridView,DownManage.this);
					gridView.setAdapter(gridViewAdapter);
				}else{//全部删除
					// Same reset as init(), but the edit button is hidden and the grid emptied.
					gridView.setAdapter(null);
					Global.PLAYRC_CBOX_VISIB = false ;
					action_bar_rl.setVisibility(View.VISIBLE);
					edit_action_bar_rl.setVisibility(View.GONE);
					edit_btn.setEnabled(true);
					Global.CHECK_NUM = 0;
					edit_btn.setVisibility(View.GONE);
				}
				check_num_tv.setText("已选择"+ Global.CHECK_NUM+"条");
				break;
			// 1 shows and 3 hides the BaseActivity progress; 2 hides both it and pd.
			case 1:
				showProgress();
				break;
			case 3:
				dismissProgress();
				break;
			case 2:
				dismissProgress();
				pd.dismiss();
				break;
			default:
				// Any other code only refreshes the label from the current count.
				check_num_tv.setText("已选择"+ Global.CHECK_NUM+"条");
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		case R.id.gridview://网格
			// Plays the tapped row with its stored title, counts and local videoPath.
			Intent mIntent = new Intent(this, PlayVideoFullActivity.class);
			mIntent.putExtra("flvid", (String) mData.get(position).get("vid"));
			mIntent.putExtra("introduce", (String) mData.get(position).get("introduce"));
			mIntent.putExtra("times", (String) mData.get(position).get("num"));
			mIntent.putExtra("title", (String) mData.get(position).get("title"));
			mIntent.putExtra("activity", "DownManage");
			mIntent.putExtra("videoPath", (String) mData.get(position).get("videoPath"));
			startActivity(mIntent);
			break;
		}
	}

	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
		boolean flag = false;
		switch (parent.getId()) {
		case R.id.gridview:
			DebugLog.i("arg2", ""+position);
			// The pressed row is checked before asking; cancelling gives it back the check it had,
			// which put returns. Returning true consumes the press, so no item click follows.
			Object ischeck = mData.get(position).put("ischeck", true);
			showDeleteDialog(position, ischeck);
			flag = true;
			break;
		}
		return flag;
	}
	
	/**
	 * 
	 * 长按显示对话框
	 */
	private void showDeleteDialog(final int id, final Object ischeck) {
		// Both the cancel button and back or outside touch restore the row's previous ischeck;
		// confirm deletes the checked rows.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.common_delete)
		.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mData.get(id).put("ischeck", ischeck);
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {//返回键或点外面
				mData.get(id).put("ischeck", ischeck);
			}
		})
		.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteData();
			}
		})
		.show();
	}
	
	/**
	 * 
	 * 删除选中项的确认对话框
	 */
	private void showDeleteDialog() {
		// Nothing is changed before asking, so cancel has nothing to undo; onClick only opens this
		// dialog when the count is at least 1.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.common_delete)
		.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteData();
			}
		})
		.show();
	}

	@Override
	public void sendMsg(int type, long progress,int msg, Object obj) {
		// Forwards download events to VideoDownAdapterService; any exception there is printed and
		// never reaches the caller.
		DebugLog.i("DownManage=>arg2", progress+"--"+msg);
		try {
			service.downListener(type,progress,msg, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
