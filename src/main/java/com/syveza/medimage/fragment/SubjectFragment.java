/*
 * Shows two subject entries with their item counts and opens SubjectFeedActivity for the one
 * tapped. onCreateView binds the views with ButterKnife, sets two bundled images and requests the
 * subject page. OnRequestComplete keeps the uuid and title of the first two subjects and writes
 * their counts into the bound TextViews. onClick reads those kept values, so a tap before the
 * response arrives sends a null uuid and title. onDestroyView unbinds, which nulls the view fields
 * that the callback checks.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.SubjectFeedActivity;
import com.syveza.medimage.bean.dao.entity.Subject;
import com.syveza.medimage.bean.dao.entity.SubjectPage;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;

import java.util.List;

public class SubjectFragment extends Fragment implements OnRequestCompleteListener {

    private SubjectPage subjectPage;
    private String futureUuid = null;
    private String moodUuid = null;
    private String futureTitle = null;
    private String moodTitle = null;

    @Bind(R.id.subject_future_tv)
    TextView subjectFutureTv;

    @Bind(R.id.subject_future_rl)
    RelativeLayout subjectFutureRl;

    @Bind(R.id.subject_mood_tv)
    TextView subjectMoodTv;

    @Bind(R.id.subject_mood_rl)
    RelativeLayout subjectMoodRl;

    @Bind(R.id.topic_a)
    ImageView topicA;

    @Bind(R.id.topic_b)
    ImageView topicB;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View subjectView = inflater.inflate(R.layout.fragment_subject, null, false);
        ButterKnife.bind(this, subjectView);
        Drawable topica = new BitmapDrawable(ImageLoader.getInstance().loadImageSync("drawable://" + R.mipmap.topic_a));
        Drawable topicb = new BitmapDrawable(ImageLoader.getInstance().loadImageSync("drawable://" + R.mipmap.topic_b));
        topicA.setImageDrawable(topica);
        topicB.setImageDrawable(topicb);
        SubjectService subjectService = new SubjectService();
        // The result comes back to OnRequestComplete under SubjectService.SUBJECT_ID.
        subjectService.SubjectPage(this);


        return subjectView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * One handler serves both rows; the view id decides which subject's values are sent.
     */
    @OnClick({R.id.subject_future_rl, R.id.subject_mood_rl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subject_future_rl:
                Intent intent1 = new Intent(getActivity(), SubjectFeedActivity.class);
                // subjectType 0 goes with the first subject in the list, 1 with the second.
                intent1.putExtra("subjectType", 0);
                intent1.putExtra("subjectUuid", futureUuid);
                intent1.putExtra("title", futureTitle);
                startActivity(intent1);
                break;
            case R.id.subject_mood_rl:
                Intent intent2 = new Intent(getActivity(), SubjectFeedActivity.class);
                intent2.putExtra("subjectType", 1);
                intent2.putExtra("subjectUuid", moodUuid);
                intent2.putExtra("title", moodTitle);
                startActivity(intent2);
                break;

        }
    }

    @Override
    public void OnRequestComplete(RequestID requestId, Object object) {
        // "-1" and "TimeOut" mark a failed request. They are ignored here, so the uuids and titles
        // from any earlier response stay in place.
        if (!object.equals("-1") && !object.equals("TimeOut")) {

            if (requestId.equals(SubjectService.SUBJECT_ID)) {
                subjectPage = (SubjectPage) object;
                // Index 0 is taken as the future subject and index 1 as the mood subject, so the
                // list needs at least two entries.
                List<Subject> subjects = subjectPage.getSubjectList();
                futureUuid = subjects.get(0).getUuid();
                moodUuid = subjects.get(1).getUuid();
                futureTitle = subjects.get(0).getTitle();
                moodTitle = subjects.get(1).getTitle();
                // The response can arrive after onDestroyView has unbound the views and left these
                // fields null. The uuids and titles are stored either way, and only the labels are
                // skipped.
                if (subjectFutureTv != null && subjectMoodTv != null) {
                    // Concatenating with "" passes a String, so setText shows the number itself
                    // instead of treating an int as a string resource id.
                    subjectFutureTv.setText("" + subjects.get(0).getItemCount());
                    subjectMoodTv.setText("" + subjects.get(1).getItemCount());
                }
            }
        }
    }
}
