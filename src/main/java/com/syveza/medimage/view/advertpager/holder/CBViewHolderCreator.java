/*
 * Factory contract whose createHolder returns an instance of the Holder type parameter.
 */
package com.syveza.medimage.view.advertpager.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
