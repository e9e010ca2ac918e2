/*
 * Lists recorded media as a RecyclerView of date headers and entries, one tab each for videos
 * (mediaType 0), timelapse frame sets (1) and snapshots (2), with a calendar date filter,
 * multi-select delete, sharing and timelapse export. loadMedia shows a progress dialog and runs
 * ScanMediaFoldersRunnable on a new thread, which works with the three item lists, the date lists
 * and the path maps; the static getters and setters expose this state. Refreshes go through
 * updateListOnUiThread, which posts RefreshMediaAdapterRunnable to the main looper so it can be
 * called from the scan thread. mediaType decides which list currentItems points to and how long
 * selectedFlags is, so both must change together. Export progress and completion arrive as
 * RecorderService callbacks that index timelapseItems, and the processing flag blocks a second
 * export and skips the reload in onStart.
 */
package com.jj.dashcam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.CalendarDateSelectedListener;
import app.callback.InitFfmpegRunnable;
import app.callback.MediaCancelListener;
import app.callback.MediaChoiceListener;
import app.callback.MediaDeleteConfirmListener;
import app.callback.MediaListStopListener;
import app.callback.MediaSelectOkListener;
import app.callback.RefreshMediaAdapterRunnable;
import app.callback.ScanMediaFoldersRunnable;
import app.callback.ThumbnailLoader;
import app.callback.TimelapseClickListener;
import app.callback.TimelapseExportCancelListener;
import app.util.async.AnimationHelper;
import app.common.state.RecorderState;
import app.common.prefs.AppUtils;
import app.callback.recorder.ProgressDialogHelper;
import app.callback.recorder.ConfirmDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen controller and export listener: its own onClick handles the tab bar, calendar, trash and
 * cancel controls, while row taps are handled by the nested view holder.
 */
public class MediaListActivity extends Activity implements View.OnClickListener,RecorderService.RecorderListener{


    // 回報轉檔進度
    @Override
    public void onRecorderEventWithExtra(int type, int position, int frame) {

        // position is used directly as an index into timelapseItems, so the list must keep the
        // order it had when the export started.
        MediaItem item = timelapseItems.get(position);

        // progress holds a frame count, not a percentage; onBindViewHolder turns it into one, for
        // example frame 45 of totalFrames 300 shows (45 * 100) / 300 = 15%.
        item.progress = frame;

        if(!item.isFinished) {

            // Frame paths for this item's date; the preview follows the frame being encoded, and
            // the bounds and exists checks keep currentPath on the previous frame when the
            // reported index or its file is not there.
            ArrayList<String> list = timelapseFrameMap.get(item.dateKey);

            //確保圖片存在
            if (frame < list.size() && new File(list.get(frame)).exists()) {
                item.currentPath = list.get(frame);
            }

        }

        // Only the timelapse tab shows timelapseItems, so on another tab this position belongs to
        // a different list and is left alone.
        if(mediaType == 1 && null != adapter) {
            adapter.notifyItemChanged(position);
        }

    }

    // 回報完成
    @Override
    public void onRecorderEvent(int isSuccess, int jobId) {

        // jobId plays the same role as position in onRecorderEventWithExtra, an index into
        // timelapseItems.
        MediaItem item = timelapseItems.get(jobId);
        item.isFinished = true;

        // After the export the preview switches to a file in the frame folder whose name contains
        // ".jj"; if several match, the last one listed wins.
        File[] files = new File(item.frameFolder).listFiles();
        for(int i = 0; i < files.length;i++){
            if(files[i].getName().contains(".jj")){
                item.currentPath = files[i].getAbsolutePath();
            }
        }
        if(mediaType == 1 && null != adapter) adapter.notifyItemChanged(jobId);

        // Clearing the flag lets the next export start and lets onStart reload the lists again.
        processing = false;

    }

    /**
     * Left empty: scale changes have nothing to show on this screen.
     */
    @Override
    public void onSpeedUpdate(float scaleFactor) {

    }

    /**
     * One row of the list, either a date header (isHeader, only dateKey shown) or a media entry;
     * compareTo sorts newest first.
     */
    public class MediaItem implements Comparable {
        public int type = 0; // 0=video 1=timelapse 2=snapshot
        public boolean isHeader = false;
        public double timestamp; 		// time stamp long
        public String dateKey; 			// date of the folder, shown as item text
        public String folderPath; 		// folder to delete
        public String currentPath; 		// file to preview(in item) or play/share(in dialog)
        public boolean isExportable;
        public int totalFrames; 		// number of frames or pictures
        public int progress; 			// exported frame, TIMELAPSE only
        public boolean isFinished; 		// TIMELAPSE only, finish exporting
        public String frameFolder; 		// timelapse frame folder

