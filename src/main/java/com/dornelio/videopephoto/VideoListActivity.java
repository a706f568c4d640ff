/*
 * Lists the device's videos from the MediaStore external video collection in a RecyclerView.
 * Tapping a row opens VideoTrimmerActivity with that video's file path under "EXTRA_VIDEO_PATH".
 * The list is filled once in onCreate, before the VideoCreationAdapter is built over the same
 * ArrayList. A banner ad is re-evaluated on every onResume from stored FastSave flags.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dornelio.videopephoto.adapter.VideoCreationAdapter;
import com.dornelio.videopephoto.classes.RecyclerItemClickListener;
import com.dornelio.videopephoto.classes.VideoData;
import com.dornelio.videopephoto.sticker.StickerView;

import java.util.ArrayList;

public class VideoListActivity extends AppCompatActivity {

    public static Activity video_list_activity;

    RecyclerView rv_video_list;
    ImageView iv_back;

    AdRequest banner_adRequest;
    com.google.android.gms.ads.AdView ad_mob_banner_view;
    RelativeLayout rel_ad_layout;

    ArrayList<Object> vid_dataArrayList = new ArrayList<Object>();

    VideoCreationAdapter mVideoListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // Static handle to the current instance, set before anything else so it can be passed to
        // DoConsentProcess when consent is still pending.
        video_list_activity = this;

        setview();
    }

    private void setview(){
        rv_video_list = (RecyclerView) findViewById(R.id.rv_video_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rv_video_list.hasFixedSize();
        rv_video_list.setLayoutManager(new LinearLayoutManager(this));
        // Clearing before LoadVideos keeps the list to the rows of this query only.
        vid_dataArrayList.clear();
        LoadVideos();
        // The adapter receives the same list object that LoadVideos just filled, and the click
        // handler below indexes that same list.
        mVideoListAdapter = new VideoCreationAdapter(this, vid_dataArrayList);
        rv_video_list.setAdapter(mVideoListAdapter);

        rv_video_list.addOnItemTouchListener(new RecyclerItemClickListener(VideoListActivity.this, rv_video_list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                if (vid_dataArrayList != null) {

                    // Stickers live in a static list on StickerView, so clearing it here means a
                    // newly picked video starts without stickers left from an earlier edit.
                    if(StickerView.stickers.size() > 0) {
                        StickerView.stickers.clear();
                    }

                    // The cast holds because LoadVideos only ever adds VideoData to this list.
                    VideoData vd = (VideoData) vid_dataArrayList.get(position);
                    Intent intent = new Intent(VideoListActivity.this, VideoTrimmerActivity.class);
                    intent.putExtra("EXTRA_VIDEO_PATH", vd.videoPath);
                    startActivity(intent);
                }
            }

            @Override public void onItemLongClick(View view, int position) {

            }
        }));

    }

    /**
     * Appends one VideoData per MediaStore video row, in whatever order the provider returns,
     * since no sort order is passed. Columns are looked up by name. videoPath and thvideoPath both
     * take the DATA file path, and duration is in milliseconds. The loop runs exactly getCount
     * times, advancing after each row, so an empty collection adds nothing and leaves the list
     * empty.
     */
    public void LoadVideos(){
        ContentResolver contentResolver = getContentResolver();
        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String [] proj = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA
        };
        Cursor cursor = contentResolver.query(uri, proj, null,null,null);
        int count = cursor.getCount();
        cursor.moveToFirst();

        for(int i = 0; i < count; i++){
            VideoData vd = new VideoData();
            vd.videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            vd.videoName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            vd.videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            vd.thvideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            vd.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            vid_dataArrayList.add(vd);
            cursor.moveToNext();
        }
        cursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the ad check on every resume means a change to REMOVE_ADS or to consent made on
        // another screen takes effect on return.
        AdMobConsent();
    }

    /**
     * Hides the ad area when ads are removed or the device is offline. For an EEA user without
     * stored consent, it starts the consent process instead of loading. In every other case it
     * loads the banner.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (LittlePrincessClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        LittlePrincessClass.DoConsentProcess(this,video_list_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        Bundle extras = new Bundle();
        // "npa" set to "1" asks AdMob for non-personalized ads; the bundle is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        ad_mob_banner_view = (com.google.android.gms.ads.AdView) findViewById(R.id.banner_ad);
        ad_mob_banner_view.loadAd(banner_adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BackScreen finishes the activity after the default back handling.
        BackScreen();
    }

    private void BackScreen(){
        finish();
    }
}
