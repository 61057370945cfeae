/*
 * Binds one NewsItem into a header row: a search bar, an auto-scrolling image carousel with
 * page-indicator dots, a strip of two or three slot images (ads2), a row of icon tiles (ads3), a
 * closable full-width banner (ads4) and an area-switch button. Each section is shown only when its
 * list holds usable entries and set to GONE otherwise. Clicks pass the bean's dispatch string to
 * Dispatcher.dispatch, except that ads2 links addressed to the news index switch the channel in
 * the host activity. The carousel adapter is kept in a field across binds and is rebuilt only when
 * no adapter exists yet or itemData.viewpageRefresh1 is true. The host context must be a
 * ReadingListActivity, because the channel-switch and area-switch clicks cast it to that type.
 */
package net.rallevik.module.news.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylara.efficientadapter.lib.viewholder.EfficientViewHolder;

import net.rallevik.module.ad.adapter.ImagePagerAdapter;
import net.rallevik.module.ad.bean.AdBean;
import net.rallevik.module.framework.dispatcher.Dispatcher;
import net.rallevik.module.library.util.DensityUtil;
import net.rallevik.module.library.util.ImageUtil;
import net.rallevik.module.library.widget.AutoScrollViewPager;
import net.rallevik.module.library.widget.GroupLocation;
import net.rallevik.module.news.R;
import net.rallevik.module.news.activity.ReadingListActivity;
import net.rallevik.module.news.activity.ReadingSearchActivity;
import net.rallevik.module.news.model.NewsItem;

/**
 * @Description：<轮播图+各个广告位图> 
 * @Fields channel : 频道ID
 */
public class AdViewHolder extends EfficientViewHolder<NewsItem> {
	@SuppressWarnings("unused")
	private Boolean isreading= false;
	/**
	 * Channel id read from the last clicked ads2 link; all three slot listeners write it, so each
	 * click overwrites the previous value.
	 */
	private String channel;
	/**
	 * Outlives a single updateView call, so rebinding the same holder can refresh the existing
	 * carousel instead of building a new adapter, indicator and listener.
	 */
	private ImagePagerAdapter imagePagerAdapter;
	public AdViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void updateView(final Context context, NewsItem itemData) {
		LinearLayout pos2_ad_layout = findViewByIdEfficient(R.id.pos2_ad_layout);
		LinearLayout pos3_ad_layout = findViewByIdEfficient(R.id.pos3_ad_layout);
		RelativeLayout pos4_ad_layout = findViewByIdEfficient(R.id.pos4_ad_layout);
		final ImageView pos2_ad_01 =  findViewByIdEfficient(R.id.pos2_ad_01);
		final ImageView pos2_ad_02 =  findViewByIdEfficient(R.id.pos2_ad_02);
		final ImageView pos2_ad_03 =  findViewByIdEfficient(R.id.pos2_ad_03);
		final ImageView pos4_img =  findViewByIdEfficient(R.id.pos4_img);
		final ImageView pos4_x =  findViewByIdEfficient(R.id.pos4_x);
		RelativeLayout search = findViewByIdEfficient(R.id.search_layout);
		Button area_switch_btn= findViewByIdEfficient(R.id.area_switch_btn);
		if(itemData.isSearchShow){
			search.setVisibility(View.VISIBLE);
		} else {
			search.setVisibility(View.GONE);
		}
		
		if(itemData.ads2 != null){
			final int size = itemData.ads2.size();
			// Only two or three entries show the strip; a single entry or four and more hide it
			// entirely, for example size 4 gives GONE rather than the first three.
			if(size > 1 && size < 4){
				pos2_ad_layout.setVisibility(View.VISIBLE);
				final AdBean mainBean01 = itemData.ads2.get(0);
				final AdBean mainBean02 = itemData.ads2.get(1);
				// Each slot shows only the first image of its bean; an empty images list passes a
				// null URL, leaving the placeholder drawable, which is the same for both pageType
				// values.
				ImageUtil.getInstance().displayImage(getContext(), pos2_ad_01, mainBean01.images.isEmpty() ? null : mainBean01.images.get(0).url,
						itemData.pageType==0?R.drawable.r_default_list:R.drawable.r_default_list);
				ImageUtil.getInstance().displayImage(getContext(), pos2_ad_02, mainBean02.images.isEmpty() ? null : mainBean02.images.get(0).url,
						itemData.pageType==0?R.drawable.r_default_list:R.drawable.r_default_list);
				pos2_ad_01.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String dispatchurl=mainBean01.dispatch;
		                Uri uri = Uri.parse(dispatchurl);
		                String protocol = uri.getScheme();
		                String server = uri.getAuthority();
		                if (protocol.equals("native")) {
		                    if (server.equals("news")) {
		                        if ("index".equals(Uri.parse(dispatchurl).getQueryParameter("act"))) {
		                        	AdViewHolder.this.channel = Uri.parse(dispatchurl).getQueryParameter("channel");
		                            if ((AdViewHolder.this.channel != null) && !AdViewHolder.this.channel.equals("")){
		                                ((ReadingListActivity) context).changeChannel(AdViewHolder.this.channel);
		                            }
		                        } 
		                        else{
		                        	Dispatcher.dispatch(mainBean01.dispatch, getContext());
		                        }
		                    } 
		                    else {
		                    	Dispatcher.dispatch(mainBean01.dispatch, getContext());
		                    }
		                } else {
		                	Dispatcher.dispatch(mainBean01.dispatch, getContext());
		                }
					}
				});
				
