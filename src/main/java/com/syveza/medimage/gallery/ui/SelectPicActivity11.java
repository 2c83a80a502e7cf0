package com.syveza.medimage.gallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.SelectPicActivity;
import com.syveza.medimage.gallery.GalleryFinal;
import com.syveza.medimage.gallery.PauseOnScrollListener;
import com.syveza.medimage.gallery.entity.PhotoInfo;
import com.syveza.medimage.utils.ChooseBitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures as activity.SelectPicActivity shows them (read from MediaStore; the camera first when
 * "fromMainPage" is set), but "next" and a photo taken give the picks back instead of going on to
 * DeclareActivity. Opened by GalleryFinal (extra maxSize), the picks go to its callback as PhotoInfos; else the
 * first pick returns under "photoPath".
 */
public class SelectPicActivity11 extends SelectPicActivity {

    private static final String FILE_SCHEME = "file://";
    private int maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSize = getIntent().getIntExtra(GalleryFinal.EXTRA_MAX_SIZE, 0);
        if (maxSize > 0) {
            PauseOnScrollListener pauseOnScrollListener = GalleryFinal.getCoreConfig().getPauseOnScrollListener();
            if (pauseOnScrollListener != null) {
                ((GridView) findViewById(R.id.gv_select_pic_list)).setOnScrollListener(pauseOnScrollListener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_pic_next_btn && ChooseBitmapUtil.drr.size() > 0) {
            onPicked(new ArrayList<String>(ChooseBitmapUtil.drr));
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera request: the photo taken (its path under "image_path") joins the picks.
        if (requestCode == PHOTO_REQUEST_CAREMA) {
            if (resultCode == RESULT_OK) {
                List<String> picks = new ArrayList<String>(ChooseBitmapUtil.drr);
                picks.add(FILE_SCHEME + data.getStringExtra("image_path"));
                onPicked(picks);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The picks ("file://" paths, in the order picked) go back to the caller and the picker closes.
     */
    protected void onPicked(List<String> picks) {
        if (maxSize > 0) {
            if (picks.size() > maxSize) {
                Toast.makeText(this, "最多只能选择" + maxSize + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
            for (String pick : picks) {
                photoInfos.add(new PhotoInfo(toPath(pick)));
            }
            GalleryFinal.onPicked(photoInfos);
        } else {
            Intent intent = new Intent();
            intent.putExtra("photoPath", picks.get(0));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /** The file path of a pick. */
    protected static String toPath(String pick) {
        return pick.startsWith(FILE_SCHEME) ? pick.substring(FILE_SCHEME.length()) : pick;
    }
}
