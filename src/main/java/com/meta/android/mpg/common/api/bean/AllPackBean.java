/*
 * Wraps one Item in data, and that Item splits Pack entries into an available list and a received
 * list.
 */
package com.meta.android.mpg.common.api.bean;

import app.http.BaseResponse;

import java.util.List;

public class AllPackBean extends BaseResponse {

    public Item data;

    public Item getData() {
        return data;
    }

    public void setData(Item data) {
        this.data = data;
    }

    public static class Item {

        /**
         * Both lists start null and are set through separate setters, so an Item may hold one list
         * and not the other.
         */
        public List<Pack> available;
        public List<Pack> received;

        public List<Pack> getAvailable() {
            return available;
        }

        public List<Pack> getReceived() {
            return received;
        }

        public void setAvailable(List<Pack> available) {
            this.available = available;
        }

        public void setReceived(List<Pack> received) {
            this.received = received;
        }
    }
}
