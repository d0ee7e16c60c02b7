package com.pelvaro.mdx.feature;

import com.google.gson.Gson;

public class JsonBase {
    @Override
    public String toString() {
        // Builds a new Gson on every call and passes it this object with its runtime class.
        Gson json = new Gson();
        return json.toJson(this, this.getClass());
    }
}
