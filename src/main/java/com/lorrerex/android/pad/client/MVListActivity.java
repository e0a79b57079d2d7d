/*
 * Shows the details of one item, chosen by the "mid" and "title" extras, together with a list of
 * related items. initData reads the extras and starts two independent background tasks. The first
 * task fetches the details, builds the label strings off the UI thread and posts codes to mHandler
 * so the views are filled on the main thread. The second task fetches the related entries and
 * posts code 33 so the list is bound. The play and download buttons depend on vtList, which is
 * only set once message 5 has been handled, and tapping a related entry reloads the whole screen
 * in place.
 */
package com.lorrerex.android.pad.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerex.android.pad.adapter.PlayVdListAdapter;
import com.lorrerex.android.pad.bean.ChannelDataBean;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.bean.Multi_lnameBean;
import com.lorrerex.android.pad.bean.VideoTitleBean;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.util.UserAsyncTask;
import com.lorrerex.android.pad.util.UserTask;
import com.lorrerex.android.pad.view.InstantAutoComplete;
import com.lorrerex.android.pad.view.ToastOf56;

import java.net.URLEncoder;
import java.util.List;

public class MVListActivity extends BaseActivity{
	 private TextView tv_title=null;
	 private TextView actors=null;
	 private TextView director=null;
	 private TextView tname=null;
	 private TextView zname=null;
	 private TextView lname=null;
	 private TextView tv_introduce=null;
	 private ImageView tv_image=null;
	 private Button collect_btn=null;
	 private Button play_now_btn=null;
	 private Button down_now_btn=null;
	 private List<VideoTitleBean> vtList=null;
	 private ListView listView=null;
	 private PlayVdListAdapter listAdapter=null;
	 private String title=null;
	 /**
	  * Each load replaces these builders in the detail task, and handler case 5 reads them, so
	  * they must be set before code 5 is sent.
	  */
	 private StringBuilder actors_str=null;
	 private StringBuilder director_str=null;
	 private StringBuilder tname_str=null;
	 private StringBuilder zname_str=null;
	 private StringBuilder lname_str=null;
	 /**
	  * Set by the related-items task, bound by case 33 and indexed by the tapped position in
	  * onItemClick.
	  */
	 private List<ChannelVdBean> channelVdList=null;
	 private ChannelDataBean channelDataBean=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_video);
		
		// search_btn, search_et and play_recode are not declared in this class, so they come from
		// BaseActivity; clicks on them reach onClick, which passes them to super.onClick first.
		search_btn=(Button)findViewById(R.id.search_btn);
		search_et = (InstantAutoComplete)findViewById(R.id.search_et);
		search_btn.setOnClickListener(this);
		search_et.setOnKeyListener(keyListener);
		
		play_recode=(Button)findViewById(R.id.play_recode);
		play_recode.setOnClickListener(this);
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		actors=(TextView)findViewById(R.id.actors);
		director=(TextView)findViewById(R.id.director);
		tname=(TextView)findViewById(R.id.tname);
		zname=(TextView)findViewById(R.id.zname);
		lname=(TextView)findViewById(R.id.lname);
		tv_introduce=(TextView)findViewById(R.id.tv_introduce);
		tv_image=(ImageView)findViewById(R.id.tv_image);
		
		collect_btn=(Button)findViewById(R.id.collect_btn);
		play_now_btn=(Button)findViewById(R.id.play_now_btn);
		down_now_btn=(Button)findViewById(R.id.down_now_btn);
		collect_btn.setOnClickListener(this);
		play_now_btn.setOnClickListener(this);
		down_now_btn.setOnClickListener(this);
		
		listView=(ListView)findViewById(R.id.some_videos_list);
		listView.setOnItemClickListener(this);
		
		initLogoAndSearchEvent();
		// Runs after every view is bound, because handler cases 5, 33 and 34 write straight into
		// these views.
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void initData(){
		// The intent is kept in a field so that onItemClick can overwrite its extras and call
		// initData again.
		intent=getIntent();
		mid=intent.getStringExtra("mid");
		title=intent.getStringExtra("title");
		initChannelData();
		
		// Both tasks run independently, so their results may arrive in either order; each also
		// replaces getDataTask, which ends up holding the last task started.
		initRelateVideos();
	}
    private void initChannelData(){
    	getDataTask=new UserAsyncTask(this, mHandler);
    	getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>(){
    		@Override
    		public Integer call(UserTask<Integer, Void, Integer> task,
    				Integer[] params) throws Exception {
    	    		
    	    		// Code 17 shows the progress indicator, and code 19 at the end hides it
    	    		// whether or not details arrived.
    	    		mHandler.sendEmptyMessage(17);
    	    		
    				String url=null;
    				// The title is URL-encoded so that spaces, ampersands or non-ASCII text cannot
    				// break the query string.
    				url="http://m.56.com/api/api.pad.php?type=4&key=YOUR_PAD_API_KEY&mid="
    				+mid
    				+"&title="+URLEncoder.encode(title);
    				
    				vdBean=HomeService.getVarietyData(url,MVListActivity.this);
    				if(vdBean!=null){
    					// Actors and directors get two spaces after each name, e.g. ["A","B"]
    					// gives "A  B  ", while tname and zname below are joined with no
    					// separator.
    					actors_str=new StringBuilder();
    					if(vdBean.getActors()!=null){
    						for(int i=0;i<vdBean.getActors().size();i++){
    	    					actors_str.append(vdBean.getActors().get(i));
    	    					actors_str.append("  ");
    	    				}
    					}
    					director_str=new StringBuilder();
    					if(vdBean.getDirector()!=null){
    						for(int i=0;i<vdBean.getDirector().size();i++){
    	    					director_str.append(vdBean.getDirector().get(i));
    	    					director_str.append("  ");
    	    				}
    					}
    					tname_str=new StringBuilder();
    					if(vdBean.getTname()!=null){
    						for(int i=0;i<vdBean.getTname().size();i++){
    	    					tname_str.append(vdBean.getTname().get(i));
    	    				}
    					}
    					zname_str=new StringBuilder();
       					if(vdBean.getZname()!=null){
    						for(int i=0;i<vdBean.getZname().size();i++){
    	    					zname_str.append(vdBean.getZname().get(i));
    	    				}
    					}
       					// Uses the first Multi_lnameBean whose version equals the details' version
       					// and whose lname list is non-null; a match with a null list does not stop
       					// the search.
       					lname_str=new StringBuilder();
    					if(vdBean.getMulti_lname()!=null){
    						for(int i=0;i<vdBean.getMulti_lname().size();i++){
    							Multi_lnameBean lname=vdBean.getMulti_lname().get(i);
    	    					if(vdBean.getVersion().equals(lname.getVersion())){
    	    						if(lname.getLname()!=null){
    	    							for(int j=0;j<lname.getLname().size();j++){
    		    							lname_str.append(lname.getLname().get(j));
    		    						}
    	    							break;
    	    						}
    	    					}
    	    				}
    					}
    					
    					// Starts a third task that posts code 34 to load the poster; code 5 first
    					// shows default_pic, which the loaded image then replaces.
    					initPicture();
	    				mHandler.sendEmptyMessage(5);
    				}
					mHandler.sendEmptyMessage(19);
					return 0;
    		}
    	});
    	getDataTask.execute(null);
    }
	
	private void initRelateVideos(){
		getDataTask=new UserAsyncTask(this, mHandler);
    	getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>(){
    		@Override
    		public Integer call(UserTask<Integer, Void, Integer> task,
    				Integer[] params) throws Exception {
    			// Without a mid there is nothing to ask for, so the related list stays empty.
    			if(mid==null){
    				return 0;
    			}
				String url="http://m.56.com/api/api.pad.php?type=get_relate_operas&key=YOUR_PAD_API_KEY&id="
    			+mid;
    			channelDataBean=HomeService.getChannelVdData(url, false, MVListActivity.this);
    			if(channelDataBean!=null){
    				channelVdList=channelDataBean.getData();
    				mHandler.sendEmptyMessage(33);
    			}
    			
				return 0;
    		}
    	});
    	getDataTask.execute(null);
    }
    
    private void initPicture(){
    	getDataTask=new UserAsyncTask(this, mHandler);
    	getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>(){
    		@Override
    		public Integer call(UserTask<Integer, Void, Integer> task,
    				Integer[] params) throws Exception {
    			if(vdBean==null){
    				return 0;
    			}
    			mHandler.sendEmptyMessage(34);
				
				return 0;
    		}
    	});
    	getDataTask.execute(null);
    }
    
    /**
     * Downloads the first entry of vtList, which is filled by message 5. A missing mid, details,
     * entry or flvid is reported through message 65 on downHandler instead.
     */
    private void goDown(){
		if(mid==null||vdBean==null||vtList==null||vtList.isEmpty()){
			downHandler.sendEmptyMessage(65);
		}else{
			flvid=vtList.get(0).getVideo().getFlvid();
			if(flvid==null){
				downHandler.sendEmptyMessage(65);
			}else{
				// Download takes times and introduce from the details, whereas play takes them
				// from the first entry's video.
				times=vdBean.getTimes();
				introduce=vdBean.getIntroduce();
				downVideo();
			}
		}
    }

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread;
	 * background tasks only post codes here and never touch views directly.
	 */
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 17:
				 showProgress();
				break;
			case 18:
				 dismissProgress();
				 pd.dismiss();
				break;
			case 19:
				 dismissProgress();
				break;
			case 34:
				String picUrl=vdBean.getMpic();
				// The cache key is the URL's hashCode as a decimal string, e.g. a hash of -12345
				// gives "-12345".
				String cacheName=new StringBuilder().append(picUrl.hashCode()).toString();
				asyncImageLoader=new AsyncImageLoader();
				asyncImageLoader.loadImage(cacheName, picUrl, picUrl, tv_image);
				break;
			case 5:
				//	初始化影视描述
				vtList=vdBean.getData();
				tv_title.setText(vdBean.getTitle());
				tv_image.setImageResource(R.drawable.default_pic);
				actors.setText(actors_str.toString());
				director.setText(director_str.toString());
				tname.setText(tname_str.toString());
				zname.setText(zname_str.toString());
				lname.setText(lname_str.toString());
				tv_introduce.setText("简介："+vdBean.getIntroduce());
				break;
			case 33:
				// A new adapter is built on each load, so a reload after an item tap replaces the
				// old list.
				listAdapter=new PlayVdListAdapter(MVListActivity.this, channelVdList);
				listView.setAdapter(listAdapter);
				break;
			}
		}
	};
	
	/**
	 * Play passes the first vtList entry's fields to the player. A toast is shown when details
	 * have not arrived yet or have no entry.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.play_now_btn:
			// Each extra is read from the first entry's video, the same entry that goDown
			// downloads.
			Intent mIntent=new Intent(this, PlayVideoFullActivity.class);
			if(vtList!=null&&!vtList.isEmpty()){
				mIntent.putExtra("flvid", vtList.get(0).getVideo().getFlvid());
				mIntent.putExtra("introduce", vtList.get(0).getVideo().getIntroduce());
				mIntent.putExtra("times", vtList.get(0).getVideo().getTimes());
				mIntent.putExtra("title", vtList.get(0).getVideo().getTitle());
				startActivity(mIntent);
			}else{
				ToastOf56.showToast(this, R.string.get_data_error);
			}
			break;
		case R.id.down_now_btn:
			goDown();
			break;
		case R.id.collect_btn:
			videoCache("m");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		case R.id.some_videos_list:
			// Overwriting the held intent's extras makes initData load the tapped entry exactly as
			// if the screen had been opened for it.
			intent.putExtra("mid", channelVdList.get(position).getMid());
			intent.putExtra("title", channelVdList.get(position).getTitle());
			initData();
			break;
		default:
			break;
		}
	}
	
}
