/*
 * Lets the user trace a shape over a picture and turns the traced area into a sticker for the
 * video editor. The picture comes from the static LittlePrincessHelper.selected_bitmap and is
 * scaled to fit the screen. FreeCropView is placed over it, and its traced points are read back
 * from the static FreeCropView.mPoint. On done, ImageCrop draws the points as a blurred mask and
 * keeps either the inside or the outside of the shape. TrimBitmap then cuts off transparent
 * margins in the background, and SaveImage adds the result from
 * LittlePrincessHelper.free_cropped_bitmap to VideoEditorActivity.stickerView and leaves the
 * screen. Leaving goes through an interstitial ad when ads are enabled and one has loaded.
 */
package com.dornelio.videopephoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dornelio.videopephoto.sticker.DrawableSticker;
import com.dornelio.videopephoto.views.FreeCropView;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout crop_it,closeView;
    /**
     * Static reference to the running instance, set in onCreate and passed to the consent process
     * in AdMobConsent.
     */
    public static Activity activity_free_crop;
    private Bitmap mBitmap;
    private LinearLayout reset, done, rotate;
    private TextView tv_reset, tv_done, tv_rotate;
    private ImageView iv_reset, iv_done, iv_rotate, CloseView;
    /**
     * Width and height of mBitmap after it is fitted to the screen, and the screen size in pixels
     * from DisplayMetrics.
     */
    private  int bit_width, bit_height, display_width, display_height;
    private FreeCropView freeCropView;
    /**
     * Rotation step in degrees. It is set to 90 before each use, and each rotate tap works on the
     * already rotated mBitmap, so turns add up.
     */
    int angle = 0;
    private ImageView main_image;
    private RelativeLayout rootRelative;
    private ProgressDialog mProgressview;


    RelativeLayout rel_ad_layout;
    AdView ad_mob_banner_view;
    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        activity_free_crop = this;
        // The shared bitmap must be set before this activity starts, or the getWidth call below
        // fails.
        mBitmap = LittlePrincessHelper.selected_bitmap;
        setview();


        bit_width  = mBitmap.getWidth();
        bit_height = mBitmap.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        display_width = metrics.widthPixels;
        display_height = metrics.heightPixels;
        float scale = getResources().getDisplayMetrics().density;
        // Usable area is the screen width less 1 dp and the height less 60 dp. For example, at
        // density 2.0 on a 1080 x 1920 screen, this gives 1078 x 1800.
        int max_width = display_width - (int) (1 * scale);
        int max_height = display_height - (int) (60 * scale);
        // The image grows only when both sides are strictly smaller than the area. Otherwise it
        // takes the shrink branch, where a picture that already fits unchanged is simply copied at
        // the same size.
        if (bit_width < max_width && bit_height < max_height){
            // Grow the image by 10% steps until it nearly fills the available area
            while ((int)(bit_width * 1.1) < max_width && (int)(bit_height * 1.1) < max_height){
                // Both sides use the same factor, so the aspect ratio is kept apart from int
                // truncation. A step is taken only if its result still fits. For example, a
                // 500-wide image grows 550, 605, 665, 731, 804, 884, 972, 1069 and stops there,
                // since the next step, 1175, is not below 1078.
                bit_width = (int)(bit_width * 1.1);
                bit_height = (int)(bit_height * 1.1);
                System.out.println("mImageWidth"+bit_width+"mImageHeight"+bit_height);
            }
            mBitmap = Bitmap.createScaledBitmap(mBitmap, bit_width,bit_height, true);
            System.out.println("mImageWidth"+bit_width+"mImageHeight"+bit_height);
        }
        else {
            // Shrink the image by 10% steps until it fits the available area
            while (bit_width > max_width || bit_height > max_height){
                bit_width = (int)(bit_width * 0.9);
                bit_height = (int)(bit_height * 0.9);
                System.out.println("mImageWidth"+bit_width+"mImageHeight"+bit_height);
            }
            // mBitmap is replaced by its display-sized copy. ImageCrop uses FreeCropView.mPoint
            // coordinates directly as pixel positions in this bitmap, with no scaling.
            mBitmap = Bitmap.createScaledBitmap(mBitmap, bit_width,bit_height, true);
            System.out.println("mImageWidth"+bit_width+"mImageHeight"+bit_height);

        }
        // Must run after mBitmap has its final size, because the crop container is sized from it.
        resetLayout();

    }

    private void setview() {
        crop_it = (RelativeLayout) findViewById(R.id.crop_it);

        reset = (LinearLayout) findViewById(R.id.reset);
        reset.setOnClickListener(this);
        done = (LinearLayout) findViewById(R.id.done);
        done.setOnClickListener(this);
        closeView = (RelativeLayout)findViewById(R.id.closeView);
        closeView.setOnClickListener(this);
        CloseView = (ImageView)findViewById(R.id.CloseView);
        main_image = (ImageView)findViewById(R.id.main_image);
        rotate = (LinearLayout) findViewById(R.id.rotate);
        rotate.setOnClickListener(this);

        rootRelative = (RelativeLayout)findViewById(R.id.rootRelative);
        rootRelative.setVisibility(View.VISIBLE);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        iv_reset = (ImageView) findViewById(R.id.iv_reset);


        tv_done = (TextView) findViewById(R.id.tv_done);
        iv_done = (ImageView) findViewById(R.id.iv_done);

        tv_rotate = (TextView) findViewById(R.id.tv_rotate);
        iv_rotate = (ImageView) findViewById(R.id.iv_rotate);

        // Starts all three buttons with a white icon tint and white text.
        reset();



    }

    /**
     * Only sets the icon tint and text color of the reset, rotate and done buttons to white.
     * Clearing the trace is done by resetLayout.
     */
    private void reset() {

        iv_reset.setColorFilter(getResources().getColor(R.color.white));
        tv_reset.setTextColor(getResources().getColor(R.color.white));

        iv_rotate.setColorFilter(getResources().getColor(R.color.white));
        tv_rotate.setTextColor(getResources().getColor(R.color.white));

        iv_done.setColorFilter(getResources().getColor(R.color.white));
        tv_done.setTextColor(getResources().getColor(R.color.white));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                reset();
                // A fresh FreeCropView is built over the same mBitmap, so the current trace is
                // discarded.
                main_image.setImageBitmap(null);
                resetLayout();
                break;
            case R.id.rotate:
                reset();
                angle = 90;
                // Rotating by 90 swaps width and height, and the result is not refitted to the
                // screen area. For example, 1062 x 795 becomes 795 x 1062, and resetLayout resizes
                // the container to match.
                mBitmap = bitMatrix(mBitmap, angle);
                main_image.setImageBitmap(null);
                resetLayout();
                break;

                case R.id.closeView:
                closeView.setVisibility(View.GONE);
                break;

            case R.id.done:
                try{
                    reset();
                    rootRelative.setVisibility(View.VISIBLE);
                    // With no traced points, the whole fitted bitmap is saved unchanged and
                    // trimming is skipped.
                    if (FreeCropView.mPoint.size()==0){
                        LittlePrincessHelper.free_cropped_bitmap = mBitmap;
                        SaveImage();

                    }
                    else {
                        boolean is_crop = FreeCropView.isCrop();
                        System.out.println("is_crop"+is_crop);
                        // isCrop picks the compositing mode: true keeps the inside of the shape
                        // and false keeps the outside.
                        ImageCrop(is_crop);
                    }


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.i("FreeCropError:", e.toString());
                }
                break;
        }
    }


    private void SaveImage() {
        // The dialog appears at once. The sticker work runs on the main thread 100 ms later,
        // inside the posted Runnable.
        mProgressview = ProgressDialog.show(this, "Please Wait", "Image is saving");
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                // Null when trimming found no visible pixel. In that case no sticker is added, but
                // the dialog is still dismissed and the screen is left.
                if (LittlePrincessHelper.free_cropped_bitmap != null)
                {
                    DrawableSticker drawableSticker = new DrawableSticker(new BitmapDrawable(getResources(), LittlePrincessHelper.free_cropped_bitmap));
                    // Relies on the editor's static stickerView already being set.
                    VideoEditorActivity.stickerView.addSticker(drawableSticker);

                    main_image.setImageBitmap(null);
                    resetLayout();
                }
                mProgressview.dismiss();
                // Goes through the ad-aware back path, which ends in finish either directly or
                // after the interstitial is closed.
                onBackPressed();
            }
        }, 100);
    }

    public void ImageCrop(boolean is_crop) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The overlay has the same size and config as mBitmap and starts with every pixel
        // transparent. The path is painted into it first and serves as the mask.
        Bitmap bmOverlay = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), mBitmap.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        // A 40 px normal blur softens the mask, so the kept area fades out at its border instead
        // of ending on a hard line.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // Needs at least one point, which the done handler checks. The loop starts at index 0, so
        // the first lineTo repeats the start point. The path is never closed explicitly, but the
        // default fill style fills it as if it were closed.
        path.moveTo(FreeCropView.mPoint.get(0).x, FreeCropView.mPoint.get(0).y);
        for (int i = 0; i < FreeCropView.mPoint.size(); i++) {
            path.lineTo(FreeCropView.mPoint.get(i).x, FreeCropView.mPoint.get(i).y);
        }
        System.out.println("points" + FreeCropView.mPoint.size());
        canvas.drawPath(path, paint);
        if (is_crop) {
            // SRC_IN draws bitmap pixels only where the mask already has alpha, which keeps the
            // traced inside. SRC_OUT draws only where the mask is transparent, which punches the
            // shape out.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }

        canvas.drawBitmap(mBitmap, 0, 0, paint);
        main_image.setImageBitmap(bmOverlay);


        if (bmOverlay != null) {
            LittlePrincessHelper.free_cropped_bitmap = bmOverlay;
            // The result continues in the background: TrimBitmap trims free_cropped_bitmap, and
            // then its onPostExecute calls SaveImage.
            new TrimBitmap().execute();
        }


    }

    /**
     * Returns the smallest sub-bitmap that holds every pixel not equal to Color.TRANSPARENT (0).
     * Faint blurred edge pixels count as content. Every pixel is read with getPixel, so the cost
     * grows with width times height.
     */
    public static Bitmap createTrimmedBitmap(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Smallest transparent margin found on each side
        int top = height;
        int bottom = height;
        int left = width;
        int right = width;

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = bitmap.getPixel(x, y);
                if (color != Color.TRANSPARENT) {
                    if (x < left) {
                        left = x;
                    }
                    // The right and bottom values are distances from the far edge. For example,
                    // with width 10 and content only in columns 2 to 6, left is 2, right is 3, and
                    // the cropped width is 10 - 2 - 3 = 5.
                    if (width - x - 1 < right) {
                        right = width - x - 1;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (height - y - 1 < bottom) {
                        bottom = height - y - 1;
                    }
                }
            }
        }
        Log.d("EraseActivity", "left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        // If every pixel is transparent, nothing is left to keep: null, and SaveImage adds no
        // sticker.
        if (left == width) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width - left - right, height - top - bottom);
    }

    public static Bitmap bitMatrix(Bitmap bitmap, float angle) {
        // A positive angle turns clockwise on screen. createBitmap sizes the result to the rotated
        // bounds and filters it.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    private void resetLayout() {
        // The container is sized exactly to the bitmap, so the crop view covers it pixel for
        // pixel.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) crop_it.getLayoutParams();
        params.height = mBitmap.getHeight();
        params.width = mBitmap.getWidth();
        crop_it.setLayoutParams(params);
        // The previous crop view is dropped, so only the one for the current bitmap is shown.
        crop_it.removeAllViews();
        freeCropView = new FreeCropView(this, mBitmap);
        crop_it.addView(freeCropView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ad setup runs on every resume, so the ad objects may be rebuilt each time the screen
        // returns.
        AdMobConsent();
    }

//Admob Consent Start

    private void AdMobConsent() {
        // Flags come from FastSave. Ads are hidden when removed or when offline. An EEA user
        // without stored consent goes to the consent process instead of loading ads.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if(LittlePrincessClass.isOnline(this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        LoadAd();
                    }
                    else
                    {
                        LittlePrincessClass.DoConsentProcess(this,activity_free_crop);
                    }
                }
                else
                {
                    LoadAd();

                }
            }
            else
            {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);

            }


        }
        else
        {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);

        }
    }

    // Admob Consent End
    private void LoadAd() {
        try
        {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra asks AdMob for non-personalized ads. It is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
            {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();


            }
            else
            {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_banner_view = (AdView) findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(LittlePrincessHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            // Closing the interstitial finishes the activity, which completes the back navigation
            // that showed it.
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }
            });

        }
        catch (Exception ex)
        {
            // If loading fails here, the ad fields can stay null, and ShowInterstitialAd then
            // finishes directly.
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The framework back behavior is not called. Leaving always ends in BackScreen, either at
        // once or when the ad closes.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            ShowInterstitialAd();
        }
        else
        {
            BackScreen();
        }
    }


    private void ShowInterstitialAd()
    {
        if(ad_mob_interstitial!=null)
        {
            // An ad that is still loading or that failed to load does not block leaving.
            if(ad_mob_interstitial.isLoaded())
            {
                ad_mob_interstitial.show();

            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }
    private void BackScreen() {
        finish();

    }



    class TrimBitmap extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The dialog is stored in the shared mProgressview field. onPostExecute dismisses it
            // before SaveImage shows and stores its own dialog.
            mProgressview = ProgressDialog.show(FreeCropActivity.this, "Please Wait", "Image crop");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Replaces the shared cropped bitmap with its trimmed copy (null if nothing is left),
            // which SaveImage then reads on the main thread.
            LittlePrincessHelper.free_cropped_bitmap = createTrimmedBitmap(LittlePrincessHelper.free_cropped_bitmap);
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            mProgressview.dismiss();
            // Runs on the main thread after the trim, so SaveImage reads the trimmed or null
            // bitmap.
            SaveImage();
        }
    }

}
