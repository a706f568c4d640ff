/*
 * Lets the user pick images from the device's image albums and go on to build a video from them.
 * getPicBuckets reads MediaStore into an album list that has one cover image per album. Tapping an
 * album runs getPictures into AlbumList, and OpenGAllery copies that into mediaList for the
 * three-column grid. Tapping a grid cell appends its path to imagesSelected, updates the counter
 * and rebuilds the horizontal strip. The done button turns the paths into Images objects in
 * selectedImages and opens ImageEditActivity. The selection lists are static, so they outlive this
 * instance and onResume can rebuild imagesSelected from selectedImages.
 */
package com.dornelio.videopephoto;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dornelio.videopephoto.Interface.ItemClickListener_Bucket;
import com.dornelio.videopephoto.Interface.ItemClickListener_Media;
import com.dornelio.videopephoto.adapter.BucketsAdapter;
import com.dornelio.videopephoto.adapter.MediaAdapter;
import com.dornelio.videopephoto.adapter.SelectedImageAdapter;
import com.dornelio.videopephoto.classes.Images;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageSelectActivity extends AppCompatActivity implements ItemClickListener_Bucket, ItemClickListener_Media {

    /**
     * Points to the live instance, set in onCreate before the views are built, and passed to the
     * consent process in AdMobConsent.
     */
    public static ImageSelectActivity image_select_activity;
    public static int min_pos = Integer.MIN_VALUE;
    public String title;

    /**
     * Read from the launching intent's "maxSelection" extra; 0 is turned into Integer.MAX_VALUE.
     */
    public static int maxSelection;
    public static int mode;
    /**
     * Count of selected images shown in tvImageCount; reset to 0 by the clear button.
     */
    public static int selectionTitle;
    /**
     * Selected file paths in tap order; onClick_child adds without checking, so tapping the same
     * image twice stores it twice.
     */
    public static ArrayList<String> imagesSelected = new ArrayList();
    /**
     * Backs the grid adapter, and onClick_child's position indexes into it, so it must match what
     * the grid shows.
     */
    public static List<String> mediaList = new ArrayList<>();

    public static TextView tvImageCount;

    public static List<String> AlbumList = new ArrayList<>();

    /**
     * One false entry per picture kept by getPictures, parallel to AlbumList.
     */
    public static List<Boolean> Album_selected = new ArrayList<>();

    /**
     * Images built by returnResult; whenever it is non-empty, onResume treats it as the source for
     * imagesSelected.
     */
    public static ArrayList<Images> selectedImages = new ArrayList<Images>();

    /**
     * getPicBuckets reads these by index: 0 is the album name, 1 is the file path.
     */
    private final String[] projection = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
    /**
     * Only index 1, the file path, is read in getPictures.
     */
    private final String[] projection2 = new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
    public static MediaAdapter mediaAdapter;


    /**
     * Parallel lists where bucketNames[i] is an album and bitmapList[i] is its cover path;
     * getPicBuckets clears and refills these same objects rather than replacing them.
     */
    private List<String> bucketNames = new ArrayList<>();
    private List<String> bitmapList = new ArrayList<>();
    Animation pushanim;
    Button clear;
    RecyclerView recyclerView, Selected_img_listview;

    public RecyclerView Albumdetail_recyclerView;
    RelativeLayout rel_ad_layout;
    boolean is_back = true;
    private BucketsAdapter mAdapter;


    SelectedImageAdapter imgAdapter;

    AdView ad_mob_banner_view;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setview calls setContentView.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        image_select_activity = this;
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_image_select);
        pushanim = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        final ImageView fab_done = (ImageView) findViewById(R.id.fab_done);
        fab_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab_done.startAnimation(pushanim);

                // returnResult runs first so selectedImages reflects the current taps; at least
                // two images are needed to continue.
                returnResult();
                if (selectedImages.size() > 1) {
                    is_back = false;
                    Log.e("selecteimagesArraysize:", "" + imagesSelected.size());
                    ImageEditScreen();
                } else {
                    LittlePrincessClass.ShowErrorToast(ImageSelectActivity.this, "Please Select multiple images to video!");
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackScreen();
            }
        });

        title = "Select Images";
        // getExtras() is dereferenced directly, so the activity expects to be started with extras.
        maxSelection = getIntent().getExtras().getInt("maxSelection");
        if (maxSelection == 0) {
            maxSelection = Integer.MAX_VALUE;
        }

        mode = getIntent().getExtras().getInt("mode");
        selectionTitle = 0;

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_album);
        Albumdetail_recyclerView = (RecyclerView) findViewById(R.id.recycler_view_albumdeatil);
        Selected_img_listview = (RecyclerView) findViewById(R.id.RVSelected_img_list);


        tvImageCount = (TextView) findViewById(R.id.tvImageCount);


        clear = (Button) findViewById(R.id.btnClear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are emptied so that onResume does not restore the old selection from
                // selectedImages.
                if (imagesSelected.size() > 0) {
                    imagesSelected.clear();
                    selectedImages.clear();
                    selectionTitle = 0;
                    SetTitletext(0);
                    if (imgAdapter != null) {
                        imgAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The static lists keep data from an earlier visit, so they are emptied before loading.
        arrayclear();

        // Order matters: the buckets come first, then the first album's pictures fill AlbumList,
        // and then OpenGAllery builds the grid from it; with no buckets the grid stays empty.
        getPicBuckets();
        populateRecyclerView();
        if (bucketNames.size() > 0) {
            getPictures(bucketNames.get(0));
        }
        OpenGAllery();
    }

    /**
     * Static, but it uses tvImageCount, which is only set once setview has run.
     */
    public static void SetTitletext(int image_count) {
        tvImageCount.setText(String.valueOf(image_count));
    }

    private void arrayclear() {


        SetTitletext(0);


        bitmapList.clear();
        AlbumList.clear();
        bucketNames.clear();
        imagesSelected.clear();
    }

    public void getPicBuckets() {
        // Rows come sorted by DATE_ADDED ascending and are walked from the last row back, so the
        // newest image seen for each album becomes its cover. For example, if a.jpg (added 10) and
        // b.jpg (added 20) are both in "Camera", b.jpg is met first and becomes the cover.
        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED);
        ArrayList<String> bucketNames = new ArrayList<>(cursor.getCount());
        ArrayList<String> bitmapList = new ArrayList<>(cursor.getCount());
        Set<String> albumSet = new HashSet<>();
        File file;
        if (cursor.moveToLast()) {
            do {
                // If the thread is interrupted, the method returns before updating the fields, so
                // the old bucket lists stay.
                if (Thread.interrupted()) {
                    return;
                }
                String album = cursor.getString(
                        cursor.getColumnIndex(projection[0]));
                String imageUrl = cursor.getString(
                        cursor.getColumnIndex(projection[1]));
                // Any path containing ".gif" or ".GIF" anywhere in it is skipped, not only at the
                // end.
                if (imageUrl.contains(".gif") || imageUrl.contains(".GIF")) {
                    continue;
                }


                file = new File(imageUrl);
                // Drops MediaStore rows whose file no longer exists; albumSet keeps only the first
                // (newest) image per album.
                if (file.exists() && !albumSet.contains(album)) {
                    bucketNames.add(album);
                    bitmapList.add(imageUrl);
                    albumSet.add(album);
                }
            }
            while (cursor.moveToPrevious());
        }
        cursor.close();
        // The fields are refilled only after the whole cursor has been read.
        this.bucketNames.clear();
        this.bitmapList.clear();
        this.bucketNames.addAll(bucketNames);
        this.bitmapList.addAll(bitmapList);
    }

    private void populatelist() {
        // A fresh adapter is made and attached on every call, which is how the strip shows a
        // changed selection.
        imgAdapter = new SelectedImageAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        Selected_img_listview.setLayoutManager(linearLayoutManager);
        Selected_img_listview.setItemAnimator(new DefaultItemAnimator());
        Selected_img_listview.setAdapter(imgAdapter);
    }

    private void populateRecyclerView() {
        mAdapter = new BucketsAdapter(bucketNames, bitmapList, this);
        // A span count of 1 makes the album list a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(this);
        mAdapter.notifyDataSetChanged();


    }

    public void populateRecyclerView_child() {
        mediaAdapter = new MediaAdapter(mediaList, getApplicationContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);


        Albumdetail_recyclerView.setLayoutManager(layoutManager);
        // A zero change duration lets notifyItemChanged after a tap redraw the cell without a
        // cross-fade.
        Albumdetail_recyclerView.getItemAnimator().setChangeDuration(0);
        Albumdetail_recyclerView.setAdapter(mediaAdapter);

        mediaAdapter.setClickListener(this);


    }


    public void OpenGAllery() {
        mediaList.clear();
        // mediaList gets its own copy, so later clears of AlbumList in getPictures do not empty
        // the grid's list.
        mediaList.addAll(AlbumList);

        populateRecyclerView_child();
    }

    /**
     * Uses the same newest-first walk as getPicBuckets, limited to one album name, and drops paths
     * already seen or whose file is missing.
     */
    public void getPictures(String bucket) {

        Album_selected.clear();


        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection2, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{bucket}, MediaStore.Images.Media.DATE_ADDED);

        ArrayList<String> pictures = new ArrayList<>(cursor.getCount());
        Set<String> pathSet = new HashSet<>();
        File file;
        if (cursor.moveToLast()) {
            do {
                if (Thread.interrupted()) {
                    return;
                }
                String path = cursor.getString(cursor.getColumnIndex(projection2[1]));


                file = new File(path);
                if (file.exists() && !pathSet.contains(path)) {
                    pictures.add(path);
                    pathSet.add(path);
                    Album_selected.add(false);

                }
            }
            while (cursor.moveToPrevious());
        }
        cursor.close();
        // AlbumList is static, so this.AlbumList and ImageSelectActivity.AlbumList are the same
        // list.
        this.AlbumList.clear();
        this.AlbumList.addAll(pictures);
    }

    @Override
    public void onClick(View view, int position) {


        // position indexes bucketNames, which is in the same order as the album list adapter's
        // data.
        getPictures(bucketNames.get(position));

        // Rebuilds the grid adapter from the newly loaded album.
        OpenGAllery();

    }

    @Override
    public void onClick_child(View view, int position) {

        // A fixed limit of 5 applies here. For example, with 5 paths already selected, a sixth tap
        // only shows the toast and leaves the lists and counter unchanged.
        if (imagesSelected.size() < 5) {

            imagesSelected.add(mediaList.get(position));
            // Tells the grid to redraw the tapped cell.
            mediaAdapter.notifyItemChanged(position);
            selectionTitle = imagesSelected.size();
            SetTitletext(selectionTitle);


            // This check always passes right after an add, so the strip is rebuilt on every
            // accepted tap.
            if (imagesSelected.size() > 0) {
                populatelist();
            }

        } else {
            Toast.makeText(this, "Can't add more than 5 Images", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Shows the counter and strip again after the activity returns to the foreground.
        if (selectionTitle > 0) {
            SetTitletext(selectionTitle);
        }


        if (imagesSelected.size() > 0) {
            populatelist();
        }
    }

    /**
     * Rebuilds selectedImages from imagesSelected, giving ids 0..n-1 in tap order; for example,
     * three taps give ids 0, 1 and 2.
     */
    private void returnResult() {
        //code to convert list of strings into list of Images
        if (selectedImages != null) {
            selectedImages.clear();
        }
        for (int i = 0; i < imagesSelected.size(); i++) {
            Images tempImg = new Images();
            tempImg.id = i;
            tempImg.ImagePath = imagesSelected.get(i).toString();
            selectedImages.add(tempImg);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When selectedImages is non-empty, imagesSelected is rebuilt from its ImagePath values,
        // so their order and contents follow selectedImages.
        if (selectedImages.size() > 0) {
            imagesSelected.clear();

            for (int i = 0; i < selectedImages.size(); i++) {
                imagesSelected.add(selectedImages.get(i).ImagePath);
            }
            selectionTitle = imagesSelected.size();
            SetTitletext(selectionTitle);
        }

        if (imagesSelected.size() > 0) {
            populatelist();
        }

        // The ad decision runs again on every resume.
        AdMobConsent();


    }

    private void AdMobConsent() {
        // Ads are hidden if the "REMOVE_ADS" flag is set or the device is offline. EEA users get
        // an ad only once "ADS_CONSENT_SET" is true; otherwise the consent process runs. All other
        // users get an ad straight away.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS") != true) {
            if (LittlePrincessClass.isOnline(ImageSelectActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER") == true) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET") == true) {
                        LoadAd();
                    } else {
                        //Getting consent status
                        LittlePrincessClass.DoConsentProcess(ImageSelectActivity.this, image_select_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);

            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }


    }

    private void LoadAd() {
        Bundle extras = new Bundle();
        // The "npa" = "1" extras reach the request only when "SHOW_NON_PERSONALIZE_ADS" is true;
        // otherwise a plain request is built.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS") == true) {
            banner_adRequest = new AdRequest
                    .Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest
                    .Builder()
                    .build();
        }
        // The banner view is looked up again on each load, so it works whatever path led here.
        ad_mob_banner_view = (AdView) findViewById(R.id.banner_ad);
        ad_mob_banner_view.loadAd(banner_adRequest);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first, and BackScreen then calls finish() as well.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        ImageSelectActivity.this.finish();
    }

    private void ImageEditScreen() {
        // No extras are attached; the selection is left in the static selectedImages list.
        Intent i = new Intent(ImageSelectActivity.this, ImageEditActivity.class);
        startActivity(i);
    }
}
