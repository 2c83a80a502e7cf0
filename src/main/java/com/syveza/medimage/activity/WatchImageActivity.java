package com.syveza.medimage.activity;

import android.os.Bundle;

import com.syveza.medimage.bean.dao.entity.FeedPicture;

import java.util.List;

/**
 * Shows one picture full screen, as ShowImageActivity does: a subject picture ("isSubject",
 * "subjectUrls"), a vote picture ("isVote", "voteUrl") or the picture at "index" in "urls".
 */
public class WatchImageActivity extends ShowImageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url;
		if (getIntent().getBooleanExtra("isSubject", false)) {
			url = getIntent().getStringExtra("subjectUrls");
		} else if (getIntent().getBooleanExtra("isVote", false)) {
			url = getIntent().getStringExtra("voteUrl");
		} else {
			List<FeedPicture> urls = (List<FeedPicture>) getIntent().getSerializableExtra("urls");
			url = urls.get(getIntent().getIntExtra("index", 0)).getPictureUrl();
		}
		getIntent().putExtra("image", url);
		super.onCreate(savedInstanceState);
	}
}
