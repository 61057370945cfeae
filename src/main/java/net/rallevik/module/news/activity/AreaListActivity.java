/*
 * Lists the titles of the areas passed in the intent. A tap stores the whole list as JSON and the
 * tapped index in preferences, returns RESULT_OK with an ischange extra of yes, and closes the
 * screen.
 */
package net.rallevik.module.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import net.rallevik.module.library.base.BaseWiseActivity;
import net.rallevik.module.library.util.PreferenceUtil;
import net.rallevik.module.news.model.Channel;

import java.util.ArrayList;

/**
 * 区县选择：点选的区县存到本地（areaJson、areapos），并告诉调用者已切换
 */
public class AreaListActivity extends BaseWiseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must hold a serialized ArrayList of Channel. The titles keep the same order,
		// so a tapped position indexes straight into areaList.
		final ArrayList<Channel> areaList = (ArrayList<Channel>) getIntent().getSerializableExtra(ReadingListActivity.LIST_KEY);
		ArrayList<String> titles = new ArrayList<String>();
		for (Channel channel : areaList) {
			titles.add(channel.title);
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole list is saved alongside the index, because the index only has meaning
				// against this list.
				PreferenceUtil.putString(getContext(), "areaJson", new Gson().toJson(areaList));
				PreferenceUtil.putInt(getContext(), "areapos", position);
				Intent data = new Intent();
				data.putExtra("ischange", "yes");
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setContentView(listView);
	}
}
