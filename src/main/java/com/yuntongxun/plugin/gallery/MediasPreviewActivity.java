/*
 * Gathers the image files found under the public pictures and DCIM folders and all their
 * subfolders, newest first, and shows them in a grid. A tap toggles a picture's selection, up to a
 * limit taken from the starting intent. The done menu item, enabled only while something is
 * picked, returns the picked file Uris in the result intent. The original-picture checkbox writes
 * its state to shared preferences once at start and on every change, so the caller reads that
 * choice from there rather than from the result.
 */
package com.yuntongxun.plugin.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.ui.RongXinCompatActivity;
import com.yuntongxun.plugin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The picture picker: the device's pictures (its pictures and camera folders), newest first;
 * taps mark up to the limit, "完成" answers with them. With "原图" shown, whether it was ticked
 * is kept under {@link #IS_LOCAL_PHOTO} for the caller.
 */
public class MediasPreviewActivity extends RongXinCompatActivity {

    /** Preference: the pictures just picked go up as originals. */
    public static final String IS_LOCAL_PHOTO = "IS_LOCAL_PHOTO";

    /**
     * Every image file found, sorted newest first; grid positions index straight into this list.
     */
    private final List<File> mPictures = new ArrayList<File>();
    /**
     * Picked pictures as file Uris in tap order; Uri equality lets a second tap on the same
     * picture find and remove it.
     */
    private final ArrayList<Uri> mSelected = new ArrayList<Uri>();
    private int mLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 9 when the caller passed no limit.
        mLimit = getIntent().getIntExtra(PhotoPicker.EXTRA_LIMIT, 9);
        setActionBarTitle(R.string.gallery_title);
        setActionMenuItem(0, getString(R.string.gallery_done), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                done();
                return true;
            }
        });
        // Stays disabled until at least one picture is picked.
        setSingleActionMenuItemEnabled(0, false);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        // Comparing b to a sorts by modification time in descending order, so the most recent file
        // comes first.
        Collections.sort(mPictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        CheckBox original = (CheckBox) findViewById(R.id.gallery_original_cb);
        original.setVisibility(getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_ORIGINAL, false) ? View.VISIBLE : View.GONE);
        // Stores the box's starting state at once, replacing whatever value an earlier picking
        // left behind.
        ECPreferences.getSharedPreferencesEditor().putBoolean(IS_LOCAL_PHOTO, original.isChecked()).commit();
        original.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ECPreferences.getSharedPreferencesEditor().putBoolean(IS_LOCAL_PHOTO, isChecked).commit();
            }
        });
        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        final PictureAdapter adapter = new PictureAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.fromFile(mPictures.get(position));
                // A tap on a picked picture unpicks it. A tap on an unpicked one picks it only
                // while fewer than mLimit are picked, so at the limit nothing changes, though the
                // title is still refreshed.
                if (!mSelected.remove(uri) && mSelected.size() < mLimit) {
                    mSelected.add(uri);
                }
                // Passes the current count and the limit to the done label's format string.
                setActionMenuText(0, getString(R.string.gallery_done_count, mSelected.size(), mLimit));
                setSingleActionMenuItemEnabled(0, !mSelected.isEmpty());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Recurses into every subfolder. listFiles gives null for a missing or unreadable folder,
     * which quietly ends that branch. Files are kept by extension, compared in lower case.
     */
    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
                mPictures.add(file);
            }
        }
    }

    private void done() {
        Intent data = new Intent();
        // A single picture goes back as one Uri with type 1. Several go as a list with type 1024;
        // the menu item is disabled at zero.
        if (mSelected.size() == 1) {
            data.putExtra("MEDIA_TYPE", 1);
            data.putExtra("OUT_PUT", mSelected.get(0));
        } else {
            data.putExtra("MEDIA_TYPE", 1024);
            data.putParcelableArrayListExtra("OUT_PUT_IMAGES", mSelected);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_medias_preview;
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPictures.size();
        }

        @Override
        public File getItem(int position) {
            return mPictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.gallery_picture_item, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.gallery_picture_iv);
            // Glide loads the file itself, cropped to fill the cell, so a reused cell gets the new
            // picture. The cell's checkbox then shows whether that file's Uri is in mSelected.
            Glide.with(MediasPreviewActivity.this).load(getItem(position)).centerCrop().into(image);
            ((CheckBox) view.findViewById(R.id.gallery_picture_cb)).setChecked(mSelected.contains(Uri.fromFile(getItem(position))));
            return view;
        }
    }
}
