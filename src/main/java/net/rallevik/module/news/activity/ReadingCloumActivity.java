/*
 * Runs a channel-subscription screen with two four-column grids: the user's channels, taken from
 * the launching intent's "channelList", and the other available channels, taken from
 * "orderchannelList" minus those already subscribed and those whose is_district is "1". Channels
 * whose tj is "1" are fixed: they are counted into addposion, registered with DragItemHelper by
 * their starting index, cannot be removed, and are left out when saving. In edit mode a tap moves
 * a non-fixed own channel to the front of the available grid, and a tap on an available channel in
 * any mode inserts it just after the fixed ones. The title's back arrow, the system back key and a
 * tap on an own channel outside edit mode each write both grids to preferences as JSON, set result
 * ORDER_CODE and finish.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.callback.RecyclerItemTouchListener;
import net.rallevik.module.library.helper.DragItemHelper;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.library.widget.CommonTitle;
import net.rallevik.module.news.R;
import net.rallevik.module.news.adapter.CloumAdapter;
import net.rallevik.module.news.model.Channel;
import net.rallevik.module.news.widget.SpaceItemDecoration;

public class ReadingCloumActivity extends BaseWiseActivity {

    /**
     * myResyclerView shows the user's channels and sysRecyclerView the available ones; each has
     * its own CloumAdapter.
     */
    private RecyclerView myResyclerView,sysRecyclerView;
    private ArrayList<Channel> channelList = new ArrayList<>();
    private ArrayList<Channel> orderchannelList = new ArrayList<>();
    private CloumAdapter  myAdapter;
    private CloumAdapter sysAdapter;
    private DragItemHelper dragHelper;
    private Button tv_complete;
    private CommonTitle commonTitle;
    /**
     * Number of fixed channels in the incoming list, set only in onCreate and used as the insert
     * index for added channels. Example: with three fixed channels first, addposion is 3, so a
     * newly added channel lands at index 3, right after them.
     */
    private int addposion = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_cloum_activity);
        commonTitle = (CommonTitle) findViewById(R.id.cloumTitle);
        commonTitle.setTitleText("频道订阅");
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View v) {
                // The result carries only isorder=yes, with no click position, unlike a tap
                // outside edit mode.
                Intent mIntent = new Intent();
                mIntent.putExtra("isorder","yes");
                ArrayList<Channel> canDragList = new ArrayList<Channel>();
                ArrayList<Channel> orderChannelList = new ArrayList<Channel>();
                Gson gson = new GsonBuilder().create();
                // Only non-fixed channels are saved under "canDragJson". When the grid is empty
                // the key is not written at all, so any earlier value stays in preferences.
                if(myAdapter.getData().size() > 0) {
                    for (int i = 0; i < myAdapter.getData().size(); i++) {
                        if(!"1".equals(myAdapter.getData().get(i).tj)) {
                            canDragList.add(myAdapter.getData().get(i));
                        }
                    }

                    PreferenceUtil.putString(getContext(), "canDragJson", gson.toJson(canDragList));
                }
                // The available grid is saved the same way under "orderChannelJson", again without
                // fixed channels and only when the grid is non-empty.
                if(sysAdapter.getData().size() > 0) {
                    for(int i = 0 ; i < sysAdapter.getData().size() ;i++) {
                        if(!"1".equals(sysAdapter.getData().get(i).tj)) {
                            orderChannelList.add(sysAdapter.getData().get(i));
                        }
                    }
                    PreferenceUtil.putString(getContext(), "orderChannelJson", gson.toJson(orderChannelList));
                }
                setResult(ReadingListActivity.ORDER_CODE,mIntent);
                finish();
            }

            @Override
            public void onRightClicked(CommonTitle view, View v) {

            }

            @Override
            public void onRight2Clicked(CommonTitle view, View v) {

            }
        });

        // Both extras must be supplied: channelList is dereferenced at once in the loop below, and
        // orderchannelList in initView.
        channelList = (ArrayList<Channel>) getActivity().getIntent().getSerializableExtra("channelList");
        for(int i = 0 ; i < channelList.size() ;i++) {
            // Clearing isnewadd on every incoming channel means that only channels added during
            // this visit carry the flag, which is set when an available channel is tapped.
            channelList.get(i).isnewadd = false;
            if("1".equals(channelList.get(i).tj)) {
                addposion++;
            }
        }
        // Must be read before initView, which filters this list against channelList.
        orderchannelList = (ArrayList<Channel>) getActivity().getIntent().getSerializableExtra("orderchannelList");
        initView();

        myResyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(myResyclerView){
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {
                // Edit mode is entered by a long press or the complete button; only then do taps
                // remove channels.
                if (myAdapter.isEdit()) {
                    List<String> myDatas = myAdapter.getDatas();
                    if (position < myDatas.size()) {
                        //我的频道
                        if(!myAdapter.getData().get(position).tj.equals("1")) {
                            //可删除
                            sysAdapter.getData().add(0,channelList.get(position));
                            // The moved channel is put at the front of the available grid and
                            // loses its new-add flag; fixed channels (tj "1") skip this branch and
                            // cannot be removed.
                            channelList.get(position).isnewadd = false;
                            // Both adapters are refreshed because the channel leaves one grid and
                            // enters the other.
                            myAdapter.getData().remove(position);
                            myAdapter.notifyDataSetChanged();
                            sysAdapter.notifyDataSetChanged();

                        }
                    }

                } else {
                    // Outside edit mode a tap saves both grids like the back arrow does, and also
                    // returns the tapped index as "clickpositon" with "isclick" set to "yes".
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isorder","yes");
                    mIntent.putExtra("clickpositon",position);
                    mIntent.putExtra("isclick","yes");
                    ArrayList<Channel> canDragList = new ArrayList<Channel>();
                    ArrayList<Channel> orderChannelList = new ArrayList<Channel>();
                    Gson gson = new GsonBuilder().create();
                    if(myAdapter.getData().size() > 0) {
                        for (int i = 0; i < myAdapter.getData().size(); i++) {
                            if(!"1".equals(myAdapter.getData().get(i).tj)) {
                                canDragList.add(myAdapter.getData().get(i));
                            }
                        }

                        PreferenceUtil.putString(getContext(), "canDragJson", gson.toJson(canDragList));
                    }
                    if(sysAdapter.getData().size() > 0) {
                        for(int i = 0 ; i < sysAdapter.getData().size() ;i++) {
                            if(!"1".equals(sysAdapter.getData().get(i).tj)) {
                                orderChannelList.add(sysAdapter.getData().get(i));
                            }
                        }
                        PreferenceUtil.putString(getContext(), "orderChannelJson", gson.toJson(orderChannelList));
                    }
                    setResult(ReadingListActivity.ORDER_CODE,mIntent);
                    finish();
                }

            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {
                // A long press only enters edit mode; leaving it is done by the complete button.
                if(!myAdapter.isEdit()) {
                    myAdapter.setEdit(true);
                    tv_complete.setVisibility(View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                    tv_complete.setBackgroundResource(R.drawable.reading_cloum_edit_finish);
                }
            }
        });

        sysRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(sysRecyclerView){
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {
                    //添加到我的频道
                    if(sysAdapter.getData().size() > position) {
                        // The size check skips positions that are stale after earlier removals.
                        // Example: with addposion 2 and the user grid [A, B, C] where A and B are
                        // fixed, tapping D gives [A, B, D, C] and removes D from this grid.
                        Channel newData =  sysAdapter.getData().get(position);
                        sysAdapter.getData().get(position).isnewadd = true;
                        myAdapter.getData().add(addposion,newData);
                        sysAdapter.getData().remove(position);
                        myAdapter.notifyDataSetChanged();
                        sysAdapter.notifyDataSetChanged();
                    }

            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder vh, MotionEvent e, int position) {

            }
        });

        // Fixed channels' indexes are taken from the starting order of channelList and registered
        // once; later moves do not update them.
        dragHelper = new DragItemHelper(myResyclerView,myAdapter);
        for(int i=0;i<channelList.size();i++){
            if (channelList.get(i).tj.equals("1")) {
                dragHelper.addInvalidPos(i);
            }

        }

    }

    private void initView() {
        myResyclerView = (RecyclerView) findViewById(R.id.myTab_recyclerView);
        // Both grids use four columns and SpaceItemDecoration(20).
        myResyclerView.setLayoutManager(new GridLayoutManager(this,4));
        myAdapter = new CloumAdapter(this);
        myAdapter.setData(channelList);
        myResyclerView.setAdapter(myAdapter);
        myResyclerView.addItemDecoration(new SpaceItemDecoration(20));

        sysRecyclerView = (RecyclerView) findViewById(R.id.system_recyClerView);
        sysRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        sysAdapter = new CloumAdapter(this);
        // contains() relies on Channel's equals to find channels already subscribed, and district
        // channels are kept out of the available grid.
        ArrayList<Channel>  orderfinalchannelList = new ArrayList<>();
        for (int i = 0; i < orderchannelList.size(); i++) {
            Channel channel = orderchannelList.get(i);
            if (!channelList.contains(channel) && !channel.is_district.equals("1")) {
                orderfinalchannelList.add(channel);
            }
        }
        sysAdapter.setData(orderfinalchannelList);
        sysRecyclerView.setAdapter(sysAdapter);
        sysRecyclerView.addItemDecoration(new SpaceItemDecoration(20));

        tv_complete = (Button) findViewById(R.id.main_tv_complete);
        // The complete button toggles edit mode and swaps its background between the finish and
        // edit drawables.
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myAdapter.isEdit()) {
                    myAdapter.notifyDataSetChanged();
                    myAdapter.setEdit(false);
                    tv_complete.setBackgroundResource(R.drawable.reading_cloum_edit);
                } else {
                    myAdapter.setEdit(true);
                    tv_complete.setVisibility(View.VISIBLE);
                    myAdapter.notifyDataSetChanged();
                    tv_complete.setBackgroundResource(R.drawable.reading_cloum_edit_finish);
                }
            }
        });


    }

    /**
     * The system back key saves both grids, as the title's back arrow does.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        mIntent.putExtra("isorder","yes");
        ArrayList<Channel> canDragList = new ArrayList<Channel>();
        ArrayList<Channel> orderChannelList = new ArrayList<Channel>();
        Gson gson = new GsonBuilder().create();
        // Same save steps as the title's left click and the tap outside edit mode; the three
        // copies are separate, so a change to one must be repeated in the others.
        if(myAdapter.getData().size() > 0) {
            for (int i = 0; i < myAdapter.getData().size(); i++) {
                if(!"1".equals(myAdapter.getData().get(i).tj)) {
                    canDragList.add(myAdapter.getData().get(i));
                }
            }

            PreferenceUtil.putString(getContext(), "canDragJson", gson.toJson(canDragList));
        }
        if(sysAdapter.getData().size() > 0) {
            for(int i = 0 ; i < sysAdapter.getData().size() ;i++) {
                if(!"1".equals(sysAdapter.getData().get(i).tj)) {
                    orderChannelList.add(sysAdapter.getData().get(i));
                }
            }
            PreferenceUtil.putString(getContext(), "orderChannelJson", gson.toJson(orderChannelList));
        }
        setResult(ReadingListActivity.ORDER_CODE,mIntent);
        finish();
    }


}
