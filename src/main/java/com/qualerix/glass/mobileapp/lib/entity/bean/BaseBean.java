package com.qualerix.glass.mobileapp.lib.entity.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qualerix.mobile.lib.base.util.Logger;

public class BaseBean {

    @Override
    public String toString() {
        // Every toString() call also writes the class name and hash to the debug log.
        String buff = new Gson().toJson(this);
        Logger.d(this.getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()));
        return buff;
    }

    public String toJson(){
        return new Gson().toJson(this);
    }

    public String toJson(double version) {
        return new GsonBuilder().setVersion(version).create().toJson(this);
    }
}
