package com.syveza.medimage.bean.vo;

public class GroupIconVO {
}
