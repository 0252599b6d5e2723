/*
 * Event wrapping one CarListBean.CarBean, so a car item can travel to whoever receives the event.
 */
package com.norroren.android.event;

import com.norroren.android.bean.CarListBean;

public class CarPicKeepOutEvent {
    public CarListBean.CarBean carBean;

    public CarPicKeepOutEvent(CarListBean.CarBean carBean) {
        this.carBean = carBean;
    }
}
