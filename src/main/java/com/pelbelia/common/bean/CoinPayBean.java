/*
 * Payment option made of an id and a name, exposed both as public fields and through getters.
 */
package com.pelbelia.common.bean;

/**
 * 支付方式, id 为 coin / ali / wx / paypal
 */
public class CoinPayBean {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
