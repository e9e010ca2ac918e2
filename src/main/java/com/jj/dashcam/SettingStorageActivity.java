/*
 * Settings screen for where recordings are stored, the cycling size limit, and clearing stored
 * data. The first two rows go through showOptions, which saves a choice through
 * StorageSettingSaveListener under a preference key. The clear row opens its own dialog of record
 * modes whose choice goes to StorageChoiceListener instead. The static openDeleteDialog passes a
 * position to showDeleteDialog, which shows a yes/no confirmation whose buttons are handled by
 * DeleteDataClickListener and ProgressCancelClickListener. onStart and onDestroy register and
 * clear the screen with RecorderService.
 */
package com.jj.dashcam;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import app.callback.recorder.ConfirmDialog;

import app.callback.SettingStorageCancelListener;
import app.callback.SettingStorageDismissListener;
import app.callback.StorageChoiceListener;
import app.callback.StorageSettingSaveListener;
import app.callback.DeleteDataClickListener;
import app.callback.ProgressCancelClickListener;
import app.common.consts.CameraOptions;
import app.common.prefs.AppUtils;
import app.common.state.RecorderState;

import com.google.android.gms.ads.AdView;

/**
 * Listens to RecorderService only in order to be registered with it; all three event methods are
 * empty.
 */
public class SettingStorageActivity extends AppCompatActivity implements View.OnClickListener, RecorderService.RecorderListener {

    public ImageView imgBack;

    public RelativeLayout relStorePos, relCycling, relClear;

    public TextView txtStorePos, txtCycling;

