/*
 * Empty class with no fields or methods.
 */
package com.syveza.medimage.bean.dao.entity;

public class ContentEntity {
}
