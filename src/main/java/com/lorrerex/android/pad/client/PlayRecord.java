/*
 * Lists the locally cached play records in a grid, opens a record's video on tap, and lets the
 * user check records and delete them from the cache. Loading and deleting run on a UserAsyncTask
 * and report back to mHandler with numbered messages. mHandler then builds the adapter, shows the
 * progress dialog and refreshes the count label on the main thread. mData holds one map per record
 * and is the list the adapter is built from, so grid positions index it directly. The selection
 * count and the checkbox mode live in the static Global.CHECK_NUM and Global.PLAYRC_CBOX_VISIB,
 * which the click handlers and mHandler keep in step.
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
import com.lorrerex.android.pad.view.InstantAutoComplete;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each PlayrcGridViewAdapter is given this activity as its PlayrcCBoxListener, and sendCBoxMsg
 * turns such a call into a message on mHandler.
 */
public class PlayRecord extends BaseActivity implements PlayrcCBoxListener,
		AdapterView.OnItemLongClickListener {

	private GridView gridView;

	private PlayrcGridViewAdapter gridViewAdapter = null;

	/**
	 * One map per record, built by getData with the keys ischeck (a Boolean, starting false), tag,
	 * vid, introduce, title, user, num, fileName, eTag and imgUrl. It stays null until a load gets
	 * a list from the DAO.
	 */
	private List<Map<String, Object>> mData = null;

	/* 是否选中 */
	public Map<String, Object> isCheck_map = null;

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
		title_tv.setText(R.string.playrc_title);

		// init needs the action bars and edit_btn found above, so it must come after them; it
		// starts the page in normal mode with a zero count.
		init();
		initLogoAndSearchEvent();

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// edit_btn stays hidden until message 16 shows it, so edit mode, check-all and clear-all
		// can only be reached once a non-empty list is in mData. dataInit runs on every start, so
		// coming back from the player reloads the records.
		edit_btn.setVisibility(View.GONE);
		dataInit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.delete_btn:
			// With a count below 1 the dialog is not shown and nothing is deleted.
			if (Global.CHECK_NUM < 1) {
				showToast(R.string.no_num);
			} else {
				showDeleteDialog();
			}
			break;
		case R.id.clear_all_btn:
			// Unchecks every record, then init leaves edit mode and zeroes the count;
			// notifyDataSetChanged redraws the grid, and the message updates the label.
			clear_all_check();
			init();
			gridViewAdapter.notifyDataSetChanged();
			sendCBoxMsg(0, Global.PLAYRC_CBOX_CLEAR_CHECK, null);
			break;
		case R.id.check_all_btn:
			// Marks every record; the ALL_CHECK message then sets the count to mData.size(), so 7
			// records gives 已选择7条.
			check_all();
			gridViewAdapter.notifyDataSetChanged();
			sendCBoxMsg(0, Global.PLAYRC_CBOX_ALL_CHECK, null);
			break;

		case R.id.edit_btn:
			// Edit mode swaps the normal bar for the edit bar and disables edit_btn until init or
			// an emptied list after a delete turns it back on.
			if (!Global.PLAYRC_CBOX_VISIB) {
				Global.PLAYRC_CBOX_VISIB = true;
				edit_btn.setEnabled(false);
				action_bar_rl.setVisibility(View.GONE);
				edit_action_bar_rl.setVisibility(View.VISIBLE);
				gridViewAdapter.notifyDataSetChanged();
			}
			break;

		}
	}

	private void dataInit() {
		// getData runs off the main thread. Message 16 is sent only for a non-empty list, so an
		// empty or null result leaves the grid and the hidden edit button as they were.
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				getData();

				if (mData == null || mData.size() <= 0) {
				} else {
					mHandler.sendEmptyMessage(16);
				}

				return 0;
			}
		});
		getDataTask.execute(null);

	}

	private void deleteData() {
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// Message 32 shows the progress dialog before the deletes start; message 33 reloads
				// on the main thread, which reads mData, and closes it.
				mHandler.sendEmptyMessage(32);

				// Every record whose flag is true is deleted by its vid, so the long-press path
				// and the delete-button path share this loop.
				for (int i = 0; i < mData.size(); i++) {
					if ((Boolean) mData.get(i).get("ischeck")) {
						AppConfig.sqlCache.cacheDao.deletePlayRecord(
								(String) mData.get(i).get("vid"));
					}

				}
				mHandler.sendEmptyMessage(33);
				return 0;
			}
		});
		getDataTask.execute(null);

	}

	private void getData() {
		// mData is replaced only when the DAO returns a list; on null the old value stays, which
		// after message 33 is null.
		List<VideoBean> list = AppConfig.sqlCache.cacheDao.getPlayRecordData();
		if (list != null) {
			mData = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				VideoBean vdBean = list.get(i);
				map.put("ischeck", false);
				map.put("tag", i);
				map.put("vid", vdBean.getVid());
				map.put("introduce", vdBean.getIntroduce());
				map.put("title", vdBean.getSubject());
				map.put("user", vdBean.getUser_id());
				map.put("num", vdBean.getTimes());
				String imgUrl = vdBean.getImg();
				// The image URL's hashCode as a decimal string, which may be negative, is used
				// both as the file name and as the eTag.
				String eTag = imgUrl.hashCode() + "";
				map.put("fileName", eTag);
				map.put("eTag", eTag);
				map.put("imgUrl", imgUrl);
				mData.add(map);
			}
		}
	}

	private void init() {
		Global.PLAYRC_CBOX_VISIB = false;
		action_bar_rl.setVisibility(View.VISIBLE);
		edit_action_bar_rl.setVisibility(View.GONE);
		edit_btn.setEnabled(true);
		Global.CHECK_NUM = 0;
	}

	private void clear_all_check() {
		for (int i = 0; i < mData.size(); i++) {
			Map<String, Object> map = mData.get(i);
			map.put("ischeck", false);
		}
	}

	private void check_all() {
		for (int i = 0; i < mData.size(); i++) {
			Map<String, Object> map = mData.get(i);
			map.put("ischeck", true);
		}
	}

	private int getCheckNum() {
		// Recounts from the flags rather than from earlier increments: two true flags among five
		// maps gives 2. It writes Global.CHECK_NUM as well as returning it.
		Global.CHECK_NUM = 0;
		for (int i = 0; i < mData.size(); i++) {
			if ((Boolean) mData.get(i).get("ischeck")) {
				Global.CHECK_NUM++;
			}
		}
		return Global.CHECK_NUM;
	}

	@Override
	public void sendCBoxMsg(int arg1, int msg, Object o) {
		// The arg1 parameter is not copied into the message, so arg1 keeps the 0 from
		// obtainMessage, and a PLAYRC_CBOX_CLICK sent from here takes the recount branch.
		Message mMsg = mHandler.obtainMessage();
		mMsg.what = msg;
		mMsg.obj = o;
		mHandler.sendMessage(mMsg);
	}

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0x0002:
				dismissProgress();
				pd.dismiss();
				break;
			case Global.PLAYRC_CBOX_CLICK:
				DebugLog.i("check click", msg.obj + "");
				// An arg1 of 0 recounts all flags. Any other arg1 moves the count by one using the
				// Boolean in obj: true adds one and false subtracts one.
				if (msg.arg1 == 0) {
					Global.CHECK_NUM = getCheckNum();
				} else {
					/* 数量加一或减一 */
					boolean b = (Boolean) msg.obj;
					if (b) {
						Global.CHECK_NUM += 1;
					} else {
						Global.CHECK_NUM -= 1;
					}
				}
				check_num_tv.setText("已选择" + Global.CHECK_NUM + "条");
				break;
			case Global.PLAYRC_CBOX_ALL_CHECK:

				// Relies on check_all having just set every flag, so the count equals the list
				// size.
				Global.CHECK_NUM = mData.size();
				check_num_tv.setText("已选择" + Global.CHECK_NUM + "条");
				break;
			case Global.PLAYRC_CBOX_CLEAR_CHECK:
				Global.CHECK_NUM = 0;
				check_num_tv.setText("已选择" + Global.CHECK_NUM + "条");
				break;
			case 16:
				// Runs on the main thread after dataInit's task found records, and builds a new
				// adapter over the freshly loaded mData.
				gridViewAdapter = new PlayrcGridViewAdapter(PlayRecord.this,
						mData, gridView, PlayRecord.this);
				gridView.setAdapter(gridViewAdapter);

				edit_btn.setVisibility(View.VISIBLE);
				// The reloaded records are all unchecked, so the count goes back to 0.
				sendEmptyMessage(Global.PLAYRC_CBOX_CLEAR_CHECK);
				break;
			case 32:
				pd.setMessage(getString(R.string.mang_data));
				pd.show();
				break;
			case 33:
				// Deletion has finished. getData here runs the DAO query again on the main thread,
				// and the rebuilt maps all start unchecked, so the count restarts at 0.
				pd.dismiss();
				mData.clear();
				mData = null;
				getData();
				Global.CHECK_NUM = 0;
				// After deleting the last record, the page empties the grid, returns to normal
				// mode and hides the edit button, usable again once records come back.
				if (mData == null || mData.size() < 1) {
					gridView.setAdapter(null);
					Global.PLAYRC_CBOX_VISIB = false;
					action_bar_rl.setVisibility(View.VISIBLE);
					edit_action_bar_rl.setVisibility(View.GONE);
					edit_btn.setEnabled(true);
					edit_btn.setVisibility(View.GONE);
				} else {
					gridViewAdapter = new PlayrcGridViewAdapter(
							PlayRecord.this, mData, gridView, PlayRecord.this);
					gridView.setAdapter(gridViewAdapter);
				}
				check_num_tv.setText("已选择" + Global.CHECK_NUM + "条");
				break;
			case 3:
				dismissProgress();
				break;
			case 1:
				showProgress();
				break;
			default:
				// Any other message code only refreshes the label from Global.CHECK_NUM.
				check_num_tv.setText("已选择" + Global.CHECK_NUM + "条");
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		switch (arg0.getId()) {
		case R.id.gridview:
			Intent mIntent = new Intent(this, PlayVideoFullActivity.class);
			// arg2 indexes mData directly because the adapter was built from the same list; the
			// record's vid, introduce, num and title go to the player as extras.
			mIntent.putExtra("flvid", (String) mData.get(arg2).get("vid"));
			mIntent.putExtra("introduce",
					(String) mData.get(arg2).get("introduce"));
			mIntent.putExtra("times", (String) mData.get(arg2).get("num"));
			mIntent.putExtra("title", (String) mData.get(arg2).get("title"));
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		switch (arg0.getId()) {
		case R.id.gridview:
			DebugLog.i("arg2", arg2 + "");
			// Marked checked before the dialog so deleteData() removes this item; any items
			// already checked are removed with it. put returns the item's earlier check.
			Object ischeck = mData.get(arg2).put("ischeck", true);
			showDeleteDialog(arg2, ischeck);

			return true;
		}

		// Long presses on any view other than the grid are not consumed.
		return false;
	}

	/**
	 * Cancel, back or a touch outside gives the long-pressed item back its earlier check, so the
	 * mark does not carry into a later delete.
	 */
	private void showDeleteDialog(final int id, final Object ischeck) {
		new AlertDialog.Builder(PlayRecord.this)
				.setMessage(R.string.common_delete)
				.setNegativeButton(R.string.common_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Map<String, Object> map = mData.get(id);
								map.put("ischeck", ischeck);
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								mData.get(id).put("ischeck", ischeck);
							}
						})
				.setPositiveButton(R.string.common_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteData();
							}
						}).show();
	}

	/**
	 * Shown from the delete button once at least one record is checked. Cancel keeps every check,
	 * and confirm deletes all checked records through deleteData.
	 */
	private void showDeleteDialog() {
		new AlertDialog.Builder(PlayRecord.this)
				.setMessage(R.string.common_delete)
				.setNegativeButton(R.string.common_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(R.string.common_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteData();
							}
						}).show();
	}
}
