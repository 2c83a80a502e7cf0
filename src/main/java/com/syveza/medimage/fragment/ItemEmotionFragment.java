/*
 * Shows one page of emotions in a grid and, when one is tapped, passes it to the host activity.
 * The list given to the constructor is stored in the arguments and read back in onCreateView to
 * feed an EmotionItemAdapter. The click handler checks the host activity's type to decide which
 * method receives the emotion.
 */
package com.syveza.medimage.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.ChatActivity;
import com.syveza.medimage.activity.ResponseActivity;
import com.syveza.medimage.activity.SendCommentActivity;
import com.syveza.medimage.activity.group.GroupChatActivity;
import com.syveza.medimage.adapter.EmotionItemAdapter;
import com.syveza.medimage.bean.dao.entity.Emotion;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ItemEmotionFragment extends Fragment{
    /**
     * Filled in onCreateView from the arguments, not from the constructor.
     */
    private List<Emotion> emotionList;

    /**
     * The framework uses this constructor when it recreates the fragment. The list then comes back
     * from the arguments.
     */
    public ItemEmotionFragment() {}

    /**
     * The list is kept in the fragment arguments, so it is restored when the fragment is recreated.
     */
    @SuppressLint("ValidFragment")
    public ItemEmotionFragment( List<Emotion> emotionList) {
        Bundle arguments = new Bundle();
        // Copied into an ArrayList because the Bundle needs a Serializable value, which the List
        // interface alone does not guarantee. Later changes to the caller's list therefore do not
        // reach the fragment.
        arguments.putSerializable("emotionList", new ArrayList<Emotion>(emotionList));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View emotionItemFragmentView = inflater.inflate(R.layout.fragment_item_emotion, null,false);
        GridView gridView= (GridView) emotionItemFragmentView.findViewById(R.id.item_emotion_gridview);
        // Unchecked cast back to the list type stored by the one-argument constructor.
        emotionList = (List<Emotion>) getArguments().getSerializable("emotionList");
        final EmotionItemAdapter itemAdapter = new EmotionItemAdapter(getActivity(), emotionList);
        gridView.setAdapter(itemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the first matching host type is used. Chat screens send the emotion at once
                // with its URL and name, while comment screens receive only the URL and then
                // refresh their view. Any other host gets no emotion.
                if(getActivity() instanceof GroupChatActivity){
                    ((GroupChatActivity)getActivity()).sendEmotion(itemAdapter.getItem(position).getEmotionUrl(),itemAdapter.getItem(position).getName());
                    MobclickAgent.onEvent(getActivity(), "emotionInGroup");
                }else if(getActivity() instanceof ChatActivity){
                    ((ChatActivity)getActivity()).sendEmotion(itemAdapter.getItem(position).getEmotionUrl(),itemAdapter.getItem(position).getName());
                    MobclickAgent.onEvent(getActivity(), "emotionInChat");
                }else if(getActivity() instanceof SendCommentActivity){
                    ((SendCommentActivity)(getActivity())).getEmotionUrl(itemAdapter.getItem(position).getEmotionUrl());
                    ((SendCommentActivity)(getActivity())).updateView();
                    MobclickAgent.onEvent(getActivity(), "emotionInPublishSubject");
                }else if(getActivity() instanceof ResponseActivity){
                    ((ResponseActivity)(getActivity())).getEmotionUrl(itemAdapter.getItem(position).getEmotionUrl());
                    ((ResponseActivity)(getActivity())).updateView();
                    MobclickAgent.onEvent(getActivity(), "emotionInSubjectComment");
                }
                // Recorded for every tap whatever the host, with the emotion id in the event name;
                // for example, id 7 gives 'emotion7'.
                MobclickAgent.onEvent(getActivity(), "emotion"+itemAdapter.getItem(position).getId());
            }


        });
        return emotionItemFragmentView;
    }
}