    //onCreate method
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_storage);

        // A banner ad is requested with a default AdRequest on each creation.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        imgBack = (ImageView)findViewById(R.id.img_back);
        relStorePos = (RelativeLayout)findViewById(R.id.rel_store_pos);
        relCycling = (RelativeLayout)findViewById(R.id.rel_cycling);
        relClear = (RelativeLayout)findViewById(R.id.rel_clear);

        txtStorePos = (TextView)findViewById(R.id.txt_store_pos);
        txtCycling = (TextView)findViewById(R.id.txt_cycling);

        // All four views share this activity as their click listener, and onClick tells them apart
        // by view id.
        imgBack.setOnClickListener(this);
        relStorePos.setOnClickListener(this);
        relCycling.setOnClickListener(this);
        relClear.setOnClickListener(this);

        updateLabels();

    }

    //onClick method
    @Override
    public void onClick(View v) {

        // Every handled tap, including back and clear, dims the tapped view first.
        AppUtils.dimViewTemporarily(v);

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rel_store_pos:
                // Storage choices are computed at tap time from this context with false as the
                // second argument; the title is a fixed literal, not a string resource.
                showOptions("DB_KEY_SETTING_STORAGE_POS", "儲存位置", CameraOptions.getStorageLocations(SettingStorageActivity.this, false));
                break;
            case R.id.rel_cycling:
                // The cycling size choices come from the static CameraOptions.storageLimits array
                // and use a literal title.
                showOptions("DB_KEY_SETTING_STORAGE_CYCLING", "循環錄影大小", CameraOptions.storageLimits);
                break;
            case R.id.rel_clear:
                // The dialog is built inline rather than through showOptions because its item taps
                // go to StorageChoiceListener, which is given no preference key or value array.
                String title = "清除";
                String[] recordModes = CameraOptions.recordModes;
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingStorageActivity.this);
                builder.setTitle(title);
                StorageChoiceListener choiceListener = new StorageChoiceListener(SettingStorageActivity.this);
                // StorageChoiceListener is given only the activity, not the recordModes array, so
                // the tapped index is all it receives from the dialog.
                builder.setItems(recordModes, choiceListener);
                SettingStorageDismissListener dismissListener = new SettingStorageDismissListener(SettingStorageActivity.this);
                // The button label here is the literal "Cancel", while the recording screen uses
                // R.string.cancel.
                builder.setNegativeButton("Cancel", dismissListener);
                AlertDialog alert = builder.create();
                // Dividers are styled after create() and before show(), as in showOptions.
                ListView optionDialog = alert.getListView();
                optionDialog.setDivider(getResources().getDrawable(R.color.color_grey_light));
                optionDialog.setDividerHeight(3);
                alert.show();
                break;
        }
    }

    //updateLabels
    public final void updateLabels() {

        // Each preference is read twice; a null result leaves that label's text as it is.
        if (AppUtils.getPreference(SettingStorageActivity.this, "DB_KEY_SETTING_STORAGE_POS") != null) {
            txtStorePos.setText(AppUtils.getPreference(SettingStorageActivity.this, "DB_KEY_SETTING_STORAGE_POS"));
        }
        if (AppUtils.getPreference(SettingStorageActivity.this, "DB_KEY_SETTING_STORAGE_CYCLING") != null) {
            txtCycling.setText(AppUtils.getPreference(SettingStorageActivity.this, "DB_KEY_SETTING_STORAGE_CYCLING"));
        }
    }

    /**
     * Static wrapper that calls updateLabels on the given activity.
     */
    public static void refresh(SettingStorageActivity activity) {
        activity.updateLabels();
    }

    /**
     * Static entry that forwards the position unchanged to showDeleteDialog on the given activity.
     */
    public static void openDeleteDialog(SettingStorageActivity activity, int position) {
        activity.showDeleteDialog(position);
    }

    @Override

    public void onDestroy() {

        super.onDestroy();

        // The service's single listener slot is cleared only if it still holds this screen.
        RecorderService.clearCallback(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        //recorderService
        RecorderService recorderService = RecorderState.recorderService;
        // The screen registers only when the service already exists at onStart.
        if (recorderService != null) {
            recorderService.setCallback(this);
        }
    }

    @Override
    public void onSpeedUpdate(float speed) {

    }

    @Override
    public void onRecorderEvent(int flag, int tag) {

    }

    @Override
    public void onRecorderEventWithExtra(int flag, int tag, int extra) {

    }

    /**
     * Item taps go to StorageSettingSaveListener with this activity, the key and the same values
     * array, along with the tapped index.
     */
    public final void showOptions(String key, String title, String[] values) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingStorageActivity.this);
        builder.setTitle(title);
        StorageSettingSaveListener storageSettingSaveListener = new StorageSettingSaveListener(this, key, values);
        builder.setItems(values, storageSettingSaveListener);
        // The cancel button uses SettingStorageCancelListener bound to this activity.
        SettingStorageCancelListener settingStorageCancelListener = new SettingStorageCancelListener(this);
        builder.setNegativeButton("Cancel", settingStorageCancelListener);
        AlertDialog alert = builder.create();

        ListView optionDialog = alert.getListView();

        // The divider is 3 px tall, since setDividerHeight takes pixels.
        optionDialog.setDivider(getResources().getDrawable(R.color.color_grey_light));
        optionDialog.setDividerHeight(3);

        alert.show();
    }
    /**
     * Builds a confirmation dialog from the general layout, with the title and message taken from
     * string resources and a yes and a no button.
     */
    public final void showDeleteDialog(final int position) {

        final ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_general);

        // The cancel image in the shared layout is hidden, so the dialog offers only the yes and
        // no buttons.
        dialog.findView(R.id.img_cancel).setVisibility(View.GONE);

        TextView txtTitle = (TextView) dialog.findView(R.id.txt_title);
        txtTitle.setText(getString(R.string.delete));


        TextView txtContent = (TextView) dialog.findView(R.id.txt_content);
        txtContent.setText(getString(R.string.delete_hint));


        // The yes button's listener receives the activity, the dialog and the position passed in,
        // unchanged.
        dialog.setClickListener(R.id.txt_yes, new DeleteDataClickListener(this, dialog, position));


        // The no button's listener receives the activity and the dialog, but not the position.
        dialog.setClickListener(R.id.txt_no, new ProgressCancelClickListener(SettingStorageActivity.this, dialog));

        // Nothing is deleted until the yes button's listener runs after this dialog is shown.
        dialog.show();
    }
}
