/*
 * Shows the settings menu: a RecyclerView of seven title and description rows, each opening one
 * settings screen when tapped, plus a banner ad. The row order is set by the adds in onCreate and
 * must match the position switch in SettingViewHolder.onClick. The activity also takes the
 * RecorderService listener slot while it is in front and releases it on destroy. Its recorder
 * callbacks do nothing.
 */
package com.jj.dashcam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import app.common.state.RecorderState;
import app.common.prefs.AppUtils;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener, RecorderService.RecorderListener {
    public ImageView backButton;
    public RecyclerView recyclerView;
    public SettingAdapter settingAdapter = null;
    public ArrayList<SettingItem> settingItems = new ArrayList<>();

    private class SettingItem {
        public String title;
        public String description;

        public SettingItem(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

    /**
     * CLEAR_TOP brings an existing instance of the target forward and closes anything above it,
     * instead of stacking another copy.
     */
    public final void launchScreen(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Holds the item list by reference; onBindViewHolder fills each row's two texts from the item
     * at its position.
     */
    private class SettingAdapter extends RecyclerView.Adapter {
        public ArrayList<SettingItem> items;
        public LayoutInflater inflater;

        public SettingAdapter(Context context, ArrayList<SettingItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.list_setting_item, parent, false);
            SettingViewHolder holder = new SettingViewHolder(view);

            return holder;
        }

        /**
         * Each row handles its own click, so the activity's onClick only deals with the back
         * button.
         */
        public class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleText;
            public TextView descriptionText;

            public SettingViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.txt_title);
                descriptionText = (TextView) itemView.findViewById(R.id.txt_subTitle);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                AppUtils.dimViewTemporarily(v);
                // The position, not the item's content, picks the screen: 0 general, 1 map, 2
                // camera, 3 record, 4 timelapse, 5 snapshot and 6 storage, matching the add order
                // in onCreate.
                int adapterPosition = getAdapterPosition();

                SettingItem settingItem = items.get(adapterPosition);
                switch (adapterPosition) {
                    case 0:
                        launchScreen(SettingGeneralActivity.class);
                        break;
                    case 1:
                        launchScreen(SettingMapActivity.class);
                        break;
                    case 2:
                        launchScreen(SettingCameraActivity.class);
                        break;
                    case 3:
                        launchScreen(SettingRecordActivity.class);
                        break;
                    case 4:
                        launchScreen(SettingTimelapseActivity.class);
                        break;
                    case 5:
                        launchScreen(SettingSnapshotActivity.class);
                        break;
                    case 6:
                        launchScreen(SettingStorageActivity.class);
                        break;
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SettingViewHolder settingViewHolder = (SettingViewHolder)holder;
            SettingItem item = items.get(position);
            settingViewHolder.titleText.setText(item.title);
            settingViewHolder.descriptionText.setText(item.description);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_setting);

        // The banner ad is requested once per creation.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        backButton = (ImageView) findViewById(R.id.img_back);
        recyclerView=(RecyclerView) findViewById(R.id.recycleview);

        backButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // This order fixes the positions used in SettingViewHolder.onClick; inserting a row here
        // shifts every later screen.
        settingItems.add(new SettingItem(getString(R.string.general), getString(R.string.general_setting_description)));
        settingItems.add(new SettingItem(getString(R.string.map), getString(R.string.map_setting_description)));
        settingItems.add(new SettingItem(getString(R.string.camera), getString(R.string.camera_setting_description)));
        settingItems.add(new SettingItem(getString(R.string.record), getString(R.string.record_setting_description)));
        settingItems.add(new SettingItem(getString(R.string.timelapse), getString(R.string.timelapse_setting_description)));
        settingItems.add(new SettingItem(getString(R.string.snapshot), getString(R.string.snapshot_setting_description)));
        settingItems.add(new SettingItem(getString(R.string.storage), getString(R.string.storage_setting_description)));

        // A new adapter is attached when none exists; otherwise the existing one takes the new
        // list and redraws.
        if (settingAdapter == null) {
            settingAdapter = new SettingAdapter(this, settingItems);
            recyclerView.setAdapter(settingAdapter);
        } else {
            settingAdapter.items = settingItems;
            settingAdapter.notifyDataSetChanged();
        }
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
        // RecorderState.recorderService may be null, so registration happens only when a service
        // exists. The screens opened from here take the single listener slot; it is taken back
        // when this screen comes to the front again.
        RecorderService service = RecorderState.recorderService;
        if (service != null)
            service.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        AppUtils.dimViewTemporarily(v);

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onSpeedUpdate(float speed) {

    }

    @Override
    public void onRecorderEventWithExtra(int flag, int tag, int extra) {

    }

    @Override
    public void onRecorderEvent(int flag, int tag) {

    }
}
