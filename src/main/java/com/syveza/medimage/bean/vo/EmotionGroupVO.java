/*
 * Extends EmotionGroup with the list of Emotion entries in the group, returned as stored.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.Emotion;
import com.syveza.medimage.bean.dao.entity.EmotionGroup;

import java.util.List;

public class EmotionGroupVO extends EmotionGroup {

    private List<Emotion> emotionList;

    public List<Emotion> getEmotionList() {
        return emotionList;
    }
}