        public MediaItem(int type, double timestamp, boolean isHeader, String folderPath,String dateKey,String currentPath,boolean isExportable,boolean isFinished,String frameFolder, int progress, int totalFrames) {
            this.type = type;
            this.timestamp = timestamp;
            this.isHeader = isHeader;
            this.dateKey = dateKey;
            this.folderPath = folderPath;
            this.currentPath = currentPath;
            this.isExportable = isExportable;
            this.isFinished = isFinished;
            this.frameFolder=frameFolder;
            this.progress = progress;
            this.totalFrames = totalFrames;
        }

        @Override
        public int compareTo(Object o) {

            MediaItem item = (MediaItem) o;
            // Larger timestamps sort earlier: comparing 200 with 100 returns -1, so the item at
            // 200 comes first.
            if(timestamp > item.timestamp) return -1;
            if(timestamp < item.timestamp) return 1;

            return 0;
        }


    }

    /**
     * Binds MediaItem rows to list_video_item views; positions are indexes into items and also
     * into the activity's selectedFlags.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

        public LayoutInflater inflater;
        public ArrayList<MediaItem> items;
        public final MediaListActivity outer = MediaListActivity.this;

        public MediaAdapter(Context context, ArrayList<MediaItem> items){
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public MediaItem getItem(int position){

            return items.get(position);
        }

        @Override
        public MediaAdapter.MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Headers and entries share one layout; onBindViewHolder shows one half and hides the
            // other, so every bind must set both visibilities.
            View view = inflater.inflate(R.layout.list_video_item, parent, false);
            MediaViewHolder viewHolder = new MediaViewHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(MediaViewHolder holder, int position) {

            MediaItem item = getItem(position);
            boolean isHeader = item.isHeader;
            boolean isExportable = item.isExportable;
            boolean isFinished = item.isFinished;
            String text = item.dateKey;

            if(isHeader){

                holder.headLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.headText.setText(text);

            }else{

                holder.headLayout.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.itemText.setText(text);

                // In select mode the action buttons and progress are hidden and the checkbox
                // mirrors selectedFlags[position]; selectedFlags must already be sized by
                // startSelection.
                if(isSelectMode){

                    holder.shareButton.setVisibility(View.GONE);
                    holder.functionButton.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);

                    holder.selectBox.setVisibility(View.VISIBLE);
                    // setChecked also fires the holder's onCheckedChanged when the state changes,
                    // which only writes the same value back into selectedFlags.
                    holder.selectBox.setChecked(selectedFlags[position]);
                    AnimationHelper.start(holder.selectBox,7,1000L,true,null);

                }else{

                    holder.selectBox.setVisibility(View.GONE);
                    holder.functionButton.setVisibility(View.VISIBLE);

                    // An exportable timelapse that is not finished gets the timelapse icon on the
                    // share button; in both branches the function button ends up hidden, so the
                    // share button's click handler starts the export.
                    if(isExportable && !isFinished){

                        holder.shareButton.setVisibility(View.VISIBLE);
                        holder.shareButton.setImageResource(R.drawable.timelapse_video);
                        holder.functionButton.setVisibility(View.GONE);

                        // totalFrames must be non-zero here; with progress 0 the row shows 0%, and
                        // integer division drops fractions, so 299 of 300 frames shows 99%.
                        if(item.progress >= 0 && !item.isFinished){

                            holder.progressText.setVisibility(View.VISIBLE);
                            holder.progressText.setText(String.valueOf((item.progress * 100)/item.totalFrames) + "%");

                        }else{

                            holder.progressText.setVisibility(View.GONE);
                        }

                    }else{

                        holder.shareButton.setVisibility(View.VISIBLE);
                        holder.shareButton.setImageResource(R.drawable.share);
                        holder.functionButton.setVisibility(View.GONE);
                        holder.progressText.setVisibility(View.GONE);
                    }
                }

                holder.picsIcon.setVisibility(View.GONE);
                // The multi-picture icon appears only for snapshot rows covering more than one
                // picture.
                if(item.type == 2 && item.totalFrames > 1) holder.picsIcon.setVisibility(View.VISIBLE);


                if(null != item.currentPath){

                    ImageView image = holder.previewImage;

                    // Thumbnail loading is posted to the main looper, so it runs after this bind
                    // returns; each bind posts a new loader for the current path.
                    new Handler(getMainLooper()).post(new ThumbnailLoader(this, item.currentPath,image));
                }
            }

        }

        /**
         * One holder serves as the click, long-click and checkbox listener for its row; every
         * handler reads the row's current adapter position at event time.
         */
        public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener, CompoundButton.OnCheckedChangeListener{

            public RelativeLayout headLayout;
            public RelativeLayout itemLayout;
            public TextView headText;
            public TextView itemText;
            public TextView progressText;
            public ImageView previewImage;
            public ImageView functionButton;
            public ImageView shareButton;
            public ImageView picsIcon;
            public CheckBox selectBox;
            public final MediaAdapter adapter = MediaAdapter.this;

            public MediaViewHolder(View view){

                super(view);

                headLayout = view.findViewById(R.id.rel_head);
                itemLayout = view.findViewById(R.id.rel_item);
                headText = view.findViewById(R.id.txt_head);
                itemText = view.findViewById(R.id.txt_item);
                selectBox = view.findViewById(R.id.chb_select);
                progressText = view.findViewById(R.id.txt_progress);
                previewImage = view.findViewById(R.id.img_preview);
                functionButton = view.findViewById(R.id.img_function);
                shareButton = view.findViewById(R.id.img_share);
                picsIcon = view.findViewById(R.id.img_pics_icon);

                functionButton.setOnClickListener(this);
                shareButton.setOnClickListener(this);
                selectBox.setOnCheckedChangeListener(this);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isCheck) {

                // The flag is written at the adapter position, so selectedFlags must be at least
                // as long as the list being shown.
                int position = this.getAdapterPosition();
                getItem(position);

                selectedFlags[position] = isCheck;
            }

            @Override
            public void onClick(View view) {

                AppUtils.dimViewTemporarily(view);

                // The item is looked up before the select-mode check because both paths need it.
                int position = this.getAdapterPosition();
                MediaItem item = getItem(position);

                // In select mode a tap only ever sets the flag and never clears it. Unchecking is
                // left to the checkbox. The row is rebound so the box shows the new state. A
                // header is never selected.
                if(isSelectMode){

                    if(!item.isHeader) selectedFlags[position] = true;
                    if(adapter != null) adapter.notifyItemChanged(position);
                    return;
                }

                // Taps on the function or share buttons carry their own ids; a tap anywhere else
                // on the row has the row view's id and falls to default.
                int viewId = view.getId();

                switch(viewId){

                    case R.id.img_function:

                        // Only an unexported timelapse reacts to the function button; one export
                        // at a time is allowed while processing is true.
                        if(item.isExportable && !item.isFinished){

                            // 已有影片正在製作
                            if(processing){

                                AppUtils.showToast(MediaListActivity.this,getString(R.string.only_one_timelapse_hint),Toast.LENGTH_SHORT);

                                // 可以開始製作
                            }else{

                                showTimelapseExport(position,item);
                            }
                        }

                        break;

                    case R.id.img_share:

                        // 尚未匯出的延時攝影
                        if(item.isExportable && !item.isFinished){

                            // 可以開始製作
                            if(!processing) {

                                showTimelapseExport(position,item);

                                // 已有影片正在製作
                            }else{

                                AppUtils.showToast(MediaListActivity.this,getString(R.string.only_one_timelapse_hint),Toast.LENGTH_SHORT);

                            }

                            break;
                        }

                        // A video date can hold several clips, so a multi-choice dialog lets the
                        // user pick which to share.
                        if(item.type == 0) {

                            ArrayList<String> videoFiles = videoFileMap.get(item.dateKey);
                            String[] items = new String[videoFiles.size()];
                            for(int i = 0;i < videoFiles.size();i++){

                                // Each label is the file name without ".mp4", its second "_" part,
                                // with "-" turned into ":", for example "a_12-30-00.mp4" gives
                                // "12:30:00"; a name with no "_" would throw.
                                items[i] = new File(videoFiles.get(i)).
                                        getName().
                                        replace(".mp4","").
                                        split("_")[1].
                                        replaceAll("-",":");
                            }
                            // The same selected array goes to the dialog and to both listeners, so
                            // the OK listener sees the ticks the choice listener records.
                            boolean[] selected = new boolean[videoFiles.size()];

                            AlertDialog.Builder builder = new AlertDialog.Builder(MediaListActivity.this);

                            builder.setTitle(getString(R.string.select_share));

                            // 多選清單
                            MediaChoiceListener choiceListener = new MediaChoiceListener(this,selected);
                            builder.setMultiChoiceItems(items, selected, choiceListener);

                            // 確定鈕
                            String okText = getString(R.string.ok);
                            MediaSelectOkListener okListener = new MediaSelectOkListener(this,selected,videoFiles);
                            builder.setPositiveButton(okText, okListener);

                            builder.setNegativeButton(getString(R.string.cancel),new MediaCancelListener(this));

                            builder.create().show();

                            break;
                        }
                        if(item.type == 1) {

                            // A finished timelapse is shared as the video in its frame folder; the
                            // last ".mp4" found wins and nothing is shared when there is none.
                            File[] files = new File(item.frameFolder).listFiles();

                            String videoPath = null;
                            for(int i = 0; i < files.length;i++){
                                if(files[i].getName().contains(".mp4")){
                                    videoPath = files[i].getAbsolutePath();
                                }
                            }
                            if(videoPath != null ) {

                                ArrayList<String> videoFiles = new ArrayList<>();
                                videoFiles.add(videoPath);
                                shareFiles(videoFiles,true);
                            }
                            break;
                        }

                        // Snapshots are shared for the whole day: the key is the file name's first
                        // "_" part with "-" turned into "/", for example "A-B-C_x.jpg" gives
                        // "A/B/C", which must match a photoMap key.
                        String path = item.currentPath;

                        String date = new File(path).getName().split("_")[0].replaceAll("-","/");

                        ArrayList<String> photoPathList = photoMap.get(date);

                        shareFiles(photoPathList,false);


                        break;

                    default:

                        if(!item.isHeader){
                            if(item.type == 2){

                                String path1 = item.currentPath;

                                // The same date key rule as the share branch, so viewing and
                                // sharing use the same photo list.
                                String date1 = new File(path1).getName().split("_")[0].replaceAll("-","/");

                                ArrayList<String> photoPathList1 = photoMap.get(date1);

                                Intent intent2 = new Intent(MediaListActivity.this,PhotoViewerActivity.class);

                                // The viewer starts at the first photo of the day, not at the
                                // tapped one.
                                intent2.putExtra("EXTRA_PHOTO_INDEX",0);
                                intent2.putStringArrayListExtra("EXTRA_PHOTO_ARRAY",photoPathList1);

                                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent2);
                                break;
                            }
                            if(item.type == 0) {

                                ArrayList<String> videoFiles = videoFileMap.get(item.dateKey);
                                // A file named "track" in the video folder is passed along only
                                // when it exists.
                                File track = new File(item.folderPath,"track");
                                Intent intent = new Intent(MediaListActivity.this,VideoPlayerActivity.class);
                                intent.putStringArrayListExtra("INTENT_EXTRA_VIDEO_LIST", videoFiles);

                                if(track.exists()) intent.putExtra("INTENT_EXTRA_TRACK_FILE",track.getAbsolutePath());

                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            }
                            if(item.type == 1){

                                // A finished timelapse plays its exported video; an unfinished one
                                // opens the frame folder in MakeVideoByJpegActivity instead.
                                if(item.isFinished) {

                                    File[] files = new File(item.frameFolder).listFiles();

                                    String videoPath = null;
                                    for(int i = 0; i < files.length;i++){
                                        if(files[i].getName().contains(".mp4")){
                                            videoPath = files[i].getAbsolutePath();
                                        }
                                    }

                                    // No video in the folder means the tap does nothing.
                                    if(videoPath == null) break;

                                    ArrayList<String> videoFiles = new ArrayList<>();
                                    videoFiles.add(videoPath);

                                    Intent intent = new Intent(MediaListActivity.this,VideoPlayerActivity.class);
                                    intent.putStringArrayListExtra("INTENT_EXTRA_VIDEO_LIST", videoFiles);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                    // 影片沒做完
                                }else{

                                    String folder = item.frameFolder;

                                    Intent intent = new Intent(MediaListActivity.this,MakeVideoByJpegActivity.class);
                                    intent.putExtra("INTENT_FOLDER",folder);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }


                                break;
                            }
                        }

                        break;
                }
            }

