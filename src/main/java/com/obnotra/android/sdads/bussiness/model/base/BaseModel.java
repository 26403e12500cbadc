/*
 * Base for serializable models whose toString renders the object as JSON through Gson, so
 * subclasses print their own fields too.
 */
package com.obnotra.android.sdads.bussiness.model.base;

import com.google.gson.Gson;

import java.io.Serializable;

public class BaseModel implements Serializable {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
