/*
 * A View that plays a list of JPEG file paths as a frame sequence, driven by a Handler that
 * reposts one PlaybackRunnable. loadJpegList pauses and stores the list. startPlayback sets the
 * playing state and posts the runnable, which decodes one frame per tick through loadFrame and
 * reposts itself after what is left of the frame interval. At the end it rewinds to frame 0 and
 * reports the end. onDraw fits currentBitmap into viewWidth/viewHeight, which are set only through
 * the static setters. startPlayback, pause and loadJpegList call the status listener directly, so
 * one must be set first.
 */
package com.jj.dashcam.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.os.Handler;

import lib.core.app.view.JpegPlayerLayoutListener;

import app.common.prefs.AppUtils;

import com.jj.dashcam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class JpegPlayerView extends View 
{
    private final String LOG_TAG = "jj_jpegplayer";
    
    /**
     * Values of playState: the run loop branches on STOPPED, PAUSED and PLAYING, and ENDED is set
     * after the last frame.
     */
    public static final int PLAYBACK_ENDED  = 2;
    public static final int PLAYBACK_PLAYING = 0;
    public static final int PLAYBACK_PAUSED = 1;
    public static final int PLAYBACK_STOPPED = 3;
    
    private int playState = PLAYBACK_STOPPED;
    private int fps = 10;
    /**
     * Derived in whole milliseconds: 10 fps gives 100 ms, and setFPS(30) gives 33 ms.
     */
    private int frameInterval = 1000/fps;

    private Context context;
    
    private int currentIndex = 0;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * These are written only through setViewWidth/setViewHeight and stay 0 until then.
     */
    private float viewWidth;
    private float viewHeight;

    private ArrayList<String> jpegPaths = new ArrayList<String>();
    private Bitmap currentBitmap = null;
    
    /**
     * A Handler built with no arguments binds to the Looper of the thread running the constructor,
     * so run() and loadFrame execute on that thread.
     */
    private Handler handler = new Handler();
    private PlaybackRunnable playbackRunnable = null;
    /**
     * Cached when the list is loaded; seekTo checks bounds against it, while run() reads
     * jpegPaths.size().
     */
    private int listSize = 0;
    JpegPlayerStatusListener playerListener = null;
    private Paint paint;

    
    public interface JpegPlayerStatusListener 
    {
        public void onError(String error); // 회복불능한 에러가 났을때 콜백
        // JPEG 이미지 리스트 등록 완료시
        public void onListLoaded(); 
        public void onPlaybackPaused(); 
        public void onPlaybackStarted();
        public void onPlaybackEnded();
    }

    public JpegPlayerView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        this.context = context;
        
        paint = new Paint();
        paint.setAntiAlias(true);
        
        JpegPlayerLayoutListener gll = new JpegPlayerLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(gll);        
        playbackRunnable = new PlaybackRunnable();
    }

    /**
     * Static bridge to the private removal method, which needs API 16.
     */
    static public void removeViewLayoutListener(JpegPlayerView view, ViewTreeObserver.OnGlobalLayoutListener gll)
    {
        view.removeLayoutListener(gll);
    }

    static public float setViewWidth(JpegPlayerView view, float width)
    {
        view.viewWidth = width;
        return width;
    }

    static public float setViewHeight(JpegPlayerView view, float height)
    {
        view.viewHeight = height;
        return height;
    }

    /**
     * One instance is reused for the whole loop; running is true while a chain of posts is in
     * flight, so startPlayback does not start a second chain.
     */
    private class PlaybackRunnable implements Runnable 
    {
        boolean running = false;

        @Override
        public void run() 
        {
            running = true;
            if(playState == PLAYBACK_STOPPED) {
                running = false;
                return;
            }
            else if(playState == PLAYBACK_PAUSED) {
                // While paused the loop keeps polling once a second, so a later startPlayback
                // (which skips posting while running is true) is picked up within about a second.
                handler.postDelayed(playbackRunnable, 1000);
            }
            else if (playState == PLAYBACK_PLAYING) 
            {
                if (currentIndex < jpegPaths.size()) 
                {
                    // The decode is timed and taken off the interval: at 100 ms, a 30 ms decode
                    // means the next post in 70 ms, and a 120 ms decode means an immediate post.
                    long now = (new Date()).getTime();
                    loadFrame(currentIndex);
                    long now2 = (new Date()).getTime();
                    // Advanced after loading, so it names the next frame to show.
                    currentIndex++;

                    long delta = now2 - now;
                    if (delta > frameInterval) 
                    {
                        // invalidate 소요시간이 프레임소요시간 보다 클경우 즉시 onDraw()
                        handler.post(playbackRunnable);
                    }
                    else 
                    {
                        // 그렇지 않을경우 frameInterval 만큼 딜레이 호출
                        handler.postDelayed(playbackRunnable, frameInterval - delta);
                    }
                }
                else 
                {
                    // Rewinds and redraws the first frame, so the next startPlayback plays from
                    // the beginning.
                    currentIndex = 0;
                    loadFrame(currentIndex);
                    playState = PLAYBACK_ENDED;
                    playerListener.onPlaybackEnded();
                    running = false;
                }
            }
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The view is gone with its screen: the loop, which keeps polling while paused, stops
        // here, and a later startPlayback posts it anew.
        handler.removeCallbacks(playbackRunnable);
        playbackRunnable.running = false;
    }

    @TargetApi(16)
    private void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener gll)
    {
        getViewTreeObserver().removeOnGlobalLayoutListener(gll);
    }
    
    public int getState()
    {
        return playState;
    }

    @Override
    protected void onDraw (Canvas canvas)
    {
        super.onDraw(canvas);
        
        if(currentBitmap != null) 
        {
            bitmapWidth = currentBitmap.getWidth();
            bitmapHeight = currentBitmap.getHeight();
            
            Rect srect = new Rect();
            srect.left = 0;
            srect.right = bitmapWidth;
            srect.top = 0;
            srect.bottom = bitmapHeight;
            
            Rect drect = new Rect();            
            // This is the bitmap height that would match the view's aspect. When it is larger than
            // the real height, the bitmap is wider than the view: fit the width and pad top and
            // bottom. Otherwise fit the height. Example: a 400x300 bitmap in a 1000x500 view gives
            // ratio 200 < 300, so r ≈ 666, with left 166 and right 832.
            float ratio = (float)bitmapWidth * (float) viewHeight / (float) viewWidth;

            if (ratio > (float) bitmapHeight) 
            {
                float r =  (float) bitmapHeight * (float) viewWidth / (float) bitmapWidth;
                drect.left = 0;
                drect.right = (int) viewWidth;
                drect.top = (int) (((float) viewHeight - r) / 2);
                drect.bottom = (int) (drect.top + r);
            }
            else 
            {
                float r =  ((float) bitmapWidth * (float) viewHeight / (float) bitmapHeight);
                // 세로에 맞춤
                drect.left = (int) (((float) viewWidth - r) / 2);
                drect.right = (int) (drect.left + r);
                drect.top = 0;
                drect.bottom = (int) viewHeight;
            }

            // Fills the letterbox bars before the bitmap is drawn over the middle.
            canvas.drawColor(context.getResources().getColor(R.color.color_black));
            canvas.drawBitmap(currentBitmap, srect, drect, paint);
        }       
    }


    /**
     * Integer division: f of 0 throws ArithmeticException, and f above 1000 gives an interval of
     * 0.
     */
    public void setFPS(int f)
    {
        fps = f;
        frameInterval = 1000 / fps;
    }

    /**
     * Decodes at full size with no EXIF rotation and leaves currentIndex unchanged, unlike
     * loadFrame.
     */
    public void setJpegPath(String path)
    {
        currentBitmap = BitmapFactory.decodeFile(path);
        invalidate();
    }

    public void setJpegPlayerStatusListener(JpegPlayerStatusListener listener)
    {
        playerListener = listener;
    }

    /**
     * Returns -2 for a null list (left behind by a failed loadJpegList), -1 for an empty one, and
     * 0 once playing.
     */
    public int startPlayback() 
    {
        if(jpegPaths == null) {
            return -2;
        }

        if(jpegPaths.size() <= 0) {
            return -1;
        }

        playState = PLAYBACK_PLAYING;
        playerListener.onPlaybackStarted();

        if(playbackRunnable != null && !playbackRunnable.running)
            handler.post(playbackRunnable);
        return 0;
    }

    // 0 반환시 성공
    public int loadJpegList(ArrayList<String> list) {

        // Pausing first keeps a running loop from advancing while the list and index are swapped;
        // the loop keeps polling.
        pause();

        try 
        {
            currentIndex = 0;
            // The caller's list is kept by reference. Later changes to it reach run() but not
            // listSize.
            jpegPaths = list;
            // A null list throws here, which is logged and reported through onError. jpegPaths is
            // then left null and -1 is returned.
            listSize = jpegPaths.size();
            playerListener.onListLoaded();
            return 0;
        }
        catch (Exception e) 
        {
            Log.e(LOG_TAG, "e = " + Log.getStackTraceString(e));
            playerListener.onError("setJpegsListFilePath exception");
        }
        return -1;
    }
    
    public void loadFrame(int index) 
    {
        String file = jpegPaths.get(index);
        Uri uri = Uri.fromFile(new File(file));
        int orientation = AppUtils.getImageOrientation(context, uri);
        
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, e.g. 1920x1080 becomes 480x270.
        bfo.inSampleSize = 4;
        currentBitmap = BitmapFactory.decodeFile(file, bfo);
        
        Bitmap rotatedImg = currentBitmap;
        // Only the three rotation tags change the image; any other orientation value shows the
        // bitmap as decoded.
        switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            rotatedImg = AppUtils.rotateBitmap(currentBitmap, 90.0F);
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            rotatedImg = AppUtils.rotateBitmap(currentBitmap, 180.0F);
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            rotatedImg = AppUtils.rotateBitmap(currentBitmap, 270.0F);
            break;
        default:
            rotatedImg = currentBitmap;
        }
        
        currentBitmap = rotatedImg;
        invalidate();
    }

    public int seekTo(int index) 
    {
        // Valid indices run from 0 to listSize-1, e.g. 0 to 4 for five frames.
        if(index < 0 || index > listSize-1) 
            return -1;

        currentIndex = index;
        loadFrame(currentIndex);
        // Pauses without calling onPlaybackPaused. Because currentIndex is not advanced, resuming
        // shows this frame again first.
        playState = PLAYBACK_PAUSED;
        return 0;
    }

    /**
     * Only the state changes; the loop is not removed and keeps its one-second poll.
     */
    public void pause() 
    {
        playState = PLAYBACK_PAUSED;
        playerListener.onPlaybackPaused();
    }
}
