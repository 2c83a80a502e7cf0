/*
 * Serializable read-only record of an emotion's boxed id, its name and its URL. All three fields
 * have getters only.
 */
package com.syveza.medimage.bean.dao.entity;

import java.io.Serializable;

public class Emotion implements Serializable {

    private Integer id;
    private String name;
    private String emotionUrl;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmotionUrl() {
        return emotionUrl;
    }
}
