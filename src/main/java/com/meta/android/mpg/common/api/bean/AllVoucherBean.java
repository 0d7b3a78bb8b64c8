/*
 * Wraps one Item in data, whose Voucher entries sit in three lists named available, locked and
 * received. The accessors read and write those fields directly.
 */
package com.meta.android.mpg.common.api.bean;

import app.http.BaseResponse;

import java.util.List;

public class AllVoucherBean extends BaseResponse {

    /**
     * Null until set, so calling getData().getAvailable() before then throws NullPointerException.
     */
    public Item data;

    public Item getData() {
        return data;
    }

    public void setData(Item data) {
        this.data = data;
    }

    public static class Item {

        /**
         * Each of the three lists starts null and is set only by its own setter or by direct field
         * access.
         */
        public List<Voucher> available;
        public List<Voucher> locked;
        public List<Voucher> received;

        public List<Voucher> getAvailable() {
            return available;
        }

        public List<Voucher> getLocked() {
            return locked;
        }

        public List<Voucher> getReceived() {
            return received;
        }

        public void setAvailable(List<Voucher> available) {
            this.available = available;
        }

        public void setLocked(List<Voucher> locked) {
            this.locked = locked;
        }

        public void setReceived(List<Voucher> received) {
            this.received = received;
        }
    }
}
