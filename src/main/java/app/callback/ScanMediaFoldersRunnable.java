/*
 * Rebuilds the activity's media lists from disk. It walks day folders under the record dir and
 * turns each time folder's mp4 files and Timelapse frames into video and timelapse items, then
 * walks day folders under the image dir to make snapshot items. Each day gets a per-day item next
 * to its entries, and days with media are collected into date lists. Empty files and folders are
 * deleted along the way. Finally the three lists are sorted, the one for the current media type
 * becomes the current list, and updateListOnUiThread is called.
 */
package app.callback;

import app.common.prefs.AppUtils;
import com.jj.dashcam.MediaListActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ScanMediaFoldersRunnable implements Runnable {

    public final MediaListActivity activity;

    public ScanMediaFoldersRunnable(MediaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the item and date lists are cleared. The path maps filled below keep earlier
        // entries, and a put with the same key replaces the old entry.
        MediaListActivity.getVideoItems(activity).clear();
        MediaListActivity.getTimelapseItems(activity).clear();
        MediaListActivity.getSnapshotItems(activity).clear();
        MediaListActivity.getVideoDates(activity).clear();
        MediaListActivity.getTimelapseDates(activity).clear();
        MediaListActivity.getSnapshotDates(activity).clear();
        // The record dir must exist and be listable. Otherwise listFiles returns null and the sort
        // throws.
        File[] dailyFolders = AppUtils.listFilesInOrder(AppUtils.getRecordDir(activity));
        // Walked by descending index, newest first; the sort at the end sets the final order.
        for (int dailyIdx = dailyFolders.length - 1; dailyIdx >= 0; dailyIdx--) {
            File dailyFolder = dailyFolders[dailyIdx];
            // Names must be dash-separated numbers such as YYYY-MM-DD, or valueOf throws
            // NumberFormatException. Appending 999999 gives YYYYMMDD999999, which is larger than
            // any id built from a six-digit time such as YYYYMMDD123045.
            String dailyIDString = dailyFolder.getName().replaceAll("-", "");
            double dailyID = Double.valueOf(dailyIDString + "999999");
            String createDate = dailyFolder.getName().replaceAll("-", "/");
            int year = Integer.valueOf(createDate.split("/")[0]);
            int month = Integer.valueOf(createDate.split("/")[1]);
            int day = Integer.valueOf(createDate.split("/")[2]);
            // The month is passed as month - 1. CalendarDateSelectedListener adds 1 back when it
            // shows a selected date.
            CalendarDay dailyDate = CalendarDay.from(year, month - 1, day);

            // Each entry of a day folder must be a directory, or listFiles returns null and
            // the sort throws.
            File[] childFolders = AppUtils.listFilesInOrder(dailyFolder);
            // An empty day folder is deleted and skipped.
            if (childFolders.length == 0) {
                dailyFolder.delete();
                continue;
            }

            // media type 0: video, 1: timelapse, 2: snapshot
            if (MediaListActivity.getSelectedDate(activity) != null && MediaListActivity.getMediaType(activity) == 0 && !activity.isSameDay(dailyDate, MediaListActivity.getSelectedDate(activity)))
                continue;

            // With a date selected and type 0 or 1, other days are skipped before any date is
            // recorded, so both video and timelapse lists hold only that day. Snapshot dates below
            // are recorded before their filter.
            if (MediaListActivity.getSelectedDate(activity) != null && MediaListActivity.getMediaType(activity) == 1 && !activity.isSameDay(dailyDate, MediaListActivity.getSelectedDate(activity)))
                continue;

            // One per-day item goes into each list up front; the third argument is true only for
            // per-day items. The sizes are taken right after adding, so the checks after the loop
            // can tell whether any child item followed.
            MediaListActivity.MediaItem dailyVideoItem = activity.new MediaItem(0, dailyID, true, null, createDate, null, false, false, null, 0, 0);
            MediaListActivity.MediaItem dailyTimelapseItem = activity.new MediaItem(1, dailyID, true, null, createDate, null, false, false, null, 0, 0);
            MediaListActivity.getVideoItems(activity).add(dailyVideoItem);
            MediaListActivity.getTimelapseItems(activity).add(dailyTimelapseItem);
            int dailyVideoItemSize = MediaListActivity.getVideoItems(activity).size();
            int dailyTimelapseItemSize = MediaListActivity.getTimelapseItems(activity).size();
            for (int childIdx = childFolders.length - 1; childIdx >= 0; childIdx--) {
                File childFolder = childFolders[childIdx];

                ArrayList<String> timelapsePaths = new ArrayList<String>();
                ArrayList<String> videoPaths = new ArrayList<String>();
                File[] dataFiles = AppUtils.listFilesInOrder(childFolder);
                // An empty time folder is deleted and adds nothing.
                if (dataFiles.length == 0) {
                    childFolder.delete();
                    continue;
                }

                boolean hasVideoData = false;
                boolean hasTimelapseData = false;
                String videoCover = null;
                String timelapseCover = null;
                String timelapseFolder = null;
                int totalFrames = -1;
                boolean timelapseVideoExported = false;
                for (int dataIdx = 0; dataIdx < dataFiles.length; dataIdx++) {
                    File dataFile = dataFiles[dataIdx];
                    // Zero-length files are deleted, so they never become covers or paths.
                    if (dataFile.length() == 0) {
                        dataFile.delete();
                        continue;
                    }

                    // Any name containing "mp4" counts as a video. The first one in time order
                    // becomes the cover.
                    if (dataFile.getName().contains("mp4")) {
                        if (!MediaListActivity.getVideoDates(activity).contains(dailyDate))
                            MediaListActivity.getVideoDates(activity).add(dailyDate);
                        hasVideoData = true;
                        if (videoCover == null)
                            videoCover = dataFile.getAbsolutePath();
                        videoPaths.add(dataFile.getAbsolutePath());
                    }
                    // Only an entry named exactly Timelapse is read as a frame folder. An empty
                    // one is deleted and the flag reset, so no timelapse item is made for it.
                    if (dataFile.getName().equals("Timelapse")) {
                        hasTimelapseData = true;
                        timelapseFolder = dataFile.getAbsolutePath();
                        File[] timelapseFiles = AppUtils.listFilesInOrder(dataFile);
                        if (timelapseFiles.length == 0) {
                            dataFile.delete();
                            hasTimelapseData = false;
                            continue;
                        }
                        if (!MediaListActivity.getTimelapseDates(activity).contains(dailyDate))
                            MediaListActivity.getTimelapseDates(activity).add(CalendarDay.from(year, month - 1, day));
                        for (int timelapseIdx = 0; timelapseIdx < timelapseFiles.length; timelapseIdx++) {
                            File timelapseFile = timelapseFiles[timelapseIdx];
                            if (timelapseFile.length() == 0) {
                                timelapseFile.delete();
                                continue;
                            }

                            // A name containing jj sets the exported flag and becomes the cover,
                            // replacing any frame cover chosen earlier. Otherwise a name
                            // containing jp is a frame, e.g. x.jp is stored as x.jpg.
                            if (timelapseFile.getName().contains("jj")) {
                                timelapseVideoExported = true;
                                timelapseCover = timelapseFile.getAbsolutePath();
                            } else if (timelapseFile.getName().contains("jp")) {
                                if (timelapseCover == null)
                                    timelapseCover = timelapseFile.getAbsolutePath();
                                timelapsePaths.add(timelapseFile.getAbsolutePath().replace(".jp", ".jpg"));
                            }
                        }
                        // totalFrames takes the full listing length, non-frame entries included.
                        // It stays -1 when an exported file was found or there is no Timelapse
                        // folder.
                        if (!timelapseVideoExported)
                            totalFrames = timelapseFiles.length;
                    }
                }
                // A time folder named 12-30-45 gives 12:30:45 and childId YYYYMMDD123045. Both
                // maps are keyed by the time alone, so the same folder name on two days keeps the
                // paths of the day scanned later.
                String createTimestamp = childFolder.getName().replaceAll("-", ":");
                double childId = Double.valueOf(dailyIDString + childFolder.getName().replaceAll("-", ""));
                if (hasVideoData) {
                    MediaListActivity.getVideoFileMap(activity).put(createTimestamp, videoPaths);
                    MediaListActivity.getVideoItems(activity).add(activity.new MediaItem(0, childId, false, childFolder.getAbsolutePath(), createTimestamp, videoCover, false, false, null, 0, 0));
                }
                if (hasTimelapseData) {
                    MediaListActivity.getTimelapseItems(activity).add(activity.new MediaItem(1, childId, false, timelapseFolder, createTimestamp, timelapseCover, true, timelapseVideoExported, timelapseFolder, -1, totalFrames));
                    MediaListActivity.getTimelapseFrameMap(activity).put(createTimestamp, timelapsePaths);
                }
            }
            // If no time folder added an item, the per-day item is removed again.
            if (dailyVideoItemSize == MediaListActivity.getVideoItems(activity).size()) {
                MediaListActivity.getVideoItems(activity).remove(dailyVideoItem);
            }
            if (dailyTimelapseItemSize == MediaListActivity.getTimelapseItems(activity).size()) {
                MediaListActivity.getTimelapseItems(activity).remove(dailyTimelapseItem);
            }
        }
        File[] photoFolders = AppUtils.listFilesInOrder(AppUtils.getImageDir(activity));
        for (int i = photoFolders.length - 1; i >= 0; i--) {
            ArrayList<String> photoPaths = new ArrayList<String>();
            File imageFolder = photoFolders[i];
            String dailyIDString = imageFolder.getName().replaceAll("-", "");
            double dailyID = Double.valueOf(dailyIDString + "999999");
            String dailyDate = imageFolder.getName().replaceAll("-", "/");
            int year = Integer.valueOf(dailyDate.split("/")[0]);
            int month = Integer.valueOf(dailyDate.split("/")[1]);
            int day = Integer.valueOf(dailyDate.split("/")[2]);
            CalendarDay createDate = CalendarDay.from(year, month - 1, day);

            File[] photoFiles = AppUtils.listFilesInOrder(imageFolder);
            if (photoFiles.length == 0) {
                imageFolder.delete();
                continue;
            }

            // The day is recorded before the type-2 date filter, so this list keeps every day that
            // has photos.
            if (!MediaListActivity.getSnapshotDates(activity).contains(createDate))
                MediaListActivity.getSnapshotDates(activity).add(createDate);

            if (MediaListActivity.getSelectedDate(activity) != null && MediaListActivity.getMediaType(activity) == 2 && !activity.isSameDay(createDate, MediaListActivity.getSelectedDate(activity)))
                continue;

            // Unlike video, this per-day item has no size check, so it stays even if every file
            // turns out empty.
            MediaListActivity.getSnapshotItems(activity).add(activity.new MediaItem(2, dailyID, true, null, dailyDate, null, false, false, null, 0, 0));
            for (int j = photoFiles.length - 1; j >= 0; j--) {
                File photoFile = photoFiles[j];
                if (photoFile.length() == 0) {
                    photoFile.delete();
                    continue;
                }
                // Names need an underscore followed by a dash-separated time, or split("_")[1]
                // throws. For example, a_12-30-45.jpg gives 12:30:45 and photoID YYYYMMDD123045.
                // replaceAll takes a regex, so the dot in .jpg matches any character.
                String timestamp = photoFile.getName().replaceAll(".jpg", "").split("_")[1].replaceAll("-", ":");
                double photoID = Double.valueOf(dailyIDString + timestamp.replaceAll(":", ""));
                // Only the non-empty file at the highest index gets an item, carrying the folder's
                // file count. Every non-empty file goes into photoPaths.
                if (photoPaths.size() == 0)
                    MediaListActivity.getSnapshotItems(activity).add(activity.new MediaItem(2, photoID, false, imageFolder.getAbsolutePath(), timestamp, photoFile.getAbsolutePath(), false, false, null, 0, photoFiles.length));
                photoPaths.add(photoFile.getAbsolutePath());
            }
            // photoMap is keyed by the day string YYYY/MM/DD and gets an entry only when at least
            // one non-empty photo was found.
            if (photoPaths.size() > 0)
                MediaListActivity.getPhotoMap(activity).put(dailyDate, photoPaths);
        }

        // Each list is sorted in place by MediaItem's natural ordering.
        Collections.sort(MediaListActivity.getVideoItems(activity));
        Collections.sort(MediaListActivity.getTimelapseItems(activity));
        Collections.sort(MediaListActivity.getSnapshotItems(activity));

        // Any type other than 0, 1 or 2 leaves the current list as it was.
        switch (MediaListActivity.getMediaType(activity)) {
            case 0:
                MediaListActivity.setCurrentItems(activity, MediaListActivity.getVideoItems(activity));
                break;
            case 1:
                MediaListActivity.setCurrentItems(activity, MediaListActivity.getTimelapseItems(activity));
                break;
            case 2:
                MediaListActivity.setCurrentItems(activity, MediaListActivity.getSnapshotItems(activity));
                break;
        }
        activity.updateListOnUiThread();
    }
}
