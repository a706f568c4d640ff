/*
 * Shows the images picked on the selection screen in a two-column grid where the user can drag to
 * reorder them, then opens the video list screen. The list itself is shared static state in
 * ImageSelectActivity.selectedImages; the adapter reads it, and the drag callback swaps entries
 * and lowers ImageSelectActivity.min_pos. Each onResume refreshes the grid and, unless the stored
 * REMOVE_ADS flag is true, loads a Facebook native banner and interstitial, going through a
 * consent step for users flagged EEA_USER who have no consent recorded. Tapping done shows the
 * interstitial if it has loaded, and moves on when it is dismissed; otherwise it moves on at once.
 */
package com.dornelio.videopephoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.dornelio.videopephoto.adapter.ImageEditAdapter;
import com.dornelio.videopephoto.util.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ImageEditActivity extends AppCompatActivity {

    /**
     * Static handle to the running screen, set in onCreate; AdMobConsent passes it to
     * LittlePrincessClass.DoConsentProcess along with the activity context.
     */
    public static ImageEditActivity image_edit_activity=null;
    private RecyclerView rvSelectedImages;
    private ImageEditAdapter imageEditAdapter;

    /**
     * Loaded from R.anim.shake on every onCreate and kept in a static field, so all instances
     * share the most recently loaded copy.
     */
    public static Animation shake;

    private ImageView iv_back;
    ImageView iv_done;

    LinearLayout list_empty;

    /**
     * Set to false when done is tapped and to true on a back press, recording which way the user
     * last left the screen.
     */
    boolean is_back = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_edit);
        image_edit_activity=this;

        setview();
    }

    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;
    private LinearLayout mAdView;
    /**
     * Guards fb_ad_layout against receiving mAdView twice when onAdLoaded fires more than once.
     */
    private boolean isAdViewAdded;

    LayoutInflater fb_inflater;
    @Nullable
    private NativeBannerAd fb_banner_ad_view;
    private RelativeLayout fb_ad_layout;
    InterstitialAd fb_interstitialAd;

    /**
     * Order matters: bindView must run before init, because init uses rvSelectedImages and
     * list_empty.
     */
    private void setview() {
        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

        bindView();
        init();
    }

    private void bindView() {
        rvSelectedImages = (RecyclerView) findViewById(R.id.crvVideoAlbum);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        list_empty = (LinearLayout)findViewById(R.id.list_empty);

        iv_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                is_back = false;
                // REMOVE_ADS is read from FastSave on each tap. When it is true, the interstitial
                // step is skipped and the next screen opens directly.
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowFBInterstitialAd();
                } else {
                    NextScreen();
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init() {

        try {

            // The empty placeholder only toggles visibility. The grid, adapter and drag helper are
            // still set up when no images are selected.
            if (ImageSelectActivity.selectedImages.size() <= 0) {
                list_empty.setVisibility(View.VISIBLE);
            } else {
                list_empty.setVisibility(View.GONE);
            }
            // Two columns. The decoration is given the same column count of 2 so spacing is
            // computed per column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            rvSelectedImages.setHasFixedSize(true);
            rvSelectedImages.setLayoutManager(gridLayoutManager);
            rvSelectedImages.addItemDecoration(new GridSpacingItemDecoration(2, 20, false));
            rvSelectedImages.setItemAnimator(new DefaultItemAnimator());
            imageEditAdapter = new ImageEditAdapter(this);
            rvSelectedImages.setAdapter(imageEditAdapter);
            // Attaches the drag callback defined below, which lets items be reordered in place.
            ItemTouchHelper ith = new ItemTouchHelper(_ithCallback);
            ith.attachToRecyclerView(rvSelectedImages);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar home button is routed to the same back handling as the hardware back key.
        if (i == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
        // Refreshes the grid on every resume, because the shared selection list may have changed
        // while this screen was paused.
        if( ImageSelectActivity.selectedImages.size() >= 0){
            if(imageEditAdapter!=null) {
                imageEditAdapter.notifyDataSetChanged();
            }
        }

        AdMobConsent();
    }

    /**
     * No ads and a hidden ad_layout when ads are removed or the device is offline. Non-EEA users
     * get both ads loaded directly, as do EEA users whose ADS_CONSENT_SET flag is true. EEA users
     * without recorded consent go to the consent process instead.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (LittlePrincessClass.isOnline(ImageEditActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadFBNativeBannerAd();
                        LoadFBInterstitialAd();
                    } else {
                        LittlePrincessClass.DoConsentProcess(ImageEditActivity.this, image_edit_activity);
                    }
                } else {
                    LoadFBNativeBannerAd();
                    LoadFBInterstitialAd();
                }
            } else {
                fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes ad_layout visible and inflates a fresh banner view on each call, but the view is only
     * attached once the ad reports it has loaded.
     */
    private void LoadFBNativeBannerAd() {
        fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.VISIBLE);

        fb_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView  = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);

        fb_banner_ad_view = new NativeBannerAd(this, LittlePrincessHelper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ignores callbacks from an older ad object, since fb_banner_ad_view is replaced
                // each time this method runs from onResume.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }

                if (!isAdViewAdded){
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }

                // Unregisters any earlier binding before NativeBannerInflateAd registers the views
                // again.
                fb_banner_ad_view.unregisterView();
                // The AdChoicesView is created only once and put at index 0 of its container, and
                // the container is then hidden.
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(ImageEditActivity.this, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, ImageEditActivity.this);

                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                            }
                        }
                        return false;
                    }
                });
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }

        });
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Copies the ad's call-to-action, advertiser name, social context and sponsored label into the
     * inflated views. Only the call-to-action button is registered as clickable, with the icon
     * view passed separately. When the ad has no call to action, the button is made INVISIBLE
     * rather than GONE, so it keeps its space.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View root, Context context) {
        TextView nativeAdTitle = (TextView) root.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) root.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) root.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) root.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) root.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(root, nativeAdIcon, clickableViews);
    }

    /**
     * Builds a new interstitial on each call, replacing the previous one. The dismissal callback
     * is where the next screen is opened after the ad has been seen.
     */
    private void LoadFBInterstitialAd() {

        fb_interstitialAd = new InterstitialAd(ImageEditActivity.this, LittlePrincessHelper.fb_interstitial_id);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Display...");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Dismiss...");
                NextScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Interstitial:", "Interstitial Error...");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Click...");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FB Interstitial:", "Interstitial Logging...");
            }
        };
        fb_interstitialAd.setAdListener(interstitialAdListener);
        fb_interstitialAd.loadAd();
    }

    /**
     * Marks the exit as a back press, then closes the screen through BackScreen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.is_back = true;
        BackScreen();
    }

    /**
     * Falls back to opening the next screen when no interstitial was ever created, for example
     * offline or with ads removed, and also when one exists but has not finished loading.
     */
    private void ShowFBInterstitialAd() {
        if (fb_interstitialAd != null) {
            if (fb_interstitialAd.isAdLoaded()) {
                fb_interstitialAd.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    private void NextScreen() {
            VideoListScreen();
    }

    private void VideoListScreen() {
        // This screen is not finished here, so pressing back in the video list returns to this
        // grid.
        Intent intent = new Intent(ImageEditActivity.this, VideoListActivity.class);
        startActivity(intent);
    }

    public void BackScreen() {
        finish();
    }

    ItemTouchHelper.Callback _ithCallback = new callbackObj();


    /**
     * Drag-only ItemTouchHelper callback. onMove accepts the gesture, onMoved applies the swap,
     * and onSelectedChanged refreshes the grid on drop.
     */
    class callbackObj extends ItemTouchHelper.Callback {

        // Items can be dragged in any direction; swiping is disabled.
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.DOWN | ItemTouchHelper.UP |
                            ItemTouchHelper.START | ItemTouchHelper.END);
        }

        // What we do after we dropped the element
        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // ACTION_STATE_IDLE follows the drop. A full refresh rebinds every cell so each one
            // shows its current position in the reordered list.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {

                imageEditAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // The swap uses the holders' current adapter positions. min_pos then keeps the lowest
            // index touched so far; for example, with min_pos at 5, a move from 3 to 2 sets it to
            // min(5, min(3, 2)) = 2.
            imageEditAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());


            ImageSelectActivity.min_pos = Math.min(ImageSelectActivity.min_pos, Math.min(fromPos,toPos));


        }

        /**
         * Left empty because getMovementFlags grants no swipe directions, so this is not reached.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Returning true accepts every drag target, which tells ItemTouchHelper to call
            // onMoved for that move.
            return true;

        }
    }
}
