/*
 * Read-only record of a goods item: its id, name, Byte type, Integer price, description, exchange
 * rule, source, spec, message, Byte display status, an extension string, and its images.
 * @Parcelable pairs it with GoodsVO$$Parcelable, which subclasses it so items can be passed
 * through Android Parcels.
 */
package com.syveza.medimage.bean.vo;

import com.baoyz.pg.Parcelable;
import com.syveza.medimage.bean.dao.entity.GoodsImage;

import java.util.List;

@Parcelable
public class GoodsVO {

    private String uuid;
    private String name;
    private Byte type;
    /**
     * price is a boxed Integer, so unboxing a null price throws NullPointerException.
     */
    private Integer price;
    private String description;
    private String exchangeRule;
    private String goodsSource;
    private String goodsSpec;
    private String message;
    private Byte displayStatus;
    private String ext02;
    private List<GoodsImage> goodsImages;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public Byte getType() {
        return type;
    }

    public Integer getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getExchangeRule() {
        return exchangeRule;
    }

    public String getGoodsSource() {
        return goodsSource;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public String getMessage() {
        return message;
    }

    public Byte getDisplayStatus() {
        return displayStatus;
    }

    public String getExt02() {
        return ext02;
    }

    public List<GoodsImage> getGoodsImages() {
        return goodsImages;
    }
}
