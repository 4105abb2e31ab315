/*
 * Runs the photo editing screen. It loads one image into a background view and a movable front
 * view, then lets the user blur, recolour or replace the background, flip and rotate, draw with
 * brushes, add text and asset stickers, and save the composed frame as a JPEG. initViews looks up
 * the views and attaches a small set of shared click listeners to all tabs and panel buttons;
 * these mostly switch panels on and off, then hand work to dialogs, other activities or helper
 * views. Bitmaps pass between this screen and the effect, crop and share screens through static
 * fields on ImageData. onCreate must run initViews before the loading tasks, and onPostCreate then
 * picks the starting brush from the helper that initViews created.
 */
package photos.photocollagepicmix;

import adapter.BackgroundAdapter;
import adapter.ColorAdapter;
import adapter.FontAdapter;
import adapter.FontColorAdapter;
import adapter.StickerAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import blur.BlurHelper;

import brusheffect.BrushHelper;
import brusheffect.BrushResources;
import brusheffect.OverlayBrushView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import data.ColorLoader;

import listener.EditorListener;

import model.BackgroundItem;
import model.ColorItem;
import model.FontItem;
import model.StickerItem;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import snapview.DragSnapView;
import snapview.ExitDialog;
import snapview.TextSnapView;

import sticker.model.Sticker;
import sticker.util.DeviceUtils;
import sticker.util.StickerCallBack;
import sticker.view.StickerCanvasView;

import touch.ImageTouchListener;

import util.BitmapUtils;
import util.FileUtils;
import util.ImageData;
import util.PathUtils;

/**
 * The overridden callbacks are how the adapters and the sticker canvas report back to this screen.
 * Each adapter receives this activity in its constructor, and the canvas receives it through
 * setStickerCallBack, so their choices land in the views held by this class.
 */
public class MainActivity extends BaseActivity implements EditorListener, StickerCallBack {
    private String activityName = "Main Activity";

    /**
     * The listeners find out which button was pressed by comparing the clicked view with these
     * fields by identity. Each field must therefore hold the same view object that the listener
     * was attached to in initViews.
     */
    LinearLayout tab1Layout, tab2Layout, tab3Layout, tab4Layout, tab5Layout, tab6Layout, tab7Layout, tab8Layout, tab9Layout, tab10Layout, backLayout1, backLayout2, backLayout3;
    LinearLayout brush1Layout, brush2Layout, brush3Layout, brush4Layout, brush5Layout, brush6Layout, brush7Layout, brush8Layout, brush9Layout, brush10Layout;
    /**
     * Done buttons of the background, colour, pattern, text and blur panels. The first three go to
     * panelBackListener, the text one to toolbarClickListener and the blur one to blurListener.
     */
    LinearLayout backDoneLayout, colorDoneLayout, patternDoneLayout, snapDoneLayout, blurDoneLayout;
    ArrayList<FontItem> fontList;
    /**
     * Sticker items for the four emoji categories. A worker thread started in onCreate fills them,
     * and showStickerDialog opens on emoji1List.
     */
    ArrayList<StickerItem> emoji1List = new ArrayList<StickerItem>();
    ArrayList<StickerItem> emoji2List = new ArrayList<StickerItem>();
    ArrayList<StickerItem> emoji3List = new ArrayList<StickerItem>();
    ArrayList<StickerItem> emoji4List = new ArrayList<StickerItem>();
    /**
     * Asset paths ticked in the sticker dialog, kept in the order they were chosen. The dialog's
     * done button turns each path into a sticker and then clears the list.
     */
    ArrayList<String> selectedStickerPaths = new ArrayList<String>();
    /**
     * Filled from the background asset folder by loadBackgroundAssets. The pattern list adapter
     * shows it, and patternItemClickListener looks up its entries by list position.
     */
    ArrayList<BackgroundItem> backgroundListItems = new ArrayList<BackgroundItem>();

    ImageView frontImage, backImage, saveImage, deleteImage, undoImage, doneImage;
    View blurPanelView, backgroundPanelView, colorListView, backListView, snapPanelView, brushPanelView;
    AppCompatSeekBar blurSeekBar;
    OverlayBrushView brushPenView;
    HorizontalScrollView photoScroll;

    FrameLayout stickerFrame;
    /**
     * Transparent margin in pixels added on each side of a sticker bitmap, so a 100x50 source
     * becomes a 110x60 sticker bitmap.
     */
    private int bitmapPadding = 5;
    /**
     * Created while the activity is being built, so it posts to the main thread. Posted runnables
     * run after the current message, once the sticker canvas has been refreshed.
     */
    private Handler handler = new Handler();
    private StickerCanvasView stickerCanvas;
    private Sticker removedSticker;
    private DragSnapView snapView;
    private TextSnapView snapTextView;
    private BrushHelper brushHelper;
    private InterstitialAd interstitialAd;

    /**
     * Path of the image being edited. It is first copied from FileUtils.imagePath and later
     * replaced by the path of a gallery image picked as the background.
     */
    private String imagePath;
    private ProgressDialog progressDialog;
    /**
     * Text and background colours. A worker thread started in onCreate assigns the list, so it
     * stays null until that task finishes.
     */
    ArrayList<ColorItem> colorItems;

    /**
     * Built by blurListener from ImageData.backgroundBitmap whenever blurPending is set. The seek
     * bar handler then reuses it to change the level.
     */
    BlurHelper blurEffect;