				// Same routing as the first slot, applied to the second bean.
				pos2_ad_02.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String dispatchurl=mainBean02.dispatch;
		                Uri uri = Uri.parse(dispatchurl);
		                String protocol = uri.getScheme();
		                String server = uri.getAuthority();
		                if (protocol.equals("native")) {
		                    if (server.equals("news")) {
		                        if ("index".equals(Uri.parse(dispatchurl).getQueryParameter("act"))) {
		                        	AdViewHolder.this.channel = Uri.parse(dispatchurl).getQueryParameter("channel");
		                            if ((AdViewHolder.this.channel != null) && !AdViewHolder.this.channel.equals("")){
		                                ((ReadingListActivity) context).changeChannel(AdViewHolder.this.channel);
		                            }
		                        } 
		                        else{
		                        	Dispatcher.dispatch(mainBean02.dispatch, getContext());
		                        }
		                    } 
		                    else {
		                    	Dispatcher.dispatch(mainBean02.dispatch, getContext());
		                    }
		                } else {
		                	Dispatcher.dispatch(mainBean02.dispatch, getContext());
		                }
					}
				});
				
				// Size is 2 or 3 here, so ads2.get(2) is only reached when a third entry exists.
				if(size == 2){
					pos2_ad_03.setVisibility(View.GONE);
				} else{
					pos2_ad_03.setVisibility(View.VISIBLE);
					final AdBean mainBean03 = itemData.ads2.get(2);
					ImageUtil.getInstance().displayImage(getContext(), pos2_ad_03, mainBean03.images.isEmpty() ? null : mainBean03.images.get(0).url,
							itemData.pageType==0?R.drawable.r_default_list:R.drawable.r_default_list);
					pos2_ad_03.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String dispatchurl=mainBean03.dispatch;
			                Uri uri = Uri.parse(dispatchurl);
			                String protocol = uri.getScheme();
			                String server = uri.getAuthority();
			                if (protocol.equals("native")) {
			                    if (server.equals("news")) {
			                        if ("index".equals(Uri.parse(dispatchurl).getQueryParameter("act"))) {
			                        	AdViewHolder.this.channel = Uri.parse(dispatchurl).getQueryParameter("channel");
			                            if ((AdViewHolder.this.channel != null) && !AdViewHolder.this.channel.equals("")){
			                                ((ReadingListActivity) context).changeChannel(AdViewHolder.this.channel);
			                            }
			                        } 
			                        else{
			                        	Dispatcher.dispatch(mainBean03.dispatch, getContext());
			                        }
			                    } 
			                    else {
			                    	Dispatcher.dispatch(mainBean03.dispatch, getContext());
			                    }
			                } else {
			                	Dispatcher.dispatch(mainBean03.dispatch, getContext());
			                }
						}
					});
				}
			} else {
				pos2_ad_layout.setVisibility(View.GONE);
			}
		} else {
			pos2_ad_layout.setVisibility(View.GONE);
		}

		if(itemData.ads3 != null) {
			final int size = itemData.ads3.size();
			if(size > 0){
				pos3_ad_layout.setVisibility(View.VISIBLE);
				// Tiles are rebuilt on every bind; without clearing, each rebind would append a
				// second copy of the row.
				pos3_ad_layout.removeAllViews();
				for(int i = 0; i < size; i++) {
					final AdBean mainBean = itemData.ads3.get(i);
					// Sizes derive from screen width w: tile w/5 by w/4+20, image w/5 square, text
					// w/4-w/5 high. With w=1080 that gives a 216x290 tile, a 216x216 image and a
					// 54-pixel text line, with the extra 20 left as spare height.
					LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(DensityUtil.getWidth(context)/5,DensityUtil.getWidth(context)/4+20);
					LayoutInflater inflater3 = LayoutInflater.from(context);
					final View view = inflater3.inflate(R.layout.reading_ad3_item, null);
					view.setLayoutParams(lp);
					final ImageView ad_pos3_img = (ImageView) view.findViewById(R.id.ad3_img);
					TextView ad_pos3_txt = (TextView) view.findViewById(R.id.ad3_txt);
					ad_pos3_img.getLayoutParams().height =DensityUtil.getWidth(context)/5;
					ad_pos3_img.getLayoutParams().width=DensityUtil.getWidth(context)/5;
					ad_pos3_txt.getLayoutParams().height = (DensityUtil.getWidth(context)/4)-DensityUtil.getWidth(context)/5;
					ad_pos3_txt.getLayoutParams().width = DensityUtil.getWidth(context)/5;
					ImageUtil.getInstance().displayImage(getContext(), ad_pos3_img, mainBean.images.isEmpty() ? null : mainBean.images.get(0).url,
							itemData.pageType==0?R.drawable.r_default_list:R.drawable.r_default_list);
					ad_pos3_txt.setText(mainBean.title);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tiles always dispatch directly; they never take the channel-switch
							// route used by the ads2 slots.
							Dispatcher.dispatch(mainBean.dispatch, getContext());
						}
					});
					pos3_ad_layout.addView(view);
				}
			} else {
				pos3_ad_layout.setVisibility(View.GONE);
			}
		} else {
			pos3_ad_layout.setVisibility(View.GONE);
		}

		// Only the first ads4 entry is used; any further entries are ignored.
		if(itemData.ads4 != null){
			if(itemData.ads4.size() > 0){
				pos4_ad_layout.setVisibility(View.VISIBLE);
				final AdBean mainBean = itemData.ads4.get(0);
				// Stretches the banner image to the full screen width.
				pos4_img.getLayoutParams().width=DensityUtil.getWidth(context);
				ImageUtil.getInstance().displayImage(getContext(), pos4_img, mainBean.images.isEmpty() ? null : mainBean.images.get(0).url,
						itemData.pageType==0?R.drawable.r_default_list:R.drawable.r_default_list);
				// Closing hides the banner only until the next bind, which sets it VISIBLE again
				// while ads4 is non-empty.
				pos4_x.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(pos4_ad_layout.getVisibility()==View.VISIBLE){
							pos4_ad_layout.setVisibility(View.GONE);
						}
						
					}
				});
				pos4_ad_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Dispatcher.dispatch(mainBean.dispatch, getContext());
					}
				});
			} else {
				pos4_ad_layout.setVisibility(View.GONE);
			}
		} else{
			pos4_ad_layout.setVisibility(View.GONE);
		}
		// Search and area-switch listeners are attached on every bind, whatever the views'
		// visibility.
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(),ReadingSearchActivity.class));
			}
		});
		//城市切换
		area_switch_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ReadingListActivity)getContext()).showareapop();
			}
		});
			final AutoScrollViewPager atoVpg = (AutoScrollViewPager) findViewByIdEfficient(R.id.ato_vpg);
			final GroupLocation location = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
			if ((itemData.ads != null) && !itemData.ads.isEmpty()) {
				// Carousel height is 395/750 of the screen width, multiplied before dividing to
				// keep integer precision; for example 1080*395/750 = 568 pixels.
				atoVpg.getLayoutParams().height = DensityUtil.getWidth(context) * 395/750;
				// The reuse path only refreshes the pages; the indicator count, interval and page
				// listener remain as set up when the adapter was built.
				if ((imagePagerAdapter != null) && !itemData.viewpageRefresh1) {
					imagePagerAdapter.notifyDataSetChanged();
				} else {
					location.removeAllViews();
					// One dot per ad, with the first highlighted to match the pager's starting
					// page.
					location.init(itemData.ads.size(), R.drawable.reading_point_on, R.drawable.reading_point);
					location.showIndex(0);
					imagePagerAdapter = new ImagePagerAdapter(getContext(), itemData.ads);
					// A single ad neither loops nor auto-scrolls, and its lone dot is hidden
					// further down.
					if(itemData.ads.size()==1){
						imagePagerAdapter.setInfiniteLoop(false);
					}else{
						imagePagerAdapter.setInfiniteLoop(true);
					}
					atoVpg.setAdapter(imagePagerAdapter);
					atoVpg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
						@Override
						public void onPageSelected(int position) {
							if ((location != null) && (itemData != null) && (itemData.ads != null)){
								// The modulo keeps the dot index inside the ad list; for example,
								// with 3 ads, position 7 highlights dot 1.
								location.showIndex(position % itemData.ads.size());
							}
						}
						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}
						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
					// duration is in seconds and setInterval takes milliseconds, so 5 becomes
					// 5000.
					atoVpg.setInterval(itemData.duration * 1000);
					atoVpg.setBorderAnimation(false);
					// Clearing the flag sends later binds down the reuse path until the data sets
					// it again.
					itemData.viewpageRefresh1 = false;
					if(itemData.ads.size()>1){
						atoVpg.startAutoScroll();
					}
				}
				if(itemData.ads.size()==1){
					location.setVisibility(View.GONE);
				}else{
					location.setVisibility(View.VISIBLE);
				}
				atoVpg.setVisibility(View.VISIBLE);
			} else {
				atoVpg.setVisibility(View.GONE);
				location.setVisibility(View.GONE);
			}
		// Exactly "0" hides the area switch; any other value shows it.
		if(itemData.is_district.equals("0")){
			area_switch_btn.setVisibility(View.GONE);
		}else{
			area_switch_btn.setVisibility(View.VISIBLE);
		}
	}

}