            @Override
            public boolean onLongClick(View view) {

                // The row dims the same way a normal click does.
                AppUtils.dimViewTemporarily(view);

                int position = this.getAdapterPosition();
                getItem(position);

                // 進入選取模式
                startSelection();


                // Returning false leaves the long press unconsumed, so the view can also deliver a
                // click on release, which in select mode marks this row.
                return false;
            }
        }
    }

    public MaterialCalendarView calendarView;

    public RelativeLayout videoTab;
    public RelativeLayout timelapseTab;
    public RelativeLayout snapshotTab;
    public ImageView calendarButton;
    public ImageView trashButton;
    public RecyclerView recyclerView;
    public TextView filterText;
    public TextView cancelText;
    /**
     * One flag per row of the current type's list, indexed like adapter positions; replaced by
     * startSelection each time select mode starts.
     */
    public boolean[] selectedFlags;
    /**
     * Aliases videoItems, timelapseItems or snapshotItems as chosen by setMediaType, rather than
     * holding a separate copy.
     */
    public ArrayList<MediaItem> currentItems = new ArrayList<>();
    public ArrayList<MediaItem> videoItems = new ArrayList<>();
    public ArrayList<MediaItem> timelapseItems = new ArrayList<>();
    public ArrayList<MediaItem> snapshotItems = new ArrayList<>();

    // 影片,延時攝影等在行事曆中標注用的日期列表
    public ArrayList<CalendarDay> videoDates = new ArrayList<>();
    /**
     * Dates marked on the calendar for each media type, filled by the scan; the first entry is
     * where the calendar opens.
     */
    public ArrayList<CalendarDay> timelapseDates = new ArrayList<>();
    public ArrayList<CalendarDay> snapshotDates = new ArrayList<>();

    // 使用者在行事曆選取的日期
    public CalendarDay selectedDate = null;
    /**
     * Frame image paths per timelapse dateKey; onRecorderEventWithExtra indexes this list by the
     * reported frame number.
     */
    public HashMap<String,ArrayList<String>> timelapseFrameMap =  new HashMap<>();
    /**
     * Clip paths per video dateKey; used both to build the share dialog and as the player's video
     * list.
     */
    public HashMap<String,ArrayList<String>> videoFileMap =  new HashMap<>();

    // 每個日期的快照路徑
    public HashMap<String,ArrayList<String>> photoMap =  new HashMap<>();
    /**
     * null until setAdapter is called, so the recorder callbacks check it before notifying.
     */
    public MediaAdapter adapter = null;

    /**
     * Also picks which list startSelection sizes selectedFlags from and which list
     * deleteSelectedItems walks.
     */
    public int mediaType = 0; // 影片:0 , 延時攝影:1 , 快照:2

    /**
     * While true, row taps only mark rows and the trash button asks to delete instead of entering
     * select mode.
     */
    public boolean isSelectMode = false;
    /**
     * Set true elsewhere when an export begins and cleared by onRecorderEvent.
     */
    public boolean processing = false; //正在轉檔

    @Override
    public void onClick(View view){

        AppUtils.dimViewTemporarily(view);

        int id = view.getId();

        switch (id) {

            case R.id.rel_video:
                setMediaType(0);
                break;

            case R.id.rel_timelapse:
                setMediaType(1);
                break;

            case R.id.rel_snapshot:
                setMediaType(2);
                break;

            case R.id.img_calendar:
                // 顯示行事曆,隱藏列表
                calendarView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                cancelText.setVisibility(View.VISIBLE);

                // Multiple selection is used to highlight every day that has media of the current
                // type, not to take a user choice.
                calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);

                // 先取消行事曆上的所有日期選取
                calendarView.clearSelection();

                // 顯示有錄到影片的日期
                switch(mediaType){

                    case 0:

                        for(int i = 0;i < videoDates.size();i++){

                            calendarView.setDateSelected(videoDates.get(i),true);
                        }
                        // The calendar opens on the month of the first listed date, if any.
                        if(videoDates.size() > 0) calendarView.setCurrentDate(videoDates.get(0));
                        break;

                    case 1:

                        for(int i = 0;i < timelapseDates.size();i++){

                            calendarView.setDateSelected(timelapseDates.get(i),true);
                        }
                        if(timelapseDates.size() > 0) calendarView.setCurrentDate(timelapseDates.get(0));
                        break;

                    case 2:

                        for(int i = 0;i < snapshotDates.size();i++){

                            calendarView.setDateSelected(snapshotDates.get(i),true);
                        }
                        if(snapshotDates.size() > 0) calendarView.setCurrentDate(snapshotDates.get(0));
                        break;
                }

                break;

            case R.id.img_trash:

                // A second press of trash, while rows are being selected, opens the delete
                // confirmation; the first press only starts select mode.
                if(isSelectMode){

                    // 跳出確認框
                    ConfirmDialog dialogController= new ConfirmDialog(this,R.layout.dialog_general);

                    // 隱藏取消鈕
                    dialogController.findView(R.id.img_cancel).setVisibility(View.GONE);

                    TextView globalTitle = (TextView) dialogController.findView(R.id.txt_title);
                    globalTitle.setText(getString(R.string.delete));

                    TextView contentText = (TextView) dialogController.findView(R.id.txt_content);
                    contentText.setText(getString(R.string.delete_hint));

                    // The yes and no buttons are wired to listeners that receive the dialog so
                    // they can close it.
                    dialogController.setClickListener(R.id.txt_yes,new MediaDeleteConfirmListener(this,dialogController));
                    dialogController.setClickListener(R.id.txt_no,new MediaListStopListener(this,dialogController));
                    dialogController.show();

                    break;
                }

                // 進入選取模式
                startSelection();

                break;

            case R.id.txt_cancel:

                // 顯示列表,隱藏行事曆
                calendarView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.GONE);

                // 目前正在選取刪除項目，按下後回到原本狀態
                if(isSelectMode){

                    isSelectMode = false;
                    updateListOnUiThread();
                    break;
                }

                // 已選取日期
                boolean hasSelect = (selectedDate != null);

                // 回到初始狀態
                selectedDate = null;
                this.updateFilterText();

                // 日期選取已更動
                if(hasSelect) loadMedia();

                break;

            default:

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activtiy_media_list);

        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // 允許外部開啟檔案
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installing a VM policy built with no detections replaces the process policy, which lets
        // the file URIs from Uri.fromFile in shareFiles reach other apps.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();


        recyclerView = findViewById(R.id.recycleview);
        videoTab = findViewById(R.id.rel_video);
        timelapseTab = findViewById(R.id.rel_timelapse);
        snapshotTab = findViewById(R.id.rel_snapshot);
        calendarButton = findViewById(R.id.img_calendar);
        trashButton = findViewById(R.id.img_trash);
        calendarView = findViewById(R.id.calendarView);
        filterText = findViewById(R.id.txt_filter);
        cancelText = findViewById(R.id.txt_cancel);

        // Rows stack vertically; no other layout manager is set.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        videoTab.setOnClickListener(this);
        timelapseTab.setOnClickListener(this);
        snapshotTab.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
        trashButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // 設定行事曆的日期點擊監聽器
        calendarView.setOnDateChangedListener(new CalendarDateSelectedListener(this));

        // 首次開啟
        if(!RecorderState.ffmpegInitialized) {

            // 稍後在主執行緒載入
            Handler handler = new Handler();
            // The ffmpeg setup is posted to run after onCreate returns; the static flag limits it
            // to once per process.
            handler.post(new InitFfmpegRunnable(this));

            // The flag is set before the posted runnable runs, so a second onCreate in the
            // meantime does not post it again.
            RecorderState.ffmpegInitialized = true;

        }
    }

    @Override
    public void onDestroy(){

        super.onDestroy();
    }

    @Override
    public void onStart(){

        super.onStart();

        // Export progress reaches this screen only if the service exists when it comes to the
        // front. Other screens take the service's single listener slot, so it is taken back here.
        RecorderService recorderService = RecorderState.recorderService;
        // The service is null when it is not running; in that case no export progress reaches this
        // screen.
        if(recorderService != null){

            recorderService.setCallback(this);
        }

        // 正在製作影片不要刷新
        if(processing) return;

        // Every return to the foreground rescans storage, unless an export is running.
        loadMedia();
    }

    public final void updateFilterText(){

        // Without a date filter the label names the current tab; other values of mediaType leave
        // the text unchanged.
        switch(mediaType){
            case 0:
                filterText.setText(getString(R.string.video));
                break;
            case 1:
                filterText.setText(getString(R.string.timelapse));
                break;
            case 2:
                filterText.setText(getString(R.string.snapshot));
                break;

        }
    }

    public final void updateListOnUiThread(){

        // Always posting, even from the main thread, delays the refresh until the current handler
        // returns.
        Handler handler = new Handler(getMainLooper());
        handler.post(new RefreshMediaAdapterRunnable(this));

    }

    /**
     * Compares only year, month and day, so two CalendarDay values that differ in anything else
     * still count as the same day.
     */
    public final boolean isSameDay(CalendarDay day1, CalendarDay day2){

        // 年月日都一致即可
        if(day1.getYear() == day2.getYear() &&
                day1.getMonth() == day2.getMonth() &&
                day1.getDay() == day2.getDay()) return true;

        return false;
    }

    // 要求重新產生內容和資料及顯示、隱藏的物件
    public final void loadMedia(){

        // 顯示讀取中
        ProgressDialogHelper.get(this).show();
        // The progress dialog is shown before the thread starts, so hiding it falls to the scan
        // runnable.
        Thread th = new Thread(new ScanMediaFoldersRunnable(this));
        th.start();

    }

    // 刪除選取項目的檔案
    public static void deleteSelectedItems(MediaListActivity activity){

        int type = activity.mediaType;
        ArrayList<MediaItem> list;
        switch (type){
            case 0:
                list = activity.videoItems;
                break;
            case 1:
                list = activity.timelapseItems;
                break;
            case 2:
                list = activity.snapshotItems;
                break;
            default:
                list = null;
                break;
        }

        // selectedFlags[i] is matched to index i of the type's list, so the flags must have been
        // sized from that same list by startSelection.
        for(int i = 0; i < list.size(); i++){

            if(activity.selectedFlags[i]){

                MediaItem item = list.get(i);
                File folder = new File(item.folderPath);

                File[] files = folder.listFiles();
                for(int j = 0; j < files.length; j++){

                    // 影片只刪除 mp4 檔
                    if(activity.mediaType != 0 || files[j].getName().contains(".mp4")){
                        files[j].delete();
                    }
                }

                // 資料夾已空則一併刪除
                File checkFolder = new File(item.folderPath);
                // The folder is removed only when nothing is left, so a video folder holding a
                // track file survives: two clips and a track leave one file and the folder.
                if(checkFolder.listFiles().length == 0){
                    checkFolder.delete();
                }
            }
        }
    }

    /**
     * Static accessors and setters that read or replace the activity's state for a given instance;
     * each setter returns the value it stored.
     */
    public static ArrayList<MediaItem> getVideoItems(MediaListActivity activity){
        return activity.videoItems;
    }

    public static ArrayList<MediaItem> getTimelapseItems(MediaListActivity activity){
        return activity.timelapseItems;
    }

    public static ArrayList<MediaItem> getSnapshotItems(MediaListActivity activity){
        return activity.snapshotItems;
    }

    public static ArrayList<CalendarDay> getVideoDates(MediaListActivity activity){
        return activity.videoDates;
    }

    public static ArrayList<CalendarDay> getTimelapseDates(MediaListActivity activity){
        return activity.timelapseDates;
    }

    public static ArrayList<CalendarDay> getSnapshotDates(MediaListActivity activity){
        return activity.snapshotDates;
    }

    public static CalendarDay getSelectedDate(MediaListActivity activity){
        return activity.selectedDate;
    }

    public static HashMap<String,ArrayList<String>> getTimelapseFrameMap(MediaListActivity activity){
        return activity.timelapseFrameMap;
    }

    public static HashMap<String,ArrayList<String>> getVideoFileMap(MediaListActivity activity){
        return activity.videoFileMap;
    }

    public static HashMap<String,ArrayList<String>> getPhotoMap(MediaListActivity activity){
        return activity.photoMap;
    }

    public static MediaAdapter getAdapter(MediaListActivity activity){
        return activity.adapter;
    }

    public static ArrayList<MediaItem> getCurrentItems(MediaListActivity activity){
        return activity.currentItems;
    }

    public static int getMediaType(MediaListActivity activity){
        return activity.mediaType;
    }

    public static RecyclerView getRecyclerView(MediaListActivity activity){
        return activity.recyclerView;
    }

    public static MaterialCalendarView getCalendarView(MediaListActivity activity){
        return activity.calendarView;
    }

    public static TextView getCancelText(MediaListActivity activity){
        return activity.cancelText;
    }

    public static TextView getFilterText(MediaListActivity activity){
        return activity.filterText;
    }

    public static CalendarDay setSelectedDate(MediaListActivity activity, CalendarDay selectedDate){
        activity.selectedDate = selectedDate;
        return selectedDate;
    }

    public static MediaAdapter setAdapter(MediaListActivity activity, MediaAdapter adapter){
        activity.adapter = adapter;
        return adapter;
    }

    public static ArrayList<MediaItem> setCurrentItems(MediaListActivity activity, ArrayList<MediaItem> currentItems){
        activity.currentItems = currentItems;
        return currentItems;
    }

    public static boolean setSelectMode(MediaListActivity activity, boolean selectMode){
        activity.isSelectMode = selectMode;
        return selectMode;
    }

    public static boolean setProcessing(MediaListActivity activity, boolean processing){
        activity.processing = processing;
        return processing;
    }

    /**
     * The previous tab is kept so a date filter can be dropped only when the tab actually changes.
     */
    public final void setMediaType(int mediaType){

        int tabBefore = this.mediaType;
        this.mediaType = mediaType;
        // All three tabs are reset to grey first so only the chosen one ends up green.
        videoTab.setBackgroundResource(R.color.color_grey);
        timelapseTab.setBackgroundResource(R.color.color_grey);
        snapshotTab.setBackgroundResource(R.color.color_grey);

        switch (mediaType){

            case 0:
                videoTab.setBackgroundResource(R.color.color_green);
                currentItems = videoItems;
                updateListOnUiThread();
                break;

            case 1:
                timelapseTab.setBackgroundResource(R.color.color_green);
                currentItems = timelapseItems;
                updateListOnUiThread();
                break;

            case 2:
                snapshotTab.setBackgroundResource(R.color.color_green);
                currentItems = snapshotItems;
                updateListOnUiThread();
                break;

            default:
                break;
        }

        // 影片,快照,延時攝影過濾的相關條件已變更
        if(selectedDate != null && tabBefore != mediaType) {

            selectedDate = null;
            cancelText.setVisibility(View.GONE);
            loadMedia();
        }

        this.updateFilterText();
    }

    public final void showTimelapseExport(int position, MediaItem item){

        // 跳出影片匯出確認
        ConfirmDialog dialogController= new ConfirmDialog(this,R.layout.dialog_general);
        // The length hint counts every file in the frame folder: 1250 files give 125 seconds,
        // shown as 2 minutes 5 seconds.
        long length = new File(item.frameFolder).listFiles().length;
        int sec = (int)length / 10;
        int min = sec / 60;
        sec = sec % 60;

        String hintText = " ("+getString(R.string.video_length)+" : ";

        // Minutes appear only when there is at least one; 45 files give 4 seconds and no minute
        // part.
        if(min > 0){

            hintText += String.valueOf(min) + getString(R.string.minute);
        }

        hintText += String.valueOf(sec) + getString(R.string.sec) + ")";

        // 隱藏取消鈕
        dialogController.findView(R.id.img_cancel).setVisibility(View.GONE);

        TextView globalTitle = (TextView) dialogController.findView(R.id.txt_title);
        globalTitle.setText(getString(R.string.export));

        TextView contentText = (TextView) dialogController.findView(R.id.txt_content);
        contentText.setText(getString(R.string.manufacture_timelapse) + hintText);

        // position is handed to the export listener along with the item, so later progress
        // callbacks can find it in timelapseItems.
        dialogController.setClickListener(R.id.txt_yes,new TimelapseClickListener(this,dialogController,item,position));
        dialogController.setClickListener(R.id.txt_no,new TimelapseExportCancelListener(this,dialogController));
        dialogController.show();

    }

    /**
     * dataPathList must not be empty, since the single-file path reads the first URI; one path
     * sends ACTION_SEND, two or more send ACTION_SEND_MULTIPLE.
     */
    public final void shareFiles(ArrayList<String> dataPathList, boolean isVideo) {

        ArrayList<Uri> uriList = new ArrayList<>();

        for(int i = 0 ; i < dataPathList.size();i++){

            // Plain file URIs are used, which the VM policy set in onCreate lets through.
            Uri uri = Uri.fromFile(new File(dataPathList.get(i)));
            uriList.add(uri);
        }

        // 初始化成分享單一檔案
        boolean isSingle = true;

        // 只有一個路徑資料
        if(uriList.size() <= 1){

        }else{// 有多個路徑資料

            isSingle = false;
        }

        Intent intent = new Intent();
        if(isSingle){

            intent.setAction(Intent.ACTION_SEND);

            // 單一筆檔案轉成單一URI
            intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
        }else{

            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }

        // The MIME type covers every file in the list, so a call must not mix videos and images.
        if(isVideo) intent.setType("video/*");
        else intent.setType("image/*");

        // The share target opens as its own document task rather than inside this screen's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // 顯示出分享對話框
        startActivity(Intent.createChooser(intent, "Share"));
    }

    // 進入選取模式
    public final void startSelection(){

        // 準備旗標陣列
        switch (mediaType) {

            // A fresh array of all false flags sized from the current type's list, headers
            // included, so every row starts unselected.
            case 0:
                selectedFlags = new boolean[videoItems.size()];
                break;
            case 1:
                selectedFlags = new boolean[timelapseItems.size()];
                break;

            case 2:
                selectedFlags = new boolean[snapshotItems.size()];
                break;
        }

        // Set before the refresh is posted, so the rebind shows checkboxes.
        isSelectMode = true;

        // 顯示取消鈕
        cancelText.setVisibility(View.VISIBLE);

        updateListOnUiThread();

    }

}