    /**
     * Hides the soft keyboard for whatever window the given view belongs to. The flag value 0 sets
     * no extra conditions on hiding.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Looks up every view, attaches the listeners, applies a pending shared image and starts the
     * asynchronous load of the image to edit. onCreate calls it right after setContentView,
     * because every findViewById here needs the inflated layout.
     */
    public void initViews() {
        brushHelper = BrushHelper.getInstance(this);
        snapView = (DragSnapView) findViewById(R.id.drag_snap_view);
        stickerCanvas = (StickerCanvasView) findViewById(R.id.img_sticker_edit);
        // snapView is looked up just above because setSnapListener passes the listener straight to
        // it. Tapping a text in the drag view reopens the text editor preloaded with that text.
        setSnapListener(new DragSnapView.SnapListener() {
            @Override
            public void onEditText(TextView text) {
                showTextSnapView(text);
            }

            @Override
            public void onSnapClick() {

            }
        });
        tab1Layout = (LinearLayout) findViewById(R.id.lay1);
        tab2Layout = (LinearLayout) findViewById(R.id.lay2);
        tab3Layout = (LinearLayout) findViewById(R.id.lay3);
        tab4Layout = (LinearLayout) findViewById(R.id.lay4);
        tab5Layout = (LinearLayout) findViewById(R.id.lay5);
        tab6Layout = (LinearLayout) findViewById(R.id.lay6);
        tab7Layout = (LinearLayout) findViewById(R.id.lay7);
        tab8Layout = (LinearLayout) findViewById(R.id.lay8);
        tab9Layout = (LinearLayout) findViewById(R.id.lay9);
        tab10Layout = (LinearLayout) findViewById(R.id.lay10);
        backLayout1 = (LinearLayout) findViewById(R.id.lyback1);
        backLayout2 = (LinearLayout) findViewById(R.id.lyback2);
        backLayout3 = (LinearLayout) findViewById(R.id.lyback3);
        saveImage = (ImageView) findViewById(R.id.imagesave);
        frontImage = (ImageView) findViewById(R.id.frontImageview);
        backImage = (ImageView) findViewById(R.id.backImageview);
        brushPenView = (OverlayBrushView) findViewById(R.id.brush_pen_view);
        stickerFrame = (FrameLayout) findViewById(R.id.canvasSticker);
        blurPanelView = findViewById(R.id.viewBlurseekbar);
        backgroundPanelView = findViewById(R.id.viewBackgroud);
        colorListView = findViewById(R.id.viewColorList);
        backListView = findViewById(R.id.viewBackList);
        snapPanelView = findViewById(R.id.viewSnapview);
        brushPanelView = findViewById(R.id.viewBrushview);
        photoScroll = (HorizontalScrollView) findViewById(R.id.hscrollPhoto);
        backDoneLayout = (LinearLayout) findViewById(R.id.lybackdone);
        colorDoneLayout = (LinearLayout) findViewById(R.id.lycolordone);
        patternDoneLayout = (LinearLayout) findViewById(R.id.lypatterndone);
        snapDoneLayout = (LinearLayout) findViewById(R.id.lysnapdone);
        blurDoneLayout = (LinearLayout) findViewById(R.id.lyblurdone);
        // These three done buttons share one listener, which tells them apart by comparing views
        // by identity.
        backDoneLayout.setOnClickListener(panelBackListener);
        colorDoneLayout.setOnClickListener(panelBackListener);
        patternDoneLayout.setOnClickListener(panelBackListener);
        // The blur done button and the blur tab share blurListener. It closes the panel for the
        // first and toggles it for the second.
        blurDoneLayout.setOnClickListener(blurListener);
        // The canvas is initialised before this activity registers as its callback, so sticker
        // removal requests reach removeSticker.
        stickerCanvas.init();
        stickerCanvas.setStickerCallBack(this);
        stickerCanvas.setVisibility(View.VISIBLE);

        deleteImage = (ImageView) findViewById(R.id.imgDelete);
        doneImage = (ImageView) findViewById(R.id.imgDone);
        undoImage = (ImageView) findViewById(R.id.imgUndo);

        brush1Layout = (LinearLayout) findViewById(R.id.lybrush1);
        brush2Layout = (LinearLayout) findViewById(R.id.lybrush2);
        brush3Layout = (LinearLayout) findViewById(R.id.lybrush3);
        brush4Layout = (LinearLayout) findViewById(R.id.lybrush4);
        brush5Layout = (LinearLayout) findViewById(R.id.lybrush5);
        brush6Layout = (LinearLayout) findViewById(R.id.lybrush6);
        brush7Layout = (LinearLayout) findViewById(R.id.lybrush7);
        brush8Layout = (LinearLayout) findViewById(R.id.lybrush8);
        brush9Layout = (LinearLayout) findViewById(R.id.lybrush9);
        brush10Layout = (LinearLayout) findViewById(R.id.lybrush10);

        // All ten brush buttons share one listener, which maps each button to a brush index from 0
        // to 9.
        brush1Layout.setOnClickListener(brushSelectListener);
        brush2Layout.setOnClickListener(brushSelectListener);
        brush3Layout.setOnClickListener(brushSelectListener);
        brush4Layout.setOnClickListener(brushSelectListener);
        brush5Layout.setOnClickListener(brushSelectListener);
        brush6Layout.setOnClickListener(brushSelectListener);
        brush7Layout.setOnClickListener(brushSelectListener);
        brush8Layout.setOnClickListener(brushSelectListener);
        brush9Layout.setOnClickListener(brushSelectListener);
        brush10Layout.setOnClickListener(brushSelectListener);

        // The brush tab and the delete, done and undo buttons of the brush panel all go to
        // brushPenListener.
        tab7Layout.setOnClickListener(brushPenListener);
        deleteImage.setOnClickListener(brushPenListener);
        doneImage.setOnClickListener(brushPenListener);
        undoImage.setOnClickListener(brushPenListener);

        blurSeekBar = (AppCompatSeekBar) findViewById(R.id.blurseekbar);

        // Only onStopTrackingTouch does work, so the blur is computed once when the finger lifts,
        // not at every step of the drag. The progress value is passed unchanged as the blur level.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurEffect.setBlurLevel(seekBar.getProgress());
                backImage.setImageBitmap(blurEffect.getBlurredBitmap());
                backImage.invalidate();
            }
        });

        // tab8 and tab9 share the flip and rotate listener, and tab10 shares the text listener
        // with the snap done button.
        tab1Layout.setOnClickListener(panelBackListener);
        tab2Layout.setOnClickListener(effectListener);
        tab3Layout.setOnClickListener(stickerDialogListener);
        tab4Layout.setOnClickListener(fontDialogListener);
        tab5Layout.setOnClickListener(blurListener);
        tab6Layout.setOnClickListener(cropListener);
        tab8Layout.setOnClickListener(flipRotateListener);
        tab9Layout.setOnClickListener(flipRotateListener);
        tab10Layout.setOnClickListener(toolbarClickListener);
        snapDoneLayout.setOnClickListener(toolbarClickListener);
        backLayout1.setOnClickListener(panelBackListener);
        backLayout2.setOnClickListener(panelBackListener);
        backLayout3.setOnClickListener(panelBackListener);
        saveImage.setOnClickListener(saveListener);
        // The touch listener passes save button touches to the sticker canvas and returns false.
        // The click still reaches saveListener.
        saveImage.setOnTouchListener(touchListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            //For ripple effect on tabs in bottom bar
            tab1Layout.setBackgroundResource(R.drawable.ripple_bg);
            tab2Layout.setBackgroundResource(R.drawable.ripple_bg);
            tab3Layout.setBackgroundResource(R.drawable.ripple_bg);
            tab4Layout.setBackgroundResource(R.drawable.ripple_bg);
            tab5Layout.setBackgroundResource(R.drawable.ripple_bg);
            tab6Layout.setBackgroundResource(R.drawable.ripple_bg);
            tab7Layout.setBackgroundResource(R.drawable.ripple_bg);
            tab8Layout.setBackgroundResource(R.drawable.ripple_bg);
            tab9Layout.setBackgroundResource(R.drawable.ripple_bg);
            tab10Layout.setBackgroundResource(R.drawable.ripple_bg);
            saveImage.setBackgroundResource(R.drawable.ripple_bg);
        }

        // When the screen is opened by a share intent with a MIME type, loadSharedImage overwrites
        // FileUtils.imagePath. That has to happen before the path is read just below.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            loadSharedImage(intent);
        }

        try {
            // The path is copied into ImageData so the other screens can read it.
            imagePath = FileUtils.imagePath;
            ImageData.imagePath = imagePath;
            // loadImage is asynchronous. Until the callback runs, both image views and the
            // ImageData bitmaps stay empty.
            imageLoader.loadImage("file:///" + imagePath, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        // Rotates the bitmap to match the photo's orientation. If that throws, the
                        // bitmap is used exactly as it was loaded.
                        loadedImage = BaseActivity.modifyOrientation(loadedImage, imagePath);
                    } catch (Exception e) {

                    }
                    // All four ImageData slots point to the same Bitmap object. Assigning a new
                    // bitmap to one slot later, as the effect screen does for frontBitmap, leaves
                    // the other three unchanged.
                    ImageData.backgroundBitmap = loadedImage;
                    ImageData.frontBitmap = loadedImage;
                    ImageData.editBitmap = loadedImage;
                    ImageData.originalBitmap = loadedImage;
                    frontImage.setImageBitmap(ImageData.frontBitmap);
                    backImage.setImageBitmap(ImageData.backgroundBitmap);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //set image on front view for moving
        frontImage.setOnTouchListener(new ImageTouchListener());

        // While the keyboard is open, the bottom photo bar is hidden and the text snap panel is
        // shown in its place. When the keyboard closes, the two swap back.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean open) {
                if (open) {
                    photoScroll.setVisibility(View.GONE);
                    snapPanelView.setVisibility(View.VISIBLE);
                } else {
                    photoScroll.setVisibility(View.VISIBLE);
                    snapPanelView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * tab8 flips the background and front bitmaps with the same mode so they stay aligned. If
     * backImage shows no bitmap, for example after a plain colour was chosen, the cast throws and
     * the catch skips both flips, including the front one.
     */
    View.OnClickListener flipRotateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == tab8Layout) {
                try {
                    Bitmap backBitmap = ((BitmapDrawable) backImage.getDrawable()).getBitmap();
                    backImage.setImageBitmap(flip(backBitmap, 2));
                    Bitmap frontBitmap = ((BitmapDrawable) frontImage.getDrawable()).getBitmap();
                    frontImage.setImageBitmap(flip(frontBitmap, 2));
                } catch (Exception e) {

                }
            } else if (v == tab9Layout) {
                // tab9 rotates only the front image, through the inherited rotateImage.
                rotateImage(frontImage);
            }
        }
    };

    //================================= Code for Brush effect
    View.OnClickListener brushSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // First closes an open panel. An open blur panel wins. Otherwise the background panel
            // closes together with its pattern list, or with its colour list when no pattern list
            // is showing.
            if (blurPanelView.getVisibility() == View.VISIBLE) {
                blurPanelView.setVisibility(View.GONE);
            } else if (backgroundPanelView.getVisibility() == View.VISIBLE) {
                backgroundPanelView.setVisibility(View.GONE);
                if (backListView.getVisibility() == View.VISIBLE) {
                    backListView.setVisibility(View.GONE);
                } else {
                    if (colorListView.getVisibility() == View.VISIBLE) {
                        colorListView.setVisibility(View.GONE);
                    }
                }
            }
            // Button n selects brush n-1 from brushHelper, so brush1Layout gets index 0 and
            // brush10Layout gets index 9.
            if (v == brush1Layout) {
                setBrushResources(brushHelper.getBrush(0));
            } else if (v == brush2Layout) {
                setBrushResources(brushHelper.getBrush(1));
            } else if (v == brush3Layout) {
                setBrushResources(brushHelper.getBrush(2));
            } else if (v == brush4Layout) {
                setBrushResources(brushHelper.getBrush(3));
            } else if (v == brush5Layout) {
                setBrushResources(brushHelper.getBrush(4));
            } else if (v == brush6Layout) {
                setBrushResources(brushHelper.getBrush(5));
            } else if (v == brush7Layout) {
                setBrushResources(brushHelper.getBrush(6));
            } else if (v == brush8Layout) {
                setBrushResources(brushHelper.getBrush(7));
            } else if (v == brush9Layout) {
                setBrushResources(brushHelper.getBrush(8));
            } else if (v == brush10Layout) {
                setBrushResources(brushHelper.getBrush(9));
            }
        }
    };

    View.OnClickListener brushPenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The brush tab swaps the photo bar for the brush panel and starts drawing. Done ends
            // the drawing and swaps them back, while delete and undo act on strokes in the pen
            // view.
            if (v == tab7Layout) {
                photoScroll.setVisibility(View.GONE);
                brushPanelView.setVisibility(View.VISIBLE);
                brushPenView.startBrush();
            } else if (v == deleteImage) {
                brushPenView.clearBrush();
            } else if (v == undoImage) {
                brushPenView.undo();
            } else if (v == doneImage) {
                brushPenView.finishBrush();
                photoScroll.setVisibility(View.VISIBLE);
                brushPanelView.setVisibility(View.GONE);
            }
        }
    };
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // executeParallel runs the task on the shared thread pool. It does not wait behind the
            // asset-loading tasks that onCreate also starts in parallel.
            AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {
                private File outputFile = null;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoading();
                    // The frame is captured here, on the UI thread that draws it.
                    ImageData.savedBitmap = viewToBitmap(stickerFrame);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Reads the bitmap that onPreExecute captured on the UI thread.
                    Bitmap bitmap = ImageData.savedBitmap;
                    try {
                        // outputFile is assigned before the stream is opened and set back to null
                        // when the file cannot be made or written; onPostExecute uses that null to
                        // choose the error toast.
                        outputFile = FileUtils.getOutputFile();
                        FileOutputStream out = new FileOutputStream(outputFile);
                        // Quality 100 is the top of the 0–100 JPEG range.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        outputFile = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        outputFile = null;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (outputFile != null) {
                        // The media scanner adds the file to the gallery. Its callback may arrive
                        // on another thread, so the field update and the toast are moved onto the
                        // UI thread.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageData.savedFile = outputFile;
                                        Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_LONG).show();
                                        // The cache is cleared only after a successful scan.
                                        BaseActivity.deleteCache(getActivity());
                                    }
                                });
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "Error while saving", Toast.LENGTH_LONG).show();
                        // Nothing was saved, so the editor stays open.
                        hideLoading();
                        return;
                    }
                    // Runs as soon as the file write has returned, before the media scan callback
                    // above. ShareActivity is therefore started and this activity finished before
                    // ImageData.savedFile is assigned and before the toast is shown.
                    hideLoading();
                    Intent i = new Intent(MainActivity.this.getActivity(), ShareActivity.class);
                    startActivity(i);
                    MainActivity.this.finish();
                }
            });
        }
    };

    //========== Data loading for background items
    private void loadBackgroundAssets(String folderName, String prefix,
                                      ArrayList<BackgroundItem> list) {
        // Lists the asset folder, sorts the names with NameComparator and adds one unselected item
        // per file, with the prefix in front of the name. A file a.png in folder backgroud gets
        // the path backgroud/a.png, which getBitmapFromAsset later opens. On IOException the empty
        // array is kept and nothing is added.
        AssetManager assetManager = getResources().getAssets();

        String[] files = new String[0];
        try {
            files = assetManager.list(folderName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Arrays.sort(files, new NameComparator());
        if (files != null)
            for (int i = 0; i < files.length; i++) {
                BackgroundItem item = new BackgroundItem();
                item.path = prefix + files[i];
                item.selected = false;
                list.add(item);
            }
    }

    /**
     * The colour tab shows colorList, the text colours, and the font-style tab shows fontList, the
     * FontItem entries from loadFontAssets.
     */
    private void showFontDialog(final ArrayList<ColorItem> colorList) {
        // A new dialog is built on each call. fontEditText is a field, so the typeface and colour
        // callbacks apply to the text box of the dialog opened most recently.
        final Dialog fontDialog = new Dialog(MainActivity.this);
        Window window = fontDialog.getWindow();
        fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontDialog.setContentView(R.layout.dialog_font);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        RelativeLayout rykeybord = (RelativeLayout) window.findViewById(R.id.rykeybord);
        RelativeLayout ryfontstyle = (RelativeLayout) window.findViewById(R.id.ryfontstyle);
        RelativeLayout ryfontcolor = (RelativeLayout) window.findViewById(R.id.ryfontcolor);
        RelativeLayout ryaligment = (RelativeLayout) window.findViewById(R.id.ryaligment);
        RelativeLayout rydone = (RelativeLayout) window.findViewById(R.id.rydone);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rykeybord.setBackgroundResource(R.drawable.ripple_bg);
            ryfontstyle.setBackgroundResource(R.drawable.ripple_bg);
            ryfontcolor.setBackgroundResource(R.drawable.ripple_bg);
            ryaligment.setBackgroundResource(R.drawable.ripple_bg);
            rydone.setBackgroundResource(R.drawable.ripple_bg);
        }

        final ImageView imageviewAligment = (ImageView) window.findViewById(R.id.imgaligment);
        fontEditText = (EditText) window.findViewById(R.id.txtFont);
        final LinearLayout lycolorlist = (LinearLayout) window.findViewById(R.id.lycolorlist);
        final RecyclerView gvcolorlist = (RecyclerView) window.findViewById(R.id.gvcolorlist);

        // The colour grid has 8 columns and the font grid below has 2. Both adapters receive this
        // activity, which receives their picks through setTextColor and setFontTypeface.
        final FontColorAdapter colorAdapter = new FontColorAdapter(getApplicationContext(), MainActivity.this);
        gvcolorlist.setLayoutManager(new GridLayoutManager(getApplicationContext(), 8));
        gvcolorlist.setItemAnimator(new DefaultItemAnimator());
        gvcolorlist.setAdapter(colorAdapter);

        final LinearLayout lyfontlist = (LinearLayout) window.findViewById(R.id.lyfontlist);
        final RecyclerView gvfontlist = (RecyclerView) window.findViewById(R.id.gvfontlist);

        final FontAdapter fontAdapter = new FontAdapter(getApplicationContext(), MainActivity.this);
        gvfontlist.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        gvfontlist.setItemAnimator(new DefaultItemAnimator());
        gvfontlist.setAdapter(fontAdapter);

        fontEditText.requestFocus();
        // The 200 ms delay lets the runnable run after fontDialog.show() below has put the window
        // on screen, so the keyboard can attach to the focused field.
        fontEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(fontEditText, 0);
            }
        }, 200);

        // Tapping the text box or the keyboard button hides both picker lists and brings the
        // keyboard back for typing.
        fontEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lycolorlist.getVisibility() == View.VISIBLE) {
                    lycolorlist.setVisibility(View.GONE);
                }
                if (lyfontlist.getVisibility() == View.VISIBLE) {
                    lyfontlist.setVisibility(View.GONE);
                }
                fontEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fontEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        rykeybord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lycolorlist.getVisibility() == View.VISIBLE) {
                    lycolorlist.setVisibility(View.GONE);
                }
                if (lyfontlist.getVisibility() == View.VISIBLE) {
                    lyfontlist.setVisibility(View.GONE);
                }
                fontEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fontEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Each tap hides the keyboard and loads colorList into the adapter again. colorList is
        // whatever colorItems held when the dialog was opened.
        ryfontcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(MainActivity.this, v);
                lycolorlist.setVisibility(View.VISIBLE);
                lyfontlist.setVisibility(View.GONE);
                colorAdapter.setData(colorList);
                colorAdapter.notifyDataSetChanged();
            }
        });

        // Shows the font grid in place of the colour grid, loaded from fontList as it is at the
        // moment of the tap.
        ryfontstyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(MainActivity.this, v);
                lycolorlist.setVisibility(View.GONE);
                lyfontlist.setVisibility(View.VISIBLE);
                fontAdapter.setData(fontList);
                fontAdapter.notifyDataSetChanged();
            }
        });

        // Alignment cycles left (0), then centre (1), then right (2), then back to left. Starting
        // from 0, one tap gives centre and three taps return to left. fontAlignment is a field, so
        // its value carries over to the next dialog.
        ryaligment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fontAlignment == 0) {
                    imageviewAligment.setImageDrawable(getResources().getDrawable(R.drawable.ic_format_align_center_white_24dp));
                    fontAlignment = 1;
                    fontEditText.setGravity(Gravity.CENTER);
                } else if (fontAlignment == 1) {
                    imageviewAligment.setImageDrawable(getResources().getDrawable(R.drawable.ic_format_align_right_white_24dp));
                    fontAlignment = 2;
                    fontEditText.setGravity(Gravity.RIGHT);
                } else if (fontAlignment == 2) {
                    imageviewAligment.setImageDrawable(getResources().getDrawable(R.drawable.ic_format_align_left_white_24dp));
                    fontAlignment = 0;
                    fontEditText.setGravity(Gravity.LEFT);
                }
            }
        });

        // Only text that is not blank after trimming becomes a sticker; text made only of spaces
        // adds nothing. The text box is rendered as shown, with its typeface, colour and
        // alignment, and added to the canvas as a normal sticker.
        rydone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snapPanelView.getVisibility() == View.VISIBLE) {
                    snapPanelView.setVisibility(View.GONE);
                }
                hideKeyboard(MainActivity.this, v);
                if (!TextUtils.isEmpty(fontEditText.getText().toString().trim())) {
                    ImageData.isTextAdded = true;
                    Bitmap outBitmap = BaseActivity.loadBitmapFromView(fontEditText);
                    addStickerBitmap(outBitmap, false);
                }
                fontDialog.dismiss();
            }
        });
        fontDialog.show();

        // Applied after show(). Copying the current attributes first means only the width and
        // height change, both to full screen.
        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
        layoutparams.copyFrom(window.getAttributes());
        layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutparams);
    }

    private void loadEmojiAssets(String folderName, String prefix,
                                 ArrayList<StickerItem> list) {
        // Works like loadBackgroundAssets but builds StickerItem entries. A file x.png in emoji2
        // becomes emoji2/x.png. A listing error leaves the list unchanged.
        AssetManager assetManager = getResources().getAssets();
        String[] files = new String[0];
        try {
            files = assetManager.list(folderName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Arrays.sort(files, new NameComparator());
        if (files != null)
            for (int i = 0; i < files.length; i++) {
                StickerItem item = new StickerItem();
                item.path = prefix + files[i];
                item.selected = false;
                list.add(item);
            }
    }

    private void showStickerDialog(ArrayList<StickerItem> list) {
        // Opens a five-column grid on the given category. The four category buttons each put the
        // adapter back on the list and swap in their own emoji list. Picks go to this activity
        // through updateStickerSelection.
        final Dialog stickerDialog = new Dialog(MainActivity.this);
        Window window = stickerDialog.getWindow();
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.dialog_sticker);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        final RecyclerView stickerList = (RecyclerView) window.findViewById(R.id.recycler_view);
        final StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(), MainActivity.this);
        stickerList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        stickerList.setItemAnimator(new DefaultItemAnimator());
        stickerList.setAdapter(stickerAdapter);
        stickerAdapter.setData(list);

        RelativeLayout ryemoj1 = (RelativeLayout) window.findViewById(R.id.ryemoj1);
        RelativeLayout ryemoj2 = (RelativeLayout) window.findViewById(R.id.ryemoj2);
        RelativeLayout ryemoj3 = (RelativeLayout) window.findViewById(R.id.ryemoj3);
        RelativeLayout ryemoj4 = (RelativeLayout) window.findViewById(R.id.ryemoj4);
        LinearLayout rydone = (LinearLayout) window.findViewById(R.id.rydone);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ryemoj1.setBackgroundResource(R.drawable.ripple_bg);
            ryemoj2.setBackgroundResource(R.drawable.ripple_bg);
            ryemoj3.setBackgroundResource(R.drawable.ripple_bg);
            ryemoj4.setBackgroundResource(R.drawable.ripple_bg);
            rydone.setBackgroundResource(R.drawable.ripple_bg);
        }

        ryemoj1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerList.setAdapter(stickerAdapter);
                stickerAdapter.setData(emoji1List);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        ryemoj2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerList.setAdapter(stickerAdapter);
                stickerAdapter.setData(emoji2List);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        ryemoj3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerList.setAdapter(stickerAdapter);
                stickerAdapter.setData(emoji3List);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        ryemoj4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerList.setAdapter(stickerAdapter);
                stickerAdapter.setData(emoji4List);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        rydone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one sticker per ticked path, in the order picked. Both the path list and
                // the adapter's ticks are then cleared, so the next dialog starts with nothing
                // selected.
                for (int i = 0; i < selectedStickerPaths.size(); i++) {
                    Bitmap outBitmap = BitmapUtils.getBitmapFromAsset(getResources(), selectedStickerPaths.get(i));
                    addStickerBitmap(outBitmap, false);
                }
                selectedStickerPaths.clear();
                stickerAdapter.clearSelection();
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();

        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
        layoutparams.copyFrom(window.getAttributes());
        layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutparams);
    }

    /**
     * Copies the bitmap onto a padded ARGB_4444 bitmap and scales the sticker to a fifth of the
     * frame width on phones or a third on tablets. The offset is a third of the frame on phones
     * and a fifth on tablets. A 1000 px wide frame with a sticker bitmap width of 200 gives a
     * phone scale of 1000 / 5 / 200 = 1.0. A frame that has not been laid out yet has width 0,
     * which gives a scale of 0.
     */
    public void addStickerBitmap(Bitmap resBitmap, boolean isbackground) {
        try {
            float scale;
            Sticker sticker = new Sticker(stickerFrame.getWidth());
            Bitmap paddedBitmap = Bitmap.createBitmap(
                    resBitmap.getWidth() + bitmapPadding * 2,
                    resBitmap.getHeight() + bitmapPadding * 2,
                    Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(paddedBitmap);
            // 抗锯齿处理
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG));
            // The source is drawn at the padding offset, so the margin stays transparent on all
            // four sides.
            canvas.drawBitmap(resBitmap, bitmapPadding, bitmapPadding, null);
            if (resBitmap.isRecycled())
                resBitmap.recycle();
            sticker.setBitmap(paddedBitmap);
            sticker.setIsBackground(isbackground);
            if (DeviceUtils.isTablet(getApplicationContext())) {
                scale = stickerFrame.getWidth() / 3.0f / sticker.getBitmapWidth();
            } else {
                scale = stickerFrame.getWidth() / 5.0f / sticker.getBitmapWidth();
            }
            Matrix matrix = new Matrix();
            Matrix moveMatrix = new Matrix();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scale, scale);
            if (DeviceUtils.isTablet(getApplicationContext())) {
                moveMatrix.postTranslate(stickerFrame.getWidth() / 5.0f,
                        stickerFrame.getHeight() / 5.0f);

            } else {
                moveMatrix.postTranslate(stickerFrame.getWidth() / 3.0f,
                        stickerFrame.getHeight() / 3.0f);

            }
            // The base matrix starts as identity. Position and size go in as the separate move and
            // scale matrices.
            stickerCanvas.addSticker(sticker, matrix, moveMatrix, scaleMatrix);
            if (stickerCanvas.getVisibility() != View.VISIBLE)
                stickerCanvas.setVisibility(View.VISIBLE);
            stickerCanvas.refresh();
            // Posted so it runs after the refresh above. bringToFront then lifts the canvas above
            // the other children of its parent, and setSelected marks it selected.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.bringToFront();
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when building the sticker threw, so the frame is always redrawn.
        stickerFrame.invalidate();
    }

    /**
     * These four callbacks come from StickerCallBack and do nothing on this screen.
     */
    @Override
    public void onStickerSelected(Sticker sticker) {

    }

    @Override
    public void onStickerDeleted(Sticker sticker) {

    }

    @Override
    public void onStickerTouchDown() {

    }

    @Override
    public void onStickerTouchUp() {

    }

    /**
     * Called through the callback registered in initViews. The bitmap of the sticker being removed
     * is recycled before the canvas drops it. The field is then cleared, and the frame redraw is
     * posted to run after the removal.
     */
    @Override
    public void removeSticker() {
        removedSticker = stickerCanvas.getCurRemoveSticker();
        if (removedSticker != null) {
            Bitmap resBitmap = removedSticker.getBitmap();
            if (resBitmap != null && !resBitmap.isRecycled()) {
                resBitmap.recycle();
            }
            stickerCanvas.removeCurSticker();
            removedSticker = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerFrame.invalidate();
                }
            });
        }
        System.gc();
    }

    /**
     * Passes the brush straight to the pen view. Brush taps and onPostCreate both come through
     * here.
     */
    public void setBrushResources(BrushResources resources) {
        brushPenView.setBrushResources(resources);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 comes back from the effect screen and 103 from the crop screen. On RESULT_OK both
        // show ImageData.frontBitmap, which those screens set.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                frontImage.setImageBitmap(ImageData.frontBitmap);
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                frontImage.setImageBitmap(ImageData.frontBitmap);
            }
        } else if (requestCode == 101) {
            // 101 is the gallery pick for the background. It is handled whatever the result code
            // is. A cancelled pick arrives without data, and the exception is caught and printed,
            // leaving the background unchanged.
            try {
                Uri selectedImage = data.getData();
                imagePath = PathUtils.getPath(getApplicationContext(), selectedImage);
                // displayImage shows the picked image right away. The separate load stores the
                // bitmap in ImageData so the next blur can start from it.
                imageLoader.displayImage("file:///" + imagePath, backImage);
                imageLoader.loadImage("file:///" + imagePath, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ImageData.backgroundBitmap = loadedImage;
                    }
                });
                // Makes the next blur tab tap build a new BlurHelper from the picked background.
                blurPending = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces fontList with one FontItem per file in the folder, in listing order without
     * sorting. setFontTypeface later puts fonts/ in front of the name to load it.
     */
    private void loadFontAssets(String folderName) {
        AssetManager assetManager = getResources().getAssets();
        String[] files = new String[0];
        try {
            files = assetManager.list(folderName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        fontList = new ArrayList<FontItem>();
        if (files != null)
            for (int i = 0; i < files.length; i++) {
                fontList.add(new FontItem(files[i]));
            }
    }

    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the blur panel, then the background panel with both of its lists. After that,
            // tab10 opens an empty text editor and the snap done button ends editing through
            // TextSnapView.finishEditing.
            if (blurPanelView.getVisibility() == View.VISIBLE) {
                blurPanelView.setVisibility(View.GONE);
            }

            //if background panel is open
            if (backgroundPanelView.getVisibility() == View.VISIBLE) {
                backgroundPanelView.setVisibility(View.GONE);
                if (colorListView.getVisibility() == View.VISIBLE) {
                    colorListView.setVisibility(View.GONE);
                }
                if (backListView.getVisibility() == View.VISIBLE) {
                    backListView.setVisibility(View.GONE);
                }
            }
            if (v == tab10Layout) {
                showTextSnapView(null);
            } else if (v == snapDoneLayout) {
                TextSnapView.finishEditing();
            }
        }
    };

    /**
     * Keeps at most one text editor open. When snapTextView is already set, the call does nothing.
     * Each listener callback copies the change to snapView, shows it and removes the editor, so a
     * later call can create a new one.
     */
    private void showTextSnapView(TextView view) {
        if (snapTextView == null) {
            snapTextView = new TextSnapView(this);
            snapTextView.setListener(new TextSnapView.Listener() {
                @Override
                public void onTextChanged(CharSequence text, int alpha) {
                    snapView.setSnapText(text);
                    snapView.setVisibility(View.VISIBLE);
                    snapView.setSnapAlpha(alpha);
                    removeSnapView();
                }

                @Override
                public void onAlphaChanged(int alpha) {
                    snapView.setVisibility(View.VISIBLE);
                    snapView.setSnapAlpha(alpha);
                    removeSnapView();
                }

                @Override
                public void onCleared() {
                    snapView.setVisibility(View.VISIBLE);
                    snapView.clearText();
                    removeSnapView();
                }
            });
            if (view != null) {
                snapTextView.setSelectText(view);
            }
            snapTextView.show();
            // The drag text view is hidden while its editor is on top in the sticker frame.
            snapView.setVisibility(View.GONE);
            stickerFrame.addView(snapTextView);
        }
    }

    public void setSnapListener(DragSnapView.SnapListener snapListener) {
        snapView.setSnapListener(snapListener);
    }

    /**
     * Clearing the field is what lets showTextSnapView create an editor again.
     */
    public void removeSnapView() {
        if (snapTextView != null) {
            stickerFrame.removeView(snapTextView);
            snapTextView = null;
        }
    }

    /**
     * Required by an implemented interface; alpha changes are applied through the TextSnapView
     * listener instead.
     */
    @Override
    public void onAlphaChanged(int alpha) {

    }

    /**
     * Clears the bitmap so the background colour of the view shows. The position indexes
     * colorItems.
     */
    AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            backImage.setImageBitmap(null);
            backImage.setBackgroundColor(Color.parseColor(colorItems.get(position).colorCode));
            backImage.invalidate();
        }
    };

    AdapterView.OnItemClickListener patternItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Loads the asset for the tapped position from backgroundListItems and shows it as the
            // background.
            backImage.setImageBitmap(BitmapUtils.getBitmapFromAsset(getResources(), backgroundListItems.get(position).path));
            backImage.invalidate();
        }
    };

    View.OnClickListener panelBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // tab1 swaps the photo bar for the background panel, and the background done button
            // swaps them back. The colour and pattern done buttons close only their own list and
            // leave the background panel open.
            if (v == tab1Layout) {
                photoScroll.setVisibility(View.GONE);
                backgroundPanelView.setVisibility(View.VISIBLE);
            } else if (v == backDoneLayout) {
                photoScroll.setVisibility(View.VISIBLE);
                backgroundPanelView.setVisibility(View.GONE);
            } else if (v == colorDoneLayout) {
                colorListView.setVisibility(View.GONE);
                backgroundPanelView.setVisibility(View.VISIBLE);
            } else if (v == patternDoneLayout) {
                backListView.setVisibility(View.GONE);
                backgroundPanelView.setVisibility(View.VISIBLE);
            } else if (v == backLayout1) {
                // Opens a picker limited to image types. onActivityResult handles the result under
                // request code 101.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                i.setType("image/*");
                startActivityForResult(i, 101);

            } else if (v == backLayout2) {
                // Each tap builds a new adapter and configures the scroller again. Items scale
                // between 0.8 and 1.05 around their bottom centre, and a fling slides to the next
                // item once it passes the 1000 threshold.
                DiscreteScrollView colorList = (DiscreteScrollView) findViewById(R.id.colorPrimary);
                final ColorAdapter colorAdapter = new ColorAdapter(getApplicationContext(), MainActivity.this);
                colorList.setSlideOnFling(true);
                colorList.setSlideOnFlingThreshold(1000);
                colorList.setItemTransformer(new ScaleTransformer.Builder()
                        .setMaxScale(1.05f)
                        .setMinScale(0.8f)
                        .setPivotX(Pivot.X.CENTER)
                        .setPivotY(Pivot.Y.BOTTOM)
                        .build());
                colorList.setAdapter(colorAdapter);
                colorAdapter.setData(colorItems);
                colorAdapter.notifyDataSetChanged();
                if (colorListView.getVisibility() == View.GONE) {
                    colorListView.setVisibility(View.VISIBLE);
                }

            } else if (v == backLayout3) {
                DiscreteScrollView patternList = (DiscreteScrollView) findViewById(R.id.listpattern);
                final BackgroundAdapter patternAdapter = new BackgroundAdapter(getApplicationContext(), MainActivity.this);
                patternList.setSlideOnFling(true);
                patternList.setSlideOnFlingThreshold(1000);
                patternList.setItemTransformer(new ScaleTransformer.Builder()
                        .setMaxScale(1.05f)
                        .setMinScale(0.8f)
                        .setPivotX(Pivot.X.CENTER)
                        .setPivotY(Pivot.Y.BOTTOM)
                        .build());
                patternList.setAdapter(patternAdapter);
                patternAdapter.setData(backgroundListItems);
                patternAdapter.notifyDataSetChanged();
                if (backListView.getVisibility() == View.GONE) {
                    backListView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    View.OnClickListener effectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes every panel before starting the effect screen with request code 102. If an
            // interstitial ad is already loaded, it is shown at the same time.
            blurPanelView.setVisibility(View.GONE);
            backgroundPanelView.setVisibility(View.GONE);
            backListView.setVisibility(View.GONE);
            colorListView.setVisibility(View.GONE);
            Intent i = new Intent(getApplicationContext(), EffectActivity.class);
            startActivityForResult(i, 102);
            showInterstitialAd();
        }
    };

    View.OnClickListener stickerDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes open panels the same way the brush buttons do, then opens the sticker dialog
            // on the first emoji category.
            if (blurPanelView.getVisibility() == View.VISIBLE) {
                blurPanelView.setVisibility(View.GONE);
            } else if (backgroundPanelView.getVisibility() == View.VISIBLE) {
                backgroundPanelView.setVisibility(View.GONE);
                if (backListView.getVisibility() == View.VISIBLE) {
                    backListView.setVisibility(View.GONE);
                } else {
                    if (colorListView.getVisibility() == View.VISIBLE) {
                        colorListView.setVisibility(View.GONE);
                    }
                }
            }
            showStickerDialog(emoji1List);
        }
    };

    View.OnClickListener cropListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the crop screen with request code 103; on RESULT_OK, onActivityResult shows
            // the updated front bitmap.
            Intent i = new Intent(getApplicationContext(), CropImageActivity.class);
            startActivityForResult(i, 103);
            showInterstitialAd();
        }
    };

    /**
     * Starts true so the first blur tab tap builds the blur helper. A gallery background pick sets
     * it back to true.
     */
    private boolean blurPending = true;

    View.OnClickListener blurListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The done button brings back the photo bar and hides the panel. The blur tab toggles
            // the panel but hides the photo bar whether the panel opens or closes.
            if (blurDoneLayout == v) {
                photoScroll.setVisibility(View.VISIBLE);
                if (blurPanelView.getVisibility() == View.VISIBLE) {
                    blurPanelView.setVisibility(View.GONE);
                }
            } else if (tab5Layout == v) {
                photoScroll.setVisibility(View.GONE);
                if (blurPanelView.getVisibility() == View.VISIBLE) {
                    blurPanelView.setVisibility(View.GONE);
                } else {
                    blurPanelView.setVisibility(View.VISIBLE);
                }
                if (backgroundPanelView.getVisibility() == View.VISIBLE) {
                    backgroundPanelView.setVisibility(View.GONE);
                    if (colorListView.getVisibility() == View.VISIBLE) {
                        colorListView.setVisibility(View.GONE);
                    }
                    if (backListView.getVisibility() == View.VISIBLE) {
                        backListView.setVisibility(View.GONE);
                    }
                }
                // A new helper starts at level 30, and the seek bar is set to the same value so
                // the two agree. Later taps reuse the helper at whatever level the seek bar last
                // set.
                if (blurPending) {
                    blurEffect = new BlurHelper(ImageData.backgroundBitmap);
                    blurSeekBar.setProgress(30);
                    blurEffect.setBlurLevel(30);
                    blurPending = false;
                }
                // Every tab tap puts the blurred bitmap on the background view, replacing any
                // colour or pattern chosen before.
                backImage.setImageBitmap(blurEffect.getBlurredBitmap());
            }
        }
    };
    View.OnClickListener fontDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes open panels as the sticker tab does. The colour list is passed as it stands
            // at the time of the tap.
            if (blurPanelView.getVisibility() == View.VISIBLE) {
                blurPanelView.setVisibility(View.GONE);
            } else if (backgroundPanelView.getVisibility() == View.VISIBLE) {
                backgroundPanelView.setVisibility(View.GONE);
                if (backListView.getVisibility() == View.VISIBLE) {
                    backListView.setVisibility(View.GONE);
                } else {
                    if (colorListView.getVisibility() == View.VISIBLE) {
                        colorListView.setVisibility(View.GONE);
                    }
                }
            }

            showFontDialog(colorItems);

        }
    };

    /**
     * Makes a new non-cancellable dialog on each call and stores it in the field. hideLoading
     * dismisses whichever dialog the field holds at that moment.
     */
    private void showLoading() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideLoading() {
        progressDialog.dismiss();
    }

    /**
     * Called with an asset path from the pattern adapter. The bitmap is loaded from assets on each
     * call.
     */
    @Override
    public void setBackgroundImage(String path) {
        backImage.setImageBitmap(BitmapUtils.getBitmapFromAsset(getResources(), path));
        backImage.invalidate();
    }

    /**
     * Color.parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException for other
     * strings. The bitmap is cleared first so the colour is visible.
     */
    @Override
    public void setBackgroundColor(String colorCode) {
        backImage.setImageBitmap(null);
        backImage.setBackgroundColor(Color.parseColor(colorCode));
        backImage.invalidate();
    }

    /**
     * 0 means left, 1 centre and 2 right, as set by the alignment button in the font dialog.
     */
    int fontAlignment = 0;

    @Override
    public void setFontTypeface(String typefacePath, String typefaceName) {
        // The path is relative to the fonts asset folder, matching the names that loadFontAssets
        // listed. It applies to the text box of the open dialog.
        fontEditText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + typefacePath));
    }

    @Override
    public void setTextColor(String colorCode, String colorName) {
        fontEditText.setTextColor(Color.parseColor(colorCode));
    }

    @Override
    public void updateStickerSelection(String stickerAssetPath, boolean isAdded) {
        // add appends even if the path is already in the list. remove deletes only the first
        // matching entry, so a path added twice stays until it is removed twice.
        if (isAdded) {
            selectedStickerPaths.add(stickerAssetPath);
        } else {
            selectedStickerPaths.remove(stickerAssetPath);
        }
    }

    /**
     * Assigned by each showFontDialog call and null before the first one. The font and colour
     * callbacks write to it.
     */
    private EditText fontEditText;

    /**
     * The ad unit id comes from a string resource. When an ad closes, the next one is requested so
     * one can be ready for a later effect or crop tap.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admobfull));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        return interstitialAd;
    }

    private void showInterstitialAd() {
        // Shows only an ad that has finished loading; otherwise the call does nothing and the
        // screen change goes ahead without an ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Uses the field, which onCreate assigns before the first call.
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public Bitmap viewToBitmap(View view) {
        // With the cache enabled on the sticker frame, the captured bitmap contains everything
        // drawn inside it: background, front image, stickers and text.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // A copy: the drawing cache is recycled with the view, before ShareActivity is done with it.
        return view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
    }

    // forwards touches on the save button to the sticker canvas
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            stickerCanvas.onTouchEvent(motionEvent);
            // Returning false leaves the event unconsumed, so the click still reaches
            // saveListener.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Resize mode shrinks the layout when the keyboard opens, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();

        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        // load colors, fonts and backgrounds
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                colorItems = ColorLoader.getColors();
                loadFontAssets("fonts");
                loadBackgroundAssets("backgroud", "backgroud/", backgroundListItems);
                return null;
            }
        });

        // load emojis
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {
            // Only the emoji task shows the loading dialog, and it hides the dialog when all four
            // categories are loaded.
            @Override
            protected void onPreExecute() {
                showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                loadEmojiAssets("emoji1", "emoji1/", emoji1List);
                loadEmojiAssets("emoji2", "emoji2/", emoji2List);
                loadEmojiAssets("emoji3", "emoji3/", emoji3List);
                loadEmojiAssets("emoji4", "emoji4/", emoji4List);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                hideLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Any brush stroke in progress is finished first. Then each press closes one thing, in
        // this order: pattern list, colour list, blur panel, background panel, brush panel. With
        // the background panel and its colour list open, the first press closes the list and the
        // second closes the panel and brings back the photo bar. The exit question appears only
        // when nothing is open.
        brushPenView.finishBrush();
        if (backListView.getVisibility() == View.VISIBLE) {
            backListView.setVisibility(View.GONE);
        } else if (colorListView.getVisibility() == View.VISIBLE) {
            colorListView.setVisibility(View.GONE);
        } else if (blurPanelView.getVisibility() == View.VISIBLE) {
            blurPanelView.setVisibility(View.GONE);
            photoScroll.setVisibility(View.VISIBLE);
        } else if (backgroundPanelView.getVisibility() == View.VISIBLE) {
            backgroundPanelView.setVisibility(View.GONE);
            photoScroll.setVisibility(View.VISIBLE);
        } else if (brushPanelView.getVisibility() == View.VISIBLE) {
            brushPanelView.setVisibility(View.GONE);
            photoScroll.setVisibility(View.VISIBLE);
        } else {
            // confirm before closing the activity
            final ExitDialog exitDialog = new ExitDialog(getActivity());
            exitDialog.show();
            exitDialog.setMessage(R.string.dialog_exit_withoutsave);
            exitDialog.setPositiveButton(R.string.dialog_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes closes the screen without saving; No only dismisses the dialog.
                    MainActivity.this.finish();
                    exitDialog.dismiss();
                }
            });
            exitDialog.setNegativeButton(R.string.dialog_no, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // These calls only ask the runtime to collect garbage before the activity is torn down.
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Turns the shared stream URI into a file path for FileUtils.imagePath. When the extra is
     * missing, the earlier path is kept.
     */
    void loadSharedImage(Intent intent) {
        Uri path = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (path != null) {
            FileUtils.imagePath = PathUtils.getPath(this.getApplicationContext(), path);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so brushHelper has been set by initViews. The starting brush is
        // index 1, the one behind the second brush button.
        setBrushResources(brushHelper.getBrush(1));
    }
}
